package app.map.overlay

import app.fires.BoundsFiresLoad
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun CoroutineScope.NearbyStationsCoroutine(
    viewModel: WeatherMapPresenter,
    bounds: LatLngBounds,
) = launch {
    // Initializes the lazily created station settings
    viewModel.stationSettings
    withContext(Dispatchers.IO) {
        // Each error counts as a finished load, so progress keeps advancing when loads fail.
        // Progress is finished / total, e.g. 3 of 4 gives 0.75.
        BoundsFiresLoad(
            weatherRepository = viewModel.weatherRepository,
            bounds = bounds,
            zoom = viewModel.getZoom(),
            widthInKm = viewModel.widthInKm,
            heightInKm = viewModel.heightInKm,
            onError = {
                viewModel.stationLoadingsFinished++
                viewModel.stationLoadingProgress =
                    viewModel.stationLoadingsFinished.toFloat() / viewModel.stationLoadingsTotal
            }
        )
    }
}
