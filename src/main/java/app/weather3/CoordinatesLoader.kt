package app.weather3

import app.weather.loader.WeatherHelper

private class CoordinatesLoader(
    private val service: AbstractWatchFaceService,
    private val latitude: Double,
    private val longitude: Double
) {
    /**
     * Resolves an address for these coordinates with the application context.
     */
    private suspend fun run() = WeatherHelper.loadAddress(service.applicationContext, latitude, longitude)
}
