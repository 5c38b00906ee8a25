/*
 * A coroutine body with nothing to do: it rethrows a failed result, then returns Unit.
 */
package app.weather.ui;

import continuations.Continuation;
import suspending.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import app.core.unit.ResultKt;
import app.core.unit.Unit;

public final class NoopCoroutineDelta extends SuspendLambda implements Function2 {
    @Override
    public final Object invokeSuspend(Object obj) {
        // No step here suspends, so the body finishes in the same call that begins it.
        ResultKt.throwOnFailure(obj);
        return Unit.INSTANCE;
    }

    /**
     * The arity arrives from the caller, whereas create always uses 2.
     */
    public NoopCoroutineDelta(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start builds a new instance with only the continuation, as there is no captured
        // state.
        return new NoopCoroutineDelta(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NoopCoroutineDelta) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
