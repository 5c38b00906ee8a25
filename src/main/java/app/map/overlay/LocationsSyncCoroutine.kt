package app.map.overlay

import app.cities.CitiesInBoundsLoader
import app.map.MapLocationData
import app.map2.TileMapView
import app.support.WeatherHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun CoroutineScope.LocationsSyncCoroutine(
    viewModel: WeatherMapPresenter,
    mapRenderer: TileMapView
) = launch {
    val visible = mapRenderer.getBounds()
    val geoPlaces = withContext(Dispatchers.IO) {
        CitiesInBoundsLoader(
            repository = viewModel.citiesRepository,
            bounds = visible,
            min = 25000,
            max = Int.MAX_VALUE
        )
    }
    val synced = geoPlaces.map { place ->
        MapLocationData(
            id = place.id.toString(),
            name = place.name,
            latLng = place.location,
            population = place.population
        )
    }
    val locations = viewModel.locationsWeatherCache.locations
    val syncMode = "POI"
    // With syncMode "POI", sync is false. Nothing is removed, and new places only go through the
    // distance check.
    val sync = syncMode == "LOCATION"
    if (sync) {
        // filter returns a new list, so removing from locations inside forEach does not modify the
        // list being iterated.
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
                        WeatherHelpers.distanceMeters(local.latLng, remote.latLng)
                    } ?: 0.0
                    // A place is added only if its nearest existing POI is at least 25000 away by
                    // distanceMeters.
                    if (distSquared >= 25000) {
                        locations.add(remote)
                    }
                } else {
                    locations.add(remote)
                }
            }
        }
    }
    viewModel.fetchLocationWeather()
    val weatherProvider = viewModel.weatherProvider
    // The weather load runs in the view model's scope, so cancelling this coroutine does not
    // cancel it. onUpdate fires without waiting for it.
    viewModel.coroutineScope.launch(Dispatchers.IO) {
        CachedWeatherLoader(viewModel, weatherProvider)
    }
    viewModel.onUpdate.invoke()
}
