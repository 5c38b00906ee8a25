/*
 * Two-argument callback for a MapWatchFace in which kind picks the action. Kind 0 treats the first
 * argument as a map location and opens a forecast screen for its weather. Any other kind treats
 * the arguments as tropical weather data and a cyclone index and opens the cyclone place list.
 */
package app.watchface.digital

import android.content.Intent
import app.map.MapLocationData
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

internal class LocationCyclonePlaceAction(private val watchFace: MapWatchFace, private val kind: Int) :
    Function2<Any?, Any?, Unit> {
    override fun invoke(result: Any?, mlocId: Any?) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if the caller passes another type; mlocId is
                // ignored for this kind.
                val loc = result as MapLocationData
                val weatherModel = loc.weather
                if (weatherModel != null) {
                    val iwIntent = Intent().setClassName(watchFace.context, "mobi.cylerix.instaweather.watchface.activity.ForecastActivity")
                    iwIntent.putExtra("WeatherModel", weatherModel)
                    iwIntent.putExtra("name", loc.name)
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    iwIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    watchFace.context.startActivity(iwIntent)
                }
                return
            }
            else -> {
                val data = result as ITropicalWeatherData
                val cIndex = mlocId as Int
                val location = watchFace.location
                // Nothing opens when the face has no current location.
                if (location != null) {
                    TropicalCyclonePlaceListActivity.openTropicalCyclone(watchFace.context, location, data, cIndex)
                }
                return
            }
        }
    }
}
