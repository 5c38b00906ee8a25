/*
 * Holds one chart point: its real Y value, X-axis label, plotted position, an optional icon bitmap
 * and a forecast flag, plus a way to recycle the icon.
 */
package app.tropical

import android.graphics.Bitmap
import android.graphics.PointF

data class ChartData(
    val realValueY: Float,
    val axisXName: String,
    val chartPoint: PointF,
    val icon: Bitmap?,
    var isForecast: Boolean
) {
    // Helper method to recycle the bitmap
    fun recycleIcon() {
        if (icon != null && !icon!!.isRecycled) {
            icon!!.recycle()
        }
    }
}
