/*
 * Fixed width and height in pixels, both 24 dp, computed once when the object is first used.
 */
package app.radar

import app.dimension.DimensionUtils

/** The tap area of a tropical cyclone marker (and of each point of its track) on the radar face. */
object TropicalHitArea {
    @JvmField
    val WIDTH = DimensionUtils.dpToPx(24)

    @JvmField
    val HEIGHT = DimensionUtils.dpToPx(24)
}
