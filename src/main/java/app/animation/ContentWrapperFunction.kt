/*
 * Packs the arguments of one of two composable calls into an object and replays that call when
 * invoked: mode 0 forwards to DismissBoxWithCallback, mode 1 to PreferenceSection. Each public
 * constructor fixes the mode and stores its arguments in untyped fields, which invoke casts back
 * to that constructor's types.
 */
package app.animation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.compose.scope.NavController
import app.preferences.PreferenceEntry
import app.preferences.PreferenceSection

internal class ContentWrapperFunction private constructor(
    private val mode: Int,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val state: Any,
    private val value: Any,
    private val onChange: Any?,
    private val label: Any?,
    private val interactions: Any
) {
    /**
     * Mode 0: state is a no-argument callback and interactions is the box content lambda taking a
     * Boolean.
     */
    constructor(
        state: () -> Unit,
        modifier: Modifier,
        value: DismissState,
        onChange: Any?,
        label: Any?,
        enabled: Boolean,
        interactions: @Composable BoxScope.(Boolean) -> Unit
    ) : this(
        0,
        modifier,
        enabled,
        state,
        value,
        onChange,
        label,
        interactions
    )

    constructor(
        state: NavController,
        value: String,
        modifier: Modifier,
        enabled: Boolean,
        onChange: PreferenceEntry,
        label: String,
        interactions: (Any) -> Unit
    ) : this(
        1,
        modifier,
        enabled,
        state,
        value,
        onChange,
        label,
        interactions
    )

    @Composable
    operator fun invoke() {
        // The mode alone picks the branch; the casts hold because each mode is set only by the
        // constructor taking those types.
        if (mode == 0) {
            DismissBoxWithCallback(
                state as () -> Unit,
                modifier,
                value as DismissState,
                onChange,
                label,
                enabled,
                interactions as @Composable BoxScope.(Boolean) -> Unit
            )
        } else {
            // Mode 1 casts onChange and label back to non-null types.
            PreferenceSection(
                state as NavController,
                value as String,
                modifier,
                enabled,
                onChange as PreferenceEntry,
                label as String,
                interactions as (Any) -> Unit
            )
        }
    }
}
