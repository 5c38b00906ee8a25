/*
 * Collects each value of appPreferencesRepository.updates and applies it on the main thread
 * through activity.handleAppPreferences. run suspends until the flow ends or the caller's
 * coroutine is cancelled.
 */
package app.forecast.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

internal class PreferenceObserverTask(
    private val activity: WeatherMapActivity
) {

    suspend fun run() {

        activity.appPreferencesRepository
            .updates
            .collectLatest { preferences ->

                withContext(
                    Dispatchers.Main.immediate
                ) {

                    activity.handleAppPreferences(
                        preferences
                    )
                }
            }
    }
}
