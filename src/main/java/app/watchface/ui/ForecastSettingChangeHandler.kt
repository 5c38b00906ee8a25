/*
 * Handles a value picked from a premium list preference by storing it in one of three ambient
 * forecast settings, chosen by variant: 0 is the forecast period, 1 the top chart type, and any
 * other number the bottom chart type. Each branch reads the subscription flag from entry. It then
 * either raises showPremiumPrompt, or logs, saves through activity.repository and pops
 * navController's back stack. Only the bottom chart branch assigns repository.state before saving,
 * which lets it set updatePending in the same save.
 */
package app.watchface.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import app.preferences.sources.PremiumListPreferenceData
import app.prefs.ApplicationPreferences
import app.alerts.PreferencesRepository
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

class ForecastSettingChangeHandler(
    private val entry: MutableState<ApplicationPreferences>,
    private val activity: PreferencesActivity,
    private val navController: NavController,
    private val showPremiumPrompt: MutableState<Boolean>,
    private val variant: Int
) : (PremiumListPreferenceData, String, Boolean) -> Unit {
    /**
     * value is the chosen entry and any2 marks it as premium-only; list is not read.
     */
    override fun invoke(list: PremiumListPreferenceData, value: String, any2: Boolean) {
        val local7 = this.entry
        // Any variant other than 0 or 1, for example 2 or -1, falls through to the bottom chart
        // branch.
        when (this.variant) {
            0 -> {
                // Premium-only values open the subscription dialog for non-subscribers
                if (!local7.value.hasSubscription && any2) {
                    // Nothing is saved and the back stack is left as it is, so the list stays open
                    // under the prompt.
                    showPremiumPrompt.value = true
                } else {
                    val repository = activity.repository
                    Log.d(PreferencesRepository::class.java.name, "sharedAmbientForecastPeriod($value)")
                    // Writes and saves only when the value differs; popBackStack still runs when it
                    // is unchanged.
                    if (repository.state.sharedAmbientForecastPeriod != value) {
                        // copy keeps every other field of the current state, so only the forecast
                        // period differs in what is saved.
                        val copy = repository.state.copy(sharedAmbientForecastPeriod = value)
                        repository.save(copy)
                    }
                    navController.popBackStack()
                }
            }
            1 -> {
                if (!local7.value.hasSubscription && any2) {
                    showPremiumPrompt.value = true
                } else {
                    val repository = activity.repository
                    Log.d(PreferencesRepository::class.java.name, "sharedAmbientTopForecastChartType($value)")
                    if (repository.state.sharedAmbientTopForecastChartType != value) {
                        val copy2 = repository.state.copy(sharedAmbientTopForecastChartType = value)
                        repository.save(copy2)
                    }
                    navController.popBackStack()
                }
            }
            else -> {
                if (!local7.value.hasSubscription && any2) {
                    showPremiumPrompt.value = true
                } else {
                    val repository = activity.repository
                    Log.d(PreferencesRepository::class.java.name, "sharedAmbientBottomForecastChartType($value)")
                    if (repository.state.sharedAmbientBottomForecastChartType != value) {
                        val copy3 = repository.state.copy(sharedAmbientBottomForecastChartType = value)
                        // Unlike the other branches, the copy is assigned to state instead of
                        // being passed to save, and the save below reads repository.state back.
                        repository.state = copy3
                        // An air quality chart has the watch faces reload their weather (with its air
                        // quality); nothing here ever clears the flag.
                        if (value.startsWith("aqi")) {
                            repository.updatePending = true
                        }
                        // Saves only after the reload flag is set, so both changes happen before the
                        // save.
                        repository.save(repository.state)
                    }
                    navController.popBackStack()
                }
            }
        }
    }
}
