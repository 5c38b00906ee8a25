/*
 * Runs FiresCacheLoader on the IO dispatcher with this repository's fireCache; the loader delivers
 * the fires to scope itself.
 */
package app.fires

import app.map.overlay.ErrorCallback
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WeatherRepository2.BoundsFiresLoad(
	bounds: LatLngBounds,
	zoom: Int,
	widthInKm: Int,
	heightInKm: Int,
	scope: ErrorCallback,
) = withContext(Dispatchers.IO) {
	FiresCacheLoader(bounds, zoom, widthInKm, heightInKm, fireCache, scope)
}
