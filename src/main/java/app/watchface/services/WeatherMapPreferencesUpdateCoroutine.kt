/*
 * Pushes new weather map preferences into the map watch face engine, which it reaches through the
 * service's renderer and then its view.
 */
package app.watchface.services

import android.util.Log
import app.weather.prefs.WeatherMapPreferences
import app.watchface.WeatherMapWatchface
import app.watchface.digital.MapWatchFace
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherMapWatchFaceService

internal fun onWeatherMapPreferencesUpdated(
    service: WeatherMapWatchFaceService, preferences: WeatherMapPreferences
) {
    WeatherMapWatchFaceService.defaultIndex
    val watchFaceRenderer = service.watchFaceRenderer
    // If any type check or null check here fails, the call returns silently, so updates that
    // arrive before the engine exists are not applied.
    if (watchFaceRenderer is WeatherMapWatchface) {
        val watchFaceView = watchFaceRenderer.watchFaceView
        if (watchFaceView is MapWatchFace) {
            Log.i(MapWatchFace::class.java.name, "onWeatherMapPreferencesUpdated() $preferences")
            val watchFaceEngine = watchFaceView.watchFaceEngine
            if (watchFaceEngine != null) {
                watchFaceEngine.onPreferencesUpdated(preferences)
            }
        }
    }
}
