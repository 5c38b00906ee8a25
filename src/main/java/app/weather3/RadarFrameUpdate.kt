/*
 * Runs as a suspend lambda on a coroutine scope. It reads the settings and location, then loads
 * the radar image on the IO dispatcher. It then switches to the main thread to hand the image to
 * the service and redraw. Without a renderer or a location it returns before loading anything.
 */
package app.weather3

import android.util.Log
import app.weather.loader.WeatherHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows one frame of the radar face's radar: the radar tiles around the face's location, made into
 * a map of the screen's size, become the face's background (also in ambient mode when the settings
 * allow it), and the face's frame indicator shows the frame.
 */
class RadarFrameUpdate(
    private val service: AbstractWatchFaceService,
    private val frame: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val renderer = service.watchFaceRenderer ?: return
        val preferences = service.getSettings().load()
        val location = service.currentLocation(preferences) ?: return
        val bounds = renderer.screenBounds
        val radar = withContext(Dispatchers.IO) {
            WeatherHelper.loadRadar(
                service.applicationContext, preferences.radarProvider, bounds.width(), bounds.height(),
                location.latitude, location.longitude, preferences.mapZoom, preferences.radarType,
                preferences.hasSubscription, "wear_3_watch_face_endpoint", preferences.radarDataUpdateIntervalInMinutes
            )
        }
        Log.i(AbstractWatchFaceService::class.java.name, "radar frame $frame: $radar")
        withContext(Dispatchers.Main.immediate) {
            renderer.watchFaceView?.location = location
            if (radar != null) {
                // The ambient bitmap is an immutable copy, separate from the active one; a null
                // config falls back to ARGB_8888.
                val ambient = if (preferences.canShowRadarInAmbientMode) radar.copy(radar.config ?: android.graphics.Bitmap.Config.ARGB_8888, false) else null
                service.onWatchFaceBackgroundUpdate(radar, ambient, null)
            }
            // The frame indicator and the redraw happen even when no radar came back, with the
            // location already set.
            renderer.watchFaceView?.onColorIndexChanged(frame)
            renderer.invalidateSurface()
        }
    }
}
