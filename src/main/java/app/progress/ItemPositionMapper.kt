/*
 * One function type with two setups chosen by constructor. Mode 0 reports where a list item sits
 * as an ItemState. Mode 1 writes progress bar semantics from a value, a range and a step count.
 * The same fields are reused by both modes, so target and index mean different things in each.
 */
package app.progress

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import app.lazylist.AppNavigator
import app.lazylist.ListItemInfo

class ItemPositionMapper : Function1<Any?, Any?> {
    val mode: Int
    val value: Float
    val target: Any
    val index: Int

    constructor(value: Float, range: ClosedFloatingPointRange<Float>, steps: Int) {
        mode = 1
        this.value = value
        target = range
        index = steps
    }

    constructor(index: Int, state: AppNavigator, offset: Float) {
        mode = 0
        this.index = index
        target = state
        value = offset
    }

    override fun invoke(p1: Any?): Any? {
        val index = index
        val target = target
        val value = value
        when (mode) {
            0 -> {
                val density = p1 as Density
                val layout = target as AppNavigator
                // visible is true whenever index is below the item count, even if the item is
                // scrolled off screen; in that case scrollY is null.
                val visible = index < layout.layoutInfo().totalItemsCount()
                val items: List<ListItemInfo> = layout.layoutInfo().visibleItemsInfo()
                val item = items.firstOrNull { it.index == index }
                // Example: an item offset of -30 px with value 8 dp at density 2 gives 30 - 16 =
                // 14 px.
                val scrollY = item?.let { info ->
                    -info.offset - with(density) { Dp(value).toPx() }
                }
                return ItemState(visible, scrollY)
            }
            else -> {
                val receiver = p1 as SemanticsPropertyReceiver
                @Suppress("UNCHECKED_CAST")
                val range = target as ClosedFloatingPointRange<Float>
                // A value outside the range is clamped first, so 1.5 in the range 0..1 is reported
                // as 1.
                receiver.progressBarRangeInfo = ProgressBarRangeInfo(value.coerceIn(range), range, index)
                return Unit
            }
        }
    }
}
