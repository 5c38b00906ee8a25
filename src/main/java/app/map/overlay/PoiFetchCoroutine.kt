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
    callback: (List<GeoPlaceData>) -> Unit,
) =
    launch {
        // The callback receives the result back on this scope's dispatcher once the IO lookup
        // finishes. The request asks for at most 10 places within radius 50_000.
        callback.invoke(
            withContext(Dispatchers.IO) {
                NearbyCitiesLoader(
                    location = location,
                    zoomFrom = zoomFrom.toDouble(),
                    zoomTo = zoomTo.toDouble(),
                    repository = viewModel.citiesRepository,
                    maxResults = 10,
                    radius = 50_000
                )
            }
        )
    }
