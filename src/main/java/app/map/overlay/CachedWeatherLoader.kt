/*
 * Reads up to 10 cached locations inside the renderer's visible bounds and loads their weather on
 * the main thread, passing the query on to WeatherRequestJob.
 */
package app.map.overlay

import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CachedWeatherLoader(
    private val host: WeatherMapPresenter,
    private val query: String
) {
    suspend fun run() {
        // With no renderer, bounds is null and is passed to the cache as is.
        val bounds: LatLngBounds? = host.mapRenderer?.getVisibleBounds()
        val visibleLocations = host.locationsWeatherCache.getLocations(
            host.mapPreferences.isMapWeatherWidgetEnabled,
            bounds,
            10
        )
        withContext(Dispatchers.Main.immediate) {
            WeatherRequestJob(visibleLocations, host, query).run()
        }
    }
}
