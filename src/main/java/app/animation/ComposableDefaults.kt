package app.animation

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer

/**
 * Body of the dismissible box: when not [checked], the content is scaled and shifted over a
 * background; a rectangle whose alpha follows [progress] is drawn on top of the content.
 * The layer and draw blocks are remembered so they are only rebuilt when their inputs change.
 */
internal class ComposableDefaults(
    private val checked: Boolean,
    private val progress: State<Float>,
    private val maxOffset: Float,
    private val enabled: Boolean,
    private val enabledColor: Color,
    private val expanded: MutableState<Boolean>,
    private val content: @Composable BoxScope.(Boolean) -> Unit,
    private val disabledColor: Color
) {
    @Composable
    operator fun invoke() {
        var modifier: Modifier = Modifier
        // Scale, shift and background apply only when not checked; a checked box just fills its
        // parent.
        if (!checked) {
            // expanded is read as state inside the block and is not a key.
            val scaleAlpha = remember(progress, maxOffset, enabled) {
                ScaleAlphaBlock(maxOffset, enabled, progress, expanded)
            }
            // The background comes after the layer, so it is scaled and shifted with the content.
            modifier = modifier.graphicsLayer(scaleAlpha).background(enabledColor, RectangleShape)
        }
        Box(modifier = Modifier.fillMaxSize().then(modifier)) {
            content(checked)
            // checked is passed as the block's enabled flag, so it picks the color branch. The
            // rectangle is drawn after the content and covers it.
            val offsetColor = remember(checked, enabledColor, progress, disabledColor) {
                OffsetColorBlock(checked, enabledColor, disabledColor, progress)
            }
            Canvas(Modifier.fillMaxSize(), offsetColor)
        }
    }
}
