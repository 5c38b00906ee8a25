/*
 * Returns fire data for a location from fireCache. It fetches on the IO dispatcher only when the
 * cache reports it needs a refresh and no load is already running.
 */
package app.fires

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData

internal suspend fun WeatherRepository2.CacheExpiryCheck(
	context: Context,
	latitude: Double,
	longitude: Double,
	maxFetchCount: Int,
): List<IFireData>? {
	return fireCache.let {
		Log.i(FireCache::class.java.name, "isCacheExpired:${it.shouldRefresh(latitude, longitude, maxFetchCount)}")

		when {
			!it.shouldRefresh(latitude, longitude, maxFetchCount) -> it.fires?.data
			// While a load is running, the cached list is returned, even if stale, instead of
			// starting a second fetch.
			it.loading -> it.fires?.data
			else -> withContext(Dispatchers.IO) {
				FireFetcher(it, latitude, longitude, context, maxFetchCount)()?.data
			}
		}
	}
}
