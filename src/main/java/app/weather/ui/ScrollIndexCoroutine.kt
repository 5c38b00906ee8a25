/*
 * Scrolls the list to the start of another section, chosen by which index range holds the centre
 * item. The section bounds come from state shared with the list builder.
 */
package app.weather.ui

import androidx.compose.runtime.MutableState
import androidx.wear.compose.foundation.lazy.ScalingLazyListState

// Jumps from the current section to the next one: hours -> days -> top of the list.
suspend fun ScrollIndexCoroutine(
    lazyListState: ScalingLazyListState,
    centerItemIndexState: MutableState<Int>,
    nextHoursStartIndexState: MutableState<Int>,
    nextDaysStartIndexState: MutableState<Int>,
    nextDaysEndIndexState: MutableState<Int>,
) {
    val centerItemIndex = centerItemIndexState.value
    // The centre is in [hoursStart, daysStart), so it jumps to the days start. For example, with
    // hours at 3, days at 10 and the centre at 5, the list lands on 10.
    if (
        centerItemIndex < nextDaysStartIndexState.value &&
        nextHoursStartIndexState.value <= centerItemIndex
    ) {
        lazyListState.scrollToItem(nextDaysStartIndexState.value)
    } else {
        // The centre is in [daysStart, daysEnd), so it scrolls to the hours start.
        if (
            centerItemIndex < nextDaysEndIndexState.value &&
            nextDaysStartIndexState.value <= centerItemIndex
        ) {
            lazyListState.scrollToItem(nextHoursStartIndexState.value)
        } else {
            // At or past daysEnd, the list goes to item 0. A centre below hoursStart, or equal to
            // Integer.MAX_VALUE, matches no branch and nothing scrolls.
            if (
                nextDaysEndIndexState.value <= centerItemIndex &&
                centerItemIndex < Integer.MAX_VALUE
            ) {
                lazyListState.scrollToItem(0)
            }
        }
    }
}
