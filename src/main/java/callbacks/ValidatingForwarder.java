/*
 * A coroutine continuation step that rethrows a failed result and otherwise passes the result
 * value through unchanged.
 */
package callbacks;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

public final class ValidatingForwarder extends RestrictedContinuationImpl {

    @Override
    public final Object invokeSuspend(Object result) {

        ResultKt.throwOnFailure(result);
        return result;
    }

    public ValidatingForwarder(Continuation completion) {

        super(completion);
    }
}
