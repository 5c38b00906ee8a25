/*
 * Reads settings from activity.repository inside the calling coroutine, then starts
 * WeatherConfigSetupCoroutine in the given scope on Dispatchers.Main.immediate. load returns once
 * that job is launched, not when it finishes.
 */
package app.watchface.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity

class WeatherIconLoader(
    val activity: WeatherComplicationProviderConfigActivity,
) {
    suspend fun load(coroutineScope: CoroutineScope) {
        val settings = activity.repository.load()
        coroutineScope.launch(Dispatchers.Main.immediate) {
            WeatherConfigSetupCoroutine(activity, settings, null).invokeSuspend(Unit)
        }
    }
}
