/*
 * Carries a checkbox chip's label and secondary label, checked and enabled flags, check-change
 * callback, two optional icons and toggle colors. When invoked, it passes all eight in declaration
 * order to ComposeSupport.LabeledCheckbox, with the callback before the icons.
 */
package app.ui.chips

import androidx.wear.compose.material.ToggleChipColors
import androidx.compose.runtime.Composable
import app.fires.ComposeSupport
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector

class ToggleChipLabelContent(
    val labelText: String,
    val secondaryLabel: String,
    val checked: Boolean,
    val enabled: Boolean,
    val onCheckedChange: (Boolean) -> Unit,
    val icon: ImageVector?,
    val secondaryIcon: Painter?,
    val colors: ToggleChipColors
) {
    @Composable
    operator fun invoke() {
        ComposeSupport.LabeledCheckbox(
            this.labelText, this.secondaryLabel, this.checked, this.enabled, this.onCheckedChange, this.icon, this.secondaryIcon, this.colors
        )
    }
}
