/*
 * A composable that passes all its arguments, in the same order, to
 * WearComposeUtils.ComplicationChart. The scroll state, width, height and size, the two Long brush
 * values, the divider flag, the count and the three animation specs are all handled there.
 */
package app.progress

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.wear.complication.WearComposeUtils

@Composable
fun IndicatorContent(
    state: ScrollOffsetHelper,
    width: Float,
    height: Float,
    size: Float,
    modifier: Modifier,
    brush: Long,
    brush2: Long,
    showDivider: Boolean,
    count: Int,
    firstSpec: AnimationSpec<Float>,
    secondSpec: AnimationSpec<Float>,
    thirdSpec: AnimationSpec<Float>
) {
    WearComposeUtils.ComplicationChart(
        state,
        width,
        height,
        size,
        modifier,
        brush,
        brush2,
        showDivider,
        count,
        firstSpec,
        secondSpec,
        thirdSpec
    )
}
