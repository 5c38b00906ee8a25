/*
 * A positive pixel size that compares by value: equal px means equal objects, hashCode is px
 * itself, and toString prints just the number, so new Pixels(12) prints 12.
 */
package app.dimension;

import watchface.WatchFaceUtils;

public final class Pixels extends WatchFaceUtils {
    public final int px;

    public Pixels(int px) {
        this.px = px;

        // px is assigned before this check, but the exception still aborts construction, so 0 or a
        // negative value never produces an instance.
        if (px <= 0) {
            throw new IllegalArgumentException("px must be > 0.".toString());
        }
    }

    @Override
    public String toString() {
        return String.valueOf(px);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pixels)) {
            return false;
        }

        Pixels that = (Pixels) other;
        return this.px == that.px;
    }

    @Override
    public int hashCode() {
        return px;
    }
}
