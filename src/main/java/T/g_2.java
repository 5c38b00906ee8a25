/*
 * Iterator with two modes fixed at construction. Built over a W.e_2 (A = 0), it drives an e_2 over
 * eight o_2 cursors whose b_2 entries point back to this g_2. Built over an F_2 (A = 1), it
 * delegates to the iterator of group.J and rejects remove.
 */
package T;

import java.util.Iterator;

import app.graphics.vector.F_2;

public final class g_2 implements Iterator, P7.a_2 {
    public final int A;
    public final Iterator B;

    public g_2(W.e_2 map) {
        A = 0;
        m_2[] nodes = new m_2[8];
        for (int i = 0; i < 8; i++) {
            // Each cursor gets this g_2, so the entries it makes can reach B's e_2 from
            // b_2.setValue.
            nodes[i] = new o_2(this);
        }
        B = new e_2(map, nodes);
    }

    public g_2(F_2 group) {
        A = 1;
        B = group.J.iterator();
    }

    @Override
    public final boolean hasNext() {
        switch (A) {
            case 0:
                // Mode 0 reads e_2's C flag directly; b_2.setValue reads the same flag before
                // writing back.
                return ((e_2) B).C;
            default:
                return B.hasNext();
        }
    }

    @Override
    public final Object next() {
        switch (A) {
            case 0:
                return ((e_2) B).next();
            default:
                return B.next();
        }
    }

    @Override
    public final void remove() {
        switch (A) {
            case 0:
                ((e_2) B).remove();
                return;
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
