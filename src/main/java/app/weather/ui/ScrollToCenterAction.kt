/*
 * Wraps ScrollIndexCoroutine as a no-argument callback, so a click handler can start the section
 * jump without being a coroutine.
 */
package app.weather.ui

import androidx.compose.runtime.MutableState
import androidx.wear.compose.foundation.lazy.ScalingLazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollToCenterAction(
    private val scope: CoroutineScope,
    private val lazyListState: ScalingLazyListState,
    private val centerItemIndexState: MutableState<Int>,
    private val nextHoursStartIndexState: MutableState<Int>,
    private val nextDaysStartIndexState: MutableState<Int>,
    private val nextDaysEndIndexState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Each invoke starts a new coroutine in the given scope. The state holders are read when
        // it runs, so it uses the bounds current at that moment.
        scope.launch {
            ScrollIndexCoroutine(
                lazyListState,
                centerItemIndexState,
                nextHoursStartIndexState,
                nextDaysStartIndexState,
                nextDaysEndIndexState,
            )
        }
    }
}
