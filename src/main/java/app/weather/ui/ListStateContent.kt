/*
 * Forwards the list state, the storm-cells flag and the hourly and daily lists unchanged to
 * HourlyForecastList, adding no behaviour of its own.
 */
package app.weather.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.foundation.lazy.ScalingLazyListState
import app.lists.HourlyForecastList

@Composable
fun ListStateContent(
    lazyListState: ScalingLazyListState,
    isStormCellsEnabled: Boolean,
    nextHours: List<IHourlyWeatherData>,
    nextDays: List<IDailyWeatherData>,
) {
    HourlyForecastList(lazyListState, isStormCellsEnabled, nextHours, nextDays)
}
