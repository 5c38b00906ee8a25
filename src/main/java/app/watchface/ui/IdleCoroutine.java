/*
 * A suspend block with no captured state whose body passes the resume value to ResultKt.e and then
 * returns Unit.a. c() ignores its Object argument and wraps the continuation in a new arity-2
 * instance, and invoke() runs that instance's body once.
 */
package app.watchface.ui;

import G7.SuspendLambda;
import O7.Function2;
import A7.Unit;
import A7.ResultKt;
import Y7.CoroutineScope;
import E7.Continuation;

public final class IdleCoroutine extends SuspendLambda implements Function2 {
    @Override
    public final Continuation c(Continuation continuation, Object obj) {
        return new IdleCoroutine(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.e(obj);
        return Unit.a;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        IdleCoroutine idleCoroutine = (IdleCoroutine) c((Continuation) obj2, coroutineScope);
        Unit unit = Unit.a;
        idleCoroutine.invokeSuspend(unit);
        return unit;
    }

    public IdleCoroutine(int i, Continuation continuation) {
        super(i, continuation);
    }
}
