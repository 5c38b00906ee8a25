/*
 * Has the same shape as the other emit continuations: g puts the value into result, gives label
 * its top bit, and reruns emitter.emit with null and this object.
 */
package app.flow2;

import E1.z_2;

public final class EmitResumeContinuation extends G7.c_2 {
    public final z_2 emitter;
    public int label;
    public Object result;

    public EmitResumeContinuation(z_2 emitter, E7.d_2 completion) {
        super(completion);
        this.emitter = emitter;
    }

    @Override
    public final Object g(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.emitter.emit(null, this);
    }
}
