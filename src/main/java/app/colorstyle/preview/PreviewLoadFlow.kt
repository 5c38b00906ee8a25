/*
 * Turns each user style and complications data pair into a Success that holds the selected color
 * style option id as an Int, the style itself and the bitmap from the holder's renderBitmap.
 */
package app.colorstyle.preview

import androidx.wear.watchface.style.UserStyle
import androidx.wear.watchface.style.UserStyleSetting
import kotlinx.coroutines.delay

class PreviewLoadFlow(
    private val holder: ComponentHolder
) : suspend (UserStyle, Map<*, *>) -> PreviewState {
    override suspend fun invoke(userStyle: UserStyle, complicationsData: Map<*, *>): PreviewState {
        // Waits 100 ms before each result; combine runs this for every new pair of values.
        delay(100)
        // A missing setting or a non-numeric option id ends in a NumberFormatException
        val colorStyle =
            userStyle[UserStyleSetting.Id("color_style_setting")]?.id.toString().toInt()
        val previewBitmap = holder.renderBitmap(complicationsData)
        return Success(
            UserStyleAndPreview(
                colorStyle,
                userStyle,
                previewBitmap
            )
        )
    }
}
