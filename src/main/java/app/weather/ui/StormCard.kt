/*
 * Renders a storm summary card for the watch: the name and category icon with the distance, the
 * time since the last update, then movement, wind speed, pressure and gust in two-column rows.
 * Units and time format come from the ApplicationPreferences held in unitsState. textColor colors
 * the labels, while values use the theme's onSurface color. The invoke entry point either skips
 * the group or composes Content through ComposeSupport.
 */
package app.weather.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.Text
import app.fires.ComposeSupport
import app.format.FormatUtils
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import watchface.WatchFaceUtils

class StormCard(
    val textColor: Long,
    val weatherData: ITropicalWeatherData,
    val unitsState: State<*>,
) : (ColumnScope, Composer, Int) -> Unit {

    override fun invoke(card: ColumnScope, composer: Composer, intValue: Int) {
        // Bit 0x10 set and bit 0x01 clear, with a skipping composer, keeps the card as it is.
        if ((intValue and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            ComposeSupport.compose(composer) { Content() }
        }
    }

    @Composable
    private fun Content() {
        // textColor holds a packed Compose color value, reinterpreted as ULong for the Color
        // constructor.
        val color = Color(textColor.toULong())
        // The cast throws if unitsState holds another type.
        val preferences = unitsState.value as ApplicationPreferences
        val context = LocalContext.current
        // Icon, name and distance share one vertically centered row.
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            WatchFaceUtils.showIcon(weatherData.stormCategory, 0f)
            // weight(1f) lets the name take the leftover width, pushing the distance to the row's
            // end.
            Text(weatherData.stormName, Modifier.weight(1f), color = MaterialTheme.colors.onSurface, fontWeight = FontWeight.Bold)
            // Distance arrives in meters: 16093 m shows as 16 km, or as 10 mi.
            val distance = weatherData.distanceFromYouInMeters
            Text(
                if (preferences.isDistanceUnitsMetric) "${(distance / 1000.0).roundToInt()} km" else "${(0.000621371 * distance).roundToInt()} mi",
                color = color, style = MaterialTheme.typography.caption2
            )
        }
        Spacer(Modifier.height(8.dp))
        Text("Last update".uppercase(Locale.ROOT), color = color, style = MaterialTheme.typography.caption3)
        // timeInMillis is compared against the system clock in epoch milliseconds.
        val stormTime = weatherData.timeInMillis
        // Whole hours elapsed, rounded down: 90 minutes gives 1.
        val hours = (System.currentTimeMillis() - stormTime) / TimeUnit.HOURS.toMillis(1L)
        // Under an hour shows Now, one to two hours shows 1 hour, and two or more hours, or a
        // negative value from a future timestamp, shows the full date and time.
        val timeText = when (hours) {
            0L -> "Now"
            1L -> "$hours hour"
            else -> Date(stormTime).let { FormatUtils.formatLongDate(context, it) + " " + FormatUtils.formatShortTime(preferences.isTimeFormat24h, it) }
        }
        Text(timeText, Modifier.fillMaxWidth(), color = MaterialTheme.colors.onSurface, style = MaterialTheme.typography.caption1)
        Spacer(Modifier.height(8.dp))
        // One wind unit serves movement speed, wind speed and gust, so all three match.
        val windUnit = preferences.windSpeedUnit
        Row(Modifier.fillMaxWidth()) {
            // Direction, a space, then the speed in the chosen wind unit.
            LabeledValue("Movement", weatherData.stormMovementDirection + " " + weatherData.getStormMovementSpeed(windUnit).roundToInt(), windUnit, color)
            Spacer(Modifier.size(8.dp))
            // Speeds are rounded to whole numbers before display.
            LabeledValue("Wind speed", weatherData.getWindSpeed(windUnit).roundToInt().toString(), windUnit, color)
        }
        Spacer(Modifier.height(8.dp))
        Row(Modifier.fillMaxWidth()) {
            // Without pressure the value is "-" and no unit is shown.
            val pressure = if (weatherData.hasPressure()) formatPressure(weatherData.getPressure(preferences.pressureUnit), preferences.pressureUnit) else "-"
            LabeledValue("Pressure", pressure, if (weatherData.hasPressure()) preferences.pressureUnit else "", color)
            Spacer(Modifier.size(8.dp))
            LabeledValue("Wind gust", weatherData.getWindGust(windUnit).roundToInt().toString(), windUnit, color)
        }
    }

    /**
     * 1013.4 hPa prints as 1013 and 29.92 inHg as 29.9; the default locale picks the decimal
     * separator.
     */
    companion object {
        /** A pressure as the faces show it: whole hPa or mb, inches of mercury to a tenth. */
        fun formatPressure(pressure: Float, unit: String): String =
            String.format(Locale.getDefault(), if (unit == "inHg") "%.1f" else "%.0f", pressure)
    }

    /**
     * Stacks an uppercase caption over the value; weight(1f) gives each item in a row an equal
     * share, and an empty unit leaves the value bare.
     */
    @Composable
    private fun androidx.compose.foundation.layout.RowScope.LabeledValue(label: String, value: String, unit: String, color: Color) {
        androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
            Text(label.uppercase(Locale.ROOT), color = color, style = MaterialTheme.typography.caption3)
            Text(if (unit.isEmpty()) value else "$value $unit", color = MaterialTheme.colors.onSurface, style = MaterialTheme.typography.caption1)
        }
    }
}
