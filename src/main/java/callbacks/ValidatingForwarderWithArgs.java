package callbacks;

import app.core.unit.ResultKt;
import coroutines.Continuation;
import coroutines.ContextHolder;
import continuation.ContinuationWithContextBase;

public final class ValidatingForwarderWithArgs extends ContinuationWithContextBase {

    @Override
    public final Object invokeSuspend(Object result) {

        // Rethrows a failed result; otherwise the result passes through as is, with the context
        // left to the base class.
        ResultKt.throwOnFailure(result);
        return result;
    }

    public ValidatingForwarderWithArgs(Continuation completion, ContextHolder context) {

        super(completion, context);
    }
}
