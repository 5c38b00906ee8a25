/*
 * Holds a checked state, label resource and click handler, and when invoked draws them with
 * ComposeSupport.StatusButton.
 */
package app.ui.chips

import androidx.compose.runtime.Composable
import app.fires.ComposeSupport

class AlertButtonContent(val checked: Boolean, val labelRes: Int, val onClick: () -> Unit) {
    @Composable
    operator fun invoke() {
        ComposeSupport.StatusButton(this.checked, this.labelRes, this.onClick)
    }
}
