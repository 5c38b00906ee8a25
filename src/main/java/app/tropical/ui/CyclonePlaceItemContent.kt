/*
 * Composes the cyclone parts of the place list: a place entry delegated to the activity's
 * TropicalWeatherItem, detail lines for the current storm state and for a single track point, and
 * the track map. Both detail functions emit the same four optional lines in the same order
 * (movement speed, wind, gust, pressure), each only when its has-check passes, converted into the
 * caller's units. The track item keeps the selected point in shared state so map taps and the
 * shown index stay in step.
 */
package app.tropical.ui

import app.prefs.ApplicationPreferences
import app.map.TrackMapController
import app.track.CycloneTrackView
import app.theme.cardTextStyle
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import android.location.Location
import kotlin.math.roundToInt
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherTrackData

@Composable
fun TropicalCyclonePlaceItem(
    activity: TropicalCyclonePlaceListActivity,
    preferences: ApplicationPreferences,
    location: Location,
    weatherData: ITropicalWeatherData
) {
    activity.TropicalWeatherItem(preferences, location, weatherData)
}

@Composable
fun ColumnScope.TropicalWeatherDetails(
    weatherData: ITropicalWeatherData,
    speedUnit: String,
    activity: TropicalCyclonePlaceListActivity,
    pressureUnit: String
) {
    // Speeds are rounded with roundToInt, so 12.5 in the chosen unit shows as 13 and 12.4 as 12,
    // followed by the unit string.
    if (weatherData.hasStormMovementSpeed()) {
        activity.DetailText(
            stringResource(2131951930) + " " + weatherData.getStormMovementSpeed(speedUnit).roundToInt() + " " + speedUnit,
            cardTextStyle()
        )
    }
    if (weatherData.hasStormWindSpeed()) {
        activity.DetailText(
            stringResource(2131952134) + " " + weatherData.getWindSpeed(speedUnit).roundToInt() + " " + speedUnit,
            cardTextStyle()
        )
    }
    if (weatherData.hasStormGustSpeed()) {
        activity.DetailText(
            stringResource(2131951814) + " " + weatherData.getWindGust(speedUnit).roundToInt() + " " + speedUnit,
            cardTextStyle()
        )
    }
    // Pressure is handed unrounded, together with its unit, to the activity's PressureText instead
    // of being joined into a string here.
    if (weatherData.hasPressure()) {
        val label = stringResource(2131952028)
        val pressure = weatherData.getPressure(pressureUnit)
        activity.PressureText(label, pressure, pressureUnit, cardTextStyle())
    }
}

@Composable
fun ColumnScope.TropicalTrackDetails(
    trackData: ITropicalWeatherTrackData,
    speedUnit: String,
    activity: TropicalCyclonePlaceListActivity,
    pressureUnit: String
) {
    // Mirrors TropicalWeatherDetails line for line but reads from a track point, so a selected
    // point shows the same fields as the current state.
    if (trackData.hasStormMovementSpeed()) {
        activity.DetailText(
            stringResource(2131951930) + " " + trackData.getStormMovementSpeed(speedUnit).roundToInt() + " " + speedUnit,
            cardTextStyle()
        )
    }
    if (trackData.hasStormWindSpeed()) {
        activity.DetailText(
            stringResource(2131952134) + " " + trackData.getWindSpeed(speedUnit).roundToInt() + " " + speedUnit,
            cardTextStyle()
        )
    }
    if (trackData.hasStormGustSpeed()) {
        activity.DetailText(
            stringResource(2131951814) + " " + trackData.getWindGust(speedUnit).roundToInt() + " " + speedUnit,
            cardTextStyle()
        )
    }
    if (trackData.hasPressure()) {
        val label = stringResource(2131952028)
        val pressure = trackData.getPressure(pressureUnit)
        activity.PressureText(label, pressure, pressureUnit, cardTextStyle())
    }
}

@Composable
fun CycloneTrackItem(
    mapController: TrackMapController,
    displayState: MutableState<*>,
    weatherData: MutableState<ITropicalWeatherData?>,
    selectedTrackPoint: MutableState<Int>
) {
    // Callers must compose this only once weatherData holds a value, since !! throws on null.
    val data = weatherData.value!!
    // Reading the selected index here makes this item recompose whenever a new point is chosen.
    val selectedIndex = selectedTrackPoint.value
    // Remembered with no keys, the callback is created once and only writes the tapped index into
    // selectedTrackPoint, which returns to CycloneTrackView as selectedIndex.
    val onTrackPointSelected = remember {
        { index: Int -> selectedTrackPoint.value = index }
    }
    CycloneTrackView(
        mapController,
        data,
        displayState,
        selectedIndex,
        onTrackPointSelected,
    )
}
