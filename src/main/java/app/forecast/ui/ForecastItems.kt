/*
 * Compose rows for the forecast screen: a current-conditions header, hourly or daily rows chosen
 * by mode, and a premium prompt. Temperatures go through the private degrees helpers, which round
 * to whole degrees and show a dash for values WeatherData marks as missing. Each row reads
 * preferences from State, so it recomposes when units or the time format change.
 */
package app.forecast.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.Text
import app.fires.ComposeSupport
import app.prefs.ApplicationPreferences
import app.weather.model.WeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits
import mobi.cylerix.instaweather.base.R
import java.util.Locale
import kotlin.math.roundToInt

// The rows of the forecast feed (app.weather.ui.WeatherListBuilder).

private fun degrees(value: Double): String =
    if (WeatherData.isMissingDouble(value)) "-" else "${value.roundToInt()}°"

/**
 * Float twin of the Double helper; 21.5f rounds to 22 and -0.4f to 0.
 */
private fun degrees(value: Float): String =
    if (WeatherData.isMissingFloat(value)) "-" else "${value.roundToInt()}°"

/** The feed's first row: the temperature now, the provider's summary line and humidity. */
@Composable
fun ForecastItemContent(preferencesState: State<ApplicationPreferences>, weatherState: MutableState<WeatherData?>, mode: Int) {
    // Draws nothing while no weather is set.
    val weather = weatherState.value ?: return
    val metric = preferencesState.value.isTemperatureUnitsMetric
    Column {
        Text(
            degrees(weather.getTemperature2(metric)), Modifier.fillMaxWidth(), textAlign = TextAlign.Center,
            style = MaterialTheme.typography.display2
        )
        ComposeSupport.Caption(weather.getRelativeHumidity() + " · " + weather.getWeatherProviderName())
    }
}

/** One hourly (mode 2) or daily (mode 3) row of [items]: its time or day, summary and temperature. */
@Composable
fun WeatherItemContent(items: List<*>, index: Int, preferencesState: State<ApplicationPreferences>, mode: Int) {
    val prefs = preferencesState.value
    val unit = WeatherUnits.getTemperatureUnit(prefs.isTemperatureUnitsMetric)
    // index must lie within items, and items must hold hourly entries when mode is 2 and daily
    // entries otherwise, or the cast below throws.
    val item = items[index]
    if (mode == 2) {
        val hour = item as IHourlyWeatherData
        // In 24-hour form hour 7 gives "07:00". In 12-hour form (h + 11) % 12 + 1 maps 0 to 12, 13
        // to 1 and 12 to 12, so hour 0 reads "12 AM" and hour 12 "12 PM". Locale.US keeps the
        // digits ASCII.
        val time = if (prefs.isTimeFormat24h) String.format(Locale.US, "%02d:00", hour.getHour())
        else String.format(Locale.US, "%d %s", (hour.getHour() + 11) % 12 + 1, if (hour.getHour() < 12) "AM" else "PM")
        // The tap action does nothing, so the row only displays.
        ComposeSupport.ActionButton(text = time + "  " + degrees(hour.getTemperature(unit)), secondaryText = hour.getSummary(), onClick = {})
    } else {
        val day = item as IDailyWeatherData
        ComposeSupport.ActionButton(
            text = day.getWeekdayNameShort() + "  " + degrees(day.getTemperatureHigh(unit)) + " / " + degrees(day.getTemperatureLow(unit)),
            secondaryText = day.getSummary(), onClick = {}
        )
    }
}

/** The premium prompt after the hourly (2) or daily (3) section, while an offer stands. */
@Composable
fun ActionCardContent(mode: Int, onGetPremium: () -> Unit, showPremiumPrompt: Boolean) {
    // Without an offer nothing is drawn; the button passes onGetPremium through as its tap action.
    if (showPremiumPrompt) {
        ComposeSupport.StatusButton(true, R.string.premium_alert_title, onGetPremium)
    }
}
