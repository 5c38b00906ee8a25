/*
 * Builds the intent whose action string the watch faces listen for.
 */
package app.events

import android.content.Intent

/** Local broadcast telling the watch faces that their weather data must be loaded again. */
class DataUpdateNeededEvent {
    /**
     * Each call returns a new intent with only that action set.
     */
    fun createLaunchIntent(): Intent = Intent(UPDATE)

    companion object {
        const val UPDATE = "mobi.cylerix.instaweather.base.watchface.events.WatchFaceDataUpdateNeededEvent.UPDATE"
    }
}
