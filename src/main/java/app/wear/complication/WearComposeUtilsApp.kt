/*
 * Each helper is a stateless check or a single broadcast. The permission checks read grants
 * through ContextCompat. requestComplicationUpdate packs the complication id, the provider
 * component and an immutable PendingIntent into an update-request intent addressed to one package.
 */
package app.wear.complication

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat

/**
 * The app's part of the merged WearComposeUtils file: the location permission checks and the
 * complication update request. The rest of WearComposeUtils.kt is library code, left out of the build.
 */
object WearComposeUtils {

    fun requestComplicationUpdate(context: Context, complicationId: Int, providerComponent: ComponentName) {
        Log.i("complicationRequestUpdate", "complicationId:" + complicationId + " " + providerComponent)
        // The extra carries an array of ids, so the single id is wrapped in one.
        val complicationIds = intArrayOf(complicationId)
        val intent = Intent("android.support.wearable.complications.ACTION_REQUEST_UPDATE")
        // The broadcast is delivered only to this one package.
        intent.setPackage("com.google.android.wearable.app")
        intent.putExtra("android.support.wearable.complications.EXTRA_PROVIDER_COMPONENT", providerComponent)
        intent.putExtra("android.support.wearable.complications.EXTRA_COMPLICATION_IDS", complicationIds)
        // Apps targeting Android 12 must give each PendingIntent an explicit mutability flag.
        intent.putExtra("android.support.wearable.complications.EXTRA_PENDING_INTENT", PendingIntent.getActivity(context, 0, Intent(""), PendingIntent.FLAG_IMMUTABLE))
        // sendBroadcast returns at once; nothing here reports whether the update happened.
        context.sendBroadcast(intent)
    }

    fun hasBackgroundLocation(context: Context): Boolean {
        // Background location is a separate permission only from API 29, so this always returns true
        // below that.
        return Build.VERSION.SDK_INT < 29 || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") == 0
    }

    fun hasLocationPermission(context: Context): Boolean {
        // Either fine or coarse location is enough.
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0
    }
}
