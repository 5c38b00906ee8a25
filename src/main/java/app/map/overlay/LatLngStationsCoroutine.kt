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
    withContext(Dispatchers.IO) {
        // The strikes near the point reach the presenter on the main thread, and the loading
        // message drops their entry.
        viewModel.weatherRepository.WeatherCacheRefresh(latitude, longitude) { strikes ->
            viewModel.lightningStrikesLoading = false
            viewModel.updateLoadingMessage()
            viewModel.onLightningUpdate(strikes)
        }
    }
}
