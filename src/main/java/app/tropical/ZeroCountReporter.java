/*
 * A suspend block that tells a status callback there is no provider and a count of 0. Calling
 * invoke makes a fresh copy through c, bound to the given completion, and runs it once; only the
 * callback is captured.
 */
package app.tropical;

import app.core.coroutines.Continuation;
import app.core.coroutines.impl.SuspendLambda;
import app.core.functions.Function2;
import app.core.scope.CoroutineScope;
import app.core.unit.ResultKt;
import app.core.unit.Unit;
import app.map.overlay.StatusCallback;

public final class ZeroCountReporter extends SuspendLambda implements Function2 {
    public final Function2 callback;

    public ZeroCountReporter(StatusCallback statusCallback, Continuation continuation) {
        super(2, continuation);
        this.callback = statusCallback;
    }

    @Override
    public final Continuation c(Continuation continuation, Object obj) {
        return new ZeroCountReporter((StatusCallback) this.callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows when the block is resumed with a failure result.
        ResultKt.throwOnFailure(obj);
        Integer zero = new Integer(0);
        // The provider argument is null, so the callback must accept a missing provider.
        this.callback.invoke(null, zero);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        ZeroCountReporter zeroCountReporter = (ZeroCountReporter) c((Continuation) completion, coroutineScope);
        Unit unit = Unit.INSTANCE;
        // The block never suspends, so Unit is returned directly.
        zeroCountReporter.invokeSuspend(unit);
        return unit;
    }
}
