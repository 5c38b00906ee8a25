/*
 * Refreshes data for a location supplied by the caller. Air quality is updated first, then the
 * location is saved, the weather map is built, the animated radar is updated and location state on
 * the renderer is cleared. isDataUpdateNeeded is reset to false on both exit paths.
 */
package app.weather3

import android.location.Location
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AbstractWatchFaceService.refreshLocation(location: Location) {
    // load current settings
    val preferences = getSettings().load()

    // A mutable reference lets runAirQualityUpdate report back from inside another coroutine
    // context whether the map must be rebuilt.
    val isMapChanged = Ref.BooleanRef()
    withContext(Dispatchers.IO) {
        runAirQualityUpdate(preferences, isMapChanged)
    }

    val watchFaceRenderer = this.watchFaceRenderer
    if (watchFaceRenderer == null) {
        isDataUpdateNeeded = false
        return
    }

    withContext(Dispatchers.Main.immediate) {
        saveLocation(location)
    }

    val latitude = location.latitude
    val longitude = location.longitude
    val watchFaceId = watchFaceRenderer.getWatchFaceId()
    // Read once here so the map coroutine receives a plain value rather than the shared reference.
    val isMapChanged2 = isMapChanged.element
    withContext(Dispatchers.IO) {
        WeatherMapCoroutine(
            preferences,
            watchFaceId,
            this@refreshLocation,
            latitude,
            longitude,
            isMapChanged2
        )(this)
    }

    updateAnimatedRadar(preferences)

    withContext(Dispatchers.Main.immediate) {
        locationClearCoroutine(watchFaceRenderer)
    }

    isDataUpdateNeeded = false
}
