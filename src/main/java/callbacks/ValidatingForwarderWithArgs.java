/*
 * A coroutine continuation step bound to an explicit coroutine context; it rethrows a failed
 * result and otherwise returns the value unchanged.
 */
package callbacks;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ValidatingForwarderWithArgs extends ContinuationImpl {

    @Override
    public final Object invokeSuspend(Object result) {

        ResultKt.throwOnFailure(result);
        return result;
    }

    public ValidatingForwarderWithArgs(Continuation completion, CoroutineContext context) {

        super(completion, context);
    }
}
