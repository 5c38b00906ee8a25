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
    withContext(Dispatchers.IO) {
        // The fires of the area reach the presenter on the main thread, and the loading message
        // drops their entry.
        viewModel.weatherRepository.BoundsFiresLoad(
            bounds,
            viewModel.getZoom(),
            viewModel.widthInKm,
            viewModel.heightInKm
        ) { fires ->
            viewModel.firesLoading = false
            viewModel.updateLoadingMessage()
            viewModel.onFiresUpdate(fires)
        }
    }
}
