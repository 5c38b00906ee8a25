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
    withContext(Dispatchers.IO) {
        // The threats near the point reach the presenter on the main thread, and the loading
        // message drops their entry.
        viewModel.weatherRepository.ProviderCacheRefresh(latitude, longitude) { threats ->
            viewModel.lightningThreatsFetching = false
            viewModel.updateLoadingMessage()
            viewModel.onLightningThreatsUpdate(threats)
        }
    }
}
