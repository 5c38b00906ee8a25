package app.ui.chips

import L2.B_2
import androidx.compose.runtime.Composable
import app.fires.ComposeSupport
import m0.d_2
import app.graphics.vector.f_2

/**
 * Holds the arguments for LabeledCheckbox so the content can be built early and invoked later
 * during composition. The field order matches that call.
 */
class ToggleChipLabelContent(
    val labelText: String,
    val secondaryLabel: String,
    val checked: Boolean,
    val enabled: Boolean,
    val onCheckedChange: (Boolean) -> Unit,
    val icon: f_2?,
    val secondaryIcon: d_2?,
    val colors: B_2
) {
    @Composable
    operator fun invoke() {
        ComposeSupport.LabeledCheckbox(
            this.labelText, this.secondaryLabel, this.checked, this.enabled, this.onCheckedChange, this.icon, this.secondaryIcon, this.colors
        )
    }
}
