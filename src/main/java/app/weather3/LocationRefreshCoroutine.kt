package app.weather3

import android.location.Location
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AbstractWatchFaceService.refreshLocation(location: Location) {
    // load current settings
    val preferences = this.preferences.load()

    // Follows the same steps as runLocationUpdate, but uses the given location instead of fetching
    // one, and runs the air-quality check as the state step.
    val isMapChanged = Ref.BooleanRef()
    withContext(Dispatchers.IO) {
        runAirQualityUpdate(preferences, isMapChanged)
    }

    val watchFaceRenderer = this.watchFaceRenderer
    // The pending flag is cleared even without a renderer, so the update does not stay pending.
    if (watchFaceRenderer == null) {
        isDataUpdateNeeded = false
        return
    }

    withContext(Dispatchers.Main.immediate) {
        saveLocation(location)
    }

    val latitude = location.latitude
    val longitude = location.longitude
    val watchFaceId = watchFaceRenderer.watchFaceId
    val isMapChanged2 = isMapChanged.element
    withContext(Dispatchers.IO) {
        weatherMapCoroutine(
            preferences,
            watchFaceId,
            latitude,
            longitude,
            isMapChanged2
        )
    }

    updateAnimatedRadar(preferences)

    withContext(Dispatchers.Main.immediate) {
        fragmentClearCoroutine(watchFaceRenderer)
    }

    isDataUpdateNeeded = false
}
