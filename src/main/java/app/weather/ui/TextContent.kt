/*
 * Renders text with BodyText for mode 0, TitleText for 1, TextBlock for 2 and Caption for any
 * other value.
 */
package app.weather.ui

import androidx.compose.runtime.Composable
import app.text.BodyText
import app.text.TitleText
import app.text.TextBlock
import app.text.Caption

@Composable
fun TextContent(mode: Int, text: String) {
    when (mode) {
        0 -> BodyText(text)
        1 -> TitleText(text)
        2 -> TextBlock(text)
        else -> Caption(text)
    }
}
