/*
 * Handles list and time results for the map activity, and the mode picks the case. Fire and
 * storm-cell lists open their place-list screens, and a location opens either the forecast route
 * or a road-weather load. A simulation clock offset becomes the time label. That last case is the
 * per-tick label update that WeatherMapClickListener passes to the simulation clock, so it writes
 * to activity.binding.
 */
package app.forecast.ui

import android.location.Location
import androidx.lifecycle.lifecycleScope
import app.fires.ComposeSupport
import app.map.ClockTimeOffset
import android.os.Parcelable
import mobi.cylerix.instaweather.base.watchface.activity.placelist.FirePlaceListActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.StormCellPlaceListActivity
import com.google.android.gms.maps.model.LatLng
import geo.projection.DateFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

final class WeatherMapListHandler(
    val activity: WeatherMapActivity,
    val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(p0: Any?): Unit {
        when (mode) {
            0 -> {
                // Items are cast to Parcelable and copied into an ArrayList; a non-Parcelable item
                // throws ClassCastException. Nothing opens until the activity has a last location.
                val theList = p0 as List<*>
                val lastLocation = activity.lastLocation
                if (lastLocation != null) {
                    FirePlaceListActivity.openFirePlaceList(activity.applicationContext, lastLocation, ArrayList(theList.map { it as Parcelable }))
                }
            }
            1 -> {
                val theList = p0 as List<*>
                val lastLocation = activity.lastLocation
                if (lastLocation != null) {
                    StormCellPlaceListActivity.openPlaceList(activity.applicationContext, lastLocation, ArrayList(theList.map { it as Parcelable }))
                }
            }
            2 -> {
                val location = p0 as Location
                val mapPreferences = activity.mapPreferences
                // The gate matches WeatherMapDataHandler: disabled road-weather colouring or no
                // subscription opens the forecast route, and otherwise VelroTroLoader loads the
                // location's LatLng.
                if (mapPreferences.velroTroColorMode == "road-weather-color-disabled" || !mapPreferences.hasSubscription) {
                    ComposeSupport.openRoute(activity.applicationContext, "forecast")
                } else {
                    val latLng = LatLng(location.latitude, location.longitude)
                    activity.lifecycleScope.launch(
                        Dispatchers.Default,
                        block = VelroTroLoader(activity, latLng)
                    )
                }
            }
            else -> {
                val mapTimeOffsetData = p0 as ClockTimeOffset
                // -1 is the colour int for opaque white.
                activity.binding.timeOffsetText.setTextColor(-1)
                val currentTimeMillis = mapTimeOffsetData.currentTimeInMillis
                val i = mapTimeOffsetData.offsetInMinutes
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = currentTimeMillis
                // Field 12 is Calendar.MINUTE, so the shown time is the current time shifted by
                // the offset: a current time of 14:00 with offset -30 is formatted from 13:30.
                calendar.add(12, i)
                val date = calendar.time
                val timeText = DateFormatter.formatTime(true, date)
                // Zero shows only the time. Offsets under an hour show minutes, and longer ones
                // show whole hours truncated toward zero: 30 gives "+30min", 90 gives "+1h", -40
                // gives "-40min" and -90 gives "-1h". Negative values carry their own minus sign.
                val offsetText = if (i == 0) {
                    ""
                } else if (i > 0) {
                    if (i < 60) {
                        "+" + i + "min"
                    } else {
                        "+" + (i / 60) + "h"
                    }
                } else if (Math.abs(i) < 60) {
                    i.toString() + "min"
                } else {
                    (i / 60).toString() + "h"
                }
                activity.binding.timeOffsetText.setText(timeText + " " + offsetText)
            }
        }
    }
}
