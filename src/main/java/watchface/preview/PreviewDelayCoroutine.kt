/*
 * Delays the caller only for the radar and map faces. For those two service class names it runs
 * PreviewRefreshLoop with 2000L and the activity on Dispatchers.Default, and any other name
 * returns at once.
 */
package watchface.preview

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.editor.activity.WatchFaceConfigActivity

class PreviewDelayCoroutine(
    private val activity: WatchFaceConfigActivity,
    private val serviceClassName: String
) {
    suspend operator fun invoke() {
        if (serviceClassName == WEATHER_RADAR_WATCH_FACE_SERVICE
            || serviceClassName == WEATHER_MAP_WATCH_FACE_SERVICE
        ) {
            // withContext suspends invoke until the loop returns and runs the loop off the
            // caller's dispatcher.
            withContext(Dispatchers.Default) {
                PreviewRefreshLoop(2000L, activity)()
            }
        }
    }
}

// The radar and map faces' services (their renderers wait for the map's classes) are named by class name.
const val WEATHER_RADAR_WATCH_FACE_SERVICE = "mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherRadarWatchFaceService"
const val WEATHER_MAP_WATCH_FACE_SERVICE = "mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherMapWatchFaceService"
