/*
 * A Function2 suspend block that holds no fields; its body only hands the resume value to
 * ResultKt.e and returns Unit.a. invoke() casts its first argument to CoroutineScope, gets a fresh
 * copy through c() and runs that copy once.
 */
package app.watchface.ui;

import G7.SuspendLambda;
import O7.Function2;
import A7.Unit;
import A7.ResultKt;
import Y7.CoroutineScope;
import E7.Continuation;

public final class NoOpCoroutine extends SuspendLambda implements Function2 {
    @Override
    public final Continuation c(Continuation continuation, Object obj) {
        return new NoOpCoroutine(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.e(obj);
        return Unit.a;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        NoOpCoroutine noOpCoroutine = (NoOpCoroutine) c((Continuation) obj2, coroutineScope);
        Unit unit = Unit.a;
        noOpCoroutine.invokeSuspend(unit);
        return unit;
    }

    public NoOpCoroutine(int i, Continuation continuation) {
        super(i, continuation);
    }
}
