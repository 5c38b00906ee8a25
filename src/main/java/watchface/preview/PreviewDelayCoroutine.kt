package watchface.preview

import Y7.L
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.editor.activity.WatchFaceConfigActivity
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherMapWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherRadarWatchFaceService

class PreviewDelayCoroutine(
    private val activity: WatchFaceConfigActivity,
    private val serviceClassName: String
) {
    /**
     * Only the radar and map faces start the refresh loop. For any other class this returns at
     * once.
     */
    suspend operator fun invoke() {
        if (serviceClassName == WeatherRadarWatchFaceService::class.java.getName()
            || serviceClassName == WeatherMapWatchFaceService::class.java.getName()
        ) {
            withContext(L.a) {
                // This suspends for as long as the loop runs, which uses a 2000 ms interval.
                PreviewRefreshLoop(2000L, activity)()
            }
        }
    }
}
