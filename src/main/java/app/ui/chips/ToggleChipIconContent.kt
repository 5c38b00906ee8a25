/*
 * Carries a toggle chip's label, optional vector and painter icons, checked and enabled flags,
 * primary and secondary labels, check-change callback and colors. When invoked, it forwards all
 * nine unchanged and in declaration order to ComposeSupport.SwitchRow, and either icon may be
 * null.
 */
package app.ui.chips

import androidx.wear.compose.material.ToggleChipColors
import androidx.compose.runtime.Composable
import app.fires.ComposeSupport
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector

class ToggleChipIconContent(
    val labelText: String, val icon: ImageVector?, val secondaryIcon: Painter?, val checked: Boolean,
    val enabled: Boolean, val primaryLabel: String, val secondaryLabel: String,
    val onCheckedChange: (Boolean) -> Unit, val colors: ToggleChipColors
) {
    @Composable
    operator fun invoke() {
        ComposeSupport.SwitchRow(
            this.labelText, this.icon, this.secondaryIcon, this.checked, this.enabled, this.primaryLabel, this.secondaryLabel, this.onCheckedChange, this.colors
        )
    }
}
