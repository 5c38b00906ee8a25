/*
 * Shows the loading text and restarts weather updates on the main thread, then loads the app
 * preferences and passes them with the application context to WeatherHelper.runInBackground to get
 * a location. Back on the main thread it hides the loading text, applies the location if there is
 * one, and restarts updates, the surface callback and the update schedule, in that order.
 */
package app.forecast.ui

import android.view.View
import app.weather.loader.WeatherHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

internal class LocationFetchTask(
    private val activity: WeatherMapActivity
) {

    suspend fun run() {

        // Main.immediate runs the block at once when the caller is already on the main thread, and
        // view visibility must only be changed there.
        withContext(Dispatchers.Main.immediate) {

            activity.binding.loadingTextView.visibility =
                View.VISIBLE

            activity.startWeatherUpdates()
        }

        val context =
            activity.applicationContext

        val
            preferences =
            activity
                .appPreferencesRepository
                .load()

        // The result may be null, and the check below handles that case.
        val location =
            WeatherHelper.runInBackground(
                preferences,
                context
            )

        withContext(Dispatchers.Main.immediate) {

            activity.binding.loadingTextView.visibility =
                View.GONE

            // No fix leaves the map where it is.
            if (location != null) {
                activity.updateLocation(location)
            }

            activity.startWeatherUpdates()

            activity.addSurfaceCallback()

            activity.scheduleUpdate()
        }
    }
}
