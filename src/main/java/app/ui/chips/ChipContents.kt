/*
 * Draws one of five fixed chip or alert fragments, chosen by the integer level of each shared
 * instance. The companion constants fix levels 0 to 4, and invoking an instance branches on level
 * to draw either an icon from ComposeSupport.loadPainter or a text from a string resource. Levels
 * 0 and 1 draw the same icon at ComposeSupport's shared icon size, level 3 draws a 24 dp centered
 * icon tinted onBackground, and levels 2 and 4 draw centered text, bold for level 2.
 */
package app.ui.chips

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.wear.compose.material.Icon
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.Text
import app.fires.ComposeSupport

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
        if (level == 0) {
            val painter = ComposeSupport.loadPainter()
            Icon(painter, "", Modifier.size(ComposeSupport.getIconSize()))
        } else if (level == 1) {
            val painter = ComposeSupport.loadPainter()
            Icon(painter, "", Modifier.size(ComposeSupport.getIconSize()))
        } else if (level == 2) {
            Text(stringResource(2131952081), color = MaterialTheme.colors.onBackground, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        } else if (level == 3) {
            val painter = ComposeSupport.loadPainter()
            Icon(
                painter,
                "",
                Modifier.size(24.dp).wrapContentSize(
                    Alignment.Center
                ),
                MaterialTheme.colors.onBackground
            )
        } else {
            // Any level other than 0 to 3 falls through to this alert text, including values
            // outside the companion constants.
            val text = stringResource(2131952080)
            Text(
                text, color = MaterialTheme.colors.onBackground, textAlign = TextAlign.Center
            )
        }
    }
}
