/*
 * Classifies a list's scroll situation. The companion functions turn the first or last visible
 * item into a fractional item position measured against the viewport midpoint. Two helpers compare
 * equal when they wrap equal states.
 */
package app.progress

import app.anchors.LayoutAnchors
import app.lazylist.AppNavigator
import app.lazylist.ListLayoutState

class ScrollOffsetHelper(
    val state: AppNavigator,
) {
    /**
     * 2 means nothing is visible or the list cannot scroll, 1 means it is scrollable and scrolling
     * now, and 3 means it is scrollable but idle.
     */
    fun getLayoutMode(): Int = when {
        state.layoutInfo().visibleItemsInfo().isEmpty() -> 2
        state.listState.canScrollForward() || state.listState.canScrollBackward() ->
            if (state.listState.scrollState.isScrollInProgress()) 1 else 3
        else -> 2
    }

    override fun equals(other: Any?): Boolean =
        (other as? ScrollOffsetHelper)?.state == state

    override fun hashCode(): Int = state.hashCode()

    companion object {
        fun firstItemOffset(state: ListLayoutState): Float {
            if (state.visibleItemsInfo().isEmpty()) return 0f
            val item = state.visibleItemsInfo().first()
            // The container extent is the low 32 bits of the packed viewport size.
            val containerSize = state.viewportSize().and(0xFFFFFFFFL).toInt()
            val pad = if (LayoutAnchors.matches(state.anchorType(), 0)) item.size / 2f else 0f
            // Example: container 400, offset -250, size 100 and no pad give (-200 + 250) / 100 =
            // 0.5. Any size below 1 counts as 1, and a negative result is raised to 0.
            val clamped =
                ((-(containerSize / 2f) - (item.offset - pad)) / item.size.coerceAtLeast(1))
                    .coerceAtLeast(0f)
            return item.index + clamped
        }

        fun lastItemOffset(state: ListLayoutState): Float {
            if (state.visibleItemsInfo().isEmpty()) return 0f
            val item = state.visibleItemsInfo().last()
            val containerSize = state.viewportSize().and(0xFFFFFFFFL).toInt()
            val pad = if (LayoutAnchors.matches(state.anchorType(), 0)) item.size / 2f else 0f
            // Example: container 400, offset 150, size 100 and no pad give 1 - 0.5 = 0.5. Any
            // result above 1 is capped at 1.
            val clamped =
                (1f - ((item.offset - pad + item.size - (containerSize / 2f)) / item.size.coerceAtLeast(1)))
                    .coerceAtMost(1f)
            return item.index + clamped
        }
    }
}
