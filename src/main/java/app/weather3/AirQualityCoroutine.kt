/*
 * Loads the cached location and the weather model on the IO dispatcher and passes each to the
 * watch face on the main dispatcher, but only when it has a location or fresh data. Through the
 * shared flag, it also reports whether a subscribed user with AQI enabled still lacks air-quality
 * data.
 */
package app.weather3

import app.prefs.ApplicationPreferences
import app.weather.place.CachedLocationLoader
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AbstractWatchFaceService.runAirQualityUpdate(
    preferences: ApplicationPreferences,
    isMapChanged: Ref.BooleanRef,
) {
    val locationModel = withContext(Dispatchers.IO) {
        CachedLocationLoader(applicationContext)
    }
    if (locationModel != null && locationModel.hasLocation()) {
        withContext(Dispatchers.Main.immediate) {
            onWatchFaceLocationDetailsProviderUpdate(locationModel)
        }
    }

    val weatherModel = withContext(Dispatchers.IO) {
        weatherModelLoader(applicationContext)
    }
    // Without a weather model the flag is left untouched, so callers treat the map as unchanged.
    if (weatherModel == null) return

    if (weatherModel.hasFreshData()) {
        withContext(Dispatchers.Main.immediate) {
            onWatchFaceWeatherProviderUpdate(weatherModel)
        }
    }

    if (preferences.hasSubscription && preferences.hasAqi() && !weatherModel.hasAirQuality()) {
        isMapChanged.element = true
    }
}
