/*
 * Maps positions to items and keys back to positions for KeyComparator.
 */
package app.lazy;

public interface ItemIndexProvider {
    Object getItem(int index);

    int indexOf(Object key);
}
