/*
 * Loads the places inside the map's visible bounds on the IO dispatcher, turns them into map
 * location entries and merges them into the presenter's cached locations. In the POI mode used
 * here, a place is added only if no entry shares its id and it lies far enough from every existing
 * POI entry. After the merge, the presenter fetches location weather and a cached weather load
 * starts on IO. The update callback then fires without waiting for that load.
 */
package app.map.overlay

import app.cities.loadCitiesInBounds
import app.map.MapLocationData
import app.map2.TileMapView
import com.google.maps.android.SphericalUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun CoroutineScope.LocationsSyncCoroutine(
    viewModel: WeatherMapPresenter,
    mapRenderer: TileMapView
) = launch {
    val visible = mapRenderer.getVisibleBounds()
    val geoPlaces = withContext(Dispatchers.IO) {
        viewModel.citiesRepository.loadCitiesInBounds(visible, 25000, Int.MAX_VALUE)
    }
    val synced = geoPlaces.map { place ->
        MapLocationData(
            id = place.id.toString(),
            name = place.name,
            location = place.location,
            population = place.population
        )
    }
    val locations = viewModel.locationsWeatherCache.locations
    val syncMode = "POI"
    val sync = syncMode == "LOCATION"
    if (sync) {
        locations
            .filter { it.type == "LOCATION" }
            .forEach { local ->
                val remoteMatch = synced.firstOrNull { it.id == local.id }
                if (remoteMatch == null) locations.remove(local)
            }
    }
    synced.forEach { remote ->
        val tryMatch = locations.firstOrNull { it.id == remote.id }
        if (tryMatch == null) {
            if (sync) {
                locations.add(remote)
            } else {
                val newMatch = locations.filter {
                    it.type == "POI"
                }
                val tryClusteringMatch =
                    newMatch.isNotEmpty()
                if (tryClusteringMatch) {
                    // Only add places that are far enough from every known one
                    val distSquared = newMatch.minOfOrNull { local ->
                        SphericalUtil.computeDistanceBetween(local.location, remote.location)
                    } ?: 0.0
                    // A place is added only if its nearest existing POI is at least 25000 m away.
                    if (distSquared >= 25000) {
                        locations.add(remote)
                    }
                } else {
                    // When there is no POI entry yet, the new place is added without a distance
                    // check.
                    locations.add(remote)
                }
            }
        }
    }
    viewModel.fetchLocationWeather()
    val weatherProvider = viewModel.weatherProvider
    viewModel.coroutineScope.launch(Dispatchers.IO) {
        // This job belongs to the presenter's scope, not to this coroutine, so cancelling this
        // coroutine does not stop it.
        CachedWeatherLoader(viewModel, weatherProvider).run()
    }
    viewModel.onUpdate.invoke()
}
