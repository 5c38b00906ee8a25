/*
 * Captures every argument of a ComposeSupport.OptionContainer call, including the label, colours,
 * shape, border and elevation. Invoking it as a (Composer, Int) function replays that call. The
 * Int argument is ignored; only the composer passed in is used, together with the flags captured
 * at construction.
 */
package app.progress

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import app.fires.ComposeSupport

/**
 * The nullable leadingContent and trailingContent are forwarded unchanged, so a null slot stays
 * null in the replayed call.
 */
class ChipContentCall(
    val label: ComposableLambda,
    val textStyle: TextStyle,
    val onClick: () -> Unit,
    val modifier: Modifier,
    val leadingContent: ((RowScope, Composer, Int) -> Unit)?,
    val trailingContent: ((BoxScope, Composer, Int) -> Unit)?,
    val colors: ColorConstants,
    val enabled: Boolean,
    val interactionSource: InteractionSource?,
    val contentAlignment: PaddingValues,
    val shape: Shape,
    val border: BorderSpec,
    val elevation: Float,
    val changed: Int,
    val changed1: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
        // Unlike the row replay, both flag words go through updateChangedFlags here, and only
        // changed gets bit 0 set.
        ComposeSupport.OptionContainer(
            label = label,
            textStyle = textStyle,
            onClick = onClick,
            modifier = modifier,
            leadingContent = leadingContent,
            trailingContent = trailingContent,
            colors = colors,
            enabled = enabled,
            interactionSource = interactionSource,
            contentAlignment = contentAlignment,
            shape = shape,
            border = border,
            elevation = elevation,
            composer = p0,
            changed = updateChangedFlags(changed or 1),
            changed1 = updateChangedFlags(changed1)
        )
    }
}
