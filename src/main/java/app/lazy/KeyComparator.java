/*
 * Orders ScopeEntry objects by the positions their keys map to through an ItemIndexProvider, with
 * the mode chosen at construction fixing the direction.
 */
package app.lazy;

import java.util.Comparator;

import app.util.IntentCompat;
import app.lazyitems.ScopeEntry;

public final class KeyComparator implements Comparator {
    /**
     * Fixed at construction; any value outside 0 to 3 falls through to the final descending
     * comparison.
     */
    public final int mode;
    public final ItemIndexProvider keyExtractor;

    public KeyComparator(ItemIndexProvider keyExtractor, int mode) {
        this.mode = mode;
        this.keyExtractor = keyExtractor;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Modes 0 and 1 order entries by ascending index of their keys, all other modes by descending index.
        switch (this.mode) {
            case 0:
            case 1:
                ScopeEntry entryFirst = (ScopeEntry) first, entrySecond = (ScopeEntry) second;
                Object candFirst = entryFirst.key, candSecond = entrySecond.key;
                ItemIndexProvider extractor = this.keyExtractor;
                int idxFirst = extractor.indexOf(candFirst),
                        idxSecond = extractor.indexOf(candSecond);
                return IntentCompat.compare(idxFirst, idxSecond);
            case 2:
            case 3:
                // The operands are swapped here, so keys at indexes 2 and 5 compare as 5 against 2
                // and the entry with the larger index sorts first.
                ScopeEntry entryModeTwoFirst = (ScopeEntry) second,
                        entryModeTwoSecond = (ScopeEntry) first;
                Object candModeTwoFirst = entryModeTwoFirst.key,
                        candModeTwoSecond = entryModeTwoSecond.key;
                ItemIndexProvider extModeTwo = this.keyExtractor;
                int idxModeTwoFirst = extModeTwo.indexOf(candModeTwoFirst),
                        idxModeTwoSecond = extModeTwo.indexOf(candModeTwoSecond);
                return IntentCompat.compare(idxModeTwoFirst, idxModeTwoSecond);
        }
        // Matches modes 2 and 3 by passing the second entry's index first. Every compared object
        // must be a ScopeEntry or the casts throw ClassCastException.
        ScopeEntry fEntry = (ScopeEntry) first, sEntry = (ScopeEntry) second;
        Object firstKey = fEntry.key, secondKey = sEntry.key;
        ItemIndexProvider ex = this.keyExtractor;
        int secondIndex = ex.indexOf(secondKey), firstIndex = ex.indexOf(firstKey);
        return IntentCompat.compare(secondIndex, firstIndex);
    }
}
