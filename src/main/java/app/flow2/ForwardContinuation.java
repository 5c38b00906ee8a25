/*
 * Re-enters SettingsCollector.emit after a suspension: g saves the value, sets the top bit of
 * label, and passes null plus this continuation back to emit.
 */
package app.flow2;

import app.alerts.SettingsCollector;

public final class ForwardContinuation extends G7.c_2 {
    public final SettingsCollector emitter;
    public int label;
    public Object result;

    public ForwardContinuation(SettingsCollector emitter, E7.d_2 completion) {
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
