/*
 * Base for parsed weather results. The constructor passes the JSON to the subclass's initialize,
 * and a null source or a JSONException sets the isError flag instead of throwing.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractWeather implements IWeather {
    protected boolean mIsError = false;

    public AbstractWeather(JSONObject source) {
        try {
            // initialize runs inside the superclass constructor, before the subclass's field
            // initializers and constructor body. Any value it assigns to a subclass field that has
            // an initializer is overwritten afterwards.
            if (source != null) initialize(source);
            else error();
        } catch (JSONException e) {
            e.printStackTrace();
            // Whatever initialize assigned before the exception stays in place; only the flag
            // marks the result as unusable.
            error();
        }
    }

    public abstract void initialize(JSONObject source) throws JSONException;
    public abstract void release();

    public abstract boolean hasGeoPlace();
    public abstract boolean hasCurrently();
    public abstract boolean hasDaily();
    public abstract boolean hasHourly();
    public abstract boolean hasMinutely();
    public abstract boolean hasAlerts();
    public abstract boolean hasLightning();
    public abstract boolean hasLightningThreats();
    public abstract boolean hasStormCells();
    public abstract boolean hasTropical();
    public abstract boolean hasFires();
    public abstract boolean hasAirQuality();

    public void error() {
        mIsError = true;
    }

    public void noError() {
        mIsError = false;
    }

    public boolean isError() {
        return mIsError;
    }
}
