/*
 * Builds the URLs for one provider's REST API in two stages. A geoposition search yields a
 * location key, and the current-conditions, 12-hour and 5-day requests are then built from that
 * key. Each URL is the host, a path and query parameters carrying the API key, the language code
 * and, for forecasts, detailed metric values.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.request

import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProviderInfo
import mobi.cylerix.instaweather.watchface.common.weatherprovider.request.interfaces.AbstractWeatherProviderHTTPRequest

/**
 * Every AccuWeather request but the location search is addressed by the location key that the
 * search returns. The language argument is the language code the callers pass.
 */
class AccuWeatherHTTPRequest (isConnectionSecure: Boolean, providerInfo: IWeatherProviderInfo)
    : AbstractWeatherProviderHTTPRequest(isConnectionSecure, providerInfo) {

    override fun getWeatherProviderName(): String {
        return "accu_weather_api"
    }

    override fun getHost(): String {
        // The system property lets the host be replaced without a code change. The default ends in
        // a slash because every builder appends its path with no separator.
        return System.getProperty("weatherprovider.accuweather.url", "https://dataservice.accuweather.com/")
    }

    override fun getUserAgentHeader(): String? {
        return null
    }

    override fun getAPIKey(): String {
        return "YOUR_ACCUWEATHER_API_KEY"
    }

    override fun getAuthorizationHeader(): String? {
        return null
    }

    /**
     * Always returns null: the forecast starts with the location key request.
     */
    override fun createWeatherRequest(latitude: Double, longitude: Double, locationKey: String?): String? {
        return null
    }

    fun createLocationKeyRequest(latitude: Double, longitude: Double, language: String?): String? {
        // Coordinates use Kotlin's default Double text, so 51.5 and -0.12 give q=51.5,-0.12. A
        // null language is written into the query as the text null.
        return "${host}locations/v1/cities/geoposition/search?apikey=$apiKey&q=$latitude,$longitude&language=$language"
    }

    fun createCurrentWeatherRequest(locationKey: String, language: String?): String {
        return "${host}currentconditions/v1/$locationKey?apikey=$apiKey&language=$language&details=true"
    }

    fun createHourlyWeatherRequest(locationKey: String, language: String?): String {
        // The hourly and daily paths fix the period lengths at 12 hours and 5 days, so the
        // provider info's sizes do not change these URLs.
        return "${host}forecasts/v1/hourly/12hour/$locationKey?apikey=$apiKey&language=$language&details=true&metric=true"
    }

    fun createDailyWeatherRequest(locationKey: String, language: String?): String {
        return "${host}forecasts/v1/daily/5day/$locationKey?apikey=$apiKey&language=$language&details=true&metric=true"
    }
}
