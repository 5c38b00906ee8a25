/*
 * Turns an integer case into a parameterless callback for the preferences activity. Cases 0 to 9
 * return list-preference data, built either by PreferenceDefaults or inline from the activity's
 * string resources. Every other case opens the premium route or starts the billing flow, then
 * finishes the activity and returns Unit. The only state the callback reads is the activity, so an
 * instance stays valid only while that activity is alive.
 */
package app.watchface.ui

import app.fires.ComposeSupport
import app.preferences.sources.ListPreferenceData
import app.preferences.sources.PreferenceDefaults
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

// Cases 0-9 build preference data, the rest open the premium screen or the billing flow and close the activity.
class PreferenceInvoker(
    val activity: PreferencesActivity,
    val caseIndex: Int) : Function0<Any> {

    /**
     * The result is either a preference-data object or Unit, so callers have to tell the two apart
     * before using it as data.
     */
    override fun invoke(): Any {
        val defaultIndex = PreferencesActivity.DEFAULT_INDEX
        when (caseIndex) {
            0 -> return PreferenceDefaults.windUnitPreference(activity.applicationContext)
            // Labels and stored values are matched by position, so both lists must keep the same
            // order and length; for example, choosing the second label (bar) stores "wind_bar".
            1 -> return ListPreferenceData(
                activity.applicationContext.getString(R.string.wind_indicator),
                "wind_indicator_key",
                listOf(
                    activity.applicationContext.getString(R.string.wind_indicator_arrow),
                    activity.applicationContext.getString(R.string.wind_indicator_bar),
                    activity.applicationContext.getString(R.string.disabled)
                ),
                listOf("wind_arrow", "wind_bar", "wind_none")
            )
            2 -> {
                // Alarm options are only offered when the audio repository supports them
                val alarmSupported = activity.alertPlayer.isAlarmSupported()
                // Labels and values are chosen by the same flag, so they always have matching
                // lengths: with alarm support there are four pairs, and without it only "vibrate"
                // and "disabled" remain.
                return ListPreferenceData(
                    activity.applicationContext.getString(R.string.full_hour_notification_summary),
                    "full_hour",
                    if (alarmSupported) listOf(
                        activity.applicationContext.getString(R.string.full_hour_notification_vibration),
                        activity.applicationContext.getString(R.string.full_hour_notification_alarm),
                        activity.applicationContext.getString(R.string.full_hour_notification_vibration_alarm),
                        activity.applicationContext.getString(R.string.alerts_disabled)
                    ) else listOf(
                        activity.applicationContext.getString(R.string.full_hour_notification_vibration),
                        activity.applicationContext.getString(R.string.alerts_disabled)
                    ),
                    if (alarmSupported) listOf("vibrate", "alarm", "vibrate_and_alarm", "disabled")
                    else listOf("vibrate", "disabled")
                )
            }
            3 -> return PreferenceDefaults.temperatureUnitPreference(activity.applicationContext)
            4 -> return PreferenceDefaults.distanceUnitPreference(activity.applicationContext)
            5 -> return PreferenceDefaults.pressureUnitPreference(activity.applicationContext)
            6 -> return PreferenceDefaults.timeFormatPreference(activity.applicationContext)
            // Cases 7 and 8 share the current-conditions title, and only the key tells them apart:
            // "chart_data_type_top" here and "chart_data_type_bottom" below.
            7 -> return PreferenceDefaults.currentConditionsPreference(
                activity.applicationContext,
                activity.getString(R.string.current_conditions),
                "chart_data_type_top"
            )
            8 -> return PreferenceDefaults.airQualityPreference(
                activity.applicationContext,
                activity.getString(R.string.current_conditions),
                "chart_data_type_bottom"
            )
            9 -> return PreferenceDefaults.forecastPeriodPreference(activity.applicationContext)
            // Case 10 does the same as the else branch: it requests the premium route through the
            // application context and then closes this activity.
            10 -> {
                ComposeSupport.openRoute(activity.applicationContext, "premium")
                activity.finish()
            }
            11 -> {
                // Cases 11 to 14 are identical; the activity is handed to billing before finish()
                // is called on it.
                activity.billing2.launch(activity)
                activity.finish()
            }
            12 -> {
                activity.billing2.launch(activity)
                activity.finish()
            }
            13 -> {
                activity.billing2.launch(activity)
                activity.finish()
            }
            14 -> {
                activity.billing2.launch(activity)
                activity.finish()
            }
            else -> {
                ComposeSupport.openRoute(activity.applicationContext, "premium")
                activity.finish()
            }
        }
        // Only cases 10 and up reach this line, because cases 0 to 9 return their data directly.
        return Unit
    }
}
