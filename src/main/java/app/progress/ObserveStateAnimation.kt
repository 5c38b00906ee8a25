/*
 * Turns each Boolean from the channel into an ExpandAnimation. conflate keeps only the latest
 * value not yet handled, and collectLatest cancels a running animation as soon as a newer value
 * arrives.
 */
package app.progress

import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.receiveAsFlow

suspend fun ObserveStateAnimation(
    channel: ReceiveChannel<Boolean>,
    animatable: MutableFloatState
)  {
    channel.receiveAsFlow()
        .conflate()
        .collectLatest { expanded -> ExpandAnimation(expanded, animatable) }
}
