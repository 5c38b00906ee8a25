/*
 * Drives a two-ended progress indicator from layout positions: a collector snaps two animatables
 * on its first usable position, animates them afterwards, and sets visibility flows by layout
 * mode. Two boolean refs shared with the collector carry state from one emission to the next.
 */
package app.progress

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

suspend fun CoroutineScope.startProgressCoroutine(
    scrollHelper: ScrollOffsetHelper,
    layoutState: MutableState<Any?>,
    animatableStart: Animatable,
    animatableEnd: Animatable,
    animate: Boolean,
    indicatorVisible: MutableFlow<Float>,
    progressStep: ProgressStep,
    startState: MutableState<Any?>,
    endState: MutableFlow<Boolean>,
    endValueState: MutableState<Any?>,
    currentValue: MutableState<Any?>
) {
    // Stays true until the first position is applied, so that one is snapped instead of animated.
    val initialized = Ref.BooleanRef()
    initialized.element = true
    val wasVisible = Ref.BooleanRef()
    unwrapPackedSize(layoutState)
    // Starts true unless the layout mode is 2; the next position outside mode 2 then sets
    // progressStep once instead of showing the indicator.
    wasVisible.element = scrollHelper.getLayoutMode() != 2

    launch {
        BlockFlow(1, SnapshotFlowBlock(ActionLambda(scrollHelper, 10, layoutState), null)).collectLatest { pos ->
            // A first emission in mode 2 at rest is only remembered; nothing is snapped or shown.
            if (initialized.element && pos.mode == 2 && pos.endValue == 0.0f && pos.startValue == 0.0f) {
                wasVisible.element = true
                return@collectLatest
            }
            if(initialized.element){
                animatableStart.snapTo(pos.startValue)
                animatableEnd.snapTo(pos.endValue)
                initialized.element = false
            } else {
                // Both ends animate concurrently in their own coroutines, using the spec held in
                // startState.
                launch { animatableStart.animateTo(pos.startValue, startState.value as AnimationSpec) }
                launch { animatableEnd.animateTo(pos.endValue, startState.value as AnimationSpec) }
                if (animate) {
                    // Pulses endState true for 150 ms on each animated update.
                    launch {
                        endState.setValue(true)
                        delay(150)
                        endState.setValue(false)
                    }
                }
            }


            when {
                pos.mode == 2 -> {
                    val x = endValueState.value
                    indicatorVisible.setValue(0f)
                }
                else -> {
                    val x = currentValue.value
                    when {
                        wasVisible.element -> {
                            progressStep.setValue(1f)
                            wasVisible.element = false
                        }
                        else -> indicatorVisible.setValue(1f)
                    }

                    when (pos.mode) {
                        3 -> {
                            // collectLatest cancels this two-second wait when a newer position
                            // arrives, so the indicator is hidden only after mode 3 stays
                            // unchanged that long.
                            delay(2 * 1000)
                            val latest = currentValue.value
                            indicatorVisible.setValue(0f)
                        }
                    }
                }
            }

        }
    }
}
