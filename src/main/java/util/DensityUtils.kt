/*
 * Converts dp to whole pixels with the system display density: 10 dp at density 2.75 is 27.5,
 * which rounds to 28.
 */
package util

import android.content.res.Resources
import kotlin.math.roundToInt

object DensityUtils {

    /** Density-independent pixels in pixels of the device's display. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
