/*
 * Doubly linked list of LinkedEntry objects kept in insertion order, with head, tail and size
 * maintained together. find scans from head using key equals. remove tells every registered live
 * iterator about an entry before unlinking it. Each iterator call, including the ones made inside
 * equals, hashCode and toString, registers the new EntryIterator as a weak key in listeners.
 */
package util.linkedmap;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LinkedEntryList implements Iterable<Map.Entry> {
    public LinkedEntry head;
    public LinkedEntry tail;
    // Live iterators, held weakly, so that removals can be reported to them.
    public final WeakHashMap listeners = new WeakHashMap<>();
    public int size = 0;

    public LinkedEntry find(Object k) {
        LinkedEntry e = this.head;
        // Runs in time linear in size and returns null when no key matches k.
        while (e != null) {
            if (e.key.equals(k)) {
                break;
            } else {
                e = e.next;
            }
        }
        return e;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LinkedEntryList)) {
            return false;
        }
        LinkedEntryList other = (LinkedEntryList) o;
        // Differing sizes decide the result at once, before any entries are compared.
        if (this.size != other.size) {
            return false;
        }
        Iterator<Map.Entry> thisIterator = iterator();
        Iterator<Map.Entry> otherIterator = other.iterator();
        while (true) {
            if (!thisIterator.hasNext()) {
                return !otherIterator.hasNext();
            }
            if (!otherIterator.hasNext()) {
                return false;
            }
            Map.Entry entryA = thisIterator.next();
            Object bObject = otherIterator.next();
            // Entries are compared pairwise in order, so lists holding entries a,b and b,a are not
            // equal even though they have the same size and content.
            if (entryA == null && bObject != null) {
                return false;
            }
            if (entryA != null && !entryA.equals(bObject)) {
                return false;
            }
        }
    }

    public Object remove(Object k) {
        LinkedEntry e = find(k);
        // An absent key leaves size, links and listeners untouched.
        if (e == null) return null;
        this.size--;
        WeakHashMap weakHashMap = this.listeners;
        if (!weakHashMap.isEmpty()) {
            // Listeners are told before the links change, so while they are notified the removed
            // entry still has its previous and next neighbours. Every key in listeners is cast to
            // EntryRemovalListener; iterator() inserts only EntryIterator instances.
            for (EntryRemovalListener reference : (Set<EntryRemovalListener>) weakHashMap.keySet()) {
                reference.onEntryRemoved(e);
            }
        }
        // Unlinking: a missing previous means the entry was the head and a missing next means it
        // was the tail. Example: removing the only entry sets both head and tail to null.
        LinkedEntry before = e.previous;
        if (before != null) {
            before.next = e.next;
        } else {
            this.head = e.next;
        }
        LinkedEntry after = e.next;
        if (after != null) {
            after.previous = before;
        } else {
            this.tail = before;
        }
        // The removed entry's own links are cleared so it no longer points into the list.
        e.next = null;
        e.previous = null;
        return e.value;
    }

    @Override
    public final int hashCode() {
        // A sum of entry hashes, so equal lists give equal hashes. Unlike equals, the sum ignores
        // order: a,b and b,a hash the same.
        int hash = 0;
        Iterator iterator = iterator();
        while (true) {
            EntryIterator entries = (EntryIterator) iterator;
            if (!entries.hasNext()) {
                return hash;
            }
            hash += ((Map.Entry) entries.next()).hashCode();
        }
    }

    @Override
    public final Iterator<Map.Entry> iterator() {
        EntryIterator entryIterator = new EntryIterator(head, tail, 0);
        // Weak keys let an iterator drop out of listeners once nothing else holds it. The Boolean
        // value is not read anywhere here.
        listeners.put(entryIterator, Boolean.FALSE);
        return entryIterator;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        EntryIterator iterator = (EntryIterator) iterator();
        while (iterator.hasNext()) {
            sb.append(((Map.Entry) iterator.next()).toString());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
