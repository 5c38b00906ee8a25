/*
 * An empty coroutine body: apart from rethrowing a failed result, it returns Unit straight away.
 */
package app.weather.ui;

import continuations.Continuation;
import suspending.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import app.core.unit.ResultKt;
import app.core.unit.Unit;

public final class NoopCoroutineBravo extends SuspendLambda implements Function2 {
    @Override
    public final Object invokeSuspend(Object obj) {
        // Nothing can suspend here, so one call runs the body to its end.
        ResultKt.throwOnFailure(obj);
        return Unit.INSTANCE;
    }

    /**
     * The caller chooses the arity here, though create always supplies 2.
     */
    public NoopCoroutineBravo(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // There is no captured state to copy, so the new instance only takes the continuation.
        return new NoopCoroutineBravo(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NoopCoroutineBravo) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
