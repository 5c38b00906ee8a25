/*
 * Set view over a W.e_2 map; A picks the variant. Variant 0 acts as the entry set, and any other
 * value acts as the key set. Both variants refuse add, clear the whole map and report their size
 * from B.c(). Entry iteration goes through g_2, whose entries write back on setValue. Key
 * iteration gives h_2 eight n_2 cursors of kind 1, which return the key of each pair. remove
 * writes through to the map in both variants.
 */
package T;

import java.util.Iterator;
import java.util.Map;

public final class f_2 extends B7.h_2 {
    /**
     * 0 selects entry-set behaviour; every other value selects key-set behaviour.
     */
    public final int A;
    public final W.e_2 B;

    public f_2(int variant, W.e_2 map) {
        A = variant;
        B = map;
    }

    @Override
    public final boolean add(Object element) {
        // Both variants refuse additions, so entries can only enter through the map itself.
        switch (A) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void clear() {
        switch (A) {
            case 0:
                B.clear();
                return;
            default:
                B.clear();
                return;
        }
    }

    @Override
    public final boolean contains(Object element) {
        switch (A) {
            case 0:
                {
                    boolean found = false;
                    // Anything that is not a Map.Entry is reported as absent.
                    if (element instanceof Map.Entry) {
                        Map.Entry entry = (Map.Entry) element;
                        Object key = entry.getKey();
                        W.e_2 map = B;
                        Object value = map.get(key);
                        // A null from get is ambiguous, so containsKey tells a key mapped to null
                        // from a missing key: the entry (k, null) matches only if k is present,
                        // and (k, v) matches only if the stored value equals v.
                        if (value != null) {
                            found = value.equals(entry.getValue());
                        } else if (entry.getValue() == null && map.containsKey(entry.getKey())) {
                            found = true;
                        }
                    }
                    return found;
                }
            default:
                return B.containsKey(element);
        }
    }

    @Override
    public final int e() {
        switch (A) {
            case 0:
                return B.c();
            default:
                return B.c();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (A) {
            case 0:
                {
                    W.e_2 map = B;
                    return new g_2(map);
                }
            default:
                {
                    // Eight fresh cursors of kind 1, each returning the key slot of a pair, for
                    // the h_2 that walks the map.
                    m_2[] nodes = new m_2[8];
                    for (int i = 0; i < 8; i++) {
                        nodes[i] = new n_2(1);
                    }
                    W.e_2 map = B;
                    return new h_2(map, nodes);
                }
        }
    }

    @Override
    public final boolean remove(Object element) {
        switch (A) {
            case 0:
                {
                    boolean removed = false;
                    if (element instanceof Map.Entry) {
                        Map.Entry entry = (Map.Entry) element;
                        Object key = entry.getKey();
                        Object value = entry.getValue();
                        // Map's two-argument remove deletes the key only when it currently maps to
                        // the entry's value, so a stale entry removes nothing.
                        removed = B.remove(key, value);
                    }
                    return removed;
                }
            default:
                {
                    W.e_2 map = B;
                    boolean removed;
                    // containsKey is checked first so the result is true for any present key,
                    // including one mapped to null.
                    if (map.containsKey(element)) {
                        map.remove(element);
                        removed = true;
                    } else {
                        removed = false;
                    }
                    return removed;
                }
        }
    }
}
