/*
 * Routes taps on map items, and the mode picks the case: mode 0 opens a tapped location, and any
 * other mode opens a tropical cyclone's details. A location goes to the forecast screen when
 * road-weather colouring is disabled or there is no subscription. Otherwise it goes to
 * VelroTroLoader, launched on the activity's lifecycle scope with Dispatchers.Default, so the load
 * is cancelled when that lifecycle ends.
 */
package app.forecast.ui

import android.content.Intent
import android.location.Location
import androidx.lifecycle.lifecycleScope
import app.map.MapLocationData
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.watchface.activity.ForecastActivity
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

final class WeatherMapDataHandler(
    val activity: WeatherMapActivity,
    val mode: Int
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p0: Any?, p1: Any?): Unit {
        when (mode) {
            0 -> {
                // Both arguments are cast without checks, so arguments of other types throw
                // ClassCastException.
                val mapLocationData = p0 as MapLocationData
                val location = p1 as Location
                val mapPreferences = activity.mapPreferences
                if (mapPreferences.velroTroColorMode == "road-weather-color-disabled" || !mapPreferences.hasSubscription) {
                    val forecast = mapLocationData.weather
                    // A location with no weather attached opens nothing.
                    if (forecast != null) {
                        val applicationContext = activity.applicationContext
                        val name = mapLocationData.name
                        val intent = Intent(applicationContext, ForecastActivity::class.java)
                        intent.putExtra("WeatherModel", forecast)
                        intent.putExtra("name", name)
                        // FLAG_ACTIVITY_NEW_TASK is required because the forecast screen is
                        // started from the application context rather than an activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        applicationContext.startActivity(intent)
                    }
                } else {
                    activity.lifecycleScope.launch(
                        Dispatchers.Default,
                        block = VelroTroLoader(activity, mapLocationData.location)
                    )
                }
            }
            else -> {
                // p0 must be tropical weather data and p1 an Int; the Int is passed through to
                // openTropicalCyclone unchanged.
                val iTropicalWeatherData = p0 as ITropicalWeatherData
                val intValue = p1 as Int
                val lastLocation = activity.lastLocation
                // The cyclone screen needs the activity's last location, so the tap does nothing
                // until one is known.
                if (lastLocation != null) {
                    TropicalCyclonePlaceListActivity.openTropicalCyclone(
                        activity.applicationContext,
                        lastLocation,
                        iTropicalWeatherData,
                        intValue
                    )
                }
            }
        }
    }
}
