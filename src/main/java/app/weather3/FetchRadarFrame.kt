/*
 * Applies a new preferences value to the watch face service by running PreferencesUpdater on the
 * main dispatcher, without redispatching when already there.
 */
package app.weather3

import app.prefs.ApplicationPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FetchRadarFrame(private val service: AbstractWatchFaceService) {

    suspend operator fun invoke(value: ApplicationPreferences) {
        withContext(Dispatchers.Main.immediate) {
            PreferencesUpdater(service, value).run()
        }
    }

}
