/*
 * Animates the state from its current value to 0.33 over 150 ms with a decelerating curve when
 * flow is true, or to 0 over 500 ms with a symmetric ease when it is false. Each frame is written
 * back through FloatUpdater, and the call suspends until the animation ends or is cancelled.
 */
package app.progress

import androidx.compose.animation.core.TweenSpec
import androidx.compose.runtime.MutableFloatState
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween

suspend fun ExpandAnimation(
    flow: Boolean,
    animatable: MutableFloatState
) : Unit = if (flow) {
    val from = animatable.floatValue
    val tween: TweenSpec<Float> = tween(
        durationMillis = 150,
        easing = CubicBezierEasing(0f, 0f, 0.2f, 1f)
    )
    val callback = FloatUpdater(0, animatable)
    animate(from, 0.33f, 0f, tween, callback)
} else {
    val from = animatable.floatValue
    val tween: TweenSpec<Float> = tween(
        durationMillis = 500,
        easing = CubicBezierEasing(0.25f, 0f, 0.75f, 1f)
    )
    val callback = FloatUpdater(1, animatable)
    animate(from, 0.0f, 0f, tween, callback)
}
