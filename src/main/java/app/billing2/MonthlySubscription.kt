/*
 * Carries a product id and a new-purchase flag as a BillingSubscription, with equality, hashing
 * and text all derived from those two values.
 */
package app.billing2

class MonthlySubscription(
        val productId: String,
        val isNewPurchase: Boolean) : BillingSubscription() {

    override fun toString(): String {
        return "BillingMonthlySubscription(productId=$productId, isNewPurchase=$isNewPurchase)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MonthlySubscription) {
            return false
        }
        if (productId != other.productId) {
            return false
        }
        if (isNewPurchase != other.isNewPurchase) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = productId.hashCode()
        // The flag is mixed in after multiplying by 31; a true flag adds 1231 and a false one adds
        // 1237.
        result = 31 * result + isNewPurchase.hashCode()
        return result
    }
}
