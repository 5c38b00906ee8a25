/*
 * Carries read2's state between suspensions: g records the resumed value and sets label's sign bit
 * before calling source.read2(this) again. The flag, first and second slots are not touched here.
 */
package app.flow2;

public final class FinalStepContinuation extends G7.c_2 {
    public boolean flag;
    public MapSettingsRepository2 first;
    public MapSettingsRepository2 second;
    public final MapSettingsRepository2 source;
    public int label;
    public Object result;

    public FinalStepContinuation(MapSettingsRepository2 source, E7.d_2 completion) {
        super(completion);
        this.source = source;
    }

    @Override
    public final Object g(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.source.read2(this);
    }
}
