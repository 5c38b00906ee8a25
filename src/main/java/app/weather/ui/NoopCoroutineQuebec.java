/*
 * Serves as a coroutine body that does nothing except rethrow a failed result and return Unit.
 */
package app.weather.ui;

import continuations.Continuation;
import suspending.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import app.core.unit.ResultKt;
import app.core.unit.Unit;

public final class NoopCoroutineQuebec extends SuspendLambda implements Function2 {
    @Override
    public final Object invokeSuspend(Object obj) {
        // Nothing in the body suspends, so it completes within the call that starts it.
        ResultKt.throwOnFailure(obj);
        return Unit.INSTANCE;
    }

    /**
     * The arity is whatever the caller passes; create supplies 2 every time.
     */
    public NoopCoroutineQuebec(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // With no captured values, the new instance keeps only the continuation it is given.
        return new NoopCoroutineQuebec(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NoopCoroutineQuebec) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
