/*
 * Renders one list item chosen by mode: mode 0 draws an action button with a resource title and
 * the state's text as subtitle, and any other mode draws a weather header built from the state;
 * both use the same click callback.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.fires.ActionButton
import app.core.lists.WeatherHeader
import app.graphics.BitmapLoader
import app.ui.RadarUiUtils
import app.weather.model.WeatherData

internal class ComplicationItemContent(
    val mode: Int,
    val textState: MutableState<*>,
    val onClick: () -> Unit
) : Function3<J2.p_2, Composer, Int, Unit> {

    override fun invoke(
        scope: J2.p_2,
        composer: Composer,
        modifiers: Int
    ) {
        if (mode == 0) {
            val title = RadarUiUtils.getStringResource(2131951768)
            // The cast throws unless textState holds a String here and a WeatherData in the other
            // modes.
            val subtitle = textState.value as String
            ActionButton(
                label = title,
                secondaryLabel = subtitle,
                icon = BitmapLoader.createPainter(),
                onClick = onClick
            )
        } else {
            WeatherHeader(textState.value as WeatherData, onClick)
        }
    }
}
