/*
 * Switches to the IO dispatcher and passes tropicalRepository and callback to
 * LatestTropicalWeatherLoader.
 */
package app.fires

import app.map.overlay.StatusCallback
import app.tropical.LatestTropicalWeatherLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WeatherRepository2.FiresObserverNotify(
	callback: StatusCallback,
) = withContext(Dispatchers.IO) {
	LatestTropicalWeatherLoader(tropicalRepository, callback)
}
