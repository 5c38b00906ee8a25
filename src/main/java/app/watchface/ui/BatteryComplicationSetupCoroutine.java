/*
 * Runs a short, non-suspending setup step for the battery complication config screen as a
 * two-argument suspend block (scope plus continuation). The captured enabled flag picks the
 * branch: one branch hands the context, activity and string state to phoneReachabilityCheck and
 * launches the block it returns, and the other only sets the activity's result. create() copies
 * all five captured fields into a fresh instance around the new continuation, and invoke() runs
 * that copy's body once.
 */
package app.watchface.ui;

import android.app.Activity;
import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import mobi.cylerix.instaweather.base.watchface.activity.MobileBatteryComplicationProviderConfigActivity;

public final class BatteryComplicationSetupCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MobileBatteryComplicationProviderConfigActivity activity;
    public final Context context;
    public final boolean enabled;
    public final CoroutineScope scope;
    /**
     * This class never reads or writes this state; it is only passed on unchanged to
     * phoneReachabilityCheck.
     */
    public final MutableState<String> state;

    public BatteryComplicationSetupCoroutine(boolean enabled, CoroutineScope coroutineScope, MobileBatteryComplicationProviderConfigActivity mobileBatteryComplicationProviderConfigActivity, Context context, MutableState<String> mutableState, Continuation<? super BatteryComplicationSetupCoroutine> continuation) {
        // Arity 2 matches the Function2 shape of a CoroutineScope receiver plus the continuation.
        super(2, (Continuation<Object>) continuation);
        this.enabled = enabled;
        this.scope = coroutineScope;
        this.activity = mobileBatteryComplicationProviderConfigActivity;
        this.context = context;
        this.state = mutableState;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The obj argument is ignored, so only the captured fields and the new continuation carry
        // over.
        return (Continuation) new BatteryComplicationSetupCoroutine(this.enabled, this.scope, this.activity, this.context, this.state, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown here, before the launch or setResult branch can run.
        ResultKt.throwOnFailure(obj);
        // Unless already enabled, launches the follow-up coroutine; otherwise sets result code 0.
        if (!this.enabled) {
            Function2<CoroutineScope, Continuation<? super Unit>, Object> mobileBatteryReachabilityCoroutine = MobileBatteryReachabilityCoroutineKt.phoneReachabilityCheck(this.context, this.activity, this.state);
            // launch returns at once without waiting for the job, so this body returns Unit while
            // the launched block still runs on the IO dispatcher inside scope.
            BuildersKt.launch(this.scope, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, mobileBatteryReachabilityCoroutine);
        } else {
            this.activity.setResult(Activity.RESULT_CANCELED);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Each call builds a fresh copy through create() and runs the body once, with Unit as the
        // resumed value.
        BatteryComplicationSetupCoroutine batteryComplicationSetupCoroutine = (BatteryComplicationSetupCoroutine) (Object) create(coroutineScope, continuation);
        Unit unit = Unit.INSTANCE;
        batteryComplicationSetupCoroutine.invokeSuspend(unit);
        return unit;
    }
}
