/*
 * Asks WeatherRepository for one place's weather in the device language, passing the caller's
 * maximum cache age in minutes along with otherwise fixed settings.
 */
package app.weather.source

import android.content.Context
import app.weather.model.WeatherData
import java.util.Locale
import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository

/** Loads the weather of one map place from the weather provider, through the provider core and its cache. */
class LocationsWeatherSource {
    fun load(context: Context, provider: String, latitude: Double, longitude: Double, maxAgeMinutes: Long): WeatherData? =
        WeatherRepository.loadWeatherModel(
            context, provider, latitude, longitude, Locale.getDefault().language,
            false, 10000, "wear_3_map_endpoint", 1, false, maxAgeMinutes
        )
}
