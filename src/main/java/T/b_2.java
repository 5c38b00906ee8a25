/*
 * Entry created by o_2.next for a mode-0 g_2. It keeps its owner and its own copy of the value.
 * getValue reads that copy. setValue updates it and, when the key is still present, also puts the
 * value into the W.e_2 reached through the owner's e_2 iterator.
 */
package T;

import java.util.NoSuchElementException;

public final class b_2 extends a_2 {
    public final g_2 D;
    /**
     * getValue reads this field, not the value given to super, so a value set through setValue
     * shows on the same entry.
     */
    public Object E;

    public b_2(g_2 owner, Object key, Object value) {
        super(key, 0, value);
        D = owner;
        E = value;
    }

    @Override
    public final Object getValue() {
        return E;
    }

    // Writes the new value through to the backing map and re-seats the iterator on its current key.
    @Override
    public final Object setValue(Object newValue) {
        Object oldValue = E;
        // E changes first, so the entry shows the new value even when its key has left the map and
        // nothing is written back.
        E = newValue;
        e_2 pathIterator = (e_2) D.B;
        W.e_2 builder = pathIterator.D;
        Object key = B;
        if (builder.containsKey(key)) {
            boolean hasNext = pathIterator.C;
            if (hasNext) {
                if (!hasNext) {
                    throw new NoSuchElementException();
                }
                // The key at the iterator's current slot is read before the put, so c can re-seat
                // the iterator on that key afterwards, with null hashing to 0.
                m_2 node = pathIterator.A[pathIterator.B];
                Object currentKey = node.A[node.C];
                builder.put(key, newValue);
                pathIterator.c(currentKey != null ? currentKey.hashCode() : 0, builder.B, currentKey, 0);
            } else {
                builder.put(key, newValue);
            }
            // Runs after the put in both branches, so G is copied from the builder's state after
            // the write.
            pathIterator.G = builder.D;
        }
        return oldValue;
    }
}
