/*
 * Asks for coarse and fine location as soon as the activity is created. The answer is sent as a
 * local GRANTED_OR_DENIED broadcast, and then the activity finishes. If the permission is already
 * held, the activity finishes at once and no broadcast is sent, so listeners only hear about a
 * real prompt. requestPermission lets callers without an activity reach this flow through
 * ComposeSupport.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.activity.EdgeActivity
import app.fires.ComposeSupport
import app.wear.complication.WearComposeUtils.hasLocationPermission

class RequestLocationPermissionActivity : EdgeActivity() {

    /**
     * Null when no prompt was needed; onDestroy unregisters it only if it was set.
     */
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = applicationContext
        if (hasLocationPermission(context)) {
            finish()
        } else {
            // The multiple-permission contract returns a map of permission to result; the launch
            // in also starts the prompt right away from onCreate.
            permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
                // The faces, the tile and the map wait for this answer to load with the location.
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent(GRANTED_OR_DENIED).putExtra("isGranted", result.values.any { it })
                )
                // Finishes only after the broadcast is sent, for either answer.
                finish()
            }.also { launcher ->
                launcher.launch(arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ))
            }
        }
    }

    override fun onDestroy() {
        permissionLauncher?.unregister()
        permissionLauncher = null
        super.onDestroy()
    }

    companion object {
        /**
         * JvmField exposes the value to Java as a plain static field without a getter.
         */
        @JvmField
        val defaultValue = 0

        /**
         * Receivers have to register with LocalBroadcastManager for this action; a local broadcast
         * only reaches receivers in this app's process.
         */
        const val GRANTED_OR_DENIED = "mobi.cylerix.instaweather.base.watchface.events.WatchFaceLocationPermissionEvent.GRANTED_OR_DENIED"

        /** Opens this activity from outside an activity task, e.g. from a service or the map screen. */
        @JvmStatic
        fun requestPermission(context: Context) = ComposeSupport.requestLocationPermission(context)
    }
}
