package app.ui.chips

import A.r_2
import a0.l
import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composable
import app.components.PlaceListScreens
import app.fires.ComposeSupport
import m0.d_2
import app.graphics.vector.f_2

/**
 * kind does not change the output. Every branch draws the same icons with the same modifier and
 * size.
 */
class ChipIconSlotContent(
    val kind: Int,
    val icon: f_2?,
    val secondaryIcon: d_2?,
) {
    @Composable
    operator fun invoke(scope: r_2) {
        val pIntValue = this.kind
        if (pIntValue == 0) {
            val modifier = l.b
            // Each icon is optional and drawn only when non-null. With both set, two icons are
            // drawn, vector first. With neither, the slot stays empty.
            if (this.icon != null) {
                PlaceListScreens.VectorIcon(this.icon, "", c_2.d(modifier, ComposeSupport.getIconSize()))
            }
            if (this.secondaryIcon != null) {
                PlaceListScreens.PainterIcon(this.secondaryIcon, "", c_2.d(modifier, ComposeSupport.getIconSize()))
            }
        } else if (pIntValue == 1) {
            val modifier2 = l.b
            if (this.icon != null) {
                PlaceListScreens.VectorIcon(this.icon, "", c_2.d(modifier2, ComposeSupport.getIconSize()))
            }
            if (this.secondaryIcon != null) {
                PlaceListScreens.PainterIcon(this.secondaryIcon, "", c_2.d(modifier2, ComposeSupport.getIconSize()))
            }
        } else {
            val modifier3 = l.b
            if (this.icon != null) {
                PlaceListScreens.VectorIcon(this.icon, "", c_2.d(modifier3, ComposeSupport.getIconSize()))
            }
            if (this.secondaryIcon != null) {
                PlaceListScreens.PainterIcon(this.secondaryIcon, "", c_2.d(modifier3, ComposeSupport.getIconSize()))
            }
        }
    }
}
