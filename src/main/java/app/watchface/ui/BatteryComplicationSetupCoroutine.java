package app.watchface.ui;

import android.content.Context;

import O7.Function2;
import A7.Unit;
import A7.ResultKt;
import O.MutableState;
import Y7.CoroutineScope;
import Y7.Dispatchers;
import Y7.BuildersKt;
import G7.SuspendLambda;
import E7.Continuation;
import mobi.cylerix.instaweather.base.watchface.activity.MobileBatteryComplicationProviderConfigActivity;

/**
 * One-shot coroutine body for the battery complication config activity. It finishes its work
 * without suspending.
 */
public final class BatteryComplicationSetupCoroutine extends SuspendLambda implements Function2 {
    public final MobileBatteryComplicationProviderConfigActivity activity;
    public final Context context;
    public final boolean enabled;
    public final CoroutineScope scope;
    public final MutableState state;

    public BatteryComplicationSetupCoroutine(boolean z, e8.d_2 coroutineScope, MobileBatteryComplicationProviderConfigActivity mobileBatteryComplicationProviderConfigActivity, Context context, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.enabled = z;
        this.scope = coroutineScope;
        this.activity = mobileBatteryComplicationProviderConfigActivity;
        this.context = context;
        this.state = mutableState;
    }

    @Override
    public final Continuation c(Continuation continuation, Object obj) {
        return new BatteryComplicationSetupCoroutine(this.enabled, (e8.d_2) this.scope, this.activity, this.context, this.state, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.e(obj);
        // Unless already enabled, launches the follow-up coroutine; otherwise sets result code 0.
        if (!this.enabled) {
            g8.d_2 coroutineContext = Dispatchers.b;
            MutableState mutableState = this.state;
            Context context = this.context;
            MobileBatteryReachabilityCoroutine mobileBatteryReachabilityCoroutine = new MobileBatteryReachabilityCoroutine(context, this.activity, mutableState, null);
            // The follow-up coroutine gets the scope stored at construction, not the scope handed
            // to invoke.
            BuildersKt.x(this.scope, coroutineContext, null, mobileBatteryReachabilityCoroutine, 2);
        } else {
            // 0 is Activity.RESULT_CANCELED.
            this.activity.setResult(0);
        }
        return Unit.a;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh copy through c() and runs the body once, with Unit as the
        // resumed value.
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        BatteryComplicationSetupCoroutine batteryComplicationSetupCoroutine = (BatteryComplicationSetupCoroutine) c((Continuation) obj2, coroutineScope);
        Unit unit = Unit.a;
        batteryComplicationSetupCoroutine.invokeSuspend(unit);
        return unit;
    }
}
