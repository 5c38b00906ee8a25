/*
 * Reacts to each emitted alert list by ignoring its contents and asking the view model to reload
 * today's alerts for its stored location, skipping while that location is null.
 */
package mobi.cylerix.instaweather.feature.notification.alerts

import kotlinx.coroutines.flow.FlowCollector

import model.WeatherAlert

class AlertsFlowCollector<T : List<WeatherAlert>>(
    private val weatherAlertsViewModel: WeatherAlertsViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        weatherAlertsViewModel.location?.let { location ->
            weatherAlertsViewModel.getWeatherAlertsForToday(location.latitude, location.longitude)
        }
    }
}
