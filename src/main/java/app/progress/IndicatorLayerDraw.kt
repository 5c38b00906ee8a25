/*
 * The cache-phase builder for the indicator. It turns the animated values, density and the packed
 * size into pixel measurements and an orientation, then returns a DrawResult that paints an
 * ArcIndicatorDraw. It reads startAngleSpec, sweepSpec and brush while building, so the cache
 * rebuilds when they change; the draw lambda itself reads sweepSpec and progressState on every
 * frame.
 */
package app.progress

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.graphics.Color
import app.wear.complication.WearComposeUtils
import kotlin.math.max

class IndicatorLayerDraw(
    private val reversed: Boolean,
    private val indeterminate: Boolean,
    private val flip: Boolean,
    private val startAngleSpec: Animatable<Float, AnimationVector1D>,
    private val sizeScale: Float,
    private val sweepSpec: Animatable<Float, AnimationVector1D>,
    private val strokeScale: Float,
    private val brush: MutableState<Long>,
    private val padding: Float,
    private val colorA: Color,
    private val colorB: Color,
    private val progressState: MutableFloatState
) : (CacheDrawScope) -> DrawResult {
    override fun invoke(p1: CacheDrawScope) = run {
        // firstReverse starts as flip and is inverted only when reversed is true and indeterminate
        // is false; flip false, reversed true and indeterminate false give true.
        var firstReverse = flip
        if (reversed && !indeterminate) {
            firstReverse = !firstReverse
        }

        // When firstReverse is set, the start position is mirrored, so a spec value of 0.2 becomes
        // 0.8.
        val startAngle = if (firstReverse) {
            1f - startAngleSpec.value
        } else {
            startAngleSpec.value
        }
        // The dp-like scales become pixels through density; density 2 and sizeScale 4 give an 8 px
        // gap stroke.
        val gapSize = p1.density * sizeScale
        // With a and sweep s both in 0..1, trimOffset + s = (1 − s)·a + s never exceeds 1, so the
        // segment ends within the track; s 0.5 and a 0.8 give start 0.4 and end 0.9.
        val trimOffset = (1f - sweepSpec.value) * startAngle

        // Diameter is the larger of the measured width and height
        val wearPackedSize = WearComposeUtils.unwrapPackedSize(brush)
        // The Long holds one dimension in its upper 32 bits and the other in its lower 32 bits.
        val diameter = max(
            (wearPackedSize shr 32).toInt().toFloat(),
            (wearPackedSize and 0xffffffffL).toInt().toFloat()
        )
        val strokeWidth = p1.density * strokeScale
        p1.onDrawWithContent (
            ArcIndicatorDraw(
                vertical = reversed,
                diameter = diameter,
                strokeWidth = strokeWidth,
                inset = padding,
                color = colorA,
                color2 = colorB,
                reverse = indeterminate,
                gapSize = gapSize,
                trimOffset = trimOffset,
                spec = sweepSpec,
                progress = progressState
            )
        )
    }
}
