package app.flow2;

public final class PairStepContinuation extends G7.c_2 {
    public boolean flag;
    public MapSettingsRepository first;
    public MapSettingsRepository second;
    public final MapSettingsRepository owner;
    public int label;
    public Object result;

    public PairStepContinuation(MapSettingsRepository owner, E7.d_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * Saves the resumed value and flags the sign bit of label, then re-enters owner.readSettings
     * with this same object.
     */
    @Override
    public final Object g(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.owner.readSettings(this);
    }
}
