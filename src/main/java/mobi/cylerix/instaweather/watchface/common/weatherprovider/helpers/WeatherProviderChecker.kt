/*
 * Maps a weather provider name to the one to use. isDarkSkyExpired always returns true, so the
 * Dark Sky name is always swapped for the Apple weather name.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers

object WeatherProviderChecker {

    private const val DARK_SKY_WEATHER_PROVIDER = "dark_sky_weather_api"

    private fun isDarkSkyExpired(): Boolean {
        return true

    }

    fun isExpired(providerName: String): Boolean {
        // Any name other than the Dark Sky constant counts as not expired and is returned
        // unchanged.
        return when (providerName) {
            DARK_SKY_WEATHER_PROVIDER -> isDarkSkyExpired()
            else -> false
        }
    }

    fun validateWeatherProvider(providerName: String): String {
        if (isExpired(providerName))
        {
            if (providerName == DARK_SKY_WEATHER_PROVIDER)
            {
                /* fallback to the AppleWeatherProvider */
                return "apple_weather_api"
            }
        }
        return providerName
    }

}
