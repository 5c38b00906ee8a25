/*
 * Checks whether coarse location is granted and whether the device has location at all.
 */
package permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtils {

    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** A device without location has no use for the permission. */
    @JvmStatic
    fun shouldSkipLocationRequest(activity: Activity): Boolean =
        !activity.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION)
}
