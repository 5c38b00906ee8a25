/*
 * Runs as a coroutine body that does no work beyond rethrowing a failed result and returning Unit.
 */
package app.weather.ui;

import continuations.Continuation;
import suspending.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import app.core.unit.ResultKt;
import app.core.unit.Unit;

public final class NoopCoroutineCharlie extends SuspendLambda implements Function2 {
    @Override
    public final Object invokeSuspend(Object obj) {
        // The body has no suspension point, so it ends within the call that starts it.
        ResultKt.throwOnFailure(obj);
        return Unit.INSTANCE;
    }

    /**
     * The arity is passed in by the caller; create below fixes it at 2.
     */
    public NoopCoroutineCharlie(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // A new instance per start, holding just the continuation, because no values are captured.
        return new NoopCoroutineCharlie(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NoopCoroutineCharlie) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
