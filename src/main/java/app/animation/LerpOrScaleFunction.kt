package app.animation

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/**
 * Threshold from a density and a total distance.
 *
 * - Mode 0: a fixed distance in dp, converted to pixels.
 * - Mode 1: the fraction of the total distance.
 */
internal class LerpOrScaleFunction private constructor(
    private val mode: Int,
    private val fraction: Float
) : (Density, Float) -> Float {
    // Mode 0: the fraction holds a distance in dp.
    constructor(fraction: Float) : this(0, fraction)

    // Mode 1: half of the total distance.
    constructor() : this(1, 0.5f)

    /**
     * Every mode other than 0 scales the total, e.g. 0.5 * 300 = 150.
     */
    override fun invoke(p1: Density, p2: Float): Float = when (mode) {
        // The total distance is ignored here; Dp(4f) at density 2 gives 8 pixels.
        0 -> with(p1) { Dp(fraction).toPx() }
        else -> p2 * fraction
    }
}
