/*
 * Builds a geo URI view intent for the coordinates, adding a new task when it is started from a
 * context that is not an activity.
 */
package maps

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Shows the place in the device's map app. */
class LocationMapIntent(context: Context, latitude: Double, longitude: Double) :
    Intent(ACTION_VIEW, Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude")) {
    init {
        if (context !is android.app.Activity) addFlags(FLAG_ACTIVITY_NEW_TASK)
    }
}
