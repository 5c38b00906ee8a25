/*
 * Runs the cache cleanup job for the presenter's map renderer on the IO dispatcher, and does
 * nothing when no renderer is attached.
 */
package app.map.overlay

import app.map2.cacheCleanupJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun CoroutineScope.CacheRefreshCoroutine(viewModel: WeatherMapPresenter) =
    launch {
        val mapRenderer = viewModel.mapRenderer
        if (mapRenderer != null) {
            withContext(Dispatchers.IO) {
                cacheCleanupJob(mapRenderer)
            }
        }
    }
