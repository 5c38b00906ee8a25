/*
 * A Map built on IndexedMap's position-indexed storage, which keeps a hashes array beside an
 * object array holding two slots per entry, key then value. The key, entry and values views are
 * each made on first request, cached in a field and reused, and they read and write through to
 * this map. The bulk key methods here serve KeySet, and the copy constructor fills a new map from
 * another IndexedMap.
 */
package app.collections2;

import androidx.datastore.preferences.protobuf.j0_2;

import app.core.lists.RouteConditions;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class ArrayMap extends IndexedMap implements Map {
    public j0_2 entrySetView;
    public KeySet keySetView;
    public ValuesCollection valuesView;

    public ArrayMap() {
    }

    public ArrayMap(IndexedMap indexedMap) {
        super(0);
        int count = indexedMap.size;
        ensureCapacity(this.size + count);
        int index = 0;
        // A target that already has entries takes each pair through put so that lookups and
        // duplicates are handled; an empty target can take the source arrays as they are.
        if (this.size != 0) {
            while (index < count) {
                put(indexedMap.keyAt(index), indexedMap.valueAt(index));
                index++;
            }
        } else if (count > 0) {
            // empty target: copy the hash and key/value arrays directly
            RouteConditions.copyInts(0, 0, count, indexedMap.hashes, this.hashes);
            // Each entry fills two object slots, so three entries copy six slots.
            RouteConditions.copyObjects(0, 0, count << 1, indexedMap.array, this.array);
            this.size = count;
        }
    }

    public final boolean containsAllKeys(Collection elements) {
        for (Object obj : elements) {
            if (!super.containsKey(obj)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Set entrySet() {
        j0_2 entries = this.entrySetView;
        if (entries == null) {
            entries = new j0_2(this, 3);
            this.entrySetView = entries;
        }
        return entries;
    }

    @Override
    public final Set keySet() {
        KeySet keySet = this.keySetView;
        if (keySet == null) {
            keySet = new KeySet(this);
            this.keySetView = keySet;
        }
        return keySet;
    }

    public final boolean removeAllKeys(Collection elements) {
        int before = this.size;
        for (Object obj : elements) {
            super.remove(obj);
        }
        // The result comes from the change in size, so absent keys and keys listed twice add
        // nothing, and false means nothing was removed.
        return before != this.size;
    }

    public final boolean retainAllKeys(Collection elements) {
        int before = this.size;
        // Walks from the last index down, so entries still to be visited sit below any index just
        // removed.
        for (int index = before - 1; -1 < index; index--) {
            if (!elements.contains(keyAt(index))) {
                removeAt(index);
            }
        }
        return before != this.size;
    }

    @Override
    public final void putAll(Map from) {
        int before = this.size;
        // Reserves room for every incoming entry once, before the puts, rather than growing during
        // the loop.
        ensureCapacity(from.size() + before);
        for (Map.Entry entry : (Set<Map.Entry>) from.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final Collection values() {
        ValuesCollection valuesCollection = this.valuesView;
        if (valuesCollection == null) {
            valuesCollection = new ValuesCollection(this);
            this.valuesView = valuesCollection;
        }
        return valuesCollection;
    }

    public ArrayMap(int i) {
        super(i);
    }
}
