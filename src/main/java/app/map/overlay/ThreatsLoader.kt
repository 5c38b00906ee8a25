/*
 * Hands the lightning threats inside the visible bounds to the renderer as forecast items on the
 * main thread; when there is no threat data, the renderer receives null.
 */
package app.map.overlay

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun CoroutineScope.ThreatsLoader(viewModel: WeatherMapPresenter) =
    launch {
        val visibleBounds = viewModel.getVisibleBounds()
        val source = viewModel.lightningThreats?.filterTo(arrayListOf()) {
            it.inBounds(visibleBounds)
        }
        withContext(Dispatchers.Main.immediate) {
            viewModel.mapRenderer?.forecastItems = source
            viewModel.onUpdate()
        }
        viewModel.lightningThreatsLoading = false
    }
