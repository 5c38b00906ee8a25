/*
 * Cursor that turns each key-value pair into a b_2 tied to its owning g_2, so setValue on that
 * entry can write back through the owner's iterator.
 */
package T;

public final class o_2 extends m_2 {
    public final g_2 D;

    public o_2(g_2 owner) {
        D = owner;
    }

    @Override
    public final Object next() {
        int index = C;
        C = index + 2;
        Object[] buffer = A;
        Object key = buffer[index];
        Object value = buffer[index + 1];
        g_2 owner = D;
        return new b_2(owner, key, value);
    }
}
