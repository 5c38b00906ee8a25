package app.weather.ui

import androidx.compose.runtime.State
import androidx.wear.compose.foundation.lazy.ScalingLazyListState
import kotlinx.coroutines.CoroutineScope

/**
 * Scrolls the list to its end while the state is false and back to the first item once it is true.
 */
class PremiumRefreshCoroutine(
    private val listState: ScalingLazyListState,
    private val enabledState: State<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!enabledState.value) {
            // The item count is one past the last index, used here to scroll to the end of the
            // list.
            val index = listState.layoutInfo.totalItemsCount
            listState.animateScrollToItem(index)
        } else {
            listState.animateScrollToItem(0)
        }
    }
}
