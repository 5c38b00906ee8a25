/*
 * Holds the arguments of one IconPainter.Row call so that call can be replayed later as a
 * (Composer, Int) function. The replay uses the composer it is given and ignores the Int argument.
 */
package app.progress

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.progress.IconPainter

class ButtonRowCall(
    val modifier: Modifier,
    val leadingContent: Function2<Composer, Int, Unit>,
    val primaryContent: Function2<Composer, Int, Unit>,
    val secondaryContent: Function2<Composer, Int, Unit>,
    val trailingContent: Function2<Composer, Int, Unit>,
    val content: ComposableLambda,
    val changed: Int,
    val changed1: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
        // Bit 0 of changed is set before updateChangedFlags, which Compose treats as a forced
        // recomposition; changed1 is passed through exactly as captured.
        IconPainter.Row(
            modifier = modifier,
            leadingContent = leadingContent,
            primaryContent = primaryContent,
            secondaryContent = secondaryContent,
            trailingContent = trailingContent,
            content = content,
            composer = p0,
            changed = updateChangedFlags(changed or 1),
            changed1 = changed1
        )
    }
}
