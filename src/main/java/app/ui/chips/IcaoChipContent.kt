/*
 * Holds the labels, checked and enabled state, click and check-change callbacks and split toggle
 * colors of one chip. It draws them through ComposeSupport.CodeCheckbox, passing the seven
 * constructor values in their declared order and nothing else.
 */
package app.ui.chips

import androidx.wear.compose.material.SplitToggleChipColors
import androidx.compose.runtime.Composable
import app.fires.ComposeSupport

class IcaoChipContent(
    val labelText: String, val checked: Boolean, val enabled: Boolean,
    val onClick: () -> Unit, val onCheckedChange: (Boolean) -> Unit,
    val colors: SplitToggleChipColors, val secondaryLabel: String
) {
    // Fixed label of this chip; it is not passed on to CodeCheckbox
    val icaoCode = "ICAO"

    @Composable
    operator fun invoke() {
        ComposeSupport.CodeCheckbox(this.labelText, this.checked, this.enabled, this.onClick, this.onCheckedChange, this.colors, this.secondaryLabel)
    }
}
