/*
 * Picks the storm cells in the visible bounds that have a forecast or a forecast cone.
 * WeatherUtils then thins them for the current zoom and tile size, and the result goes to the
 * renderer on the main thread.
 */
package app.map.overlay

import app.chart.factory.WeatherUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun CoroutineScope.StormCellsLoader(viewModel: WeatherMapPresenter) =
    launch {
        val visibleBounds = viewModel.getVisibleBounds()
        val source = viewModel.stormCells?.filterTo(arrayListOf()) {
            it.inBounds(visibleBounds) &&
            (it.hasForecast() || it.hasForecastCone())
        }
        val zoom = viewModel.getZoom()
        viewModel.stormCellsData = WeatherUtils.filterStormCells(
            source,
            zoom,
            viewModel.mapPreferences.mapTileSize
        )
        withContext(Dispatchers.Main.immediate) {
            viewModel.mapRenderer?.overlayItems = viewModel.stormCellsData
            viewModel.onUpdate()
        }
        // The request flag is cleared only after the renderer and the update callback have run.
        viewModel.stormCellsRequested = false
    }
