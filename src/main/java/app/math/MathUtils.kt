package app.math

import android.content.Context

/** Number and resource helpers of the watch faces. */
object MathUtils {

    /** The drawable named prefix + name (a weather icon of one icon set), or 0 when there is none. */
    @JvmStatic
    fun getDrawableIdentifier(context: Context, prefix: String, name: String?): Int =
        if (name == null) 0 else context.resources.getIdentifier(prefix + name, "drawable", context.packageName)
}
