/*
 * Suspends until the subscription is emitted on the manager's event channel.
 */
package app.alerts

import app.billing2.BillingSubscription

internal suspend fun emitValueCoroutine(manager: SubscriptionManager, subscription: BillingSubscription) {
	manager.eventChannel.emit(subscription)
}
