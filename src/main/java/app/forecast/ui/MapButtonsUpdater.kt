package app.forecast.ui

import android.view.View
import kotlinx.coroutines.CoroutineScope
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

class MapButtonsUpdater(
    private val activity: WeatherMapActivity,
) {

    /**
     * With no last location, every button is hidden. Otherwise my-location and exit are exclusive:
     * while the map follows the location (autoPan), exit shows and my-location is INVISIBLE, so it
     * keeps its layout space; once the map is panned away, my-location shows and exit is GONE.
     */
    operator fun invoke(scope: CoroutineScope) {
        if (activity.lastLocation != null) {
            if (activity.autoPan) {
                activity.binding.actionMyLocation
                    .visibility = View.INVISIBLE

                activity.binding.actionExit
                    .visibility = View.VISIBLE
            } else {
                activity.binding.actionMyLocation
                    .visibility = View.VISIBLE

                activity.binding.actionExit
                    .visibility = View.GONE
            }

            // The remaining four controls show only while the activity is resumed.
            activity.binding.actionAnimate
                .visibility =
                if (activity.resumed) View.VISIBLE else View.GONE

            activity.binding.actionZoomOut
                .visibility =
                if (activity.resumed) View.VISIBLE else View.GONE

            activity.binding.actionZoomIn
                .visibility =
                if (activity.resumed) View.VISIBLE else View.GONE

            activity.binding.actionSettings
                .visibility =
                if (activity.resumed) View.VISIBLE else View.GONE

        } else {
            activity.hideButtons()
        }
    }
}
