package app.watchface.ui

import app.alerts.PreferencesRepository
import app.prefs.ApplicationPreferences
import app.preferences.sources.PremiumListPreferenceData
import app.shared.Outlines
import mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity

/** Handles a choice in one of the tile chart list preferences; [variant] selects which one. */
class TileChartPreferenceHandler(
    val preferencesState: O.b0_2<*>,
    val activity: TileChartPreferencesActivity,
    val navController: e2.z_2,
    val canShowSubscriptionDialog: O.b0_2<Boolean>,
    val variant: Int
) : Function3<Any, Any, Any, Unit> {

    /**
     * The untyped arguments are the option list, the chosen key and the option's premium flag. A
     * value of any other type throws ClassCastException.
     */
    override fun invoke(
        value: Any,
        value2: Any,
        value3: Any
    ) {
        // Variant 0 writes tileChartForecastPeriod and variant 1 writes
        // tileChartTopForecastChartType. Any other variant writes
        // tileChartBottomForecastChartType.
        when (variant) {
            0 -> {
                val list = value as PremiumListPreferenceData
                val value2 = value2 as String
                val value3 = value3 as Boolean
                val preferences = Outlines.resolveValue(list, "<unused var>", value2, "value", preferencesState) as ApplicationPreferences
                // A premium option without a subscription opens the subscription dialog instead
                if (preferences.hasSubscription || !value3) {
                    val repository = activity.repository
                    Outlines.log("tileChartForecastPeriod(", value2, ")", PreferencesRepository::class.java.name)
                    // The save happens only when the key actually changes, so picking the current
                    // option again writes nothing. navController.l() still runs either way.
                    if (repository.prefs.tileChartForecastPeriod != value2) {
                        repository.prefs = repository.prefs.copy(tileChartForecastPeriod = value2)
                        repository.save(repository.prefs)
                    }
                    navController.l()
                } else {
                    // On this path nothing is saved and navController.l() is not called, so the
                    // list stays open behind the dialog.
                    canShowSubscriptionDialog.value = true
                }
            }

            1 -> {
                val list = value as PremiumListPreferenceData
                val value2 = value2 as String
                val value3 = value3 as Boolean
                val preferences = Outlines.resolveValue(list, "<unused var>", value2, "value", preferencesState) as ApplicationPreferences
                if (preferences.hasSubscription || !value3) {
                    val repository = activity.repository
                    Outlines.log("tileChartTopForecastChartType(", value2, ")", PreferencesRepository::class.java.name)
                    if (repository.prefs.tileChartTopForecastChartType != value2) {
                        repository.prefs = repository.prefs.copy(tileChartTopForecastChartType = value2)
                        repository.save(repository.prefs)
                    }
                    navController.l()
                } else {
                    canShowSubscriptionDialog.value = true
                }
            }

            else -> {
                val list = value as PremiumListPreferenceData
                val value2 = value2 as String
                val value3 = value3 as Boolean
                val preferences = Outlines.resolveValue(list, "<unused var>", value2, "value", preferencesState) as ApplicationPreferences
                if (preferences.hasSubscription || !value3) {
                    val repository = activity.repository
                    Outlines.log("tileChartBottomForecastChartType(", value2, ")", PreferencesRepository::class.java.name)
                    if (repository.prefs.tileChartBottomForecastChartType != value2) {
                        repository.prefs = repository.prefs.copy(tileChartBottomForecastChartType = value2)
                        // Only the bottom chart sets hasChanges, and only for keys containing
                        // "aqi". The flag is set before save is called.
                        if (value2.contains("aqi")) {
                            repository.hasChanges = true
                        }
                        repository.save(repository.prefs)
                    }
                    navController.l()
                } else {
                    canShowSubscriptionDialog.value = true
                }
            }
        }
    }
}
