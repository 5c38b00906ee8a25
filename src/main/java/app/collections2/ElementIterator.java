/*
 * Walks an ArrayMap's keys or values, or an IndexedSet's elements, by position, with kind choosing
 * which owner and which accessor to read. The size is captured at construction and lowered on each
 * remove, and a remove deletes the element last returned by next.
 */
package app.collections2;

import app.core.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ElementIterator implements Iterator, KMappedMarker {
    // 0 walks map keys, 1 map values, 2 set elements
    public int kind;
    /**
     * Set by next and cleared by remove, so two removes in a row, or a remove before any next,
     * throw.
     */
    public boolean canRemove;
    public int index;
    public Object owner;
    /**
     * hasNext compares against this captured count, so entries added through the owner after
     * creation are not visited.
     */
    public int size;

    public ElementIterator(IndexedSet indexedSet) {
        this(indexedSet.size);
        this.kind = 2;
        this.owner = indexedSet;
    }

    public ElementIterator(ArrayMap arrayMap, int i) {
        this(arrayMap.size);
        this.kind = i;
        this.owner = arrayMap;
    }

    public final Object elementAt(int i) {
        switch (this.kind) {
            case 0:
                return ((ArrayMap) this.owner).keyAt(i);
            case 1:
                return ((ArrayMap) this.owner).valueAt(i);
            default:
                return ((IndexedSet) this.owner).array[i];
        }
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object elementAt = elementAt(this.index);
        this.index++;
        this.canRemove = true;
        return elementAt;
    }

    @Override
    public final void remove() {
        if (!this.canRemove) {
            throw new IllegalStateException("Call next() before removing an element.".toString());
        }
        // Deletes the element just returned, then steps index back so the same position is read
        // again on the next call.
        removeAt(this.index - 1);
        this.index--;
        this.size--;
        this.canRemove = false;
    }

    public final void removeAt(int i) {
        switch (this.kind) {
            // Kinds 0 and 1 both remove the whole map entry, because a key and its value share one
            // index.
            case 0:
                ((ArrayMap) this.owner).removeAt(i);
                return;
            case 1:
                ((ArrayMap) this.owner).removeAt(i);
                return;
            default:
                ((IndexedSet) this.owner).removeAt(i);
                return;
        }
    }

    public ElementIterator(int i) {
        this.size = i;
    }
}
