/*
 * Run as a coroutine block, it reads the subscription flag and writes both forecast lists into the
 * given Compose states, which recomposes whatever reads them.
 */
package app.forecast.ui

import androidx.compose.runtime.MutableState
import app.prefs.ApplicationPreferences
import app.weather.model.WeatherData
import kotlinx.coroutines.CoroutineScope
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData
import mobi.cylerix.instaweather.watchface.activity.ForecastActivity

/**
 * The forecast screen's effect: fills the hourly and daily lists from the weather the screen was
 * opened with. Without a subscription each list keeps its first five entries.
 */
class ForecastEffect(
    private val preferencesState: MutableState<ApplicationPreferences>,
    private val activity: ForecastActivity,
    private val weatherData: WeatherData,
    private val nextDaysState: MutableState<List<IDailyWeatherData>?>,
    private val nextHoursState: MutableState<List<IHourlyWeatherData>?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Read once per run; a later change of subscription shows only after the effect runs
        // again.
        val hasSubscription = preferencesState.value.hasSubscription
        // A null weather or list stores null; otherwise 48 entries, say, stay 48 with a
        // subscription and become the first 5 without one, while take(5) keeps a shorter list
        // whole.
        nextHoursState.value = weatherData.getHourlyWeather()?.getDataFromNow()?.let { if (hasSubscription) it else it.take(5) }
        nextDaysState.value = weatherData.getDailyWeather()?.getDataFromNow()?.let { if (hasSubscription) it else it.take(5) }
    }
}
