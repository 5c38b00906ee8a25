/*
 * Adapts a per-item index callback to a tropical-data listener: it ignores the received data and
 * forwards only the fixed index.
 */
package app.weather.ui

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

class ForwardDataCallback(
    private val index: Int,
    private val delegateCallback: (Int) -> Unit,
) : (ITropicalWeatherData) -> Unit {
    override fun invoke(it: ITropicalWeatherData) {
        delegateCallback(index)
    }
}
