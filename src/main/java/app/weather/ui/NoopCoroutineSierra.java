/*
 * A coroutine body with no work: a failed result is rethrown, and otherwise Unit comes back at
 * once.
 */
package app.weather.ui;

import continuations.Continuation;
import suspending.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import app.core.unit.ResultKt;
import app.core.unit.Unit;

public final class NoopCoroutineSierra extends SuspendLambda implements Function2 {
    @Override
    public final Object invokeSuspend(Object obj) {
        // No suspension point exists here, so the body ends within the starting call.
        ResultKt.throwOnFailure(obj);
        return Unit.INSTANCE;
    }

    /**
     * The arity comes in from the caller, although create below always chooses 2.
     */
    public NoopCoroutineSierra(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets its own instance holding only the continuation, since there is no
        // captured state.
        return new NoopCoroutineSierra(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NoopCoroutineSierra) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
