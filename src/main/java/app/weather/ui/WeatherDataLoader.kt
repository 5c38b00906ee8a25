/*
 * Runs as a coroutine body. It asks the repository to load using the current subscription state,
 * then copies the repository's results into the screen states. It clears the loading flag,
 * publishes weather and location, and derives a city name from the location and the provider's geo
 * place. Without a subscription it trims both forecast lists.
 */
package app.weather.ui

import account.SubscriptionState
import androidx.compose.runtime.MutableState
import data.WeatherRepository
import kotlinx.coroutines.CoroutineScope
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IGeoPlace
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData
import app.weather.model.LocationData
import app.weather.model.WeatherData

/**
 * Loads the weather data and publishes it, together with the place name and the
 * hourly and daily forecasts, to the screen states.
 */
class WeatherDataLoader(
    private val repository: WeatherRepository,
    private val subscriptionState: MutableState<SubscriptionState>,
    private val isLoading: MutableState<Boolean>,
    private val weatherData: MutableState<WeatherData?>,
    private val locationData: MutableState<LocationData?>,
    private val cityName: MutableState<String?>,
    private val hourlyItems: MutableState<List<IHourlyWeatherData>?>,
    private val dailyItems: MutableState<List<IDailyWeatherData>?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val prefs = subscriptionState.value
        repository.load(prefs)

        // Read again after load, so a subscription change during the suspending load is reflected
        // in the trimming below.
        val hasSubscription = subscriptionState.value.hasSubscription

        // Cleared once load returns, whatever data it produced.
        isLoading.value = false
        weatherData.value = repository.weatherData
        locationData.value = repository.locationData

        val location = locationData.value
        val weather = weatherData.value
        val geoPlace: IGeoPlace? = if (weather != null) {
            val provider = weather.weatherProvider
            if (provider != null && provider.hasGeoPlace()) provider.getGeoPlace() else null
        } else null

        // When both sources exist, the location's locality wins, then the geo place city. For
        // example, a location whose hasLocality() is false, paired with a geo place whose
        // hasCityName() is true, yields the geo place city. The same location alone, with a null
        // locality, falls back to its countryName. With neither source the name is empty.
        cityName.value = when {
            location != null && geoPlace != null -> when {
                location.hasLocality() -> location.locality!!
                geoPlace.hasCityName() -> geoPlace.getCityName()!!
                else -> location.locality ?: location.countryName ?: ""
            }
            location == null && geoPlace != null -> geoPlace.getCityName() ?: geoPlace.getCountryName() ?: ""
            location != null && geoPlace == null -> location.locality ?: location.countryName ?: ""
            else -> ""
        }

        // Without a subscription only the first five entries are shown
        hourlyItems.value = repository.weatherData?.getHourlyWeather()?.let { hourly ->
            if (hasSubscription) {
                hourly.getDataFromNow()
            } else {
                // If getDataFromNow returns null, the state stays null; a list shorter than five
                // is kept whole.
                hourly.getDataFromNow()?.take(5)
            }
        }

        dailyItems.value = repository.weatherData?.getDailyWeather()?.let { daily ->
            if (hasSubscription) {
                daily.getDataFromNow()
            } else {
                daily.getDataFromNow()?.take(5)
            }
        }
    }
}
