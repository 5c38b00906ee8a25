/*
 * Maps a fixed index to one action on a TileChartPreferencesActivity, run each time invoke is
 * called. Indices 0 to 2 return a preference value read with the application context, 3 to 5 start
 * the billing flow, 6 opens PreferencesActivity, 7 opens the home route and every other index
 * opens premium. All cases except the first three finish the activity and return Unit.
 */
package app.watchface.ui

import android.content.Intent
import mobi.cylerix.instaweather.base.R
import app.fires.ComposeSupport
import app.preferences.sources.PreferenceDefaults
import mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity

class TileChartPreferenceActions(
    val activity: TileChartPreferencesActivity,
    val index: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        val unit = Unit
        when (index) {
            0 -> {
                // Indices 0 and 1 read with the same key_data_unit key and differ only in the
                // third argument, chart_data_type_1 or chart_data_type_2.
                return PreferenceDefaults.currentConditionsPreference(
                    activity.applicationContext,
                    activity.getString(R.string.key_data_unit),
                    "chart_data_type_1"
                )
            }
            1 -> {
                return PreferenceDefaults.airQualityPreference(
                    activity.applicationContext,
                    activity.getString(R.string.key_data_unit),
                    "chart_data_type_2"
                )
            }
            2 -> {
                return PreferenceDefaults.forecastPeriodPreference(activity.applicationContext)
            }
            // Billing is launched before finish, while the activity is still alive; indices 3, 4
            // and 5 behave the same.
            3 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return unit
            }
            4 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return unit
            }
            5 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return unit
            }
            6 -> {
                // The target is named by a class string; starting from the application context
                // needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
                val intent = Intent().setClassName(activity.applicationContext, "mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity")
                activity.applicationContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                activity.finish()
                return unit
            }
            7 -> {
                ComposeSupport.openRoute(activity.applicationContext, "home")
                activity.finish()
                return unit
            }
            else -> {
                // Any index other than 0 to 7, e.g. 8 or -1, opens the premium route.
                ComposeSupport.openRoute(
                    activity.applicationContext,
                    "premium"
                )
                activity.finish()
                return unit
            }
        }
    }
}
