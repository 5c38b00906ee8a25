/*
 * Each Float from progressChannel drives ProgressAnimation on animatable2. Values are conflated
 * and collected with collectLatest, so a newer value cancels the running animation. When expanded
 * is true, ObserveStateAnimation is first launched in coroutineScope on animatable, so expansion
 * runs alongside progress. The call suspends until progressChannel closes or it is cancelled,
 * while the launched observer belongs to coroutineScope.
 */
package app.progress

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

suspend fun TransitionAnimation(
    coroutineScope: CoroutineScope,
    expanded: Boolean,
    animationSpec: AnimationSpec<Float>,
    progressChannel: ReceiveChannel<Float>,
    stateChannel: ReceiveChannel<Boolean>,
    animatable: MutableFloatState,
    animatable2: MutableFloatState,
    fullSpec: State<AnimationSpec<Float>>,
    partialSpec: State<AnimationSpec<Float>>
) {
    if (expanded) {
        coroutineScope.launch { ObserveStateAnimation(stateChannel, animatable) }
    }
    progressChannel.receiveAsFlow().conflate()
        .collectLatest { progress ->
            ProgressAnimation(progress, animatable2, fullSpec, partialSpec)
        }
}
