/*
 * Builds a LightningFetcher over providerCache with the coordinates and callback, then invokes it
 * on the IO dispatcher.
 */
package app.fires

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WeatherRepository2.WeatherCacheRefresh(
	latitude: Double,
	longitude: Double,
	statusCallback: ErrorCallback,
) = withContext(Dispatchers.IO) {
	LightningFetcher(
		latitude = latitude,
		longitude = longitude,
		cacheState = providerCache,
		errorCall = statusCallback,
	)()
}
