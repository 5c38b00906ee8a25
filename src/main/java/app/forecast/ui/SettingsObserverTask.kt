/*
 * Collects each value of mapSettingsRepository.eventFlow and passes it to
 * activity.updateMapPreferences on the main thread. run suspends until the flow ends or the
 * caller's coroutine is cancelled.
 */
package app.forecast.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

internal class SettingsObserverTask(
    private val activity: WeatherMapActivity
) {

    suspend fun run() {

        activity.mapSettingsRepository
            .eventFlow
            .collectLatest { preferences ->

                withContext(
                    Dispatchers.Main.immediate
                ) {

                    activity.updateMapPreferences(
                        preferences
                    )
                }
            }
    }
}
