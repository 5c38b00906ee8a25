/*
 * Places a full-size Box whose layer fades with centerState and whose drawing is built by
 * IndicatorLayerDraw from the animated and state values passed in. Reading centerState inside
 * graphicsLayer lets alpha changes reach the layer without recomposition. drawWithCache reruns its
 * builder when state read there changes, so the indicator's geometry follows the animations.
 */
package app.progress

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer

@Composable
fun BoxScope.IndicatorComposable(
    indeterminate: Boolean,
    reverse: Boolean,
    constrain: Boolean,
    progressState: Animatable<Float, AnimationVector1D>,
    sizeScale: Float,
    brush: Animatable<Float, AnimationVector1D>,
    strokeScale: Float,
    padding: Float,
    colorA: Color,
    colorB: Color,
    centerState: MutableFloatState,
    complicationType: MutableState<Long>,
    durationState: MutableFloatState
) {
    // The modifier chain is built first and handed to Box through also, so the Box receives the
    // fade and the indicator drawing together.
    Modifier
        .fillMaxSize()
        .graphicsLayer {
            // An alpha of 0 hides the whole indicator and 1 shows it fully opaque.
            alpha = centerState.floatValue
        }
        .drawWithCache(
            IndicatorLayerDraw(
                reversed = indeterminate,
                indeterminate = reverse,
                flip = constrain,
                startAngleSpec = progressState,
                sizeScale = sizeScale,
                sweepSpec = brush,
                strokeScale = strokeScale,
                brush = complicationType,
                padding = padding,
                colorA = colorA,
                colorB = colorB,
                progressState = durationState
            )
        ).also { mdf -> Box (
        modifier = mdf
    ) }
}
