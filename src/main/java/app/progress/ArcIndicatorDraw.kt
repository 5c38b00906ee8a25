/*
 * Draws a two-layer progress indicator: a track in color2 and, over it, a progress segment in
 * color blended towards ColorConstants.blendTarget. With vertical set it draws arcs on a square
 * sized from the canvas's larger side; otherwise it draws a straight vertical segment near the
 * left or right edge. The segment's length comes from inset, and its start and length along the
 * track come from trimOffset and spec. Because spec and progress are read inside invoke, each
 * frame uses their latest values.
 */
package app.progress

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.lerp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.dp
import app.color.ColorConstants
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.max

class ArcIndicatorDraw(
    private val vertical: Boolean,
    private val diameter: Float,
    private val strokeWidth: Float,
    private val inset: Float,
    private val color: Color,
    private val color2: Color,
    private val reverse: Boolean,
    private val gapSize: Float,
    private val trimOffset: Float,
    private val spec: Animatable<Float, AnimationVector1D>,
    private val progress: MutableFloatState
) : (DrawScope) -> Unit {
    override fun invoke(p1: DrawScope) {
        val f1 = inset
        val f2 = strokeWidth
        val f3 = trimOffset
        val c1 = color
        // Indicator colour blended towards the target by the animated amount
        val b1 = lerp(c1, ColorConstants.blendTarget, progress.floatValue)
        val p = spec.value
        if (vertical) {

            val radius = diameter / 2 - f2
            // The arc's chord is inset in px, so the span is 2·asin(chord/2/radius) in degrees.
            // For example, diameter 200 and stroke 10 give radius 90, and a 90 px chord gives
            // 2·asin(0.5) = 60°. Half the chord must not exceed radius, or asin yields NaN.
            val angleSpan = asin(with(p1) { f1.dp.toPx() } / 2 / radius) * 2 * 180 / PI.toFloat()
            // The square's side is max(width, height) less one stroke width and half a gap on each
            // side, so the gapSize-wide stroke stays inside the box; the offset right-aligns the
            // square and centres it vertically.
            val trackSize = p1.size.run {
                val maxSize = max(width, height)
                Size(maxSize - 2 * f2 - gapSize, maxSize - 2 * f2 - gapSize)
            }
            val trackOffset = p1.size.run {
                val maxSize = max(width, height)
                Offset(width - maxSize + f2 + gapSize / 2, (height - maxSize) / 2 + f2 + gapSize / 2)
            }
            // Compose measures angles clockwise from 3 o'clock, so 0 centres the arc on the right
            // and 180 on the left.
            val startAngle = if (reverse) {
                0f
            } else {
                180f
            }

            // Draw track first
            val trackStartAngle = startAngle - angleSpan / 2
            p1.drawArc(
                color = color2,
                startAngle = trackStartAngle,
                sweepAngle = angleSpan,
                useCenter = false,
                topLeft = trackOffset,
                size = trackSize,
                style = Stroke(width = gapSize, cap = StrokeCap.Round)
            )

            // Draw progress indicator second
            p1.drawArc(
                color = b1,
                startAngle = startAngle + (f3 - 0.5f) * angleSpan,
                sweepAngle = angleSpan * p,
                useCenter = false,
                topLeft = trackOffset,
                size = trackSize,
                style = Stroke(width = gapSize, cap = StrokeCap.Round)
            )
        } else {
            val path = with(p1) { f1.dp.toPx() }
            val start = if (reverse) {
                // The line sits one stroke width and half a gap in from the right or left edge, so
                // the round-capped stroke stays inside.
                p1.size.width - f2 - gapSize / 2
            } else {
                gapSize / 2 + f2
            }
            val track = Offset(
                x = start,
                y = (p1.size.height - path) / 2f
            )

            // The track runs straight down from track for path pixels, centred vertically in the
            // canvas.
            val y = track + Offset(0f, path)
            p1.drawLine(
                color = color2,
                start = track,
                end = y,
                strokeWidth = gapSize,
                cap = StrokeCap.Round
            )

            // Draw progress indicator second
            p1.drawLine(
                b1,
                lerp(track, y, f3),
                lerp(track, y, f3 + p),
                strokeWidth = gapSize,
                cap = StrokeCap.Round
            )
        }
    }
}
