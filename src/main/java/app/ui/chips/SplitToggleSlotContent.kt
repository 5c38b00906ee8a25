package app.ui.chips

import A.M
import L2.F0_2
import L2.J0_2
import a0.l
import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composable
import app.components.PlaceListScreens
import app.fires.ComposeSupport
import app.ui.RadarUiUtils

class SplitToggleSlotContent(val kind: Int, val checked: Boolean) {
    // Kind 0 draws the toggle icon, any other kind the on/off text
    @Composable
    operator fun invoke(scope: Any) {
        val textResource: String
        val i: Int
        if (this.kind == 0) {
            // Read kept as in the compiled code; the value is unused
            val painterA: M = J0_2.a
            // The icon is chosen from checked and sized with J0_2.c instead of the shared icon
            // size.
            PlaceListScreens.VectorIcon(J0_2.a(this.checked), "", c_2.d(l.b, J0_2.c))
        } else {
            // The label follows checked, using one string resource when on and another when off.
            if (this.checked) {
                i = 2131952104
            } else {
                i = 2131951854
            }
            textResource = RadarUiUtils.getStringResource(i)
            val textStyle = ComposeSupport.getTextStyle()
            F0_2.b(textResource, style = textStyle)
        }
    }
}
