/*
 * Captures a chip's label, secondary label, checked and enabled flags, colors and click handler,
 * and when invoked hands all six unchanged to ComposeSupport.ClickableOption.
 */
package app.ui.chips

import androidx.wear.compose.material.ChipColors
import androidx.compose.runtime.Composable
import app.fires.ComposeSupport

class ButtonChipContent(
    val labelText: String, val secondaryLabel: String, val checked: Boolean, val onClick: () -> Unit,
    val chipColors: ChipColors, val enabled: Boolean
) {
    @Composable
    operator fun invoke() {
        ComposeSupport.ClickableOption(this.labelText, this.secondaryLabel, this.checked, this.onClick, this.chipColors, this.enabled)
    }
}
