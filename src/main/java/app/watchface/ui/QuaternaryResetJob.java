package app.watchface.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class QuaternaryResetJob extends SuspendLambda implements Function2 {
    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new QuaternaryResetJob(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        QuaternaryResetJob quaternaryResetJob = (QuaternaryResetJob) create((Continuation) obj2, (CoroutineScope) obj);
        Unit unit = Unit.INSTANCE;
        quaternaryResetJob.invokeSuspend(unit);
        return unit;
    }

    public QuaternaryResetJob(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
