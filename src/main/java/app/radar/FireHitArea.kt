/*
 * Fixed width and height in pixels, both 24 dp, computed once when the object is first used.
 */
package app.radar

import app.dimension.DimensionUtils

/** The tap area of a fire marker on the radar face: the marker's size. */
object FireHitArea {
    @JvmField
    val WIDTH = DimensionUtils.dpToPx(24)

    @JvmField
    val HEIGHT = DimensionUtils.dpToPx(24)
}
