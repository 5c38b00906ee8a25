/*
 * Sets a graphics layer's scale, horizontal shift, clip and shape from a progress state and an
 * expanded flag.
 */
package app.animation

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.util.lerp

/** Graphics layer block: scales the content from 1f down to 0.7f and shifts it sideways as [progress] grows. */
internal class ScaleAlphaBlock(
    private val maxOffset: Float,
    private val enabled: Boolean,
    private val progress: State<Float>,
    private val expanded: MutableState<Boolean>
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        // Scale runs from 1 at progress 0 down to 0.7 at progress 1.
        val scale = lerp(1.0f, 0.7f, progress.value).coerceIn(0.7f, 1.0f)
        // Base shift is half the space freed by scaling: scale 0.8 with maxOffset 100 gives 10.
        val alignment = Math.max(0.0f, (1.0f - scale) * maxOffset / 2.0f)
        // Unless expanded, past progress 0.7 the shift is lerped up toward maxOffset, reaching it
        // at progress 1.
        val alpha = if (expanded.value) {
            alignment
        } else {
            lerp(alignment, maxOffset,
                Math.max(0.0f, progress.value - 0.7f) / 0.3f)
        }
        scope.translationX = alpha
        scope.scaleX = scale
        scope.scaleY = scale
        scope.clip = enabled && alpha > 0.0f
        scope.shape = if (enabled) CircleShape else RectangleShape
    }
}
