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
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity;

/**
 * One-shot coroutine that installs the radar config UI on its activity.
 */
public final class RadarConfigSetupCoroutine extends SuspendLambda implements Function2 {
    public final RadarComplicationProviderConfigActivity activity;
    public final ApplicationPreferences settings;
    public RadarConfigSetupCoroutine(RadarComplicationProviderConfigActivity radarComplicationProviderConfigActivity, ApplicationPreferences applicationPreferences, Continuation continuation) {
        // Arity 2 matches invoke receiving the scope and the continuation.
        super(2, continuation);
        this.activity = radarComplicationProviderConfigActivity;
        this.settings = applicationPreferences;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        // A fresh instance per run, bound to the new continuation.
        return new app.watchface.ui.RadarConfigSetupCoroutine(this.activity, this.settings, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object3) {
        // invoke passes scope first, continuation second; create takes them the other way round.
        return ((RadarConfigSetupCoroutine) create((Continuation) object3, (CoroutineScope) object)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // Throws at once if resumed with a failure result.
        ResultKt.throwOnFailure(object);
        final RadarComplicationProviderConfigActivity activity = this.activity;
        // Kind 1 themes the content and builds the kind 0 nav host inside it.
        ActivityComposeKt.setContent(activity, new ComposableLambdaImpl(-422896539, new RadarConfigContent2(activity, this.settings, 1), true));
        return Unit.INSTANCE;
    }
}
