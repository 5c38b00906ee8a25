/*
 * Holds a subscription's price and free-trial details as a value type, comparing, hashing and
 * printing all six fields, nullable ones included.
 */
package app.billing2

class SubscriptionDetails(
        val formattedPrice: String?,
        val hasFreeTrial: Boolean,
        val freeTrialPeriod: String?,
        val freeTrialPeriodInDays: Long,
        val priceCurrencyCode: String?,
        val priceAmountMicros: Long?) {

    override fun toString(): String {
        return "SubscriptionDetails(formattedPrice=$formattedPrice, hasFreeTrial=$hasFreeTrial, " +
                "freeTrialPeriod=$freeTrialPeriod, freeTrialPeriodInDays=$freeTrialPeriodInDays, " +
                "priceCurrencyCode=$priceCurrencyCode, priceAmountMicros=$priceAmountMicros)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SubscriptionDetails) {
            return false
        }
        // Nullable fields compare by value, so two nulls count as equal.
        if (formattedPrice != other.formattedPrice) {
            return false
        }
        if (hasFreeTrial != other.hasFreeTrial) {
            return false
        }
        if (freeTrialPeriod != other.freeTrialPeriod) {
            return false
        }
        if (freeTrialPeriodInDays != other.freeTrialPeriodInDays) {
            return false
        }
        if (priceCurrencyCode != other.priceCurrencyCode) {
            return false
        }
        if (priceAmountMicros != other.priceAmountMicros) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a null receiver yields 0, so a missing price or period adds nothing
        // before the next multiply.
        var result = formattedPrice.hashCode()
        // Each step multiplies the total by 31 and adds the next hash. With every field null or
        // zero and no trial, false adds 1237 here, and four more multiplies give 1142395477.
        result = result * 31 + hasFreeTrial.hashCode()
        result = result * 31 + freeTrialPeriod.hashCode()
        result = result * 31 + freeTrialPeriodInDays.hashCode()
        result = result * 31 + priceCurrencyCode.hashCode()
        result = result * 31 + priceAmountMicros.hashCode()
        return result
    }
}
