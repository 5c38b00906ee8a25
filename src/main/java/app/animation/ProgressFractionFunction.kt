/*
 * Reports the swipe offset as a fraction of maxValue, clamped to 0..1.
 */
package app.animation

internal class ProgressFractionFunction(
    private val state: DismissState,
    private val maxValue: Float
) : () -> Float {
    override fun invoke(): Float {
        val raw = state.swipeableState.offset()
        // A NaN offset or a zero maxValue yields 0; a missing offset counts as 0.
        if (raw == null || !raw.isNaN()) {
            if (maxValue != 0.0f) {
                val currentValue = state.swipeableState.offset() ?: 0.0f
                val clamped = (currentValue / maxValue).coerceIn(0.0f, 1.0f)
                return clamped
            }
        }
        return 0.0f
    }
}
