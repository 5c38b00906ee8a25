/*
 * Static-only helper, with a private constructor, for one step of a running int hash.
 */
package app.hash;

/** One step of a data class's hash: the hash so far with the next field's, times the multiplier. */
public final class HashCombiner {
    private HashCombiner() {
    }

    public static int combine(int value, int hash, int multiplier) {
        // Overflow wraps; for value 4, hash 3 and multiplier 31: (3 + 4) * 31 = 217.
        return (hash + Integer.hashCode(value)) * multiplier;
    }
}
