/*
 * No-op coroutine step with two parameters: resuming it only verifies that the incoming result
 * isn't a failure before returning Unit.INSTANCE.
 */
package app.watchface.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class TertiaryResetJob extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TertiaryResetJob(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call to invoke makes a new instance, so repeated invocations don't share
        // continuation state.
        TertiaryResetJob tertiaryResetJob = (TertiaryResetJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        tertiaryResetJob.invokeSuspend(unit);
        return unit;
    }

    /**
     * arity is forwarded to SuspendLambda as given; create passes 2.
     */
    public TertiaryResetJob(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
