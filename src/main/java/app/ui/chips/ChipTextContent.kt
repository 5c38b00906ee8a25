package app.ui.chips

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.wear.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import app.fires.ComposeSupport

/**
 * textAlign is a raw Int (TextAlign's value: 1 Left ... 6 End) wrapped at draw time. Text longer than two lines is cut with an
 * ellipsis.
 */
class ChipTextContent(val padding: Float, val text: String, val textAlign: Int) {
    @Composable
    operator fun invoke(scope: RowScope) {
        val modifierB = Modifier.fillMaxWidth(this.padding)
        val textStyle = ComposeSupport.getTextStyle()
        Text(this.text, modifierB, textAlign = TextAlign.values()[this.textAlign - 1], overflow = TextOverflow.Ellipsis, maxLines = 2, style = textStyle)
    }
}
