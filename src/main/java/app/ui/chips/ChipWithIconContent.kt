/*
 * Bundles everything an icon chip needs: the modifier, labels, enabled flag, optional vector and
 * painter icons, colors, click handler, icon resource id, checked flag and icon size. When
 * invoked, it passes all eleven values in this order to ComposeSupport.ActionButton.
 */
package app.ui.chips

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.wear.compose.material.ChipColors
import app.fires.ComposeSupport

class ChipWithIconContent(
    val modifier: Modifier, val labelText: String, val secondaryLabel: String, val enabled: Boolean,
    val icon: ImageVector?, val secondaryIcon: Painter?, val colors: ChipColors,
    val onClick: () -> Unit, val iconResId: Int, val checked: Boolean, val iconSize: Float
) {
    @Composable
    operator fun invoke() {
        ComposeSupport.ActionButton(
            this.modifier, this.labelText, this.secondaryLabel, this.enabled, this.icon, this.secondaryIcon, this.colors, this.onClick, this.iconResId, this.checked, this.iconSize
        )
    }
}
