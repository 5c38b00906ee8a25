/*
 * Runs as a coroutine body that sets the weather configuration activity's Compose content to the
 * themed WeatherConfigContent. create copies the activity and settings into a new instance bound
 * to the given continuation. invoke creates that instance and runs it at once with Unit.
 * invokeSuspend completes without suspending.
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
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity;

public final class WeatherConfigSetupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WeatherComplicationProviderConfigActivity activity;
    public final ApplicationPreferences settings;
    public WeatherConfigSetupCoroutine(WeatherComplicationProviderConfigActivity weatherComplicationProviderConfigActivity, ApplicationPreferences applicationPreferences, Continuation<?> continuation) {
        // Arity 2 matches the scope and continuation that invoke receives.
        super(2, (Continuation<Object>) continuation);
        this.activity = weatherComplicationProviderConfigActivity;
        this.settings = applicationPreferences;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The scope argument is not kept; each new instance carries only the activity, the
        // settings and the given continuation.
        return (Continuation) new app.watchface.ui.WeatherConfigSetupCoroutine(this.activity, this.settings, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Argument order is scope first, continuation second, in create's order.
        return ((WeatherConfigSetupCoroutine) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // Rethrows if the value it resumes with is a failure result, so no content is set in that
        // case.
        ResultKt.throwOnFailure(object);
        // Installs kind 1, whose theme wraps kind 0's nav host; null leaves the parent composition
        // unset.
        ComponentActivityKt.setContent(this.activity, null, (Function2) ComposableLambdaKt.composableLambdaInstance(-1309888695, true, new WeatherConfigContent(this.activity, this.settings, 1)));
        return Unit.INSTANCE;
    }
}
