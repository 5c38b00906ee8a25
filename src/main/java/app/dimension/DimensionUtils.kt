package app.dimension

import android.content.res.Resources
import kotlin.math.roundToInt

/** Sizes of the watch faces' views. */
object DimensionUtils {

    /** Density-independent pixels to screen pixels. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
