/*
 * A Set view of an ArrayMap's keys with no storage of its own: queries and removals go straight to
 * the map, and adding throws because a key cannot be added without a value. Iteration uses
 * ElementIterator in key mode, and equals and hashCode follow the general Set contract so this
 * view compares equal to other sets with the same members.
 */
package app.collections2;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class KeySet implements Set {
    public final ArrayMap map;

    public KeySet(ArrayMap arrayMap) {
        this.map = arrayMap;
    }

    @Override
    public final boolean add(Object obj) {
        // A key cannot enter the map without a value, so adding through this view is refused.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection elements) {
        return this.map.containsAllKeys(elements);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj instanceof Set) {
                Set other = (Set) obj;
                try {
                    // Equal sizes plus this set holding every element of the other mean the same
                    // members; a containsAll that throws NullPointerException or
                    // ClassCastException counts as not equal.
                    if (size() == other.size() && containsAll(other)) {
                        return result;
                    }
                } catch (NullPointerException | ClassCastException unused) {
                }
            }
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        ArrayMap arrayMap = this.map;
        int hash = 0;
        // Sums the key hashes with a null key counted as 0, so keys 1 and 2 give 3 whatever their
        // order.
        for (int index = arrayMap.size - 1; index >= 0; index--) {
            Object key = arrayMap.keyAt(index);
            hash += key == null ? 0 : key.hashCode();
        }
        return hash;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new ElementIterator(this.map, 0);
    }

    @Override
    public final boolean remove(Object obj) {
        ArrayMap arrayMap = this.map;
        // A negative index means the key is absent, and the map is left unchanged.
        int index = arrayMap.indexOfKey(obj);
        if (index < 0) {
            return false;
        }
        arrayMap.removeAt(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection elements) {
        return this.map.removeAllKeys(elements);
    }

    @Override
    public final boolean retainAll(Collection elements) {
        return this.map.retainAllKeys(elements);
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final Object[] toArray() {
        ArrayMap arrayMap = this.map;
        int count = arrayMap.size;
        Object[] result = new Object[count];
        for (int index = 0; index < count; index++) {
            result[index] = arrayMap.keyAt(index);
        }
        return result;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        ArrayMap arrayMap = this.map;
        int count = arrayMap.size;
        // An array that is too short is replaced by a new one of the same component type sized to
        // the key count.
        if (array.length < count) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), count);
        }
        for (int index = 0; index < count; index++) {
            array[index] = arrayMap.keyAt(index);
        }
        // For a larger array, the slot after the last key is set to null to mark where the keys
        // end.
        if (array.length > count) {
            array[count] = null;
        }
        return array;
    }
}
