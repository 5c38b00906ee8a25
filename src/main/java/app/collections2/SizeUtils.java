/*
 * Pure integer size helpers and a shared sentinel word array; for example, growSize(0) is 6 and
 * growSize(6) is 13.
 */
package app.collections2;

public abstract class SizeUtils {
    public static final long[] sentinelBits = {-9187201950435737345L, -1};

    static {
        new StateKey(0);
    }

    public static final int shrinkSize(int i) {
        return i == 7 ? 6 : i - (i / 8);
    }

    public static final int growSize(int i) {
        return i == 0 ? 6 : (i * 2) + 1;
    }

    public static final int bitMaskFor(int i) {
        // 5 has 29 leading zeros, so -1 >>> 29 gives the mask 7.
        return i > 0 ? (-1) >>> Integer.numberOfLeadingZeros(i) : 0;
    }

    public static final int expandSize(int i) {
        return i == 7 ? 8 : ((i - 1) / 7) + i;
    }
}
