package app.map.overlay

import app.fires.WeatherCacheRefresh
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun CoroutineScope.LatLngStationsCoroutine(
    viewModel: WeatherMapPresenter,
    latitude: Double,
    longitude: Double,
) = launch {
    // Initializes the lazily created station settings
    viewModel.stationSettings
    withContext(Dispatchers.IO) {
        // Each error counts as a finished load. Progress is finished / total, e.g. 1 of 4 gives
        // 0.25.
        WeatherCacheRefresh(
            weatherRepository = viewModel.weatherRepository,
            latitude = latitude,
            longitude = longitude,
            onError = {
                viewModel.stationLoadingsFinished++
                viewModel.stationLoadingProgress =
                    viewModel.stationLoadingsFinished.toFloat() / viewModel.stationLoadingsTotal
            }
        )
    }
}
