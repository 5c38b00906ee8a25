/*
 * Read-only set view over an immutable c_2. Variant 0 acts as the entry set, and any other value
 * acts as the key set. Both variants report their size from c_2's stored count B. Both iterate
 * with a j_2 over the map's root and eight n_2 cursors: kind 0 for entries and kind 1 for keys. No
 * method here changes the map.
 */
package T;

import java.util.Iterator;
import java.util.Map;

public final class i_2 extends B7.i_2 {
    /**
     * 0 selects the entry set; every other value selects the key set.
     */
    public final int A;
    public final c_2 B;

    public i_2(c_2 map, int variant) {
        A = variant;
        B = map;
    }

    @Override
    public final boolean contains(Object element) {
        switch (A) {
            case 0:
                {
                    boolean found = false;
                    if (element instanceof Map.Entry) {
                        Map.Entry entry = (Map.Entry) element;
                        Object key = entry.getKey();
                        c_2 map = B;
                        Object value = map.get(key);
                        // get alone cannot tell a key mapped to null from a missing key, so
                        // containsKey settles that case: (k, null) matches only if k is present.
                        if (value != null) {
                            found = value.equals(entry.getValue());
                        } else if (entry.getValue() == null && map.containsKey(entry.getKey())) {
                            found = true;
                        }
                    }
                    return found;
                }
            default:
                // Key-set variant uses the map's hash lookup directly.
                return B.containsKey(element);
        }
    }

    @Override
    public final int e() {
        switch (A) {
            case 0:
                return B.B;
            default:
                return B.B;
        }
    }

    @Override
    public final Iterator iterator() {
        switch (A) {
            case 0:
                {
                    l root = B.A;
                    m_2[] nodes = new m_2[8];
                    for (int i = 0; i < 8; i++) {
                        // Kind 0 cursors wrap each key-value pair in a new a_2 entry.
                        nodes[i] = new n_2(0);
                    }
                    return new j_2(root, nodes);
                }
            default:
                {
                    l root = B.A;
                    m_2[] nodes = new m_2[8];
                    for (int i = 0; i < 8; i++) {
                        // Kind 1 cursors return only the key slot of each pair.
                        nodes[i] = new n_2(1);
                    }
                    return new j_2(root, nodes);
                }
        }
    }
}
