package app.weather3

import app.prefs.ApplicationPreferences
import app.weather.loader.WeatherHelper

internal class PreferencesLoader(
    private val service: AbstractWatchFaceService,
    private val latitude: Double,
    private val longitude: Double,
    private val fallbackToLocationName: Boolean,
    private val prefs: ApplicationPreferences
) {
    /**
     * The weather of the place: from the provider's cache, or its web API when [fallbackToLocationName]
     * disables the cache; subscribers keep it for one update interval (the extended request).
     */
    fun run() = WeatherHelper.loadWeather(
        service.applicationContext,
        latitude,
        longitude,
        fallbackToLocationName,
        prefs.hasSubscription,
        prefs.weatherProvider,
        weatherDataUpdateIntervalInMinutes = prefs.weatherDataUpdateIntervalInMinutes
    )
}
