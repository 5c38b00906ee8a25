package app.map.overlay

import app.fires.ProviderCacheRefresh
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun CoroutineScope.CoordinateStationsCoroutine(
    viewModel: WeatherMapPresenter,
    latitude: Double,
    longitude: Double
) = launch {
    // Initializes the lazily created station settings
    viewModel.stationSettings
    withContext(Dispatchers.IO) {
        // Each error counts as a finished load, so failures still advance progress. Progress is
        // finished / total, e.g. 2 of 5 gives 0.4.
        ProviderCacheRefresh(
            weatherRepository = viewModel.weatherRepository,
            latitude = latitude,
            longitude = longitude,
            onError = {
                viewModel.stationLoadingsFinished++
                (viewModel.stationLoadingsFinished.toFloat() / viewModel.stationLoadingsTotal)
                    .also { progress ->
                        viewModel.stationLoadingProgress = progress
                    }
            }
        )
    }
}
