package app.animation

import androidx.compose.animation.core.animate
import app.layout.OffsetStepFunction
import kotlin.jvm.internal.Ref

// Stores the animation target, animates from the current offset to [target], then resets the last velocity.
suspend fun DeleteAllItem.setValue(
    value: Any?,
    target: Float,
    velocity: Float
) {
    // Set first, so the target is visible while the animation runs.
    animationTargetState.value = value
    val s = Ref.FloatRef()
    s.element = offset() ?: 0.0f
    animate(s.element, target, velocity, animationSpec, OffsetStepFunction(this, 5, s))
    // Reached only after animate returns.
    lastVelocityState.floatValue = 0.0f
}
