/*
 * Run as a coroutine block, it reads the saved preferences and the offer flag in the calling
 * context, then moves to the main thread to set the activity's Compose content. The preferences
 * become remembered Compose state, and the prompt's tap opens the premium route.
 */
package app.forecast.ui

import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import app.fires.ComposeSupport
import app.weather.model.WeatherData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.watchface.activity.ForecastActivity

/**
 * ForecastActivity's start: loads the settings off the main thread, then shows the forecast of
 * the place named [name] with the [weatherData] the intent brought.
 */
class LoadForecastCoroutine(
    private val activity: ForecastActivity,
    private val name: String,
    private val weatherData: WeatherData,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Must finish before setContent, because the screen starts from these preferences.
        val preferences = activity.preferencesRepository.load()
        val showPremiumPrompt = activity.subscriptionManager.hasOffer
        // setContent has to run on the main thread; immediate skips a redispatch when already
        // there.
        withContext(Dispatchers.Main.immediate) {
            activity.setContent {
                val preferencesState = remember { mutableStateOf(preferences) }
                // ForecastScreen takes the current composer and a flags value of 0 as its last
                // arguments.
                activity.ForecastScreen(
                    name, weatherData, showPremiumPrompt, R.string.premium_alert_title, preferencesState,
                    // The premium prompt opens the main app on its premium route.
                    { ComposeSupport.openRoute(activity.applicationContext, "premium") },
                    currentComposer, 0
                )
            }
        }
    }
}
