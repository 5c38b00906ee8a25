/*
 * Delegates to WeatherMapActivity.fetchLocation for this activity; nothing else runs.
 */
package app.forecast.ui

import kotlinx.coroutines.CoroutineScope
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

class WeatherMapUpdater(
    private val activity: WeatherMapActivity,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        WeatherMapActivity.fetchLocation(activity)
    }
}
