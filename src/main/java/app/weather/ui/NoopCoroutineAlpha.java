/*
 * A coroutine body with no effect: it only rethrows a failed result and then returns Unit.
 */
package app.weather.ui;

import continuations.Continuation;
import suspending.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import app.core.unit.ResultKt;
import app.core.unit.Unit;

public final class NoopCoroutineAlpha extends SuspendLambda implements Function2 {
    @Override
    public final Object invokeSuspend(Object obj) {
        // With no suspension points, the body completes in the same call that starts it.
        ResultKt.throwOnFailure(obj);
        return Unit.INSTANCE;
    }

    /**
     * The arity comes from the caller here, while create below always passes 2.
     */
    public NoopCoroutineAlpha(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets a fresh instance carrying only the continuation, since nothing is
        // captured.
        return new NoopCoroutineAlpha(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NoopCoroutineAlpha) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
