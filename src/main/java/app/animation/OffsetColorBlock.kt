/*
 * Fills the draw area with a single color whose alpha follows the progress state.
 */
package app.animation

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Draw block that fills the area with a color whose alpha follows [progress]. */
internal class OffsetColorBlock(
    private val enabled: Boolean,
    private val enabledColor: Color,
    private val disabledColor: Color,
    private val progress: State<Float>
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val color = if (!enabled) {
            // Flag false: alpha is half the progress, capped at 0.3; progress 0.4 gives 0.2.
            val alpha = Math.min(0.3f, progress.value / 2.0f).coerceIn(0.0f, 1.0f)
            disabledColor.copy(alpha = alpha)
        } else {
            // Flag true: alpha falls from 0.5 at progress 0 to 0 at 1.
            val alpha = ((1 - progress.value) * 0.5f).coerceIn(0.0f, 1.0f)
            enabledColor.copy(alpha = alpha)
        }
        scope.drawRect(color)
    }
}
