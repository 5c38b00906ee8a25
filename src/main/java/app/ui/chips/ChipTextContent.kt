package app.ui.chips

import A.U_2
import L2.F0_2
import R0.f_2
import a0.l
import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import app.fires.ComposeSupport

/**
 * textAlign is a raw Int wrapped into f_2 at draw time. Text longer than two lines is cut with an
 * ellipsis.
 */
class ChipTextContent(val padding: Float, val text: String, val textAlign: Int) {
    @Composable
    operator fun invoke(scope: U_2) {
        val modifierB = c_2.b(l.b, this.padding)
        val textStyle = ComposeSupport.getTextStyle()
        F0_2.b(this.text, modifierB, textAlign = f_2(this.textAlign), overflow = TextOverflow.Ellipsis, maxLines = 2, style = textStyle)
    }
}
