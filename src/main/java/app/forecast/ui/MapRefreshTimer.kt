/*
 * Runs MapRefreshAction on the main thread once a minute, starting one minute after the call,
 * until the calling coroutine is cancelled.
 */
package app.forecast.ui

import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity
import java.util.concurrent.TimeUnit

class MapRefreshTimer(
    private val activity: WeatherMapActivity,
) {

    suspend operator fun invoke() {
        delay(TimeUnit.MINUTES.toMillis(1))

        // Only cancellation ends this loop, at a delay or at the context switch.
        while (true) {
            withContext(Dispatchers.Main.immediate) {
                MapRefreshAction(activity)
                    .invoke(this)
            }

            delay(TimeUnit.MINUTES.toMillis(1))
        }
    }
}
