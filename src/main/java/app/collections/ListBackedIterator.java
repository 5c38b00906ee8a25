/*
 * Bidirectional iterator over a caller-supplied List that tracks a single cursor index, so every
 * read and structural edit goes straight to the backing list.
 */
package app.collections;

import java.util.List;
import java.util.ListIterator;

public final class ListBackedIterator implements ListIterator, kotlin.jvm.internal.markers.KMappedMarker {

    public final List list;
    /**
     * Index of the element the next call to next() returns; previous() reads cursor - 1.
     */
    public int cursor;

    public ListBackedIterator(int startIndex, List list) {
        this.list = list;
        cursor = startIndex;
    }

    @Override
    public final void add(Object element) {
        list.add(cursor, element);
        // Advancing past the inserted element keeps the next call to next() on the element that
        // sat at the cursor before the insert.
        cursor++;
    }

    @Override
    public final boolean hasNext() {
        return cursor < list.size();
    }

    @Override
    public final boolean hasPrevious() {
        return cursor > 0;
    }

    @Override
    public final Object next() {
        return list.get(cursor++);
    }

    @Override
    public final int nextIndex() {
        return cursor;
    }

    @Override
    public final Object previous() {
        return list.get(--cursor);
    }

    @Override
    public final int previousIndex() {
        return cursor - 1;
    }

    @Override
    public final void remove() {
        // Steps the cursor back first, so it removes the element just before the cursor and leaves
        // the cursor on the slot that element vacated.
        list.remove(--cursor);
    }

    @Override
    public final void set(Object element) {
        list.set(cursor - 1, element);
    }
}
