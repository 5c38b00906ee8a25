/*
 * Holds one entry's owner, key and value; only its index and an optional pending Function2 request
 * can change after construction.
 */
package app.lazy;

import app.functions.Function2;

public final class ScopeSlot {
    public final ScopeOwner owner;
    public final Object key;
    public final Object value;
    public int index;
    public Function2 pendingRequest;

    public ScopeSlot(ScopeOwner owner, int index, Object key, Object value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
        this.index = index;
    }
}
