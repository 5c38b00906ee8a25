/*
 * A sealed set of billing states, each a singleton with no data, so consumers can match them in an
 * exhaustive when and compare them by identity.
 */
package app.billing2

/** What the billing client last reported; SubscriptionManager passes each one on to its collectors. */
sealed class BillingSubscription

object Idle : BillingSubscription()

object Connected : BillingSubscription()

object Disconnected : BillingSubscription()

/** The product or offering details were loaded. */
object PlanType : BillingSubscription()

object Failed : BillingSubscription()

/** The store holds no subscription purchase. */
object NoProducts : BillingSubscription()

object Pending : BillingSubscription()

object Unknown : BillingSubscription()
