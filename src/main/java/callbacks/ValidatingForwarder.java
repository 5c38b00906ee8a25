package callbacks;

import app.core.unit.ResultKt;
import coroutines.Continuation;
import continuation.ContinuationBase;

public final class ValidatingForwarder extends ContinuationBase {

    @Override
    public final Object invokeSuspend(Object result) {

        ResultKt.throwOnFailure(result);
        return result;
    }

    public ValidatingForwarder(Continuation completion) {

        super(completion);
    }
}
