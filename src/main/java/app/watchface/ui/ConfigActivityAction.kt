/*
 * Performs one of several actions for a complication configuration activity, chosen by a case
 * number fixed at construction. Case 0 builds and returns the list preference data for the data
 * type choice. Cases 1 to 3 and the fallback each start a billing flow, a preferences screen or an
 * app route, then close the activity with finish. invoke returns Unit for every case except 0.
 */
package app.watchface.ui

import android.content.Intent
import app.fires.ComposeSupport
import app.preferences.sources.PreferenceDefaults
import app.preferences.sources.PremiumListPreferenceData
import app.alerts.SubscriptionManager
import app.di.AppComponent

/**
 * act supplies the contexts, the complication id and the dependency component that the actions
 * use. The case decides which single action an invoke performs.
 */
class ConfigActivityAction(
    val act: ComplicationConfigBaseActivity,
    val case: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (case) {
            // Returns early with the preference data, so this branch never reaches the trailing
            // return of Unit and never finishes the activity.
            0 -> {
                val applicationContext = act.applicationContext
                // names, keys and isPremiumOption are matched by index and must stay the
                // same length, 11 each. Only index 0, temperature, is not premium.
                return PremiumListPreferenceData(
                    label = act.getString(2131951768),
                    key = "data_type",
                    names = listOf(
                        PreferenceDefaults.conditionLabel(applicationContext, "temperature"),
                        PreferenceDefaults.conditionLabel(applicationContext, "dew_point"),
                        PreferenceDefaults.conditionLabel(applicationContext, "wind_speed"),
                        PreferenceDefaults.conditionLabel(applicationContext, "gust_speed"),
                        PreferenceDefaults.conditionLabel(applicationContext, "feels_like"),
                        PreferenceDefaults.conditionLabel(applicationContext, "humidity"),
                        PreferenceDefaults.conditionLabel(applicationContext, "pop"),
                        PreferenceDefaults.conditionLabel(applicationContext, "mslp"),
                        PreferenceDefaults.conditionLabel(applicationContext, "qpf"),
                        PreferenceDefaults.conditionLabel(applicationContext, "sky"),
                        PreferenceDefaults.conditionLabel(applicationContext, "uvi")
                    ),
                    keys = listOf(
                        "temperature",
                        "dew_point",
                        "wind_speed",
                        "gust_speed",
                        "feels_like",
                        "humidity",
                        "pop",
                        "mslp",
                        "qpf",
                        "sky",
                        "uvi"
                    ),
                    isPremiumOption = listOf(
                        false,
                        true,
                        true,
                        true,
                        true,
                        true,
                        true,
                        true,
                        true,
                        true,
                        true
                    ),
                    secondaryNames = null
                )
            }

            // Gets the billing provider through the activity's generated component. Each of the
            // two casts throws ClassCastException if the object has another type, and then the
            // activity is not finished.
            1 -> {
                ((act.generatedComponent() as AppComponent).singletonComponent.billingProvider.get() as SubscriptionManager)
                    .launchFreeTrialOrMonthlyOrYearlyBillingFlow(act)
                // Finishes right after the billing flow is launched, without waiting for its
                // outcome.
                act.finish()
            }

            2 -> {
                val applicationContext = act.applicationContext
                val complicationId = act.complicationId()
                // Started from the application context rather than the activity, which Android
                // permits only with FLAG_ACTIVITY_NEW_TASK, added below.
                applicationContext.startActivity(
                    Intent().setClassName(
                        applicationContext,
                        "mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity"
                    ).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Passes the complication id read above under the wearable complication
                        // extra key, so the started screen receives which complication is being
                        // configured.
                        putExtra(
                            "android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID",
                            complicationId
                        )
                    }
                )

                act.finish()
            }

            3 -> {
                // Opens the premium route by name, then closes this activity.
                ComposeSupport.openRoute(act.applicationContext, "premium")
                act.finish()
            }

            else -> {
                // Any case other than 0 to 3 opens the home route and closes the activity.
                ComposeSupport.openRoute(act.applicationContext, "home")
                act.finish()
            }
        }
        return Unit
    }
}
