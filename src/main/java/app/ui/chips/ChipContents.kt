package app.ui.chips

import L0.u_2
import L2.F0_2
import R0.f_2
import a0.b_2
import a0.l
import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composable
import androidx.wear.compose.material.MaterialTheme
import app.components.PlaceListScreens
import app.fires.ComposeSupport
import app.ui.RadarUiUtils

/**
 * Picks what to draw from level. The companion instances cover levels 0 to 4, and any other level
 * draws the same as ALERT_TEXT.
 */
class ChipContents(val level: Int) {
    companion object {
        val CHIP = ChipContents(0)
        val TOGGLE_CHIP = ChipContents(1)
        val ALERT_TITLE = ChipContents(2)
        val ALERT_ICON = ChipContents(3)
        val ALERT_TEXT = ChipContents(4)
    }

    // The scope is a chip box scope for levels 0 and 1 and an alert column scope otherwise
    @Composable
    operator fun invoke(scope: Any) {
        val pIntValue = this.level
        // Levels 0 and 1 draw the same icon at the shared icon size. Only the scope the caller
        // passes differs between them.
        if (pIntValue == 0) {
            val painterLoad = ComposeSupport.loadPainter()
            PlaceListScreens.PainterIcon(painterLoad, "", c_2.d(l.b, ComposeSupport.getIconSize()))
        } else if (pIntValue == 1) {
            val painterLoad2 = ComposeSupport.loadPainter()
            PlaceListScreens.PainterIcon(painterLoad2, "", c_2.d(l.b, ComposeSupport.getIconSize()))
        } else if (pIntValue == 2) {
            F0_2.b(RadarUiUtils.getStringResource(2131952081), color = MaterialTheme.a().j, fontWeight = u_2.H, textAlign = f_2(3))
        } else if (pIntValue == 3) {
            val painter = ComposeSupport.loadPainter()
            val j = MaterialTheme.a().j
            PlaceListScreens.PainterIcon(
                painter,
                "",
                c_2.h(
                    c_2.d(l.b, 24f),
                    b_2.E,
                    2
                ),
                j
            )
        } else {
            val text = RadarUiUtils.getStringResource(2131952080)
            val j2 = MaterialTheme.a().j
            F0_2.b(
                text, color = j2, textAlign = f_2(3)
            )
        }
    }
}
