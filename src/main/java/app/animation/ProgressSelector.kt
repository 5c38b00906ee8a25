/*
 * Computes, per mode, one value read from a DeleteAllItem on each call: a normalized offset, an
 * anchor extreme, a progress fraction or a target.
 */
package app.animation

/**
 * Values derived from [DeleteAllItem]:
 * 0 the offset's position between its bounds, measured from the upper bound;
 * 1 the largest anchor; 2 the smallest anchor;
 * 3 the progress from the current anchor to the target anchor;
 * other modes the target value.
 */
internal class ProgressSelector(
    private val state: DeleteAllItem,
    private val mode: Int
) : () -> Any? {
    override fun invoke(): Any? = when (mode) {
        0 -> {
            if (state.minOffset() == state.maxOffset()) {
                0.0f
            } else {
                val rawValue = state.offset() ?: 0.0f
                // Equal bounds return 0 above; otherwise bounds 0..100 with offset 25 give (100 -
                // 25) / 100 = 0.75.
                val clamped = rawValue.coerceIn(state.minOffset(), state.maxOffset())
                (state.maxOffset() - clamped) / (state.maxOffset() - state.minOffset())
            }
        }
        1 -> {
            val values = state.anchors().values.map { (it as Number).toFloat() }
            // With no anchors the max falls back to positive infinity, and the min below to
            // negative infinity.
            values.maxOrNull() ?: Float.POSITIVE_INFINITY
        }
        2 -> {
            val values = state.anchors().values.map { (it as Number).toFloat() }
            values.minOrNull() ?: Float.NEGATIVE_INFINITY
        }
        3 -> {
            val minValue = (state.anchors()[state.currentValueState.value] as Float?) ?: 0.0f
            val maxValue = (state.anchors()[state.targetValueState.value] as Float?) ?: 0.0f
            val range = maxValue - minValue
            // A range near zero means the current and target anchors coincide, which counts as
            // complete progress 1.
            if (Math.abs(range) > 1.0E-6f) {
                val percent = (state.requireOffset() - minValue) / range
                // Values within 1e-6 of either end snap to 0 or 1; anchors 0 and 200 with offset
                // 50 give 0.25.
                when {
                    percent < 1.0E-6f -> 0.0f
                    percent > 0.999999f -> 1.0f
                    else -> percent
                }
            } else {
                1.0f
            }
        }
        else -> state.animationTargetState.value ?: run {
            val value = state.offset()
            if (value != null) {
                state.computeTarget(value, 0.0f, state.currentValueState.value)
            } else {
                state.currentValueState.value
            }
        }
    }
}
