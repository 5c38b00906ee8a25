package app.watchface.ui

import app.alerts.PreferencesRepository
import app.prefs.ApplicationPreferences
import app.preferences.sources.PremiumListPreferenceData
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity

/** Handles a choice in one of the tile chart list preferences; [variant] selects which one. */
class TileChartPreferenceHandler(
    val preferencesState: MutableState<ApplicationPreferences>,
    val activity: TileChartPreferencesActivity,
    val navController: NavController,
    val canShowSubscriptionDialog: MutableState<Boolean>,
    val variant: Int
) : Function3<Any, Any, Any, Unit> {

    /**
     * The untyped arguments are the option list, the chosen key and the option's premium flag. A
     * value of any other type throws ClassCastException.
     */
    override fun invoke(
        value: Any,
        key: Any,
        value3: Any
    ) {
        // Variant 0 writes tileChartForecastPeriod and variant 1 writes
        // tileChartTopForecastChartType. Any other variant writes
        // tileChartBottomForecastChartType.
        when (variant) {
            0 -> {
                val list = value as PremiumListPreferenceData
                val key = key as String
                val value3 = value3 as Boolean
                val preferences = preferencesState.value
                // A premium option without a subscription opens the subscription dialog instead
                if (preferences.hasSubscription || !value3) {
                    val repository = activity.repository
                    Log.i(PreferencesRepository::class.java.name, "tileChartForecastPeriod(" + key + ")")
                    // The save happens only when the key actually changes, so picking the current
                    // option again writes nothing. popBackStack still runs either way.
                    if (repository.state.tileChartForecastPeriod != key) {
                        repository.state = repository.state.copy(tileChartForecastPeriod = key)
                        repository.save(repository.state)
                    }
                    preferencesState.value = repository.state
                    navController.popBackStack()
                } else {
                    // On this path nothing is saved and popBackStack is not called, so the
                    // list stays open behind the dialog.
                    canShowSubscriptionDialog.value = true
                }
            }

            1 -> {
                val list = value as PremiumListPreferenceData
                val key = key as String
                val value3 = value3 as Boolean
                val preferences = preferencesState.value
                if (preferences.hasSubscription || !value3) {
                    val repository = activity.repository
                    Log.i(PreferencesRepository::class.java.name, "tileChartTopForecastChartType(" + key + ")")
                    if (repository.state.tileChartTopForecastChartType != key) {
                        repository.state = repository.state.copy(tileChartTopForecastChartType = key)
                        repository.save(repository.state)
                    }
                    preferencesState.value = repository.state
                    navController.popBackStack()
                } else {
                    canShowSubscriptionDialog.value = true
                }
            }

            else -> {
                val list = value as PremiumListPreferenceData
                val key = key as String
                val value3 = value3 as Boolean
                val preferences = preferencesState.value
                if (preferences.hasSubscription || !value3) {
                    val repository = activity.repository
                    Log.i(PreferencesRepository::class.java.name, "tileChartBottomForecastChartType(" + key + ")")
                    if (repository.state.tileChartBottomForecastChartType != key) {
                        repository.state = repository.state.copy(tileChartBottomForecastChartType = key)
                        // Only the bottom chart sets updatePending, and only for keys containing
                        // "aqi". The flag is set before save is called.
                        if (key.contains("aqi")) {
                            repository.updatePending = true
                        }
                        repository.save(repository.state)
                    }
                    preferencesState.value = repository.state
                    navController.popBackStack()
                } else {
                    canShowSubscriptionDialog.value = true
                }
            }
        }
    }
}
