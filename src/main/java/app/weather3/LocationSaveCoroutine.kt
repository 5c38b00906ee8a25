/*
 * Copies a location's coordinates into the shared location manager and, when both a renderer and
 * its view exist, shows the location on the watch face view.
 */
package app.weather3

import android.location.Location

internal suspend fun AbstractWatchFaceService.saveLocation(location: Location) {
    val locationManager = locationManagerLazy.value
    locationManager.latitude = location.latitude
    locationManager.longitude = location.longitude

    watchFaceRenderer?.let { watchFaceRenderer ->
        watchFaceRenderer.watchFaceView?.setLocation(location)
    }
}
