/*
 * Supplies request settings for the met_weather_api provider. These are a host that a system
 * property can override, a fixed user agent, no API key and no authorization header. A URL builder
 * handles location forecasts, and the generic createWeatherRequest returns null.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.request

import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProviderInfo
import mobi.cylerix.instaweather.watchface.common.weatherprovider.request.interfaces.AbstractWeatherProviderHTTPRequest

class METWeatherHTTPRequest (isConnectionSecure: Boolean, providerInfo: IWeatherProviderInfo)
    : AbstractWeatherProviderHTTPRequest(isConnectionSecure, providerInfo) {

    override fun getWeatherProviderName(): String {
        return "met_weather_api"
    }

    override fun getHost(): String {
        // Paths are appended straight after the host, so an override must end with a slash.
        return System.getProperty("weatherprovider.met.url", "https://api.met.no/weatherapi/")
    }

    override fun getUserAgentHeader(): String {
        return "ExampleVendor/WearOS"
    }

    override fun getAPIKey(): String? {
        return null
    }

    override fun getAuthorizationHeader(): String? {
        return null
    }

    override fun createWeatherRequest(latitude: Double, longitude: Double, locationKey: String?): String?{
        return null
    }

    /**
     * For example, latitude 59.9 and longitude 10.75 give host plus
     * locationforecast/2.0/complete?lat=59.9&lon=10.75. Altitude 90 appends &altitude=90, and a
     * null altitude adds no altitude parameter. Doubles print through toString.
     */
    fun createLocationForecastRequest(latitude: Double, longitude: Double, altitude: Int?): String{
        return if (altitude != null)
            "$host" +
                    "locationforecast/2.0/complete?" +
                    "lat=" + latitude +
                    "&lon=" + longitude +
                    "&altitude=" + altitude
        else
            "$host" +
                    "locationforecast/2.0/complete?" +
                    "lat=" + latitude +
                    "&lon=" + longitude
    }
}
