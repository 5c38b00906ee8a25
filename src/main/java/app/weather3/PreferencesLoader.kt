package app.weather3

import app.prefs.ApplicationPreferences
import app.weather.loader.WeatherHelper

private class PreferencesLoader(
    private val service: AbstractWatchFaceService,
    private val latitude: Double,
    private val longitude: Double,
    private val fallbackToLocationName: Boolean,
    private val prefs: ApplicationPreferences
) {
    /**
     * isHighRes follows the subscription flag. The update interval and the constant 288 come after
     * the named arguments and are passed by position.
     */
    private suspend fun run() = WeatherHelper.loadWeather(
        context = service.applicationContext,
        latitude = latitude,
        longitude = longitude,
        fallbackToLocationName = fallbackToLocationName,
        isHighRes = prefs.isHasSubscription(),
        providerSetting = prefs.getWeatherProvider(),
        weatherProvider = null,
        prefs.getWeatherDataUpdateIntervalInMinutes(),
        288
    )
}
