/*
 * Loads the cached location and the stored weather model off the main thread and passes each to
 * the watch face service on the main dispatcher. A location is forwarded only if it passes
 * hasLocation, and weather only if it is fresh; a null result skips its step. postLoadUpdate then
 * runs after both steps whether or not anything was forwarded.
 */
package app.weather3

import app.weather.place.CachedLocationLoader
import app.weather.model.LocationData
import app.weather.model.WeatherData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WeatherLoader(
    private val service: AbstractWatchFaceService
) {
    suspend fun run() {
        val loc = service.applicationContext.let { ctx ->
            withContext(Dispatchers.IO) { CachedLocationLoader(ctx) }
        } as LocationData?
        loc?.let {
            if (it.hasLocation()) {
                withContext(Dispatchers.Main.immediate) {
                    service.onWatchFaceLocationDetailsProviderUpdate(it)
                }
            }
        }

        val data = service.applicationContext.let { ctx ->
            withContext(Dispatchers.IO) { service.weatherModelLoader(ctx) }
        } as WeatherData?
        data?.let {
            // Weather is passed on only while it is fresh.
            if (it.hasFreshData()) {
                withContext(Dispatchers.Main.immediate) {
                    service.onWatchFaceWeatherProviderUpdate(it)
                }
            }
        }

        withContext(Dispatchers.Main.immediate) {
            service.postLoadUpdate()
        }
    }
}
