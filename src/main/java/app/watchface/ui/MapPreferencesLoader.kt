package app.watchface.ui

import app.weather.prefs.WeatherMapPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

/**
 * Loads the app preferences, hands them to the map preferences repository, reads the
 * map settings (or the watch-face map settings when [watchFace] is set) and passes
 * both on to the activity's screens on the main thread.
 */
class MapPreferencesLoader(
    val activity: WeatherMapPreferencesActivity,
    val watchFace: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val preferences = activity.preferencesRepository.load()
        // Applied before either read, so the settings read below already reflect the freshly
        // loaded preferences.
        activity.mapAppPreferencesRepository.applyAppPreferences(preferences)
        val read: WeatherMapPreferences = if (!watchFace) {
            activity.mapAppPreferencesRepository.readSettings()
        } else {
            activity.mapWatchFacePreferencesRepository.read()
        }
        // The immediate main dispatcher runs the action without re-dispatching when already on the
        // main thread.
        withContext(Dispatchers.Main.immediate) { activity.showPreferences(watchFace, preferences, read) }
    }
}
