/*
 * Keeps the fire records inside the visible bounds and thins them with
 * WeatherUtils.filterFireData, limit 50. It stores the result as fireClusters and then gives it to
 * the renderer on the main thread.
 */
package app.map.overlay

import app.chart.factory.WeatherUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Inline helper that maps fire data into visible cluster markers for the current viewport.
 */
internal class VisibleClusterJob(
    private val host: WeatherMapPresenter
) {
    suspend fun run() {
        val visibleBounds = host.getVisibleBounds()
        // A null firesData gives null here, and that null is passed on to the filter.
        val visibleFires = host.firesData?.filter {
            it.inBounds(visibleBounds)
        }

        val filteredFires = WeatherUtils.filterFireData(
            fires = visibleFires,
            zoom = host.getZoom(),
            limit = 50,
            tileSize = host.mapPreferences.mapTileSize,
            prefs = host.mapPreferences
        )

        host.fireClusters = filteredFires

        withContext(Dispatchers.Main.immediate) {
            host.mapRenderer?.satelliteItems = host.fireClusters
            host.onUpdate()
        }

        // firesRequested stays set for the whole run and is reset only after the renderer update
        // returns.
        host.firesRequested = false
    }
}
