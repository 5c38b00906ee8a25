/*
 * Picks one of three composables by mode, passing the enabled flag along with either the click
 * callback or the weather data.
 */
package app.weather.ui

import androidx.compose.runtime.Composable
import app.lists.CurrentTemperatureDisplay
import app.lists.MoreOptionsMenu
import app.watchface.ui.ConfirmButton
import app.weather.model.WeatherData

@Composable
fun ActionButtonContent(
    mode: Int,
    isEnabled: Boolean,
    callback: (() -> Unit)?,
    provider: WeatherData?,
) {
    // Modes 0 and 1 need a non-null callback and any other mode needs a non-null provider, or the
    // !! throws NullPointerException.
    when (mode) {
        0 -> MoreOptionsMenu(isEnabled, callback!!)
        1 -> ConfirmButton(isEnabled, callback!!)
        else -> CurrentTemperatureDisplay(provider!!, isEnabled)
    }
}
