/*
 * Calls StormCellStorageLoader with stormCellRepository and the coordinates on the IO dispatcher.
 */
package app.fires

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WeatherRepository2.LocationFiresFetch(
	latitude: Double,
	longitude: Double,
) = withContext(Dispatchers.IO) {
	StormCellStorageLoader(stormCellRepository, latitude, longitude)
}
