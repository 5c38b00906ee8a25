/*
 * Coroutine body with two arguments and no work of its own: resuming it rethrows a failed resume
 * value through throwOnFailure and otherwise finishes with Unit.INSTANCE. invoke makes a fresh
 * copy via create and runs it once.
 */
package app.watchface.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DefaultSettingsResetJob extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // obj is ignored and arity is fixed at 2, whatever the original was built with.
        return new DefaultSettingsResetJob(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DefaultSettingsResetJob defaultSettingsResetJob = (DefaultSettingsResetJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        defaultSettingsResetJob.invokeSuspend(unit);
        return unit;
    }

    public DefaultSettingsResetJob(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
