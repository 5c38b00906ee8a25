/*
 * Fills a chip's box slot with up to two icons, the vector icon and then the painter icon, each
 * drawn only when it is non-null and each sized with ComposeSupport.getIconSize. All three kind
 * branches draw the same way, so kind does not change the output. With both icons null, the slot
 * stays empty.
 */
package app.ui.chips

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.wear.compose.material.Icon
import app.fires.ComposeSupport

class ChipIconSlotContent(
    val kind: Int,
    val icon: ImageVector?,
    val secondaryIcon: Painter?,
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        if (kind == 0) {
            val modifier = Modifier
            // When both icons are set, both go into the same box with no offset, so the painter
            // icon is drawn over the vector icon.
            if (this.icon != null) {
                Icon(this.icon, "", modifier.size(ComposeSupport.getIconSize()))
            }
            if (this.secondaryIcon != null) {
                Icon(this.secondaryIcon, "", modifier.size(ComposeSupport.getIconSize()))
            }
        } else if (kind == 1) {
            val modifier2 = Modifier
            if (this.icon != null) {
                Icon(this.icon, "", modifier2.size(ComposeSupport.getIconSize()))
            }
            if (this.secondaryIcon != null) {
                Icon(this.secondaryIcon, "", modifier2.size(ComposeSupport.getIconSize()))
            }
        } else {
            val modifier3 = Modifier
            if (this.icon != null) {
                Icon(this.icon, "", modifier3.size(ComposeSupport.getIconSize()))
            }
            if (this.secondaryIcon != null) {
                Icon(this.secondaryIcon, "", modifier3.size(ComposeSupport.getIconSize()))
            }
        }
    }
}
