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
     * Kilometres here. Multiplied by 1000 for NearestCityFinder, so 100 becomes 100000 m.
     */
    private val searchRadiusKm = 100

    suspend fun run() {
        val city = withContext(Dispatchers.IO) {
            NearestCityFinder(
                repo = host.citiesRepository,
                location = center,
                maxDistance = searchRadiusKm * 1000
            ).run()
        }

        // Must follow the city lookup. A null city sends a null cityId, but center still goes as
        // cityPoint.
        val routeList = withContext(
            Dispatchers.IO
        ) {
            RouteFetchCoroutine(
                routes = items.map { it.location },
                repository = host.routesRepository,
                provider = host.lazyLocalWeather.value,
                onError = host.onError,
                onSuccess = host.onSuccess,
                onResult = host.onResult,
                ids = items.map { it.id },
                cityId = city?.id,
                cityPoint = center,
                onUpdate = host.onUpdate
            ).run()
        }

        // Status is cleared even when no routes came back.
        host.onStatusChanged.invoke(null)

        // An empty result keeps the previous overlayData instead of clearing it.
        if (routeList.isNotEmpty()) {
            host.mapRenderer?.overlayData =
                WeatherMapPresenter.mergeWeatherLists(host, routeList)
        }

        host.onUpdate.invoke()
        // Reset only after onUpdate has fired.
        host.initialized = false
    }
}
