/*
 * Shows one title line in a lazy list: the shared headerItem (mode 0) shows the allergies menu
 * header string, and footerItem (mode 1) shows the footer one.
 */
package app.forecast.ui

import androidx.compose.runtime.Composable
import app.lazy.LazyItemScope
import app.text.TitleText
import app.ui.getStringResource

class StringItemContent(
    private val mode: Int,
) {

    companion object {
        val headerItem = StringItemContent(0)

        val footerItem = StringItemContent(1)
    }

    @Composable
    operator fun LazyItemScope.invoke() {
        // Any mode other than 0 shows the footer.
        if (mode == 0) {
            val headerTitle = getStringResource(R.string.header_menu_allergies)
            TitleText(headerTitle)
        } else {
            val footerTitle = getStringResource(R.string.footer_menu_allergies)
            TitleText(footerTitle)
        }
    }
}
