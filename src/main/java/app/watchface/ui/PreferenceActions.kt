/*
 * Maps an integer selector, fixed at construction, to one behaviour of a chart preferences
 * activity: building preference data for one chart setting, starting the billing flow, or starting
 * another screen. Every branch that does not build data finishes the activity afterwards. The
 * class is a no-argument function, so one instance per selector can be passed wherever a lambda is
 * expected. Calling it yields either the built object or Unit.
 */
package app.watchface.ui

import android.content.Intent
import app.fires.ComposeSupport
import o3.UiHelpers
import app.preferences.sources.PreferenceDefaults
import app.preferences.sources.PremiumListPreferenceData
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity

/**
 * The activity supplies the application context, the strings and the billing object, and every
 * action branch closes it. actionIndex never changes after construction, so repeated calls take
 * the same branch each time.
 */
public class PreferenceActions(
    val activity: WatchFaceChartPreferencesActivity,
    val actionIndex: Int
) : Function0<Any> {
    // Cases 0..5 build preference providers, the rest run an action and close the activity.
    override fun invoke(): Any {
        // All 29 indices from 0 to 28 have their own case, listed out of numeric order. Each case
        // is a distinct constant, so the order of the cases does not change which one runs.
        when (actionIndex) {
            2 -> {
                // Indices 0 to 3 share one title resource and differ in builder and key: index n
                // uses key chart_data_type_{n+1}. For example, index 2 here builds a
                // current-conditions preference on chart_data_type_3, while indices 1 and 3 build
                // air-quality ones.
                return PreferenceDefaults.currentConditionsPreference(
                    activity.applicationContext,
                    activity.getString(2131951727),
                    "chart_data_type_3"
                )
            }
            1 -> {
                return PreferenceDefaults.airQualityPreference(
                    activity.applicationContext,
                    activity.getString(2131951727),
                    "chart_data_type_2"
                )
            }
            0 -> {
                return PreferenceDefaults.currentConditionsPreference(
                    activity.applicationContext,
                    activity.getString(2131951727),
                    "chart_data_type_1"
                )
            }
            3 -> {
                return PreferenceDefaults.airQualityPreference(
                    activity.applicationContext,
                    activity.getString(2131951727),
                    "chart_data_type_4"
                )
            }
            5 -> {
                // This local context and the activity.applicationContext used for the title below
                // are the same object.
                val applicationContext = activity.applicationContext
                // The label, key and flag lists are parallel and must stay the same length.
                // Position 0 pairs the first label with chart_tap_action_info_window and false,
                // and position 1 pairs the second label with chart_tap_action_period and true.
                return PremiumListPreferenceData(
                    activity.applicationContext.getString(2131952086),
                    "chart_tap_actions",
                    listOf(applicationContext.getString(2131951728), applicationContext.getString(2131951722)),
                    listOf("chart_tap_action_info_window", "chart_tap_action_period"),
                    listOf(false, true),
                    null
                )
            }
            4 -> {
                // Unlike the chart data cases, this builder takes only a context, so no title or
                // key is chosen here.
                return PreferenceDefaults.forecastPeriodPreference(activity.applicationContext)
            }
            6 -> {
                // Indices 6 to 19, fourteen cases, have identical bodies: start the billing flow
                // with the activity itself, then finish it. An edit to one must be copied to the
                // other thirteen for them to stay alike.
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                // finish runs only after the billing call returns, so the flow is started while
                // the activity is still open.
                activity.finish()
                // Action branches return Unit, so only indices 0 to 5 give a caller something it
                // can cast to preference data.
                return Unit
            }
            7 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return Unit
            }
            8 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return Unit
            }
            9 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return Unit
            }
            10 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return Unit
            }
            11 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return Unit
            }
            12 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return Unit
            }
            13 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return Unit
            }
            14 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return Unit
            }
            15 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return Unit
            }
            16 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return Unit
            }
            17 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return Unit
            }
            18 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return Unit
            }
            19 -> {
                activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
                activity.finish()
                return Unit
            }
            20 -> {
                // Index 25 repeats this case: the app's settings. Likewise 22 and 27 open
                // "premium", 23 and 28 open the custom location, and 21 and 26 open "home".
                activity.applicationContext.startActivity(Intent(activity.applicationContext, PreferencesActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                activity.finish()
                return Unit
            }
            22 -> {
                ComposeSupport.openRoute(activity.applicationContext, "premium")
                activity.finish()
                return Unit
            }
            23 -> {
                UiHelpers.openCustomLocation(activity.applicationContext)
                activity.finish()
                return Unit
            }
            24 -> {
                val applicationContext = activity.applicationContext
                // The map activity is named by a string rather than a class reference, so a wrong
                // class name still compiles and fails only when startActivity runs.
                val intent: Intent = Intent().setClassName(applicationContext, "mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity")
                // Starting an activity from the application context, which is not an Activity,
                // requires FLAG_ACTIVITY_NEW_TASK. The settings intents in cases 20 and 25 add the
                // same flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                applicationContext.startActivity(intent)
                activity.finish()
                return Unit
            }
            21 -> {
                ComposeSupport.openRoute(activity.applicationContext, "home")
                activity.finish()
                return Unit
            }
            25 -> {
                activity.applicationContext.startActivity(Intent(activity.applicationContext, PreferencesActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                activity.finish()
                return Unit
            }
            26 -> {
                ComposeSupport.openRoute(activity.applicationContext, "home")
                activity.finish()
                return Unit
            }
            27 -> {
                ComposeSupport.openRoute(activity.applicationContext, "premium")
                activity.finish()
                return Unit
            }
            28 -> {
                UiHelpers.openCustomLocation(activity.applicationContext)
                activity.finish()
                return Unit
            }
            else -> {
                // Reached only for indices below 0 or above 28, which then behave like 21 and 26.
                ComposeSupport.openRoute(activity.applicationContext, "home")
                activity.finish()
                return Unit
            }
        }
    }
}
