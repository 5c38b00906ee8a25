/*
 * Sets up a shared empty float array and marks a sentinel byte in a bit table whose size comes
 * from SizeUtils, all in a static initializer that runs once per class load.
 */
package app.collections2;

import app.core.lists.RouteConditions;

public abstract class BitTables {
    public static final float[] EMPTY_FLOATS;

    static {
        long[] sentinelBits = SizeUtils.sentinelBits;
        // expandSize(0) is (-1 / 7) + 0, and integer division truncates to 0, so max stays 0 and
        // the shared SizeUtils array is used.
        int expandSize = SizeUtils.expandSize(0);
        int max;
        if (expandSize > 0) {
            max = Math.max(7, SizeUtils.bitMaskFor(expandSize));
        } else {
            max = 0;
        }
        if (max != 0) {
            // Rounds up to whole words: max 7 gives (22 & -8) >> 3, which is 2 words.
            sentinelBits = new long[((max + 15) & (-8)) >> 3];
            RouteConditions.fill(sentinelBits);
        }
        // set the sentinel byte at slot "max"
        int wordIndex = max >> 3;
        // Each slot is one byte, so slot max lives in word max / 8 at bit (max % 8) * 8.
        int bitOffset = (max & 7) << 3;
        long word = sentinelBits[wordIndex];
        long mask = 255L << bitOffset;
        sentinelBits[wordIndex] = (word & ~mask) | mask;
        float[] values = new float[max];
        EMPTY_FLOATS = new float[0];
    }
}
