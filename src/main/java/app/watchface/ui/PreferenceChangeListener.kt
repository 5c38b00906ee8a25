/*
 * Turns a value picked on a preference screen into a change of the preferences held by
 * activity.repository, then closes that screen by popping the navigation back stack. Most branches
 * copy repo.state with one field changed, assign the copy back to repo.state and pass it to save.
 * They skip both steps when the stored value already equals the picked one. Other branches hand
 * the value to helpers on the activity or repository instead. In every branch that finishes, the
 * repository update runs before the back stack is popped.
 */
package app.watchface.ui

import android.util.Log
import androidx.navigation.NavController
import app.alerts.PreferencesRepository
import app.preferences.sources.ListPreferenceData
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

/**
 * One listener type covers several preference screens, chosen by caseIndex: 0 alert mode, 1 wind
 * indicator type, 2 unit lists keyed by preference key, 3 radar range (the map zoom), any other
 * value the radar layer. Every branch casts p1 to String, so a non-String value
 * throws ClassCastException.
 */
class PreferenceChangeListener(
    private val activity: PreferencesActivity,
    private val navController: NavController,
    private val caseIndex: Int
) : (Any?, Any?) -> Unit {

    /**
     * popBackStack returns a Boolean, so each branch ends with Unit to keep the value of this
     * expression-bodied invoke as Unit.
     */
    override fun invoke(p0: Any?, p1: Any?): Unit = when (caseIndex) {
            0 -> {
                val newValue = p1 as String
                // A string matching none of the four cases changes nothing, but the screen is
                // still popped below.
                when (newValue) {
                    "disabled" -> {
                        // "disabled" and "vibrate_and_alarm" set both flags to false or true; the
                        // two single-mode cases below set them directly.
                        activity.setFullHourAlerts(false)
                    }
                    "vibrate" -> {
                        val repo = activity.repository
                        Log.d(PreferencesRepository::class.java.name, "canVibrateOnFullHour(true)")
                        // Nothing to do when only vibration is already enabled
                        if (!(repo.state.canVibrateOnFullHour && !repo.state.canPlayAlarmOnFullHour)) {
                            // The second copy reads the state assigned by the first, so both
                            // changes reach save. For example, vibrate=false and alarm=true makes
                            // the guard true and ends as vibrate=true and alarm=false.
                            repo.state = repo.state.copy(canVibrateOnFullHour = true)
                            repo.state = repo.state.copy(canPlayAlarmOnFullHour = false)
                            repo.save(repo.state)
                        }
                    }
                    "alarm" -> {
                        val repo = activity.repository
                        Log.d(PreferencesRepository::class.java.name, "canPlayAlarmOnFullHour(true)")
                        // Nothing to do when only the alarm is already enabled
                        if (!(repo.state.canPlayAlarmOnFullHour && !repo.state.canVibrateOnFullHour)) {
                            // With both flags true, the guard is !(true && false), which is true,
                            // so alarm stays true, vibrate is cleared and the result is saved.
                            repo.state = repo.state.copy(canPlayAlarmOnFullHour = true)
                            repo.state = repo.state.copy(canVibrateOnFullHour = false)
                            repo.save(repo.state)
                        }
                    }
                    "vibrate_and_alarm" -> {
                        activity.setFullHourAlerts(true)
                    }
                }
                // Runs for every picked value, including ones that matched no case above.
                navController.popBackStack()
                Unit
            }
            1 -> {
                val newValue = p1 as String
                val repo = activity.repository
                Log.d(PreferencesRepository::class.java.name, "windIndicatorType($newValue)")
                // The strings are compared by value, so picking the type already stored neither
                // copies nor saves.
                if (repo.state.windIndicatorType != newValue) {
                    repo.state = repo.state.copy(windIndicatorType = newValue)
                    repo.save(repo.state)
                }
                navController.popBackStack()
                Unit
            }
            2 -> {
                // Only this branch reads p0; its key selects which setting the picked string
                // updates.
                val pref = p0 as ListPreferenceData
                val newValue = p1 as String
                when (pref.key) {
                    "distance_unit" -> {
                        val repo = activity.repository
                        // The picked string is turned into a Boolean by the activity, and only
                        // that Boolean is stored, not the string itself.
                        val isMetric = activity.isPreferenceEnabled(newValue)
                        Log.d(PreferencesRepository::class.java.name, "isDistanceUnitsMetric($isMetric)")
                        if (repo.state.isDistanceUnitsMetric != isMetric) {
                            repo.state = repo.state.copy(isDistanceUnitsMetric = isMetric)
                            repo.save(repo.state)
                        }
                    }
                    "pressure_unit" -> {
                        val repo = activity.repository
                        Log.d(PreferencesRepository::class.java.name, "pressureUnit($newValue)")
                        // Pressure and wind units are stored as the raw picked string, unlike the
                        // metric and 24-hour flags.
                        if (repo.state.pressureUnit != newValue) {
                            repo.state = repo.state.copy(pressureUnit = newValue)
                            repo.save(repo.state)
                        }
                    }
                    "temperature_unit" -> {
                        val repo = activity.repository
                        val isMetric = activity.isPreferenceEnabled(newValue)
                        Log.d(PreferencesRepository::class.java.name, "isTemperatureUnitsMetric($isMetric)")
                        if (repo.state.isTemperatureUnitsMetric != isMetric) {
                            repo.state = repo.state.copy(isTemperatureUnitsMetric = isMetric)
                            repo.save(repo.state)
                        }
                    }
                    "time_format_unit" -> {
                        val repo = activity.repository
                        val is24Hour = activity.isPreferenceEnabled(newValue)
                        Log.d(PreferencesRepository::class.java.name, "isTimeFormat24h($is24Hour)")
                        if (repo.state.isTimeFormat24h != is24Hour) {
                            repo.state = repo.state.copy(isTimeFormat24h = is24Hour)
                            repo.save(repo.state)
                        }
                    }
                    "wind_unit" -> {
                        val repo = activity.repository
                        Log.d(PreferencesRepository::class.java.name, "windSpeedUnit($newValue)")
                        if (repo.state.windSpeedUnit != newValue) {
                            repo.state = repo.state.copy(windSpeedUnit = newValue)
                            repo.save(repo.state)
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                navController.popBackStack()
                Unit
            }
            3 -> {
                val newValue = p1 as String
                // toInt throws NumberFormatException on a non-numeric string, so neither the
                // update nor navController.popBackStack() runs.
                activity.repository.setMapZoom(newValue.toInt())
                navController.popBackStack()
                Unit
            }
            else -> {
                val newValue = p1 as String
                // The string goes to setRadarType unchanged, without the equality check the other
                // string settings use.
                activity.repository.setRadarType(newValue)
                navController.popBackStack()
                Unit
            }
        }
}
