/*
 * Completes without side effects once resumed: invokeSuspend rejects a failure result via
 * throwOnFailure and returns Unit.INSTANCE, and invoke runs a fresh copy made by create.
 */
package app.watchface.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SecondaryResetJob extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy holds nothing but the new continuation, since this class has no fields to carry
        // over.
        return new SecondaryResetJob(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SecondaryResetJob secondaryResetJob = (SecondaryResetJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        secondaryResetJob.invokeSuspend(unit);
        return unit;
    }

    public SecondaryResetJob(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
