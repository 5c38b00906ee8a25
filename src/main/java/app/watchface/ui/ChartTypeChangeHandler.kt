package app.watchface.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.alerts.PreferencesRepository
import app.core.hash.HashCombiner
import app.preferences.sources.PremiumListPreferenceData
import app.prefs.ApplicationPreferences
import app.compose.scope.z_2
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity

/**
 * Acts as a three-argument callback; caseIndex, fixed at construction, picks which chart or radar
 * preference a selection writes. Every branch casts the same way: provider must be
 * PremiumListPreferenceData, value a String and canModify a Boolean, or the cast throws
 * ClassCastException.
 */
class ChartTypeChangeHandler(
    private val preferencesState: State<ApplicationPreferences>,
    private val activity: WatchFaceChartPreferencesActivity,
    private val navController: z_2,
    private val canShowSubscriptionDialog: MutableState<Boolean>,
    private val caseIndex: Int
) : (Any, Any, Any) -> Unit {

    // A premium value without a subscription opens the subscription dialog;
    // otherwise the chosen value is stored and the screen is closed.
    override fun invoke(provider: Any, value: Any, canModify: Any) {
        when (caseIndex) {
            0 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                // The subscription flag comes from whatever findPreference returns for this
                // provider and value; any return type other than ApplicationPreferences fails the
                // cast.
                val hasSubscription = (HashCombiner.findPreference(p, "<unused var>", v, "value", preferencesState) as ApplicationPreferences).hasSubscription
                // Only a premium value without a subscription is blocked. A non-premium value is
                // always accepted, and a subscriber may pick any value. On the blocked path
                // nothing is written and navController.l() is not called.
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    PreferencesRepository.setChartType(activity.repository, v)
                    navController.l()
                }
            }
            1 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = (HashCombiner.findPreference(p, "<unused var>", v, "value", preferencesState) as ApplicationPreferences).hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    // The change is logged before the equality check, so every accepted selection
                    // is logged, whether it changed anything or not.
                    HashCombiner.logChange("hourlyTopForecastChartType(", v, ")", PreferencesRepository::class.java.name)
                    val repo = activity.repository
                    // Reselecting the current value skips the copy and the save, but the change is
                    // still logged and navController.l() still runs.
                    if (repo.preferences.hourlyTopForecastChartType != v) {
                        // preferences is reassigned before savePreferences reads it, so the save
                        // receives the copy with the new value; copy keeps every other field
                        // unchanged.
                        repo.preferences = repo.preferences.copy(hourlyTopForecastChartType = v)
                        repo.savePreferences(repo.preferences)
                    }
                    navController.l()
                }
            }
            2 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = (HashCombiner.findPreference(p, "<unused var>", v, "value", preferencesState) as ApplicationPreferences).hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    HashCombiner.logChange("hourlyBottomForecastChartType(", v, ")", PreferencesRepository::class.java.name)
                    val repo = activity.repository
                    if (repo.preferences.hourlyBottomForecastChartType != v) {
                        repo.preferences = repo.preferences.copy(hourlyBottomForecastChartType = v)
                        // This is a case-sensitive substring match, so any value containing "aqi"
                        // sets aqiEnabled before the save. It is set only when the value actually
                        // changed and is never set back to false here, so switching to a non-AQI
                        // type later leaves it on.
                        if (v.contains("aqi")) {
                            repo.aqiEnabled = true
                        }
                        repo.savePreferences(repo.preferences)
                    }
                    navController.l()
                }
            }
            3 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = (HashCombiner.findPreference(p, "<unused var>", v, "value", preferencesState) as ApplicationPreferences).hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    // Case 9 and the fallback branch make this same radar-type write.
                    PreferencesRepository.setRadarType(activity.repository, v)
                    navController.l()
                }
            }
            4 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = (HashCombiner.findPreference(p, "<unused var>", v, "value", preferencesState) as ApplicationPreferences).hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    // The range is passed on as the selected String, with no conversion here.
                    PreferencesRepository.setRadarRange(activity.repository, v)
                    navController.l()
                }
            }
            5 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = (HashCombiner.findPreference(p, "<unused var>", v, "value", preferencesState) as ApplicationPreferences).hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    HashCombiner.logChange("meteogramForecastChartType1(", v, ")", PreferencesRepository::class.java.name)
                    val repo = activity.repository
                    // Each meteogram slot is stored on its own and follows the same change check
                    // as the hourly charts.
                    if (repo.preferences.meteogramForecastChartType1 != v) {
                        repo.preferences = repo.preferences.copy(meteogramForecastChartType1 = v)
                        repo.savePreferences(repo.preferences)
                    }
                    navController.l()
                }
            }
            6 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = (HashCombiner.findPreference(p, "<unused var>", v, "value", preferencesState) as ApplicationPreferences).hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    HashCombiner.logChange("meteogramForecastChartType2(", v, ")", PreferencesRepository::class.java.name)
                    val repo = activity.repository
                    if (repo.preferences.meteogramForecastChartType2 != v) {
                        repo.preferences = repo.preferences.copy(meteogramForecastChartType2 = v)
                        repo.savePreferences(repo.preferences)
                    }
                    navController.l()
                }
            }
            7 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = (HashCombiner.findPreference(p, "<unused var>", v, "value", preferencesState) as ApplicationPreferences).hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    HashCombiner.logChange("meteogramForecastChartType3(", v, ")", PreferencesRepository::class.java.name)
                    val repo = activity.repository
                    if (repo.preferences.meteogramForecastChartType3 != v) {
                        repo.preferences = repo.preferences.copy(meteogramForecastChartType3 = v)
                        repo.savePreferences(repo.preferences)
                    }
                    navController.l()
                }
            }
            8 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = (HashCombiner.findPreference(p, "<unused var>", v, "value", preferencesState) as ApplicationPreferences).hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    HashCombiner.logChange("meteogramForecastChartType4(", v, ")", PreferencesRepository::class.java.name)
                    val repo = activity.repository
                    if (repo.preferences.meteogramForecastChartType4 != v) {
                        repo.preferences = repo.preferences.copy(meteogramForecastChartType4 = v)
                        repo.savePreferences(repo.preferences)
                    }
                    navController.l()
                }
            }
            9 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = (HashCombiner.findPreference(p, "<unused var>", v, "value", preferencesState) as ApplicationPreferences).hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    PreferencesRepository.setRadarType(activity.repository, v)
                    navController.l()
                }
            }
            10 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = (HashCombiner.findPreference(p, "<unused var>", v, "value", preferencesState) as ApplicationPreferences).hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    // This calls a repository member rather than a static PreferencesRepository
                    // setter, so any change check is left to that method.
                    activity.repository.setRadarProvider(v)
                    navController.l()
                }
            }
            11 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = (HashCombiner.findPreference(p, "<unused var>", v, "value", preferencesState) as ApplicationPreferences).hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    HashCombiner.logChange("weatherRadarTopForecastChartType(", v, ")", PreferencesRepository::class.java.name)
                    val repo = activity.repository
                    if (repo.preferences.weatherRadarTopForecastChartType != v) {
                        repo.preferences = repo.preferences.copy(weatherRadarTopForecastChartType = v)
                        repo.savePreferences(repo.preferences)
                    }
                    navController.l()
                }
            }
            12 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = (HashCombiner.findPreference(p, "<unused var>", v, "value", preferencesState) as ApplicationPreferences).hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    HashCombiner.logChange("weatherRadarBottomForecastChartType(", v, ")", PreferencesRepository::class.java.name)
                    val repo = activity.repository
                    if (repo.preferences.weatherRadarBottomForecastChartType != v) {
                        repo.preferences = repo.preferences.copy(weatherRadarBottomForecastChartType = v)
                        // Same AQI rule as the hourly bottom chart: it is set only on a real
                        // change and never cleared.
                        if (v.contains("aqi")) {
                            repo.aqiEnabled = true
                        }
                        repo.savePreferences(repo.preferences)
                    }
                    navController.l()
                }
            }
            else -> {
                // Any caseIndex outside 0 to 12, negatives included, lands here and writes the
                // radar type, as cases 3 and 9 do.
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = (HashCombiner.findPreference(p, "<unused var>", v, "value", preferencesState) as ApplicationPreferences).hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    PreferencesRepository.setRadarType(activity.repository, v)
                    navController.l()
                }
            }
        }
    }
}
