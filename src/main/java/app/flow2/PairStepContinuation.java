/*
 * Kotlin ContinuationImpl that resumes readSettings: invokeSuspend stores the value in result, ORs
 * Integer.MIN_VALUE into label and calls owner.readSettings(this). The flag, first and second
 * fields are left for readSettings to fill, and nothing here reads them.
 */
package app.flow2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PairStepContinuation extends ContinuationImpl {
    public boolean flag;
    public MapSettingsRepository first;
    public MapSettingsRepository second;
    public final MapSettingsRepository owner;
    public int label;
    public Object result;

    public PairStepContinuation(MapSettingsRepository owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.owner.readSettings(this);
    }
}
