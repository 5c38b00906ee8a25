/*
 * Builds the intents that pass a place to the location picker activity and back from it, and logs
 * the answer to the background location permission request. The extras use fixed string keys,
 * which the receiving side must read with the same names and types.
 */
package locationpicker

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import mobi.cylerix.instaweather.ui.custom.location.LocationActivity

/** Opens the location picker around a place; [startFrom] names the screen that opens it. */
class LocationIntent(latitude: Double, longitude: Double, packageContext: Context, startFrom: String) :
    Intent(packageContext, LocationActivity::class.java) {
    init {
        putExtra("latitude", latitude)
        putExtra("longitude", longitude)
        putExtra("startFrom", startFrom)
    }
}

/** The picked location, as the picker hands it back. */
class LocationMapIntent(latitude: Double, longitude: Double, name: String, details: String) : Intent() {
    /**
     * It has no component or action; it only carries the picked place as a result Intent.
     */
    init {
        putExtra("latitude", latitude)
        putExtra("longitude", longitude)
        putExtra("locationName", name)
        putExtra("locationDetails", details)
    }
}

/** The answer to the background location request, which the alerts for the device's place need. */
class PermissionResultCallback(private val activity: LocationActivity) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean) {
        Log.i(LocationActivity::class.java.name, "background location permission granted: $result")
    }
}
