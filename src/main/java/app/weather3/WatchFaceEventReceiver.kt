/*
 * Receives broadcasts for a watch face service and dispatches on the kind given at construction.
 * Kind 0 reacts to the data-update and location-permission actions, and both are ignored while the
 * service is headless. Any other kind watches airplane-mode changes. Each branch only logs, sets
 * flags or calls back into the service and its renderer. The receiver keeps no state of its own
 * beyond its two constructor values.
 */
package app.weather3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import app.wear.complication.WearComposeUtils

/**
 * Kind 0 handles the watch face data-update and location-permission events;
 * any other kind handles airplane mode changes.
 */
class WatchFaceEventReceiver
    internal constructor(private val watchFace: AbstractWatchFaceService, private val kind: Int) :
    BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                if (intent == null) {
                    return
                }
                when (intent.action) {
                    "mobi.cylerix.instaweather.base.watchface.events.WatchFaceDataUpdateNeededEvent.UPDATE" -> {
                        if (watchFace.isHeadless) {
                            return
                        }

                        // The data update is requested only with location permission and when the
                        // location does not come from live tracking, meaning either a custom
                        // location is set or live location is off.
                        if (WearComposeUtils.hasLocationPermission(watchFace.applicationContext)) {
                            val preferences = watchFace.watchFacePreferences
                            if (preferences.getCustomLocation() != null || !preferences.isLiveLocationEnabled) {
                                watchFace.onWatchFaceDataUpdateNeeded()
                            }
                        }
                    }
                    "mobi.cylerix.instaweather.base.watchface.events.WatchFaceLocationPermissionEvent.GRANTED_OR_DENIED" -> {
                        if (watchFace.isHeadless) {
                            return
                        }

                        // Inside this branch the action already matches, so the result equals the
                        // isGranted extra, which defaults to false when absent.
                        val isGranted =
                            intent.action == "mobi.cylerix.instaweather.base.watchface.events.WatchFaceLocationPermissionEvent.GRANTED_OR_DENIED" &&
                                intent.getBooleanExtra("isGranted", false)
                        Log.i(
                            AbstractWatchFaceService::class.java.name,
                            "onWatchFaceLocationPermission($isGranted)"
                        )

                        // Without a renderer the permission change is still logged, but neither
                        // the indicator nor the granted callback is reached.
                        val watchFaceRenderer = watchFace.watchFaceRenderer ?: return
                        watchFaceRenderer.watchFaceView?.let { watchFaceView ->
                            watchFaceView.locationPermissionNotGrantedImageView.visibility =
                                if (isGranted) View.GONE else View.VISIBLE
                        }
                        // The location is shown again and the face redrawn before the granted callback.
                        watchFaceRenderer.isLocationDataDirty = true
                        watchFaceRenderer.invalidateSurface()
                        if (isGranted) {
                            watchFace.onLocationPermissionGranted()
                        }
                    }
                }
            }
            else -> {
                if (intent != null && intent.action == "android.intent.action.AIRPLANE_MODE") {
                    // A missing state extra defaults to false, which is handled the same as
                    // airplane mode being switched off.
                    val isEnabled = intent.getBooleanExtra("state", false)
                    Log.i(
                        AbstractWatchFaceService::class.java.name,
                        "onAirplaneModeChanged() isEnabled:$isEnabled"
                    )
                    // Only switching airplane mode off sets isLocationRequested; turning it on
                    // leaves the flag as it was.
                    if (!isEnabled) {
                        watchFace.isLocationRequested = true
                    }
                }
            }
        }
    }
}
