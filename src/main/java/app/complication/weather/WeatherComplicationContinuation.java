/*
 * Holds the suspended state of the weather complication service's handleRequest so the call can be
 * resumed. label and result record where the call stopped and the value it resumes with; the other
 * public fields are not touched here. On resume it stores the value, marks label and re-enters
 * handleRequest with itself.
 */
package app.complication.weather;

import app.billing.BillingResult;
import app.coroutine.Continuation;
import app.coroutine.ContinuationBase;
import app.prefs.ApplicationPreferences;
import app.weather.model.WeatherData;
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather.WeatherComplicationProviderService;

public final class WeatherComplicationContinuation extends ContinuationBase {
    public int label;
    public Object result;
    public final WeatherComplicationProviderService service;

    public WeatherComplicationContinuation(WeatherComplicationProviderService weatherComplicationProviderService, Continuation continuation) {
        super(continuation);
        this.service = weatherComplicationProviderService;
    }

    public BillingResult location;

    public ApplicationPreferences weatherData;

    public WeatherData dispatcher;

    public WeatherComplicationProviderService serviceRef;

    @Override
    public final Object continueWithResult(Object obj) {
        this.result = obj;
        // The sign bit tells the suspended call that it is being resumed.
        this.label |= Integer.MIN_VALUE;
        // Passing this same object back means its saved label and fields steer the re-entered
        // call, and handleRequest's return value is handed back unchanged.
        return this.service.handleRequest(null, this);
    }
}
