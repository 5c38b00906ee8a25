/*
 * Builds the single URL of a provider that returns current, daily, hourly, next-hour and alert
 * data in one response, along with the bearer Authorization header that must go with it. The path
 * carries the language first and then latitude and longitude, and the dataSets query names every
 * set wanted.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.request

import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProviderInfo
import mobi.cylerix.instaweather.watchface.common.weatherprovider.request.interfaces.AbstractWeatherProviderHTTPRequest

/**
 * One WeatherKit request returns every data set; it carries the developer token in its
 * Authorization header.
 */
class AppleWeatherHTTPRequest (isConnectionSecure: Boolean, providerInfo: IWeatherProviderInfo)
    : AbstractWeatherProviderHTTPRequest(isConnectionSecure, providerInfo) {

    override fun getWeatherProviderName(): String {
        return "apple_weather_api"
    }

    override fun getHost(): String {
        return System.getProperty("weatherprovider.apple.url", "https://weatherkit.apple.com/")
    }

    override fun getUserAgentHeader(): String? {
        return null
    }

    override fun getAPIKey(): String {
        return "YOUR_WEATHERKIT_TOKEN"
    }

    override fun getAuthorizationHeader(): String {
        // Prefixes the token from getAPIKey with the Bearer scheme. The URL itself carries no key.
        return "Bearer $apiKey"
    }

    /**
     * Always returns null: the request needs the Authorization header, so it is built by
     * createRequest.
     */
    override fun createWeatherRequest(latitude: Double, longitude: Double, locationKey: String?): String? {
        return null
    }

    fun createRequest(latitude: Double, longitude: Double, language: String?): String {
        // The language is a path segment, so a null language yields the segment null.
        return "${host}api/v1/weather/$language/$latitude/$longitude" +
                "?dataSets=currentWeather,forecastDaily,forecastHourly,forecastNextHour,weatherAlerts"
    }
}
