/*
 * A continuation that always runs in the empty coroutine context. When resumed, it keeps the
 * outcome in result and clears completion. The outcome is Kotlin's boxed Result, so a failure
 * arrives as Result.Failure and a success as the bare value.
 */
package app.core.unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function3;

public final class ResumeContinuation implements Continuation {

    public Object value;
    public Object result;
    public Continuation completion;
    public Function3 context;
    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object outcome) {
        // Clearing completion before storing the outcome drops the reference to the waiting
        // continuation, so the outcome is the only state left behind.
        completion = null;
        result = outcome;
    }
}
