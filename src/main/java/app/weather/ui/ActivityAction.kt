/*
 * Serves as a no-argument callback that starts a purchase: it casts the repository's
 * subscriptionManager and activity and calls launchPurchase, taking the same steps whatever owner
 * holds. Either cast throws on another type.
 */
package app.weather.ui

import android.app.Activity
import app.alerts.SubscriptionManager
import app.fires.StormCellRepository

class ActivityAction(
    val subscriptionManager: StormCellRepository,
    val owner: Int,
) : () -> Unit {

    override fun invoke() {
        when (owner) {
            0 -> {
                val manager = subscriptionManager.subscriptionManager as SubscriptionManager
                manager.launchPurchase(subscriptionManager.activity as Activity)
            }

            else -> {
                val manager = subscriptionManager.subscriptionManager as SubscriptionManager
                manager.launchPurchase(subscriptionManager.activity as Activity)
            }
        }
    }
}
