package app.map.overlay

import app.fires.FiresQueryRequest
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Inline helper that keeps weather/fire badge data in sync after the
 * map has moved to a new bounding box.
 */
internal class BoundsWeatherSync(
    private val host: WeatherMapPresenter,
    private val bounds: LatLngBounds
) {
    /**
     * Runs the query on Dispatchers.IO. Each result replaces firesDataMap outright rather than
     * merging with the previous viewport's data.
     */
    suspend fun run() = withContext(Dispatchers.IO) {
        FiresQueryRequest(
            repository = host.weatherRepository,
            bounds = bounds,
            zoom = host.getZoom(),
            widthInKm = host.getWidthInKm(),
            heightInKm = host.getHeightInKm(),
            onData = { data ->
                host.firesDataMap = data
            }
        ).run()
    }
}
