/*
 * A LinearLayoutManager that rescales every attached child after each layout pass and after each
 * horizontal scroll. The scale depends on how far the child's decorated center sits from the
 * RecyclerView's horizontal middle. With the constants as set, shrinkDistance is 0, so maxDistance
 * is 0 and every child gets scale 1.0.
 */
package mobi.cylerix.instaweather.ui.subscription.dialog

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

internal class ScaleLayoutManager(context: Context) : LinearLayoutManager(context) {

    /**
     * onLayoutCompleted runs after every layout pass, so newly laid-out children get their scale
     * before any scroll happens.
     */
    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        updateItemScales()
    }

    /**
     * The scale is a linear interpolation from baseScale at the center to baseScale + shrinkAmount
     * at maxDistance. For example, width 1000, shrinkDistance 0.9 and shrinkAmount -0.3 give
     * maxDistance 450, and a child centered at 725 gets 1 - 0.15 = 0.85.
     */
    fun updateItemScales() {
        val contentCenter = width / 2f

        val baseScale = 1.0f
        val shrinkAmount = 0.0f
        val shrinkDistance = 0.0f

        // Calculated the Max distance based on Content Width
        val maxDistance = contentCenter * shrinkDistance

        for (i in 0 until childCount) {

            val itemView = getChildAt(i) ?: continue

            val decoratedRight = getRightDecorationWidth(itemView) + itemView.right

            // This is the midpoint of the decorated bounds. For example, left 100, right 300 and
            // 10px decorations on each side give (90 + 310) / 2 = 200.
            val itemCenter = (itemView.left - getLeftDecorationWidth(itemView) + decoratedRight) / 2f

            val distanceFromCenter = abs(contentCenter - itemCenter)

            // Clamping holds children beyond maxDistance at the edge scale, so the interpolation
            // never extrapolates past it.
            val clampedDistance = distanceFromCenter.coerceAtMost(maxDistance)

            // A zero distance range would divide by zero and give a NaN scale
            val scale = if (maxDistance == 0f) {
                baseScale
            } else {
                (clampedDistance - 0f) * shrinkAmount / (maxDistance - 0f) + baseScale
            }

            // The same factor on both axes keeps the aspect ratio. View scale affects only
            // drawing, not the laid-out positions.
            itemView.scaleX = scale
            itemView.scaleY = scale
        }
    }

    /**
     * In vertical orientation this returns 0 without calling super, so nothing scrolls and no
     * scales change. Otherwise it scrolls first, rescales at the new positions and returns the
     * distance actually scrolled.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return if (orientation == RecyclerView.HORIZONTAL) {
            val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
            updateItemScales()
            scrolled
        } else {
            0
        }
    }

}
