/*
 * A marker for a dimension that has no value, shared through UNDEFINED, which prints as
 * Dimension.Undefined.
 */
package app.dimension;

import watchface.WatchFaceUtils;

public final class UndefinedDimension extends WatchFaceUtils {
    public static final UndefinedDimension UNDEFINED = new UndefinedDimension();

    @Override
    public String toString() {
        return "Dimension.Undefined";
    }
}
