/*
 * Captures the arguments of either DismissBox (variant 0) or WearComposeUtils.ToggleSwitchRow
 * (variant 1) and replays that call when invoked. Each public constructor fixes the variant and
 * stores its arguments in untyped shared fields, which invoke casts back to the types that
 * constructor accepted.
 */
package app.animation

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.navigation.AppNavigator
import app.wear.complication.WearComposeUtils

internal class ThumbOrTrackContent private constructor(
    private val variant: Int,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val state: Any,
    private val colors: Any?,
    private val interactions: Any?,
    private val shape: Any
) {
    /**
     * Variant 0: colors and interactions are passed through untyped, and shape carries the box
     * content lambda.
     */
    constructor(
        state: DismissState,
        modifier: Modifier,
        colors: Any?,
        interactions: Any?,
        enabled: Boolean,
        shape: @Composable BoxScope.(Boolean) -> Unit
    ) : this(
        variant = 0,
        modifier = modifier,
        enabled = enabled,
        state = state,
        colors = colors,
        interactions = interactions,
        shape = shape
    )

    /**
     * Variant 1: the three animation specs arrive in colors, interactions and shape, in that
     * order.
     */
    constructor(
        state: AppNavigator,
        modifier: Modifier,
        enabled: Boolean,
        colors: AnimationSpec<Float>,
        interactions: AnimationSpec<Float>,
        shape: AnimationSpec<Float>
    ) : this(
        variant = 1,
        modifier = modifier,
        enabled = enabled,
        state = state,
        colors = colors,
        interactions = interactions,
        shape = shape
    )

    @Composable
    operator fun invoke() {
        // The casts only hold because each variant value is set solely by the constructor taking
        // those types.
        if (variant == 0) {
            DismissBox(
                state as DismissState,
                modifier,
                colors,
                interactions,
                enabled,
                shape as @Composable BoxScope.(Boolean) -> Unit
            )
        } else {
            WearComposeUtils.ToggleSwitchRow(
                state as AppNavigator,
                modifier,
                enabled,
                colors as AnimationSpec<Float>,
                interactions as AnimationSpec<Float>,
                shape as AnimationSpec<Float>
            )
        }
    }
}
