/*
 * Loads the saved preferences, then switches to the main thread to set the activity's Compose
 * content from them, so the UI starts with the settings already read.
 */
package app.forecast.ui

import androidx.activity.compose.setContent
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.watchface.activity.ApplicationActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppStartLoader(
    private val activity: ApplicationActivity,
) {

    suspend operator fun invoke() {
        val settings = activity.preferencesRepository
            .load()

        // setContent must run on the main thread; immediate skips a second dispatch when the
        // caller is already there.
        withContext(Dispatchers.Main.immediate) {
            WeatherMapLoaderBlock(
                activity,
                settings
            ).invoke()
        }
    }
}

/** ApplicationActivity's UI step: its content is the themed app (AppContent mode 1). */
class WeatherMapLoaderBlock(
    private val activity: ApplicationActivity,
    private val settings: ApplicationPreferences,
) {
    operator fun invoke() {
        activity.setContent { AppContent(activity, settings, 1)() }
    }
}
