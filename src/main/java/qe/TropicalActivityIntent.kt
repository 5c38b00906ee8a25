/*
 * Intent for TropicalActivity that carries the storm data, the live storm count, the archive flag
 * and the viewing coordinates as extras.
 */
package qe

import android.content.Context
import android.content.Intent
import mobi.cylerix.instaweather.ui.tropical.TropicalActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

/** Opens the tropical storms screen on one storm, seen from a place. */
class TropicalActivityIntent(
    context: Context,
    parameters: ITropicalWeatherData?,
    liveTropicalCount: Int,
    isArchive: Boolean,
    latitude: Double,
    longitude: Double
) : Intent(context, TropicalActivity::class.java) {
    init {
        // Starting an activity from a context that is not an activity needs NEW_TASK; from an
        // activity, the new screen joins that activity's task.
        if (context !is android.app.Activity) addFlags(FLAG_ACTIVITY_NEW_TASK)
        putExtra("ITropicalWeatherData", parameters)
        putExtra("liveTropicalSize", liveTropicalCount)
        putExtra("isArchive", isArchive)
        putExtra("latitude", latitude)
        putExtra("longitude", longitude)
    }
}
