/*
 * Insertion-ordered linked list of entries with a HashMap from key to entry. find goes through the
 * map, and put appends a new entry at the tail only when the key is absent. remove unlinks through
 * the parent class and then drops the map entry, so the list and the map always hold the same
 * keys.
 */
package util.linkedmap;

import java.util.HashMap;

// Keeps a hash index next to the linked entries for direct lookup by key.
public final class LinkedCache extends LinkedEntryList {
    public final HashMap<Object, LinkedEntry> index = new HashMap<>();

    @Override
    public final LinkedEntry find(Object k) {
        // The lookup uses the key's hashCode and equals instead of the parent's linear scan from
        // head.
        return this.index.get(k);
    }

    @Override
    public final Object remove(Object k) {
        // super.remove finds the entry through this class's find, which reads the index. Removing
        // from the index first would make super.remove see nothing and leave the entry linked.
        Object render = super.remove(k);
        this.index.remove(k);
        return render;
    }

    public final Object put(Object k, Object v) {
        LinkedEntry existing = find(k);
        // An existing key is never overwritten: put returns the stored value and ignores v.
        if (existing != null) {
            return existing.value;
        }
        HashMap<Object, LinkedEntry> index = this.index;
        LinkedEntry newBlock = new LinkedEntry(k, v);
        this.size++;
        LinkedEntry render = this.tail;
        if (render != null) {
            render.next = newBlock;
            newBlock.previous = render;
            this.tail = newBlock;
        } else {
            this.head = newBlock;
            this.tail = newBlock;
        }
        index.put(k, newBlock);
        return null;
    }
}
