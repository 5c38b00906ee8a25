package app.watchface.ui;

import suspending.SuspendLambda;
import coroutines.Continuation;
import functions.Function2;
import concurrency.CoroutineScope;
import app.core.unit.ResultKt;
import app.core.unit.Unit;
import app.prefs.ApplicationPreferences;
import activity.ActivityComposeKt;
import composables.ComposableLambdaImpl;
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity;

/**
 * One-shot coroutine that installs the weather config UI on its activity.
 */
public final class WeatherConfigSetupCoroutine extends SuspendLambda implements Function2 {
    public final WeatherComplicationProviderConfigActivity activity;
    public final ApplicationPreferences settings;
    public WeatherConfigSetupCoroutine(WeatherComplicationProviderConfigActivity weatherComplicationProviderConfigActivity, ApplicationPreferences applicationPreferences, Continuation continuation) {
        // Arity 2 matches invoke taking the scope and the continuation.
        super(2, continuation);
        this.activity = weatherComplicationProviderConfigActivity;
        this.settings = applicationPreferences;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        // Each run gets a fresh copy bound to the new continuation, reusing the same activity and
        // settings.
        return new app.watchface.ui.WeatherConfigSetupCoroutine(this.activity, this.settings, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object3) {
        // Argument order is scope first, continuation second, the reverse of create's parameters.
        return ((WeatherConfigSetupCoroutine) create((Continuation) object3, (CoroutineScope) object)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // Rethrows if resumed with a failure result before any UI is set.
        ResultKt.throwOnFailure(object);
        final WeatherComplicationProviderConfigActivity activity = this.activity;
        // Kind 1 is the themed wrapper, which itself builds the kind 0 nav host.
        ActivityComposeKt.setContent(activity, new ComposableLambdaImpl(-1309888695, new WeatherConfigContent(activity, this.settings, 1), true));
        return Unit.INSTANCE;
    }
}
