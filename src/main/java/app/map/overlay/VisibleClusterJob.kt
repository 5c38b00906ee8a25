package app.map.overlay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Inline helper that maps fire / tropical‑cyclone data into visible cluster
 * widgets for the current viewport.
 */
internal class VisibleClusterJob(
    private val host: WeatherMapPresenter
) {
    suspend fun run() {
        val visibleBounds = host.getVisibleBounds()
        // A null firesData makes visibleFires null, which still reaches filterFireData.
        val visibleFires = host.firesData?.filter {
            it.inBounds(visibleBounds)
        }

        val filteredFires = WeatherUtils.filterFireData(
            fires = visibleFires,
            zoom = host.getZoom(),
            limit = 50,
            tileSize = host.mapPreferences.getMapTileSize(),
            prefs = host.mapPreferences
        )

        host.tropicalCyclones = filteredFires

        withContext(Dispatchers.Main.immediate) {
            WeatherCacheUpdateJob(host).run()
        }

        // Cleared only after the main-thread cache update has finished.
        host.firesRequested = false
    }
}
