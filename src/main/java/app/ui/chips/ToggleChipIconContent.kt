package app.ui.chips

import L2.B_2
import androidx.compose.runtime.Composable
import app.fires.ComposeSupport
import m0.d_2
import app.graphics.vector.f_2

/**
 * Fields are declared in the order SwitchRow takes them, so the call reads positionally. Keep both
 * in step when adding a field.
 */
class ToggleChipIconContent(
    val labelText: String, val icon: f_2?, val secondaryIcon: d_2?, val checked: Boolean,
    val enabled: Boolean, val primaryLabel: String, val secondaryLabel: String,
    val onCheckedChange: (Boolean) -> Unit, val colors: B_2
) {
    @Composable
    operator fun invoke() {
        ComposeSupport.SwitchRow(
            this.labelText, this.icon, this.secondaryIcon, this.checked, this.enabled, this.primaryLabel, this.secondaryLabel, this.onCheckedChange, this.colors
        )
    }
}
