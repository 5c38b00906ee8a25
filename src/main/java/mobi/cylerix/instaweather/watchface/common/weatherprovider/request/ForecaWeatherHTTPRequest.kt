/*
 * Builds a provider's URLs for a two-step flow. The user and password are first exchanged at the
 * accessToken endpoint for a token, and the hourly and daily forecast URLs then carry that token
 * as a query parameter. getAPIKey and getAuthorizationHeader both return null, so the token is the
 * only credential these URLs carry.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.request

import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProviderInfo
import mobi.cylerix.instaweather.watchface.common.weatherprovider.request.interfaces.AbstractWeatherProviderHTTPRequest

/**
 * Foreca answers only with an access token, which the user and password buy at accessToken.
 * Locations are given as longitude,latitude.
 */
class ForecaWeatherHTTPRequest (isConnectionSecure: Boolean, providerInfo: IWeatherProviderInfo)
    : AbstractWeatherProviderHTTPRequest(isConnectionSecure, providerInfo) {

    override fun getWeatherProviderName(): String {
        return "foreca_weather_api"
    }

    override fun getHost(): String {
        return System.getProperty("weatherprovider.foreca.url", "https://pfa.foreca.com/")
    }

    override fun getUserAgentHeader(): String? {
        return null
    }

    override fun getAPIKey(): String? {
        return null
    }

    override fun getAuthorizationHeader(): String? {
        return null
    }

    /**
     * Always returns null: without a token Foreca answers nothing.
     */
    override fun createWeatherRequest(latitude: Double, longitude: Double, locationKey: String?): String? {
        return null
    }

    /** The token endpoint, to which user and password are posted. */
    val accessToken: String
        get() = "${host}authorize/token"

    fun getUser(): String {
        return "YOUR_FORECA_USER"
    }

    fun getPassword(): String {
        return "YOUR_FORECA_PASSWORD"
    }

    fun createHourlyRequest(latitude: Double, longitude: Double, language: String?, token: String): String {
        // Asks for 72 hourly periods of the full dataset. The token argument must come from an
        // accessToken exchange made beforehand.
        return "${host}api/v1/forecast/hourly/$longitude,$latitude?dataset=full&periods=72&lang=$language&token=$token"
    }

    fun createDailyRequest(latitude: Double, longitude: Double, language: String?, token: String): String {
        // Asks for 14 daily periods. A null language is written as the text null.
        return "${host}api/v1/forecast/daily/$longitude,$latitude?dataset=full&periods=14&lang=$language&token=$token"
    }
}
