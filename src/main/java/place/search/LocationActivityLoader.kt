/*
 * Loads the settings from the activity's repository in the caller's context. It then switches to
 * the main dispatcher, running at once if already there, to pass the activity and those settings
 * to MessageBuilder.
 */
package place.search

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.location.CustomLocationActivity

class LocationActivityLoader(private val activity: CustomLocationActivity) {

    suspend fun invoke() {
        val appSettings = activity.repository.load()

        withContext(Dispatchers.Main.immediate) {
            MessageBuilder(activity, appSettings).invoke()
        }
    }
}
