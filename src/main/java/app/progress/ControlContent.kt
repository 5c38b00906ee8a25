/*
 * A composable that passes every argument unchanged, in the same order, to ByteUtils.MapScreen, so
 * the control's click handling, enabled state, slots and colour filtering are all decided in that
 * call.
 */
package app.progress

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import app.color.ColorFilterSpec
import app.input.ClickCallback
import app.util2.ByteUtils

@Composable
fun ControlContent(
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    contentSlot: ContentSlot,
    clickCallback: ClickCallback,
    colorFilterSpec: ColorFilterSpec,
    stateSlot: StateSlot,
    content: ComposableLambda
) {
    ByteUtils.MapScreen(onClick, modifier, enabled, contentSlot, clickCallback, colorFilterSpec, stateSlot, content)
}
