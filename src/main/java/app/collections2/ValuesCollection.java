/*
 * A Collection view of an ArrayMap's values with no storage of its own. Lookups scan the values
 * through indexOfValue, removing a value removes its whole entry, and adding throws because a
 * value cannot enter without a key. The bulk removals test each value against the given collection
 * and delete the matching entries in place.
 */
package app.collections2;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public final class ValuesCollection implements Collection {
    public final ArrayMap map;

    public ValuesCollection(ArrayMap arrayMap) {
        this.map = arrayMap;
    }

    @Override
    public final boolean add(Object obj) {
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
        // indexOfValue returns a negative index when no entry holds an equal value.
        return this.map.indexOfValue(obj) >= 0;
    }

    @Override
    public final boolean containsAll(Collection elements) {
        for (Object obj : elements) {
            // Stops at the first element not found, so an empty argument yields true.
            if (!contains(obj)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new ElementIterator(this.map, 1);
    }

    @Override
    public final boolean remove(Object obj) {
        ArrayMap arrayMap = this.map;
        // Only one entry is removed per call, even when several keys map to equal values.
        int index = arrayMap.indexOfValue(obj);
        if (index < 0) {
            return false;
        }
        arrayMap.removeAt(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection elements) {
        ArrayMap arrayMap = this.map;
        int count = arrayMap.size;
        int index = 0;
        boolean changed = false;
        while (index < count) {
            if (elements.contains(arrayMap.valueAt(index))) {
                // After a removal the index is stepped back and the count lowered, so the same
                // position is checked again and the loop ends at the new size; with values a, b, c
                // and argument {a, b}, position 0 is checked three times until c remains.
                arrayMap.removeAt(index);
                index--;
                count--;
                changed = true;
            }
            index++;
        }
        return changed;
    }

    @Override
    public final boolean retainAll(Collection elements) {
        ArrayMap arrayMap = this.map;
        int count = arrayMap.size;
        int index = 0;
        boolean changed = false;
        while (index < count) {
            // Keeps only entries whose value is in the argument; an empty argument removes every
            // entry.
            if (!elements.contains(arrayMap.valueAt(index))) {
                arrayMap.removeAt(index);
                index--;
                count--;
                changed = true;
            }
            index++;
        }
        return changed;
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
            result[index] = arrayMap.valueAt(index);
        }
        return result;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        ArrayMap arrayMap = this.map;
        int count = arrayMap.size;
        // An array that is too short is replaced by a new one of the same component type sized to
        // the value count.
        if (array.length < count) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), count);
        }
        for (int index = 0; index < count; index++) {
            array[index] = arrayMap.valueAt(index);
        }
        // For a larger array, the slot after the last value is set to null to mark the end.
        if (array.length > count) {
            array[count] = null;
        }
        return array;
    }
}
