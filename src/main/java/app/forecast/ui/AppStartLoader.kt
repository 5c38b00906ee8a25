package app.forecast.ui

import mobi.cylerix.instaweather.watchface.activity.ApplicationActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppStartLoader(
    private val activity: ApplicationActivity,
) {

    /**
     * Preferences load on the caller's dispatcher. Only the UI step moves to the main thread,
     * without a dispatch if already there.
     */
    suspend operator fun invoke() {
        val settings = activity.repository
            .getPreferences()

        withContext(Dispatchers.Main.immediate) {
            WeatherMapLoaderBlock(
                activity,
                settings
            ).invoke()
        }
    }
}
