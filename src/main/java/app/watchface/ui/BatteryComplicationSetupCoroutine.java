package app.watchface.ui;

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

/**
 * One-shot coroutine body for the battery complication config activity. It finishes its work
 * without suspending.
 */
public final class BatteryComplicationSetupCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MobileBatteryComplicationProviderConfigActivity activity;
    public final Context context;
    public final boolean enabled;
    public final CoroutineScope scope;
    public final MutableState<String> state;

    public BatteryComplicationSetupCoroutine(boolean z, CoroutineScope coroutineScope, MobileBatteryComplicationProviderConfigActivity mobileBatteryComplicationProviderConfigActivity, Context context, MutableState<String> mutableState, Continuation<? super BatteryComplicationSetupCoroutine> continuation) {
        super(2, (Continuation<Object>) continuation);
        this.enabled = z;
        this.scope = coroutineScope;
        this.activity = mobileBatteryComplicationProviderConfigActivity;
        this.context = context;
        this.state = mutableState;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation) new BatteryComplicationSetupCoroutine(this.enabled, this.scope, this.activity, this.context, this.state, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Unless already enabled, launches the follow-up coroutine; otherwise sets result code 0.
        if (!this.enabled) {
            kotlinx.coroutines.CoroutineDispatcher coroutineContext = Dispatchers.getIO();
            MutableState<String> mutableState = this.state;
            Context context = this.context;
            Function2<CoroutineScope, Continuation<? super Unit>, Object> mobileBatteryReachabilityCoroutine = MobileBatteryReachabilityCoroutineKt.phoneReachabilityCheck(context, this.activity, mutableState);
            // The follow-up coroutine gets the scope stored at construction, not the scope handed
            // to invoke.
            BuildersKt.launch(this.scope, coroutineContext, kotlinx.coroutines.CoroutineStart.DEFAULT, mobileBatteryReachabilityCoroutine);
        } else {
            // 0 is Activity.RESULT_CANCELED.
            this.activity.setResult(0);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
        // Each call builds a fresh copy through create() and runs the body once, with Unit as the
        // resumed value.
        CoroutineScope coroutineScope = obj;
        BatteryComplicationSetupCoroutine batteryComplicationSetupCoroutine = (BatteryComplicationSetupCoroutine) (Object) create(coroutineScope, obj2);
        Unit unit = Unit.INSTANCE;
        batteryComplicationSetupCoroutine.invokeSuspend(unit);
        return unit;
    }
}
