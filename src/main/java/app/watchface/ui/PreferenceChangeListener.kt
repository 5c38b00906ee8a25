package app.watchface.ui

import android.util.Log
import app.alerts.PreferencesRepository
import app.preferences.sources.ListPreferenceData
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

/**
 * One listener type covers several preference screens, chosen by caseIndex: 0 alert mode, 1 wind
 * indicator type, 2 unit lists keyed by preference key, 3 interval, any other value the wind
 * indicator through updateWindIndicator. Every branch casts p1 to String, so a non-String value
 * throws ClassCastException.
 */
class PreferenceChangeListener(
    private val activity: PreferencesActivity,
    private val navController: e2.z_2,
    private val caseIndex: Int
) : (Any?, Any?) -> Unit {

    override fun invoke(p0: Any?, p1: Any?): Unit = when (caseIndex) {
            0 -> {
                val newValue = p1 as String
                when (newValue) {
                    "disabled" -> {
                        // "disabled" and "vibrate_and_alarm" go through updateAlerts with false
                        // and true; the two single-mode cases below set the flags directly.
                        PreferencesRepository.updateAlerts(activity.getRepository(), false)
                    }
                    "vibrate" -> {
                        val repo = activity.getRepository()
                        Log.d(PreferencesRepository::class.java.name, "canVibrateOnFullHour(true)")
                        // Nothing to do when only vibration is already enabled
                        if (!(repo.settings.canVibrateOnFullHour && !repo.settings.canPlayAlarmOnFullHour)) {
                            // Both copies are applied before save, so one write stores vibration
                            // on and the alarm off together.
                            repo.settings = repo.settings.copy(canVibrateOnFullHour = true)
                            repo.settings = repo.settings.copy(canPlayAlarmOnFullHour = false)
                            repo.save(repo.settings)
                        }
                    }
                    "alarm" -> {
                        val repo = activity.getRepository()
                        Log.d(PreferencesRepository::class.java.name, "canPlayAlarmOnFullHour(true)")
                        // Nothing to do when only the alarm is already enabled
                        if (!(repo.settings.canPlayAlarmOnFullHour && !repo.settings.canVibrateOnFullHour)) {
                            // Both copies are applied before save, so one write stores the alarm
                            // on and vibration off together.
                            repo.settings = repo.settings.copy(canPlayAlarmOnFullHour = true)
                            repo.settings = repo.settings.copy(canVibrateOnFullHour = false)
                            repo.save(repo.settings)
                        }
                    }
                    "vibrate_and_alarm" -> {
                        PreferencesRepository.updateAlerts(activity.getRepository(), true)
                    }
                }
                // Reached for any mode string, including one that matches no branch and changes
                // nothing.
                navController.l()
                Unit
            }
            1 -> {
                val newValue = p1 as String
                val repo = activity.getRepository()
                Log.d(PreferencesRepository::class.java.name, "windIndicatorType($newValue)")
                // Saving is skipped when the value is unchanged, so reselecting the current entry
                // causes no write.
                if (repo.settings.windIndicatorType != newValue) {
                    repo.settings = repo.settings.copy(windIndicatorType = newValue)
                    repo.save(repo.settings)
                }
                navController.l()
                Unit
            }
            2 -> {
                // Only this branch reads p0, which must be a ListPreferenceData whose key picks
                // the setting.
                val pref = p0 as ListPreferenceData
                val newValue = p1 as String
                when (pref.key) {
                    "distance_unit" -> {
                        val repo = activity.getRepository()
                        // The list entry is stored as a boolean flag through stringToBoolean, not
                        // as the raw string.
                        val isMetric = PreferencesActivity.stringToBoolean(newValue)
                        Log.d(PreferencesRepository::class.java.name, "isDistanceUnitsMetric($isMetric)")
                        if (repo.settings.isDistanceUnitsMetric != isMetric) {
                            repo.settings = repo.settings.copy(isDistanceUnitsMetric = isMetric)
                            repo.save(repo.settings)
                        }
                    }
                    "pressure_unit" -> {
                        val repo = activity.getRepository()
                        Log.d(PreferencesRepository::class.java.name, "pressureUnit($newValue)")
                        if (repo.settings.pressureUnit != newValue) {
                            repo.settings = repo.settings.copy(pressureUnit = newValue)
                            repo.save(repo.settings)
                        }
                    }
                    "temperature_unit" -> {
                        val repo = activity.getRepository()
                        val isMetric = PreferencesActivity.stringToBoolean(newValue)
                        Log.d(PreferencesRepository::class.java.name, "isTemperatureUnitsMetric($isMetric)")
                        if (repo.settings.isTemperatureUnitsMetric != isMetric) {
                            repo.settings = repo.settings.copy(isTemperatureUnitsMetric = isMetric)
                            repo.save(repo.settings)
                        }
                    }
                    "time_format_unit" -> {
                        val repo = activity.getRepository()
                        val is24Hour = PreferencesActivity.stringToBoolean(newValue)
                        Log.d(PreferencesRepository::class.java.name, "isTimeFormat24h($is24Hour)")
                        if (repo.settings.isTimeFormat24h != is24Hour) {
                            repo.settings = repo.settings.copy(isTimeFormat24h = is24Hour)
                            repo.save(repo.settings)
                        }
                    }
                    "wind_unit" -> {
                        val repo = activity.getRepository()
                        Log.d(PreferencesRepository::class.java.name, "windSpeedUnit($newValue)")
                        if (repo.settings.windSpeedUnit != newValue) {
                            repo.settings = repo.settings.copy(windSpeedUnit = newValue)
                            repo.save(repo.settings)
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                navController.l()
                Unit
            }
            3 -> {
                val newValue = p1 as String
                // toInt throws NumberFormatException on a non-numeric string, so neither the
                // update nor navController.l() runs.
                PreferencesRepository.updateInterval(activity.getRepository(), newValue.toInt())
                navController.l()
                Unit
            }
            else -> {
                val newValue = p1 as String
                PreferencesRepository.updateWindIndicator(activity.getRepository(), newValue)
                navController.l()
                Unit
            }
        }
}
