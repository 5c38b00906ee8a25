/*
 * Finds the nearest city within 100 km of the map center, then fetches routes from the center to
 * each place, both on Dispatchers.IO. The city's id becomes the fetch's limit, or null if no city
 * is found. Afterwards it clears the status and sets route weather on the renderer only when
 * routes came back. It then notifies listeners and resets initialized.
 */
package app.map.overlay

import app.cities.NearestCityFinder
import app.map.GeoPlaceData
import app.velrotro.RouteFetchCoroutine
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Inline helper that finds the nearest city to the map center and loads
 * route weather for the given places.
 */
internal class MarkerUpdateJob(
    private val host: WeatherMapPresenter,
    private val center: LatLng,
    private val items: List<GeoPlaceData>
) {
    /**
     * Kilometres; NearestCityFinder turns them into metres.
     */
    private val searchRadiusKm = 100

    suspend fun run() {
        val city = withContext(Dispatchers.IO) {
            NearestCityFinder(
                repository = host.citiesRepository,
                center = center,
                radiusKm = searchRadiusKm
            ).find()
        }

        // The route fetch waits for the city search, because the city's id feeds its limit
        // argument.
        val routeList = withContext(
            Dispatchers.IO
        ) {
            RouteFetchCoroutine(
                points = items.map { it.location },
                repository = host.routesRepository,
                travelModeArg = host.lazyLocalWeather.value,
                onStart = host.onUpdate,
                onFinish = host.onUpdate,
                onRoutes = host.onResult,
                counts = items.map { it.id },
                limit = city?.id,
                destination = center,
                context = Dispatchers.IO
            ).fetch()
        }

        host.onStatusChanged.invoke(null)

        if (routeList.isNotEmpty()) {
            host.mapRenderer?.overlayData =
                WeatherMapPresenter.collectRouteWeather(host, routeList)
        }

        host.onUpdate.invoke()
        host.initialized = false
    }
}
