package app.dimension

import android.content.Context
import request.ResolveInput
import kotlin.math.max

/**
 * Resolves every input to the same square size, ignoring the input; a 1080x2340 display gives
 * 2340x2340.
 */
class ScreenSizeProvider(val context: Context) : ValueResolver {
    override fun resolve(input: ResolveInput): DisplaySize {
        val metrics = context.resources.displayMetrics
        // Square size using the longer side of the display.
        val side = PixelDimension(max(metrics.widthPixels, metrics.heightPixels))
        return DisplaySize(side, side)
    }

    /**
     * Equality and hash rest on the context alone.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ScreenSizeProvider && context == other.context
    }

    override fun hashCode(): Int = context.hashCode()
}
