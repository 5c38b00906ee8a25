/*
 * Coroutine body that runs once a location arrives: it hides the loading text, hands the location
 * to the activity, restarts weather updates, attaches the surface callback and schedules an
 * update, in that order.
 */
package app.forecast.ui

import android.location.Location
import android.view.View
import kotlinx.coroutines.CoroutineScope
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

final class WeatherMapLocationLoader(
    val activity: WeatherMapActivity,
    val location: Location
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        // View.GONE hides the loading text.
        this.activity.binding.loadingTextView.setVisibility(View.GONE)
        this.activity.updateLocation(this.location)
        this.activity.startWeatherUpdates()
        this.activity.addSurfaceCallback()
        this.activity.scheduleUpdate()
    }
}
