/*
 * Holds a toggle row's label, checked and enabled flags, primary and secondary labels,
 * check-change callback and toggle colors, and when invoked forwards all seven in that order to
 * ComposeSupport.ToggleRow.
 */
package app.ui.chips

import androidx.wear.compose.material.ToggleChipColors
import androidx.compose.runtime.Composable
import app.fires.ComposeSupport

class SplitToggleChipContent(
    val labelText: String, val checked: Boolean, val enabled: Boolean,
    val primaryLabel: String, val secondaryLabel: String,
    val onCheckedChange: (Boolean) -> Unit, val colors: ToggleChipColors
) {
    @Composable
    operator fun invoke() {
        ComposeSupport.ToggleRow(this.labelText, this.checked, this.enabled, this.primaryLabel, this.secondaryLabel, this.onCheckedChange, this.colors)
    }
}
