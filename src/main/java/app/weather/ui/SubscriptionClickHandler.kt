/*
 * Starts a purchase when clicked. Kinds 0 and 1 defer to the view model's launchSubscriptionFlow;
 * any other kind runs the yearly flow through the repository's purchase manager.
 */
package app.weather.ui

import android.app.Activity
import android.util.Log
import app.billing.BillingViewModel
import com.revenuecat.purchases.models.StoreProduct
import store.PurchaseManager
import subscription.BillingRepository

/**
 * Click handler that starts a subscription purchase.
 */
class SubscriptionClickHandler(
    private val year: BillingViewModel,
    private val current: Activity,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0, 1 -> {
                year.launchSubscriptionFlow(current)
            }
            else -> {
                val repository = year.repository
                Log.i(BillingRepository::class.java.name, "launchYearlySubscriptionBillingFlow()")
                val purchaseManager = repository.purchaseManager
                // Play Billing is tried first. RevenueCat is used only when Play Billing is not
                // ready and isRevenueCatReady returns true. If neither is ready, or no yearly
                // product is returned, the click does nothing.
                if (purchaseManager.isPlayBillingReady()) {
                    purchaseManager.launchBillingFlow(current, purchaseManager.getYearlyProductDetails())
                } else if (purchaseManager.isRevenueCatReady()) {
                    val product: StoreProduct? = purchaseManager.getYearlyStoreProduct()
                    if (product != null) {
                        PurchaseManager.purchase(current, product)
                    }
                }
            }
        }
    }
}
