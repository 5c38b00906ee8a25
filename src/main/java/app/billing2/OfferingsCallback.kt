/*
 * Handles an offerings query result for a BillingManager. Type 0 treats the argument as an error
 * and sets the owner's flag. Any other type treats it as Offerings, passes the current offering's
 * packages to the owner and then notifies it.
 */
package app.billing2

import android.util.Log
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PurchasesError

class OfferingsCallback(
    val owner: BillingManager,
    val type: Int) : (Any?) -> Unit {

    override fun invoke(any: Any?) {
        when (type) {
            0 -> {
                // The argument must match the chosen type, or the cast throws.
                val error = any as PurchasesError
                owner.unusedFlag = true
                Log.i(BillingManager::class.java.name, "queryRevenuecatProducts() error->" + error)
            }
            else -> {
                val packageIds = (any as Offerings).current?.availablePackages
                // A missing current offering or an empty package list does nothing and sends no
                // notification.
                if (packageIds != null && packageIds.isNotEmpty()) {
                    for (packageId in packageIds) {
                        Log.i(
                            BillingManager::class.java.name,
                            "queryRevenuecatProducts() availablePackages->$packageId"
                        )
                    }
                    // The packages are stored before notifying, so the owner already holds them
                    // when it is notified.
                    owner.packages = packageIds
                    owner.notifyBillingState(VelroTroListContinuation)
                    Log.i(
                        BillingManager::class.java.name,
                        "getRevenuecatYearlyStoreProduct->${owner.getAnnualPackageProduct()}"
                    )
                    Log.i(
                        BillingManager::class.java.name,
                        "getRevenuecatMonthlyStoreProduct->${owner.getMonthlyPackageProduct()}"
                    )
                }
            }
        }
    }
}
