/*
 * Runs the preference-update handler on the main dispatcher, right away if already on the main
 * thread, and suspends the collector until it finishes.
 */
package app.watchface.services

import app.weather.prefs.WeatherMapPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherMapWatchFaceService

internal suspend fun collectWeatherMapPreferences(
    service: WeatherMapWatchFaceService, preferences: WeatherMapPreferences
) {
    withContext(Dispatchers.Main.immediate) {
        onWeatherMapPreferencesUpdated(service, preferences)
    }
}
