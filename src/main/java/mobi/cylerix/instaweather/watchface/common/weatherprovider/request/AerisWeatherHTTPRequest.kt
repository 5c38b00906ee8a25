/*
 * Builds the request URLs of a provider whose credentials travel as query parameters. getAPIKey
 * returns a ready query fragment, and every builder appends it last, after an ampersand.
 * Observations, hourly and daily forecasts, air-quality forecasts and fires are addressed by
 * latitude,longitude, while the tropical-cyclone lists carry no location. The locationKey
 * arguments are accepted but never written into any URL.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.request

import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProviderInfo
import mobi.cylerix.instaweather.watchface.common.weatherprovider.request.interfaces.AbstractWeatherProviderHTTPRequest

class AerisWeatherHTTPRequest (isConnectionSecure: Boolean, providerInfo: IWeatherProviderInfo)
    : AbstractWeatherProviderHTTPRequest(isConnectionSecure, providerInfo) {

    override fun getWeatherProviderName(): String {
        return "aeris_weather_api"
    }

    override fun getHost(): String {
        return System.getProperty("weatherprovider.aeris.url", "https://api.aerisapi.com/")
    }

    override fun getUserAgentHeader(): String? {
        return null
    }

    /**
     * The client credentials, sent as query parameters with every request.
     */
    override fun getAPIKey(): String {
        return "client_id=YOUR_AERIS_CLIENT_ID&client_secret=YOUR_AERIS_CLIENT_SECRET"
    }

    override fun getAuthorizationHeader(): String? {
        return null
    }

    /**
     * The latest observation at the location.
     */
    override fun createWeatherRequest(latitude: Double, longitude: Double, locationKey: String?): String {
        // limit=1 with the allstations filter asks for a single observation record.
        return "${host}observations/$latitude,$longitude?format=json&filter=allstations&limit=1&$apiKey"
    }

    fun createHourlyRequest(latitude: Double, longitude: Double, locationKey: String?, hours: Int): String {
        // limit sets how many periods come back, so hours=24 gives filter=1hr&limit=24, one entry
        // per hour.
        return "${host}forecasts/$latitude,$longitude?format=json&filter=1hr&limit=$hours&$apiKey"
    }

    fun createDailyRequest(latitude: Double, longitude: Double, locationKey: String?, days: Int): String {
        // days=7 gives filter=day&limit=7, one entry per day.
        return "${host}forecasts/$latitude,$longitude?format=json&filter=day&limit=$days&$apiKey"
    }

    /**
     * The active tropical cyclones, or with isArchive the archived ones. Each is placed against the
     * location when parsed, so the request itself is not bound to it.
     */
    fun createTropicalRequest(latitude: Double, longitude: Double, isArchive: Boolean): String {
        // Both modes are capped at 50 entries, and the latitude and longitude arguments never
        // reach the URL.
        return host + (if (isArchive) "tropicalcyclones_archive" else "tropicalcyclones") +
                "?format=json&limit=50&$apiKey"
    }

    fun createAirQualityForecastRequest(latitude: Double, longitude: Double): String {
        return "${host}airquality/forecasts/$latitude,$longitude?format=json&filter=1hr&$apiKey"
    }

    /**
     * Fires within radiusInKM of the location, closest first.
     */
    fun createFireRequest(latitude: Double, longitude: Double, radiusInKM: Int): String {
        // radiusInKM gets a km suffix, so 100 gives radius=100km, and at most 250 entries are
        // asked for.
        return "${host}fires/closest?p=$latitude,$longitude&radius=${radiusInKM}km&limit=250&format=json&$apiKey"
    }
}
