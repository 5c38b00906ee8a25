package app.watchface.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import app.preferences.sources.PremiumListPreferenceData
import app.prefs.ApplicationPreferences
import app.alerts.PreferencesRepository
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

/**
 * variant picks the shared ambient setting to write: 0 the forecast period, 1 the top chart type,
 * anything else the bottom chart type. The String is the chosen value and the Boolean marks it
 * premium-only.
 */
class ForecastSettingChangeHandler(
    private val entry: MutableState<ApplicationPreferences>,
    private val activity: PreferencesActivity,
    private val onSelectStandardForecast: NavController,
    private val onDetailSearchQueryChange: MutableState<Boolean>,
    private val variant: Int
) : (PremiumListPreferenceData, String, Boolean) -> Unit {
    override fun invoke(invoke: PremiumListPreferenceData, any: String, any2: Boolean) {
        val local5 = this.onSelectStandardForecast
        val local6 = this.activity
        val local7 = this.entry
        val local8 = this.onDetailSearchQueryChange
        when (this.variant) {
            0 -> {
                // Premium-only values open the subscription dialog for non-subscribers
                if (!local7.value.hasSubscription && any2) {
                    local8.value = true
                } else {
                    val local11 = local6.repository
                    Log.d(PreferencesRepository::class.java.name, "sharedAmbientForecastPeriod($any)")
                    // Writes and saves only when the value differs; popBackStack still runs when it
                    // is unchanged.
                    if (local11.state.sharedAmbientForecastPeriod != any) {
                        val copy = local11.state.copy(sharedAmbientForecastPeriod = any)
                        local11.save(copy)
                    }
                    local5.popBackStack()
                }
            }
            1 -> {
                // Same subscription gate as variant 0.
                if (!local7.value.hasSubscription && any2) {
                    local8.value = true
                } else {
                    val local11 = local6.repository
                    Log.d(PreferencesRepository::class.java.name, "sharedAmbientTopForecastChartType($any)")
                    if (local11.state.sharedAmbientTopForecastChartType != any) {
                        val copy2 = local11.state.copy(sharedAmbientTopForecastChartType = any)
                        local11.save(copy2)
                    }
                    local5.popBackStack()
                }
            }
            else -> {
                if (!local7.value.hasSubscription && any2) {
                    local8.value = true
                } else {
                    val local11 = local6.repository
                    Log.d(PreferencesRepository::class.java.name, "sharedAmbientBottomForecastChartType($any)")
                    if (local11.state.sharedAmbientBottomForecastChartType != any) {
                        val copy3 = local11.state.copy(sharedAmbientBottomForecastChartType = any)
                        local11.state = copy3
                        // An air quality chart has the watch faces reload their weather (with its air
                        // quality); nothing here ever clears the flag.
                        if (any.startsWith("aqi")) {
                            local11.updatePending = true
                        }
                        // Saves only after the reload flag is set, so both changes happen before the
                        // save.
                        local11.save(local11.state)
                    }
                    local5.popBackStack()
                }
            }
        }
    }
}
