/*
 * Follows the same sequence as refreshLocation, except that the location is fetched here through
 * WeatherHelper.runInBackground after the air-quality step. Every return path clears
 * isDataUpdateNeeded, including a missing renderer or a null location result.
 */
package app.weather3

import android.location.Location
import app.weather.loader.WeatherHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AbstractWatchFaceService.runLocationUpdate() {
    // load current settings
    val preferences = getSettings().load()

    var isMapChanged = Ref.BooleanRef()
    withContext(Dispatchers.IO) {
        runAirQualityUpdate(preferences, isMapChanged)
    }

    val watchFaceRenderer = this.watchFaceRenderer
    if (watchFaceRenderer == null) {
        isDataUpdateNeeded = false
        return
    }

    // A null result ends the update before anything is saved, leaving the location manager and the
    // map as they were.
    val newLocation: Location =
        WeatherHelper.runInBackground(preferences, applicationContext) ?: run {
            isDataUpdateNeeded = false
            return
        }
    withContext(Dispatchers.Main.immediate) {
        saveLocation(newLocation)
    }

    val latitude1 = newLocation.latitude
    val longitude1 = newLocation.longitude
    val watchFaceId = watchFaceRenderer.getWatchFaceId()
    val isMapChanged2 = isMapChanged.element
    withContext(Dispatchers.IO) {
        // The constructed WeatherMapCoroutine is invoked with the current IO scope, using the
        // coordinates and the flag value captured just above.
        WeatherMapCoroutine(preferences, watchFaceId, this@runLocationUpdate, latitude1, longitude1, isMapChanged2)(this)
    }

    updateAnimatedRadar(preferences)

    withContext(Dispatchers.Main.immediate) {
        locationClearCoroutine(watchFaceRenderer)
    }

    isDataUpdateNeeded = false
}
