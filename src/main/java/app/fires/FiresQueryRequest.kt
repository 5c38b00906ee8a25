/*
 * Switches to the IO dispatcher, builds a StormCellFetcher from the viewport arguments and
 * stormCellRepository, and runs its fetch.
 */
package app.fires

import app.map.overlay.ErrorCallback
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WeatherRepository2.FiresQueryRequest(
	bounds: LatLngBounds,
	zoom: Int,
	widthInKm: Int,
	heightInKm: Int,
	scope: ErrorCallback,
) = withContext(Dispatchers.IO) {
	StormCellFetcher(bounds, zoom, widthInKm, heightInKm, stormCellRepository, scope).fetch()
}
