/*
 * Starts the free-trial, monthly or yearly billing flow on the map preferences activity, then
 * finishes that activity.
 */
package app.watchface.ui

import app.alerts.SubscriptionManager
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

class MapPreferencesCloseAction(
    private val billing: SubscriptionManager,
    private val activity: WeatherMapPreferencesActivity,
    private val variant: Int
) : Function0<Unit> {
    // Every variant does the same work
    override fun invoke() {
        billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
        activity.finish()
    }
}
