/*
 * Values view of an immutable c_2: its size is the map's stored count B, and iteration runs a j_2
 * over the root with eight n_2 cursors of kind 2, which return the value slot of each pair.
 */
package T;

import java.util.Iterator;

public final class k extends B7.a_2 {
    public final c_2 A;

    public k(c_2 map) {
        A = map;
    }

    @Override
    public final boolean contains(Object element) {
        return A.containsValue(element);
    }

    @Override
    public final int e() {
        return A.B;
    }

    @Override
    public final Iterator iterator() {
        l root = A.A;
        m_2[] nodes = new m_2[8];
        for (int i = 0; i < 8; i++) {
            nodes[i] = new n_2(2);
        }
        return new j_2(root, nodes);
    }
}
