package app.animation

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.ScrollAxisRange
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.horizontalScrollAxisRange
import androidx.compose.ui.semantics.verticalScrollAxisRange
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import app.wear.complication.WearComposeUtils

/**
 * Mode 0 sets the scroll axis range semantics of a [DeleteAllItem] for the captured orientation,
 * with [ProgressSelector] as the value.
 * Mode 1 places content of the computed size inside its container: at the end when reversed,
 * else at the start, and centered vertically.
 */
internal class SliderSemanticsFunction private constructor(
    private val mode: Int,
    private val reverse: Boolean,
    private val orientation: Any,
    private val state: Any
) : (Any) -> Any {
    // Semantics block for a horizontal state.
    constructor(reverse: Boolean, state: DeleteAllItem) : this(0, reverse, Orientation.Horizontal, state)
    // Offset block: size function, alignment flag and the container size state.
    constructor(orientation: (Density) -> IntSize, reverse: Boolean, state: MutableState<IntSize>) :
        this(1, reverse, orientation, state)

    /**
     * Mode 0 returns Unit and mode 1 returns an IntOffset.
     */
    override fun invoke(p1: Any): Any = when (mode) {
        0 -> { val receiver = p1 as SemanticsPropertyReceiver
            // The value is the offset's position measured from the upper bound, and the max value
            // comes from ScrollRangeLambdas.
            val semantics = ScrollAxisRange(
                ProgressSelector(state as DeleteAllItem, 0) as () -> Float,
                ScrollRangeLambdas.MAX_VALUE,
                reverse
            )
            // Ordinal 0 is Vertical and 1 is Horizontal. The semantics constructor always captures
            // Horizontal.
            when ((orientation as Orientation).ordinal) {
                0 -> receiver.verticalScrollAxisRange = semantics
                1 -> receiver.horizontalScrollAxisRange = semantics
            }
            Unit
        }
        else -> { val density = p1 as Density
            val pageSize = (orientation as (Density) -> IntSize)(density)
            val cVar = state as MutableState<IntSize>
            val containerSize = WearComposeUtils.unwrapPackedSize(cVar)
            // A 300x200 container with 100x50 content gives (200, 75) when reversed and (0, 75)
            // otherwise. Content larger than the container gives negative offsets.
            IntOffset(
                if (reverse) containerSize.width - pageSize.width else 0,
                (containerSize.height - pageSize.height) / 2
            )
        }
    }
}
