/*
 * A Condition with no state whose isDisabled always returns false.
 */
package app.lazy;

import app.focus.Condition;

public final class DisabledCondition implements Condition {
    @Override
    public final boolean isDisabled() {
        return false;
    }
}
