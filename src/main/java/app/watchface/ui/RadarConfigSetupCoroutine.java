/*
 * Runs as a coroutine body that sets the radar configuration activity's Compose content to the
 * themed RadarConfigContent2. create copies the activity and settings into a new instance bound to
 * the given continuation. invoke creates that instance and runs it at once with Unit.
 * invokeSuspend finishes without suspending.
 */
package app.watchface.ui;

import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.prefs.ApplicationPreferences;
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity;

public final class RadarConfigSetupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RadarComplicationProviderConfigActivity activity;
    public final ApplicationPreferences settings;
    public RadarConfigSetupCoroutine(RadarComplicationProviderConfigActivity radarComplicationProviderConfigActivity, ApplicationPreferences applicationPreferences, Continuation<?> continuation) {
        // Arity 2 matches the scope and continuation that invoke receives.
        super(2, (Continuation<Object>) continuation);
        this.activity = radarComplicationProviderConfigActivity;
        this.settings = applicationPreferences;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The scope argument is not kept; only the activity, the settings and the new continuation
        // carry over.
        return (Continuation) new app.watchface.ui.RadarConfigSetupCoroutine(this.activity, this.settings, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // invoke passes scope first, continuation second, in create's order.
        return ((RadarConfigSetupCoroutine) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // Rethrows if the value it resumes with is a failure result, before any content is set.
        ResultKt.throwOnFailure(object);
        // Installs kind 1, which wraps kind 0's nav host in the theme; the null argument leaves
        // the parent composition unset.
        ComponentActivityKt.setContent(this.activity, null, (Function2) ComposableLambdaKt.composableLambdaInstance(-422896539, true, new RadarConfigContent2(this.activity, this.settings, 1)));
        return Unit.INSTANCE;
    }
}
