/*
 * Applies a new preferences object to the watch face service. It stores the object, pushes it into
 * the renderer's view and marks all renderer data dirty, refreshes the animated radar, then
 * adjusts background work and live location updates.
 */
package app.weather3

import android.util.Log
import app.prefs.ApplicationPreferences
import app.wear.complication.WearComposeUtils
import app.watchface2.CanvasRenderer

internal class PreferencesUpdater(
    private val service: AbstractWatchFaceService,
    private val preferences: ApplicationPreferences
) {
    suspend fun run() {
        service.watchFacePreferences = preferences
        service.watchFaceRenderer?.let {
            Log.d(CanvasRenderer::class.java.name, "onWatchFacePreferencesUpdated() $preferences")
            it.watchFaceView?.applyPreferences(preferences)
            it.isPreferencesDirty = true
            it.markAllDataDirty()
        }
        service.updateAnimatedRadar(preferences)
        val newAmbient = preferences.appUpdateIntervalHigh
        // The flag is stored even without location permission, so work is rescheduled only on a
        // later change of appUpdateIntervalHigh, not when permission is granted.
        if (service.isAmbientMode != newAmbient) {
            service.isAmbientMode = newAmbient
            if (WearComposeUtils.hasLocationPermission(service.applicationContext)) {
                service.rescheduleWork(service.isAmbientMode)
            }
        }
        if (WearComposeUtils.hasLocationPermission(service.applicationContext)) {
            service.setLiveLocationUpdates(preferences)
        }
    }
}
