package app.map.overlay

import app.fires.FiresQueryRequest
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Inline helper that keeps the storm cells in sync after the map has moved to a new bounding
 * box.
 */
internal class BoundsWeatherSync(
    private val host: WeatherMapPresenter,
    private val bounds: LatLngBounds
) {
    /**
     * Runs the query on Dispatchers.IO. Each result replaces the storm cells outright rather than
     * merging with the previous viewport's data.
     */
    suspend fun run() = withContext(Dispatchers.IO) {
        host.weatherRepository.FiresQueryRequest(
            bounds,
            host.getZoom(),
            host.widthInKm,
            host.heightInKm
        ) { data ->
            host.stormCellsLoading = false
            host.updateLoadingMessage()
            host.onStormCellsUpdate(data)
        }
    }
}
