/*
 * Renders a card body for the stored weather data. When it proceeds, it first invokes content with
 * the composer and 0, then calls PlaceListScreens.WeatherCard with the stored values.
 * appCardScope2 is never used.
 */
package app.weather.ui

import app.places.PlaceListScreens
import app.prefs.ApplicationPreferences
import app.tropical.WeatherMeasure
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

class WeatherCardContent(
    private val content: W.b_2,
    private val weatherData: ITropicalWeatherData?,
    private val dataType: WeatherMeasure,
    private val settings: ApplicationPreferences,
    private val selectedIndex: Int,
    private val onDataIndexChanged: (Int) -> Unit
) : (A.y_2, O.r_2, Int) -> Unit {
    override fun invoke(appCardScope2: A.y_2, composer: O.r_2, changed: Int) {
        // Proceeds unless bits 0 and 4 of changed read exactly 16 and composer.A() is true. For
        // example, changed 17 gives 17 and always proceeds, while changed 16 leaves it to A().
        if ((changed and 17) != 16 || !composer.A()) {
            content.invoke(composer, 0)
            PlaceListScreens.WeatherCard(
                weatherData,
                dataType,
                settings,
                selectedIndex,
                onDataIndexChanged,
                composer,
                0
            )
        } else {
            composer.P()
        }
    }
}
