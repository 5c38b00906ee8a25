/*
 * Builds a LightningThreatsFetcher over providerCache with the coordinates and callback, then
 * invokes it on the IO dispatcher.
 */
package app.fires

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WeatherRepository2.ProviderCacheRefresh(
	latitude: Double,
	longitude: Double,
	errorCallback: ZoomCallback,
) = withContext(Dispatchers.IO) {
	LightningThreatsFetcher(
		latitude = latitude,
		longitude = longitude,
		cacheState = providerCache,
		collector = errorCallback
	)()
}
