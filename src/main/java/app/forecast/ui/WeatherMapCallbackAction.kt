/*
 * Adapts an activity action to a no-argument function: mode 0 resets the activity, and any other
 * mode schedules an update.
 */
package app.forecast.ui

import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

final class WeatherMapCallbackAction(
    val activity: WeatherMapActivity,
    val mode: Int
) : Function0<Unit> {

    override fun invoke(): Unit {
        when (mode) {
            0 -> {
                activity.reset()
            }
            else -> {
                activity.scheduleUpdate()
            }
        }
    }
}
