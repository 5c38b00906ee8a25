/*
 * Forwards the stored weather data, measure type, settings, selected index, index callback and
 * content to PlaceListScreens.WeatherDetails with the composer. changedFlags goes through O.e_2.b0
 * with its lowest bit forced on, and invoke's changed argument is ignored.
 */
package app.weather.ui

import app.places.PlaceListScreens
import app.prefs.ApplicationPreferences
import app.tropical.WeatherMeasure
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

class WeatherDetailsContent(
    private val weatherData: ITropicalWeatherData?,
    private val dataType: WeatherMeasure,
    private val settings: ApplicationPreferences,
    private val selectedIndex: Int,
    private val onDataIndexChanged: (Int) -> Unit,
    private val content: W.b_2,
    private val changedFlags: Int
) : (O.r_2, Int) -> Unit {
    override fun invoke(composer: O.r_2, changed: Int) {
        PlaceListScreens.WeatherDetails(
            weatherData,
            dataType,
            settings,
            selectedIndex,
            onDataIndexChanged,
            content,
            composer,
            O.e_2.b0(changedFlags or 1)
        )
    }
}
