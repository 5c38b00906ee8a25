/*
 * Draws a chip's title line in ComposeSupport's title style, showing primaryLabel when checked and
 * secondaryLabel otherwise.
 */
package app.ui.chips

import androidx.compose.foundation.layout.RowScope
import androidx.wear.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import app.fires.ComposeSupport

class ChipSubtitleContent(
    val kind: Int,
    val checked: Boolean,
    val primaryLabel: String?,
    val secondaryLabel: String
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        if (this.kind != 0) {
            // When checked is true, primaryLabel must be non-null or the !! throws. The text is
            // cut to one line with an ellipsis.
            val displayText = if (checked) primaryLabel!! else secondaryLabel
            val style = ComposeSupport.getTitleStyle()
            Text(displayText, overflow = TextOverflow.Ellipsis, maxLines = 1, style = style)
            return
        }
        // Kind 0 shows nothing without a primary label
        if (primaryLabel == null) return
        val displayed = if (!checked) secondaryLabel else primaryLabel
        val style = ComposeSupport.getTitleStyle()
        Text(displayed, style = style)
    }

    /**
     * Shortcut for kind 0, where a null primaryLabel hides the title entirely and the text has no
     * line limit.
     */
    constructor(primaryLabel: String?, secondaryLabel: String, checked: Boolean) : this(0, checked, primaryLabel, secondaryLabel)
}
