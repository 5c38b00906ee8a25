/*
 * A TimerTask runs on the Timer's thread, so the state change is posted to the UI thread, where
 * the gesture flag clears before pan mode ends.
 */
package app.forecast.ui

import java.util.TimerTask
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

/**
 * Ends a pan gesture half a second after its last scroll (MapGestureListener schedules it): pan
 * mode is left on the main thread, so the map loads its data for the new bounds once.
 */
class ScrollTimeoutTask(private val activity: WeatherMapActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread {
            activity.gestureActive = false
            activity.setPanMode(false)
        }
    }
}
