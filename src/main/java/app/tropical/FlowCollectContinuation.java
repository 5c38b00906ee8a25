/*
 * Resume state for a suspended FlowEmitter.emit call: on resume it stores the result, sets a flag
 * bit in label and calls emit again with itself.
 */
package app.tropical;

import app.core.coroutines.Continuation;
import app.core.coroutines.impl.ContinuationImpl;
import app.flow.FlowEmitter;

public final class FlowCollectContinuation extends ContinuationImpl {
    public int label;
    public final FlowEmitter collector;
    public Object result;

    public FlowCollectContinuation(FlowEmitter flowEmitter, Continuation continuation) {
        super(continuation);
        this.collector = flowEmitter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit while keeping the lower bits of label.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
