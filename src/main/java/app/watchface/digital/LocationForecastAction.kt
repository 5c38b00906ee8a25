/*
 * One-argument callback for a MapWatchFace. Kind 0 ignores its argument and opens the
 * application's forecast route. Kind 1 opens the fire place list and any other kind opens the
 * storm-cell place list, both built from the argument list and the face's location.
 */
package app.watchface.digital

import android.content.Intent
import android.os.Parcelable
import mobi.cylerix.instaweather.base.watchface.activity.placelist.FirePlaceListActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.StormCellPlaceListActivity

internal class LocationForecastAction(private val watchFace: MapWatchFace, private val kind: Int) : Function1<Any?, Unit> {

    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                val iwIntent = Intent().setClassName(watchFace.context, "mobi.cylerix.instaweather.watchface.activity.ApplicationActivity")
                iwIntent.putExtra("route", "forecast")
                iwIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                watchFace.context.startActivity(iwIntent)
                return
            }
            1 -> {
                // Each element is cast to Parcelable and copied into an ArrayList, so a
                // non-Parcelable element throws ClassCastException; a null location opens nothing.
                val fires = result as List<*>
                val location = watchFace.location
                if (location != null) {
                    FirePlaceListActivity.openFirePlaceList(watchFace.context, location, ArrayList(fires.map { it as Parcelable }))
                }
                return
            }
            else -> {
                val stormCells = result as List<*>
                val location = watchFace.location
                if (location != null) {
                    StormCellPlaceListActivity.openPlaceList(watchFace.context, location, ArrayList(stormCells.map { it as Parcelable }))
                }
                return
            }
        }
    }
}
