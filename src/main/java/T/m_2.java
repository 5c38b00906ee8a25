/*
 * Base cursor over a flat array of pairs: method a sets the array, the end bound B and the
 * position C, and hasNext holds while C is below B. Subclasses supply next, and remove always
 * throws.
 */
package T;

import java.util.Iterator;

public abstract class m_2 implements Iterator, P7.a_2 {
    public int B;
    public int C;
    /**
     * Starts on l.e's array until a points it elsewhere.
     */
    public Object[] A = l.e.d;

    public final void a(Object[] buffer, int limit, int index) {
        A = buffer;
        B = limit;
        C = index;
    }

    @Override
    public final boolean hasNext() {
        return C < B;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
