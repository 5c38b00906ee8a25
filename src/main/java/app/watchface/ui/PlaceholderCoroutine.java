/*
 * A suspend block without captured state: the body calls ResultKt.e on the resume value and
 * returns Unit.a, with no other effect. Each invoke() call obtains a fresh instance from c(),
 * which ignores its Object argument, and runs that instance's body a single time.
 */
package app.watchface.ui;

import G7.SuspendLambda;
import O7.Function2;
import A7.Unit;
import A7.ResultKt;
import Y7.CoroutineScope;
import E7.Continuation;

public final class PlaceholderCoroutine extends SuspendLambda implements Function2 {
    @Override
    public final Continuation c(Continuation continuation, Object obj) {
        return new PlaceholderCoroutine(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.e(obj);
        return Unit.a;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        PlaceholderCoroutine placeholderCoroutine = (PlaceholderCoroutine) c((Continuation) obj2, coroutineScope);
        Unit unit = Unit.a;
        placeholderCoroutine.invokeSuspend(unit);
        return unit;
    }

    public PlaceholderCoroutine(int i, Continuation continuation) {
        super(i, continuation);
    }
}
