package app.map.overlay

import app.cities.NearbyCitiesLoader
import app.map.GeoPlaceData
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun CoroutineScope.PoiFetchCoroutine(
    viewModel: WeatherMapPresenter,
    location: LatLng,
    zoomFrom: Int,
    zoomTo: Int,
    callback: suspend (List<GeoPlaceData>) -> Unit,
) =
    launch {
        // The callback receives the result back on this scope's dispatcher once the IO lookup
        // finishes. The request asks for at most 10 places of 50_000 people or more, between the
        // two distances in metres.
        callback.invoke(
            withContext(Dispatchers.IO) {
                NearbyCitiesLoader(
                    center = location,
                    innerRadius = zoomFrom.toDouble(),
                    outerRadius = zoomTo.toDouble(),
                    repository = viewModel.citiesRepository,
                    limit = 10,
                    minPopulation = 50_000
                ).load()
            }
        )
    }
