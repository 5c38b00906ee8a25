/*
 * A sealed set of messages from BillingViewModel to its screen. MonthlyEvent and YearlyEvent carry
 * a product id, ErrorEvent carries a message, and the rest carry no data.
 */
package app.billing

/** What BillingViewModel tells its screen about the billing client. */
sealed class BillingEvent

object ConnectedEvent : BillingEvent()

object PlanChangedEvent : BillingEvent()

class ErrorEvent(val message: String) : BillingEvent()

class MonthlyEvent(val productId: String) : BillingEvent()

class YearlyEvent(val productId: String) : BillingEvent()
