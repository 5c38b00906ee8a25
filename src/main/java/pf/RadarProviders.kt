/*
 * Supplies the default radar tile provider, which is the AERIS_WEATHER_PROVIDER constant of
 * WeatherRepository.
 */
package pf

import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository

object RadarProviders {

    /** The radar tiles' provider when the caller names none. */
    @JvmStatic
    fun getDefaultProvider(): String = WeatherRepository.AERIS_WEATHER_PROVIDER
}
