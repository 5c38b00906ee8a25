/*
 * A frame callback for animate that stores the current value p1 into animatable; the velocity p2
 * is ignored, and every kind stores the value the same way.
 */
package app.progress

import androidx.compose.runtime.MutableFloatState

class FloatUpdater(
    private val kind: Int,
    private val animatable: MutableFloatState
) : (Float, Float) -> Unit {
    override fun invoke(p1: Float, p2: Float) {
        when (kind) {
            0 -> animatable.floatValue = p1
            1 -> animatable.floatValue = p1
            else -> animatable.floatValue = p1
        }
    }
}
