/*
 * On resume, g keeps the value in result, ORs Integer.MIN_VALUE into label, and re-enters
 * group.isDataEmpty with a null first argument and this continuation.
 */
package app.flow2;

public final class FlowStepContinuation extends G7.c_2 {
    public final MapSettingsRepository group;
    public int label;
    public Object result;

    public FlowStepContinuation(MapSettingsRepository group, E7.d_2 completion) {
        super(completion);
        this.group = group;
    }

    @Override
    public final Object g(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.group.isDataEmpty(null, this);
    }
}
