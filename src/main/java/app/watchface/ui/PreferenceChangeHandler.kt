/*
 * Stores the key of a chosen preference entry as either the weather provider or the radar
 * provider, depending on the case index fixed at construction. In both cases the change is written
 * only for subscribers and only when it differs from the stored value. The screen is then popped
 * from the navigation back stack.
 */
package app.watchface.ui

import android.util.Log
import androidx.navigation.NavController
import app.alerts.PreferencesRepository
import app.preferences.sources.Preference2
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherProviderChecker

class PreferenceChangeHandler(
    private val activity: PreferencesActivity,
    private val navController: NavController,
    private val caseIndex: Int
) : Function1<Preference2, Unit> {
    override fun invoke(preference: Preference2): Unit {
        // Only 0 selects the weather-provider path; every other index, such as 1 or 5, falls
        // through to the radar-provider path below.
        when (caseIndex) {
            0 -> {
                val repository = activity.repository
                val value = preference.key
                // The key goes through the checker first, and the checked result, not the raw key,
                // is what gets compared and stored.
                val validatedWeatherProvider = WeatherProviderChecker.validateWeatherProvider(value)
                Log.d(PreferencesRepository::class.java.name, "weatherProvider(" + value + ") validatedWeatherProvider->" + validatedWeatherProvider)

                if (repository.state.hasSubscription) {
                    if (repository.state.weatherProvider != validatedWeatherProvider) {
                        repository.weatherProviderOverriddenByUser = true
                        // The flags are set before the settings are replaced and saved.
                        repository.updatePending = true
                        repository.state = repository.state.copy(weatherProvider = validatedWeatherProvider)
                        repository.save(repository.state)
                    }
                }
                // Popped whether or not anything was saved, so a non-subscriber or an unchanged
                // choice still leaves the screen.
                navController.popBackStack()
                return Unit
            }
        }

        val repository = activity.repository
        val value = preference.key
        Log.d(PreferencesRepository::class.java.name, "radarProvider(" + value + ")")

        if (repository.state.hasSubscription) {
            // Unlike the weather path, the raw key is compared and stored without a check.
            if (repository.state.radarProvider != value) {
                repository.radarProviderOverriddenByUser = true
                repository.updatePending = true
                repository.state = repository.state.copy(radarProvider = value)
                repository.save(repository.state)
            }
        }

        navController.popBackStack()
        return Unit
    }
}
