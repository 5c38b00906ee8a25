/*
 * Builds a centred tap rectangle around a marker's screen point; WIDTH and HEIGHT give the default
 * size, 24 dp each.
 */
package app.radar

import android.graphics.Point
import android.graphics.Rect
import app.dimension.DimensionUtils

/** The tap area of a storm cell marker on the radar face. */
object StormCellHitArea {
    @JvmField
    val WIDTH = DimensionUtils.dpToPx(24)

    @JvmField
    val HEIGHT = DimensionUtils.dpToPx(24)

    /** A width x height rectangle centred on the point moved by (dx, dy). */
    @JvmStatic
    fun hitRect(point: Point, width: Int, height: Int, dx: Int, dy: Int): Rect {
        val x = point.x + dx
        val y = point.y + dy
        // Point 100,100 with no shift and 48 × 48 gives 76,76 to 124,124. Odd sizes lose one pixel
        // to integer division.
        return Rect(x - width / 2, y - height / 2, x + width / 2, y + height / 2)
    }
}
