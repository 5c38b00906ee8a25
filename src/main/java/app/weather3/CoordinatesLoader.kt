/*
 * Resolves an address for the given latitude and longitude through WeatherHelper, using the
 * service's application context.
 */
package app.weather3

import app.weather.loader.WeatherHelper

internal class CoordinatesLoader(
    private val service: AbstractWatchFaceService,
    private val latitude: Double,
    private val longitude: Double
) {
    suspend fun run() = WeatherHelper.loadAddress(service.applicationContext, latitude, longitude)
}
