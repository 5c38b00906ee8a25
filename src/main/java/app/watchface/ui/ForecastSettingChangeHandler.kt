package app.watchface.ui

import androidx.compose.runtime.MutableState
import app.network.HashCombiner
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
    private val onSelectStandardForecast: e2.z_2,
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
                    HashCombiner.logCall("sharedAmbientForecastPeriod(", any, ")", PreferencesRepository::class.java.name)
                    // Writes and saves only when the value differs; local5.l() still runs when it
                    // is unchanged.
                    if (local11.preferences.sharedAmbientForecastPeriod != any) {
                        val copy = local11.preferences.copy(sharedAmbientForecastPeriod = any)
                        local11.preferences = copy
                        local11.save(copy)
                    }
                    local5.l()
                }
            }
            1 -> {
                // Same subscription gate as variant 0.
                if (!local7.value.hasSubscription && any2) {
                    local8.value = true
                } else {
                    val local11 = local6.repository
                    HashCombiner.logCall("sharedAmbientTopForecastChartType(", any, ")", PreferencesRepository::class.java.name)
                    if (local11.preferences.sharedAmbientTopForecastChartType != any) {
                        val copy2 = local11.preferences.copy(sharedAmbientTopForecastChartType = any)
                        local11.preferences = copy2
                        local11.save(copy2)
                    }
                    local5.l()
                }
            }
            else -> {
                if (!local7.value.hasSubscription && any2) {
                    local8.value = true
                } else {
                    val local11 = local6.repository
                    HashCombiner.logCall("sharedAmbientBottomForecastChartType(", any, ")", PreferencesRepository::class.java.name)
                    if (local11.preferences.sharedAmbientBottomForecastChartType != any) {
                        val copy3 = local11.preferences.copy(sharedAmbientBottomForecastChartType = any)
                        local11.preferences = copy3
                        // aqiChartSelected is set when W7.f_2.l0 matches the value against "aqi";
                        // nothing here ever clears it.
                        if (W7.f_2.l0(any, "aqi", false)) {
                            local11.aqiChartSelected = true
                        }
                        // Saves only after the aqi flag is set, so both changes happen before the
                        // save.
                        local11.save(local11.preferences)
                    }
                    local5.l()
                }
            }
        }
    }
}
