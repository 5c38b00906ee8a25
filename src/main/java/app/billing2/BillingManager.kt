/*
 * Connects to Google Play Billing and the RevenueCat SDK to learn which subscription plans are on
 * sale and which ones the user owns. It reports every outcome to the SubscriptionManager as a
 * BillingSubscription state. The billing client calls back into this object. Once setup succeeds,
 * four asynchronous queries fill productDetails, purchaseHistory and packages through their
 * response callbacks. The plan and price getters only read those cached lists, so until the
 * matching query has answered they return null or fall back to built-in product IDs. The store
 * field decides whether a plan is looked up by Play product ID directly or through a RevenueCat
 * package.
 */
package app.billing2

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.alerts.SubscriptionManager
import app.verify.Security
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.googleProduct
import com.revenuecat.purchases.purchaseWith
import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * The listener receives every billing state this class produces, including states raised from
 * billing-client callbacks.
 */
class BillingManager constructor(
    context: Context,
    val listener: SubscriptionManager) :
        PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener,
        PurchasesResponseListener, PurchaseHistoryResponseListener {

    /**
     * Passing this as the PurchasesUpdatedListener makes purchases started by launchBillingFlow
     * arrive in onPurchasesUpdated. Pending purchases are enabled for one-time products.
     */
    val billingClient = BillingClient.newBuilder(context).setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()
    /**
     * Null until the first successful product details response. Each later success replaces the
     * whole list, and a failed response leaves the old list in place.
     */
    var productDetails: List<ProductDetails>? = null
    /**
     * Comes from RevenueCat's current offering. It stays null if the offerings query has not
     * answered or no current offering exists.
     */
    var packages: List<Package>? = null

    /**
     * Set back to null whenever a history query fails, which makes both latest*PurchaseSku getters
     * return null.
     */
    var purchaseHistory: List<PurchaseHistoryRecord>? = null

    /**
     * Recomputed on every product details response, so it reflects only the most recent query.
     */
    var productDetailsFailed = false

    var COMMUNITY = false

    /**
     * Only "google" and "revenuecat" select a lookup path. Any other value makes both subscription
     * details getters return null.
     */
    var store: String = "revenuecat"

    /**
     * Used as the yearly product ID only when the purchase history shows no yearly purchase.
     */
    var defaultYearlyId: String? = null

    var defaultMonthlyId: String? = null

    val isGoogleStore: Boolean
        get() = store == "google"

    val isRevenueCatStore: Boolean
        get() = store == "revenuecat"

    /**
     * The single point through which all states reach the listener.
     */
    fun notifyBillingState(state: BillingSubscription) {
        listener.notifyBillingState(state)
    }

    // -------------------------------------------------------------
    // Google Play Billing callbacks
    // -------------------------------------------------------------
    override fun onBillingServiceDisconnected() {
        Log.i(javaClass.name, "onBillingServiceDisconnected()")
        // No reconnection is attempted here; the listener only learns of the disconnect.
        notifyBillingState(Disconnected)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.i(javaClass.name, "onBillingSetupFinished() result:" + billingResult + " isSubscriptionsSupported:" + isSubscriptionsSupported())
        // This check runs before the response code because it needs a ready client. A setup that
        // left the client unready is therefore reported as Failed, whatever its response code.
        if (!isSubscriptionsSupported()) {
            notifyBillingState(Failed)
            return
        }
        // Any other response code on a ready client that supports subscriptions sends no state.
        // When the code is OK, the four queries run independently and their results may arrive in
        // any order.
        if (billingResult.responseCode == RESPONSE_OK) {
            notifyBillingState(Connected)
            queryProductDetails2()
            queryPurchaseSubscriptions()
            queryPurchaseHistorySubs2()
            queryRevenueCatProducts()
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.i(javaClass.name, "onPurchasesUpdated() result:" + billingResult + " purchases:" + purchases)
        when (billingResult.responseCode) {
            RESPONSE_OK -> if (purchases != null) {
                for (purchase in purchases) {
                    // Pending purchases are skipped here and only handled once the user completes
                    // them.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        var validSignature = false
                        try {
                            // If verification throws, validSignature stays false and the purchase
                            // is skipped without any state being sent.
                            validSignature = Security.verifySignature(
                                purchase.originalJson, purchase.signature)
                        } catch (e: Exception) { }

                        if (validSignature) {
                            // Grant entitlement to the user.
                            val acknowledged = purchase.isAcknowledged
                            // An unacknowledged purchase is reported only after acknowledgement
                            // succeeds, inside the callback. A purchase that is already
                            // acknowledged is reported at once. Both paths pass purchaseUpdated =
                            // true.
                            if (!acknowledged) {
                                Log.i(javaClass.name, "acknowledgePurchase " + purchase)
                                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                                    !purchase.isAcknowledged) {
                                    val purchaseToken = purchase.purchaseToken
                                        ?: throw IllegalArgumentException("Purchase token must be set")
                                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchaseToken).build()
                                    billingClient.acknowledgePurchase(acknowledgePurchaseParams) { result ->
                                        if (result.responseCode == RESPONSE_OK) {
                                            handlePurchasedProduct(purchase, true)
                                        }
                                    }
                                }
                            } else {
                                handlePurchasedProduct(purchase, true)
                            }
                        }
                    }
                }
            }
            // Only a user cancel resets the state to Idle. Other error codes send nothing.
            RESPONSE_USER_CANCELED -> notifyBillingState(Idle)
        }
    }

    override fun onProductDetailsResponse(billingResult: BillingResult, productDetails: List<ProductDetails>) {
        Log.i(javaClass.name, "onProductDetailsResponse() result:" + billingResult + " products:" + productDetails)
        // Set before the success check so that a failure clears an earlier success flag.
        productDetailsFailed = billingResult.responseCode != RESPONSE_OK
        if (billingResult.responseCode == RESPONSE_OK) {
            this@BillingManager.productDetails = productDetails
            // PlanType tells the listener that prices can now be read through the subscription
            // details getters.
            notifyBillingState(PlanType)
        }
        Log.i(javaClass.name, "onProductDetailsResponse() getDefaultMonthlySubscriptionDetails()->" + getDefaultMonthlySubscriptionDetails())
        Log.i(javaClass.name, "onProductDetailsResponse() getDefaultYearlySubscriptionDetails()->" + getDefaultYearlySubscriptionDetails())
    }

    /**
     * Reports subscriptions the user already owns. Each one is passed with purchaseUpdated =
     * false, which separates owned plans from fresh purchases. No acknowledgement is attempted on
     * this path.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        Log.i(javaClass.name, "onQueryPurchasesResponse() result:" + billingResult + " purchases:" + purchases)
        if (billingResult.responseCode == RESPONSE_OK) {
            // NoProducts is sent only for an empty list. A list holding only pending purchases
            // sends no state at all.
            if (purchases.isEmpty()) {
                notifyBillingState(NoProducts)
                return
            }
            for (purchase in purchases) {
                when(purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        var validSignature = false
                        try {
                            validSignature = Security.verifySignature(
                                purchase.originalJson, purchase.signature)
                        } catch (e: Exception) { }

                        if (validSignature) {
                            handlePurchasedProduct(purchase, false)
                        }
                    }
                    Purchase.PurchaseState.PENDING,
                    Purchase.PurchaseState.UNSPECIFIED_STATE -> {}
                }
            }
        }
    }

    override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchaseHistoryRecordList: List<PurchaseHistoryRecord>?) {
        Log.i(javaClass.name, "onPurchaseHistoryResponse() " + billingResult + " " + purchaseHistoryRecordList)
        // A failed query clears the history instead of keeping stale records, so the default
        // product IDs fall back to the configured or built-in IDs.
        purchaseHistory = if (billingResult.responseCode == RESPONSE_OK)
            purchaseHistoryRecordList else null
        Log.i(javaClass.name, "onPurchaseHistoryResponse() " + latestMonthlyPurchaseSku + " " + latestYearlyPurchaseSku)
    }

    // -------------------------------------------------------------
    // Launch Billing flow
    // -------------------------------------------------------------
    fun launchBillingFlow(activity: Activity, productId: String?): Boolean {
        // Returns true only when the purchase screen was launched. The purchase result comes back
        // later through onPurchasesUpdated. Returns false if product details have not loaded, the
        // ID is unknown or the client is not ready.
        Log.i(javaClass.name, "launchBillingFlow() " + productId + " isReady->" + billingClient.isReady)
        val productDetails = findProductDetailsById(productId)
        if (productDetails != null) {
            Log.i(javaClass.name, "launchBillingFlow() " + productDetails + " isReady->" + billingClient.isReady)
            if (billingClient.isReady) {
                // An offer with an offer ID is preferred over the base plan. For example, a
                // product holding a base plan and a trial offer launches with the trial's token.
                val offerToken = findOfferWithToken(productDetails) ?: findDefaultOffer(productDetails)
                if (offerToken != null) {
                    val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                    productDetailsParamsBuilder.setProductDetails(productDetails)
                    val token = offerToken.offerToken
                    // An empty token throws instead of returning false, so callers see an
                    // exception in this case.
                    if (TextUtils.isEmpty(token)) {
                        throw IllegalArgumentException("offerToken can not be empty")
                    }
                    productDetailsParamsBuilder.setOfferToken(token)

                    val productDetailsParamsList = listOf(
                        productDetailsParamsBuilder.build())
                    val flowParams = BillingFlowParams.newBuilder()
                    flowParams.setProductDetailsParamsList(productDetailsParamsList)

                    val responseCode = billingClient.launchBillingFlow(activity, flowParams.build()).responseCode
                    return responseCode == RESPONSE_OK
                }
            }
        }
        return false
    }

    // -------------------------------------------------------------
    // Helper methods
    // -------------------------------------------------------------
    fun getMonthlyPackageProduct(): StoreProduct? {
        // Matches on the enum constant's name, so only a package whose type is MONTHLY counts, and
        // the first one wins.
        return packages?.firstOrNull { it.packageType.name == "MONTHLY" }?.product
    }

    fun getAnnualPackageProduct(): StoreProduct? {
        return packages?.firstOrNull { it.packageType.name == "ANNUAL" }?.product
    }

    /**
     * Resolution order is the most recent monthly purchase, then defaultMonthlyId, then the
     * built-in ID. A user who once bought a monthly plan keeps seeing that same product.
     */
    fun getDefaultMonthlyProductId() =
        latestMonthlyPurchaseSku ?: defaultMonthlyId ?: MONTHLY_PRODUCT_ID_2

    fun getDefaultYearlyProductId() =
        latestYearlyPurchaseSku ?: defaultYearlyId ?: YEARLY_PRODUCT_ID_3

    /**
     * Price fields come from the first phase of the base plan, so they show the regular price even
     * when an offer exists. The hasOffer flag and the period describe the offer's zero-price
     * phase. For example, a free phase of "P1W" gives period "P7D" and 7 days.
     */
    fun getDefaultMonthlySubscriptionDetails(): SubscriptionDetails? {
        val productDetails = if (isGoogleStore) {
            findProductDetailsById(getDefaultMonthlyProductId())
        } else if (isRevenueCatStore) {
            // Even on the RevenueCat path the Play productDetails are needed. The result is null
            // if the Play query did not return the package's product ID.
            findProductDetailsById(getMonthlyPackageProduct()?.googleProduct?.productId)
        } else null

        return productDetails?.let { details ->
            val offer = findOfferWithToken(details)
            val period = getBillingPeriod(offer)
            // With no offer, or an offer with no zero-price phase, the period is null and the day
            // count is 0.
            val days = if (period != null) periodToDays(period) else 0L
            val defaultOffer = findDefaultOffer(details)
            val phase = defaultOffer?.pricingPhases?.pricingPhaseList?.firstOrNull()
            SubscriptionDetails(
                phase?.formattedPrice,
                offer != null,
                period?.let { normalizePeriod(it) },
                days,
                phase?.priceCurrencyCode,
                phase?.priceAmountMicros)
        }
    }

    /**
     * Mirrors the monthly version, but uses the yearly default ID and the RevenueCat ANNUAL
     * package.
     */
    fun getDefaultYearlySubscriptionDetails(): SubscriptionDetails? {
        val productDetails = if (isGoogleStore) {
            findProductDetailsById(getDefaultYearlyProductId())
        } else if (isRevenueCatStore) {
            findProductDetailsById(getAnnualPackageProduct()?.googleProduct?.productId)
        } else null

        return productDetails?.let { details ->
            val offer = findOfferWithToken(details)
            val period = getBillingPeriod(offer)
            val days = if (period != null) periodToDays(period) else 0L
            val defaultOffer = findDefaultOffer(details)
            val phase = defaultOffer?.pricingPhases?.pricingPhaseList?.firstOrNull()
            SubscriptionDetails(
                phase?.formattedPrice,
                offer != null,
                period?.let { normalizePeriod(it) },
                days,
                phase?.priceCurrencyCode,
                phase?.priceAmountMicros)
        }
    }

    fun findProductDetailsById(productId: String?): ProductDetails? {
        // Also returns null while productDetails has not loaded.
        if (productId == null) return null
        return productDetails?.firstOrNull { it.productId == productId }
    }

    /**
     * Does nothing if the client is not ready. The query covers five fixed subscription IDs in one
     * request, and its answer replaces productDetails in onProductDetailsResponse.
     */
    fun queryProductDetails2() {
        Log.i(javaClass.name, "queryProductDetails() isReady->" + billingClient.isReady)
        if (!billingClient.isReady) return

        val productDetailsParams = QueryProductDetailsParams.newBuilder()
        val products = listOf(
            QueryProductDetailsParams.Product.newBuilder().setProductId(MONTHLY_PRODUCT_ID).setProductType("subs").build(),
            QueryProductDetailsParams.Product.newBuilder().setProductId(MONTHLY_PRODUCT_ID_2).setProductType("subs").build(),
            QueryProductDetailsParams.Product.newBuilder().setProductId(YEARLY_PRODUCT_ID).setProductType("subs").build(),
            QueryProductDetailsParams.Product.newBuilder().setProductId(YEARLY_PRODUCT_ID_2).setProductType("subs").build(),
            QueryProductDetailsParams.Product.newBuilder().setProductId(YEARLY_PRODUCT_ID_3).setProductType("subs").build())
        productDetailsParams.setProductList(products)
        billingClient.queryProductDetailsAsync(productDetailsParams.build(), this)
    }

    /**
     * Lists currently owned subscriptions. The results go to onQueryPurchasesResponse.
     */
    fun queryPurchaseSubscriptions() {
        Log.i(javaClass.name, "queryPurchasesSubs() isReady->" + billingClient.isReady)
        if (!billingClient.isReady) return
        val queryParams = QueryPurchasesParams.newBuilder()
        queryParams.setProductType("subs")
        billingClient.queryPurchasesAsync(queryParams.build(), this)
    }

    private fun queryPurchaseHistorySubs2() {
        Log.i(javaClass.name, "queryPurchasesHistorySubs()")
        // Skipped silently if the client is not ready, which leaves purchaseHistory unchanged.
        if (billingClient.isReady) {
            billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder().setProductType("subs").build(), this)
        }
    }

    fun queryRevenueCatProducts() {
        Log.i(javaClass.name, "queryRevenuecatProducts()")
        // Does not depend on the Play client being ready. On error the failure is only logged and
        // packages keeps its previous value.
        Purchases.sharedInstance.getOfferingsWith(
            { error ->
                Log.i(javaClass.name, "queryRevenuecatProducts() error $error")
            },
            { offerings ->
                packages = offerings.current?.availablePackages
                Log.i(javaClass.name, "queryRevenuecatProducts() monthlyPackageProduct ${getMonthlyPackageProduct()}")
                Log.i(javaClass.name, "queryRevenuecatProducts() annualPackageProduct ${getAnnualPackageProduct()}")
            })
    }

    /**
     * Sorting by purchaseTime in ascending order and then taking lastOrNull selects the newest
     * matching record. For example, if records from times 100 and 200 are both monthly, the SKU of
     * the one from 200 is returned. Only the first product of each record is checked.
     */
    val latestMonthlyPurchaseSku: String?
        /**
         * Return latest monthly subscription SKU if user has bought one, or null.
         */
        get() = purchaseHistory?.sortedWith(
                compareBy { it.purchaseTime })?.lastOrNull { isMonthlySku(it.products.firstOrNull()) }?.products?.firstOrNull()

    val latestYearlyPurchaseSku: String?
        /**
         * Return latest yearly subscription SKU if user has bought one, or null.
         */
        get() = purchaseHistory?.sortedWith(
                compareBy { it.purchaseTime })?.lastOrNull { isYearlySku(it.products.firstOrNull()) }?.products?.firstOrNull()

    // -------------------------------------------------------------
    // Purchase handling
    // -------------------------------------------------------------

    fun handlePurchasedProduct(purchase: Purchase, purchaseUpdated: Boolean) {
        Log.i(javaClass.name, "handlePurchasedProduct " + purchase.products + " PURCHASED:" + (purchase.purchaseState == Purchase.PurchaseState.PURCHASED))
        // Only the first product decides the plan. An ID that is neither monthly nor yearly sends
        // no state. The !! holds because both checks return false for null.
        val productId = purchase.products.firstOrNull()
        when {
            isMonthlySku(productId) -> notifyBillingState(MonthlySubscription(productId!!, purchaseUpdated))
            isYearlySku(productId) -> notifyBillingState(YearlySubscription(productId!!, purchaseUpdated))
        }
    }

    /**
     * False whenever the client is not ready, even before the feature check runs. Only
     * FEATURE_NOT_SUPPORTED counts as unsupported; other error codes count as supported.
     */
    fun isSubscriptionsSupported() =
        billingClient.isReady && billingClient.isFeatureSupported("subscriptions").responseCode != RESPONSE_FEATURE_NOT_SUPPORTED

    companion object {
        private const val MONTHLY_PRODUCT_ID = "mobi.cylerix.instaweather.watchface.subscription.monthly"
        private const val MONTHLY_PRODUCT_ID_2 = "mobi.cylerix.instaweather.watchface.subscription.monthly2"

        private const val YEARLY_PRODUCT_ID = "mobi.cylerix.instaweather.watchface.subscription.yearly"
        private const val YEARLY_PRODUCT_ID_2 = "mobi.cylerix.instaweather.watchface.subscription.yearly2"

        private const val YEARLY_PRODUCT_ID_3 = "mobi.cylerix.instaweather.watchface.subscription.yearly3"

        /**
         * These match the Play Billing response codes OK, USER_CANCELED and FEATURE_NOT_SUPPORTED.
         */
        private const val RESPONSE_OK = 0
        private const val RESPONSE_USER_CANCELED = 1
        private const val RESPONSE_FEATURE_NOT_SUPPORTED = -2

        /**
         * Only one to four weeks are rewritten, so "P2W" becomes "P14D". A value such as "P5W" is
         * returned unchanged.
         */
        @JvmStatic
        fun normalizePeriod(period: String): String {
            // Convert week periods to days
            return when (period) {
                "P1W" -> "P7D"
                "P2W" -> "P14D"
                "P3W" -> "P21D"
                "P4W" -> "P28D"
                else -> period
            }
        }

        @JvmStatic
        fun periodToDays(period: String): Long {
            // Returns 0 whenever the normalized period cannot be parsed as a Kotlin Duration ISO
            // string. Otherwise it returns whole days, so "P14D" gives 14.
            return Duration.parseIsoStringOrNull(normalizePeriod(period))?.toLong(DurationUnit.DAYS) ?: 0L
        }

        /**
         * Only the first zero-price phase counts. An offer whose intro phase is discounted but not
         * free yields null.
         */
        @JvmStatic
        fun getBillingPeriod(offerDetails: ProductDetails.SubscriptionOfferDetails?): String? {
            // Billing period of the free (zero-price) phase, or null
            return offerDetails?.pricingPhases?.pricingPhaseList?.firstOrNull { it.priceAmountMicros == 0L }?.billingPeriod
        }

        /**
         * The check is a case-insensitive substring match, so any ID containing "monthly" counts.
         * Because handlePurchasedProduct tests monthly first, an ID that contains both words is
         * treated as monthly.
         */
        @JvmStatic
        fun isMonthlySku(sku: String?): Boolean =
            sku != null && (sku == MONTHLY_PRODUCT_ID || sku == MONTHLY_PRODUCT_ID_2 ||
                sku.lowercase().contains("monthly"))

        /**
         * Same substring rule as isMonthlySku, but for "yearly".
         */
        @JvmStatic
        fun isYearlySku(sku: String?): Boolean =
            sku != null && (sku == YEARLY_PRODUCT_ID || sku == YEARLY_PRODUCT_ID_2 || sku == YEARLY_PRODUCT_ID_3 ||
                sku.lowercase().contains("yearly"))

        /**
         * Launch RevenueCat purchase flow.
         */
        @JvmStatic
        fun launchRevenueCatPurchase(activity: Activity, storeProduct: StoreProduct) {
            // Both result callbacks are empty, so this method itself reports no success, error or
            // cancel to the listener.
            Log.i(BillingManager::class.java.name, "launchRevenuecatBillingFlow() $storeProduct")
            val purchaseParams = PurchaseParams.Builder(activity, storeProduct).build()
            Purchases.sharedInstance.purchaseWith(
                purchaseParams,
                { _, _ -> },
                { _, _ -> })
        }

        /**
         * Find the default "no offer ID" OfferDetails from a ProductDetails.
         */
        @JvmStatic
        fun findDefaultOffer(productDetails: ProductDetails): ProductDetails.SubscriptionOfferDetails? {
            // A base plan has no offer ID. The first offer with a null or blank ID is taken.
            return productDetails.subscriptionOfferDetails?.firstOrNull {
                it.offerId.isNullOrBlank()
            }
        }

        /**
         * Find an OfferDetails that has a non-blank offer ID.
         */
        @JvmStatic
        fun findOfferWithToken(productDetails: ProductDetails?): ProductDetails.SubscriptionOfferDetails? {
            // Takes the first offer with a non-blank ID in the list's order. If a product has
            // several offers, the later ones are never chosen.
            return productDetails?.subscriptionOfferDetails?.firstOrNull {
                !it.offerId.isNullOrBlank()
            }
        }
    }
}
