/*
 * Reads the app preferences and the map settings, stores the map settings on the activity, then
 * runs WeatherMapInitializer on the main thread with the app preferences.
 */
package app.forecast.ui

import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WeatherMapLoader(
    private val activity: WeatherMapActivity,
) {

    suspend operator fun invoke() {
        val appPreferencesRepository = activity.appPreferencesRepository

        val settings = appPreferencesRepository.load()

        val mapSettingsRepository = activity.mapSettingsRepository
        val readSettingsResult = mapSettingsRepository.readSettings()

        // Set before the initializer runs, because it passes mapPreferences to the presenter's
        // initialize and to updateMapPreferences.
        activity.mapPreferences = readSettingsResult

        withContext(Dispatchers.Main.immediate) {
            WeatherMapInitializer(activity, settings)
                .invoke(this)
        }
    }
}
