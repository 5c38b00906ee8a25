/*
 * Animates the state from its current value to target with zero initial velocity. It uses fullSpec
 * when target is 1 or more and partialSpec below that, so 0.99 still uses partialSpec.
 */
package app.progress

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.animation.core.animate

suspend fun ProgressAnimation(
    target: Float,
    animatable: MutableFloatState,
    fullSpec: State<AnimationSpec<Float>>,
    partialSpec: State<AnimationSpec<Float>>
) {
    val floatValue = animatable.floatValue
    val spec = if (target >= 1.0f) fullSpec.value else partialSpec.value
    val callback = FloatUpdater(2, animatable)
    animate(floatValue, target, 0f, spec, callback)
}
