package app.ui.chips

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.wear.compose.material.Icon
import androidx.wear.compose.material.Text
import androidx.wear.compose.material.ToggleChipDefaults
import app.fires.ComposeSupport

class SplitToggleSlotContent(val kind: Int, val checked: Boolean) {
    // Kind 0 draws the toggle icon, any other kind the on/off text
    @Composable
    operator fun invoke(scope: Any) {
        val textResource: String
        val i: Int
        if (this.kind == 0) {
            // Read kept as in the compiled code; the value is unused
            val painterA = ToggleChipDefaults
            // The icon is chosen from checked and sized with ToggleChipDefaults.IconSize instead of the shared icon
            // size.
            Icon(ToggleChipDefaults.switchIcon(this.checked), "", Modifier.size(ToggleChipDefaults.IconSize))
        } else {
            // The label follows checked, using one string resource when on and another when off.
            if (this.checked) {
                i = 2131952104
            } else {
                i = 2131951854
            }
            textResource = stringResource(i)
            val textStyle = ComposeSupport.getTextStyle()
            Text(textResource, style = textStyle)
        }
    }
}
