/*
 * Keeps the weather map in step with ambient mode. Entering ambient switches the renderer to dark
 * mode, redraws it and hides the buttons. Leaving ambient restores light mode, redraws, restarts
 * weather updates and, once a location is known, the timeout. Each ambient update tick only
 * schedules an activity update.
 */
package app.forecast.ui

import androidx.wear.ambient.AmbientLifecycleObserver
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

class WeatherMapAmbientCallback(
    val activity: WeatherMapActivity
) : AmbientLifecycleObserver.AmbientLifecycleCallback {
    override fun onEnterAmbient(ambientDetails: AmbientLifecycleObserver.AmbientDetails) {
        val mapController = activity.mapController
        if (mapController != null) {
            val mapRenderer = mapController.mapRenderer
            if (mapRenderer != null) {
                mapRenderer.darkMode = true
            }
            mapController.onUpdate.invoke()
        }
        activity.hideButtons()
    }

    override fun onExitAmbient() {
        // The activity is marked resumed before the redraw and before the weather updates restart.
        activity.resumed = true
        val mapController = activity.mapController
        if (mapController != null) {
            val mapRenderer = mapController.mapRenderer
            if (mapRenderer != null) {
                mapRenderer.darkMode = false
            }
            mapController.onUpdate.invoke()
        }
        activity.startWeatherUpdates()
        // The timeout is scheduled only once the activity has a location; without one, only the
        // updates restart.
        if (activity.lastLocation != null) {
            activity.scheduleTimeout()
        }
    }

    override fun onUpdateAmbient() {
        activity.scheduleUpdate()
    }
}
