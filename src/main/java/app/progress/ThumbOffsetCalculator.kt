/*
 * Computes a thumb's pixel offset from dp sizes. x is the thumb size plus padding, with an extra
 * bump when reversed; y is elevation plus padding. Both are rounded to whole pixels. The bump uses
 * the upper 32 bits of sizeState, read on every call, so the offset follows size changes.
 */
package app.progress

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

class ThumbOffsetCalculator(
    private val isReversed: Boolean,
    private val thumbIconSize: Float,
    private val padding: Float,
    private val absoluteElevation: Float,
    private val sizeState: MutableState<Long>
) : (Density) -> IntOffset {
    override fun invoke(p1: Density): IntOffset = with(p1) {
        var reverseBump = 0f
        if (isReversed) {
            val trackSize = (sizeState.value shr 32).toInt().toFloat()
            // With R = trackSize/2 − thumb − padding/2 and h = elevation/2, the bump is R − √(R² −
            // h²). Clamping at 0 keeps sqrt from getting a negative value; R 50 and h 30 give 50 −
            // 40 = 10 px.
            reverseBump = (trackSize / 2 -
                    thumbIconSize.dp.toPx() -   // Subtract the thumb icon size
                    padding.dp.toPx() / 2 -     // Subtract half the padding
                    sqrt(max(
                        (trackSize / 2 -
                                thumbIconSize.dp.toPx() -
                                padding.dp.toPx() / 2
                                ).pow(2) -                   // Square this number
                                (absoluteElevation.dp.toPx() / 2).pow(2),
                        0f
                    )
                    )
                    )
        }
        val distance = thumbIconSize.dp.toPx() +
                reverseBump

        val end = (distance +
                padding.dp.toPx()).roundToInt()
        val top =
            (absoluteElevation.dp.toPx() + padding.dp.toPx()).roundToInt()
        IntOffset(end, top)
    }
}
