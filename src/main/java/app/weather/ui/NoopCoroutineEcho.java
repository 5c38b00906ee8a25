/*
 * A do-nothing coroutine body that only rethrows a failed result before returning Unit.
 */
package app.weather.ui;

import continuations.Continuation;
import suspending.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import app.core.unit.ResultKt;
import app.core.unit.Unit;

public final class NoopCoroutineEcho extends SuspendLambda implements Function2 {
    @Override
    public final Object invokeSuspend(Object obj) {
        // Without any suspension point, a single call runs the whole body.
        ResultKt.throwOnFailure(obj);
        return Unit.INSTANCE;
    }

    /**
     * The caller sets the arity here, while create below always passes 2.
     */
    public NoopCoroutineEcho(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // A fresh instance per start needs only the continuation, since no values are captured.
        return new NoopCoroutineEcho(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NoopCoroutineEcho) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
