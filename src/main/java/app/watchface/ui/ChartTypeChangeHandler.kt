/*
 * Handles a tap on one entry of a premium-gated chart setting list. Each call receives the list
 * data, the chosen String and whether that value is premium. It then either raises the
 * subscription dialog or writes the choice and pops the screen. caseIndex, fixed at construction,
 * picks which setting is written, and every branch repeats the same gate before writing. Writes go
 * through activity.repository: some branches call a dedicated setter, and the others replace
 * repo.state with a copy and save that copy.
 */
package app.watchface.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.alerts.PreferencesRepository
import android.util.Log
import app.preferences.sources.PremiumListPreferenceData
import app.prefs.ApplicationPreferences
import androidx.navigation.NavController
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity

/**
 * Implements a three-argument function type, so an instance can be handed over directly as a
 * selection callback. Arguments arrive untyped and each branch casts them. A caller passing
 * anything but PremiumListPreferenceData, String and Boolean gets a ClassCastException before any
 * state changes.
 */
class ChartTypeChangeHandler(
    private val preferencesState: State<ApplicationPreferences>,
    private val activity: WatchFaceChartPreferencesActivity,
    private val navController: NavController,
    private val canShowSubscriptionDialog: MutableState<Boolean>,
    private val caseIndex: Int
) : (Any, Any, Any) -> Unit {

    // A premium value without a subscription opens the subscription dialog;
    // otherwise the chosen value is stored and the screen is closed.
    override fun invoke(provider: Any, value: Any, canModify: Any) {
        // Branches by setting: 0 hourly period, 1 hourly top chart, 2 hourly bottom chart, 3 and 9
        // tap action, 4 meteogram period, 5 to 8 meteogram chart slots 1 to 4, 10 radar period, 11
        // radar top chart, 12 radar bottom chart.
        when (caseIndex) {
            0 -> {
                // The provider cast runs first in every branch, so a provider of another type
                // throws before the subscription check.
                val p = provider as PremiumListPreferenceData
                val v = value as String
                // Despite its name, canModify is used as the premium marker of the chosen value:
                // true means the value needs a subscription.
                val premium = canModify as Boolean
                // The subscription flag is read from the screen's current settings.
                val hasSubscription = preferencesState.value.hasSubscription
                // Only a premium value without a subscription is blocked. A non-premium value is
                // always accepted, and a subscriber may pick any value. On the blocked path
                // nothing is written and navController.popBackStack() is not called.
                if (!hasSubscription && premium) {
                    // This is the only effect on the blocked path, and this handler never sets the
                    // flag back to false.
                    canShowSubscriptionDialog.value = true
                } else {
                    // The period setter gets the raw String, and unlike the chart-type branches no
                    // log line is written here.
                    activity.repository.setHourlyForecastPeriod(v)
                    navController.popBackStack()
                }
            }
            1 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                // The State is read on every call, so a subscription gained while the screen is
                // open applies on the next tap.
                val hasSubscription = preferencesState.value.hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    // The log tag is the repository class name and the message names the field, so
                    // each branch's writes can be told apart in the log.
                    Log.i(PreferencesRepository::class.java.name, "hourlyTopForecastChartType(" + v + ")")
                    val repo = activity.repository
                    // Reselecting the current value skips the copy and the save, but the change is
                    // still logged and navController.popBackStack() still runs.
                    if (repo.state.hourlyTopForecastChartType != v) {
                        // state is reassigned before save reads it, so the save
                        // receives the copy with the new value; copy keeps every other field
                        // unchanged.
                        repo.state = repo.state.copy(hourlyTopForecastChartType = v)
                        repo.save(repo.state)
                    }
                    navController.popBackStack()
                }
            }
            2 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = preferencesState.value.hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    Log.i(PreferencesRepository::class.java.name, "hourlyBottomForecastChartType(" + v + ")")
                    val repo = activity.repository
                    // For example, with the stored value "precipitation" and v "aqi_pm25", the
                    // values differ, so the copy is made, updatePending is set and the state is
                    // saved. Choosing "precipitation" again skips all three steps.
                    if (repo.state.hourlyBottomForecastChartType != v) {
                        repo.state = repo.state.copy(hourlyBottomForecastChartType = v)
                        // This is a case-sensitive substring match, so any value containing "aqi"
                        // sets updatePending (the faces reload their weather) before the save. It is set only when the value actually
                        // changed and is never set back to false here, so switching to a non-AQI
                        // type later leaves it on.
                        if (v.contains("aqi")) {
                            repo.updatePending = true
                        }
                        repo.save(repo.state)
                    }
                    navController.popBackStack()
                }
            }
            3 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = preferencesState.value.hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    // Case 9 and the fallback branch make this same tap-action write (meteogram, radar face).
                    activity.repository.setChartTapAction(v)
                    navController.popBackStack()
                }
            }
            4 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = preferencesState.value.hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    // The meteogram's period is passed on as the selected String, with no conversion here.
                    activity.repository.setMeteogramForecastPeriod(v)
                    navController.popBackStack()
                }
            }
            // Cases 5 to 8 differ only in which meteogram slot they log, compare and copy. Each
            // saves only when its own slot changes and never touches updatePending.
            5 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = preferencesState.value.hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    Log.i(PreferencesRepository::class.java.name, "meteogramForecastChartType1(" + v + ")")
                    val repo = activity.repository
                    if (repo.state.meteogramForecastChartType1 != v) {
                        repo.state = repo.state.copy(meteogramForecastChartType1 = v)
                        repo.save(repo.state)
                    }
                    navController.popBackStack()
                }
            }
            6 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = preferencesState.value.hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    Log.i(PreferencesRepository::class.java.name, "meteogramForecastChartType2(" + v + ")")
                    val repo = activity.repository
                    if (repo.state.meteogramForecastChartType2 != v) {
                        repo.state = repo.state.copy(meteogramForecastChartType2 = v)
                        repo.save(repo.state)
                    }
                    navController.popBackStack()
                }
            }
            // The third meteogram slot, following the same compare, copy, save and pop order as
            // slots 1, 2 and 4.
            7 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = preferencesState.value.hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    Log.i(PreferencesRepository::class.java.name, "meteogramForecastChartType3(" + v + ")")
                    val repo = activity.repository
                    if (repo.state.meteogramForecastChartType3 != v) {
                        repo.state = repo.state.copy(meteogramForecastChartType3 = v)
                        repo.save(repo.state)
                    }
                    navController.popBackStack()
                }
            }
            8 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = preferencesState.value.hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    Log.i(PreferencesRepository::class.java.name, "meteogramForecastChartType4(" + v + ")")
                    val repo = activity.repository
                    if (repo.state.meteogramForecastChartType4 != v) {
                        repo.state = repo.state.copy(meteogramForecastChartType4 = v)
                        repo.save(repo.state)
                    }
                    navController.popBackStack()
                }
            }
            // Identical to case 3, so two caseIndex values, as well as the fallback, write the
            // same tap-action setting.
            9 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = preferencesState.value.hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    activity.repository.setChartTapAction(v)
                    navController.popBackStack()
                }
            }
            10 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = preferencesState.value.hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    // The radar face's forecast period; the setter saves only a changed value.
                    activity.repository.setWeatherRadarForecastPeriod(v)
                    navController.popBackStack()
                }
            }
            // The radar face's top slot mirrors case 1, with no updatePending handling, unlike the
            // bottom slot in case 12.
            11 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = preferencesState.value.hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    Log.i(PreferencesRepository::class.java.name, "weatherRadarTopForecastChartType(" + v + ")")
                    val repo = activity.repository
                    if (repo.state.weatherRadarTopForecastChartType != v) {
                        repo.state = repo.state.copy(weatherRadarTopForecastChartType = v)
                        repo.save(repo.state)
                    }
                    navController.popBackStack()
                }
            }
            // Mirrors case 2 for the radar face's bottom slot, including the AQI check that raises
            // updatePending.
            12 -> {
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = preferencesState.value.hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    Log.i(PreferencesRepository::class.java.name, "weatherRadarBottomForecastChartType(" + v + ")")
                    val repo = activity.repository
                    if (repo.state.weatherRadarBottomForecastChartType != v) {
                        repo.state = repo.state.copy(weatherRadarBottomForecastChartType = v)
                        // As in case 2, "aqi_pm25" sets the flag but "AQI_PM25" does not, because
                        // contains here is case-sensitive.
                        if (v.contains("aqi")) {
                            repo.updatePending = true
                        }
                        repo.save(repo.state)
                    }
                    navController.popBackStack()
                }
            }
            else -> {
                // Any caseIndex outside 0 to 12, negatives included, lands here and writes the
                // chart tap action, as cases 3 and 9 do.
                val p = provider as PremiumListPreferenceData
                val v = value as String
                val premium = canModify as Boolean
                val hasSubscription = preferencesState.value.hasSubscription
                if (!hasSubscription && premium) {
                    canShowSubscriptionDialog.value = true
                } else {
                    activity.repository.setChartTapAction(v)
                    navController.popBackStack()
                }
            }
        }
    }
}
