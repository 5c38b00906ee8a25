package app.ui.chips

import L2.x_2
import a0.o_2
import androidx.compose.runtime.Composable
import app.fires.ComposeSupport
import m0.d_2
import app.graphics.vector.f_2

/**
 * Both the icon pair and iconResId with iconSize reach ActionButton. This class chooses among none
 * of them and forwards all eleven arguments in order.
 */
class ChipWithIconContent(
    val modifier: o_2, val labelText: String, val secondaryLabel: String, val enabled: Boolean,
    val icon: f_2?, val secondaryIcon: d_2?, val colors: x_2,
    val onClick: () -> Unit, val iconResId: Int, val checked: Boolean, val iconSize: Float
) {
    @Composable
    operator fun invoke() {
        ComposeSupport.ActionButton(
            this.modifier, this.labelText, this.secondaryLabel, this.enabled, this.icon, this.secondaryIcon, this.colors, this.onClick, this.iconResId, this.checked, this.iconSize
        )
    }
}
