package app.billing2

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.alerts.SubscriptionManager
import app.batch.PurchasesBridge
import app.options.ClientOptions
import app.params.RequestParams
import app.sort.ZoomThresholdSelector
import app.task.BillingClient
import app.task.BillingClientStateListener
import app.task.BillingConstants
import app.task.FlowParamsBuilder
import app.task.MessageBuilder
import app.task.OfferDetails
import app.task.ProductDetailsInfo
import app.task.ProductDetailsRequest
import app.task.ProductDetailsResponseListener
import app.task.PurchaseHistoryResponseListener
import app.task.PurchaseHistoryTask
import app.task.PurchasesResponseListener
import app.task.SearchResults
import app.task.SkuDetailsBuilder
import app.task.StateKey
import app.task.SubscriptionUpdateParams
import app.timeout.TimeoutCallback
import app.verify.Security
import app.weather2.MultiHolder
import app.wire.AcknowledgeCallback
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.google.android.gms.internal.measurement.ChartAxisContent
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.googleProduct
import com.revenuecat.purchases.purchaseWith
import kotlin.time.Duration
import kotlin.time.DurationUnit

class BillingManager constructor(
    context: Context,
    val listener: SubscriptionManager) :
        StateKey, BillingClientStateListener, ProductDetailsResponseListener,
        PurchasesResponseListener, PurchaseHistoryResponseListener {

    val billingClient = BillingClient(ClientOptions(false), context, this)
    var productDetails: List<ProductDetailsInfo>? = null
    var packages: List<Package>? = null

    var purchaseHistory: List<PurchaseHistoryRecord>? = null

    var productDetailsFailed = false

    var COMMUNITY = false

    var store: String = "revenuecat"

    var defaultYearlyId: String? = null

    var defaultMonthlyId: String? = null

    val isGoogleStore: Boolean
        get() = store == "google"

    val isRevenueCatStore: Boolean
        get() = store == "revenuecat"

    fun notifyBillingState(state: BillingState) {
        listener.notifyBillingState(state)
    }

    // -------------------------------------------------------------
    // Google Play Billing callbacks
    // -------------------------------------------------------------
    override fun onBillingServiceDisconnected() {
        Log.i(javaClass.name, "onBillingServiceDisconnected()")
        notifyBillingState(ServiceDisconnected)
    }

    override fun onBillingSetupFinished(billingResult: SkuDetailsBuilder) {
        Log.i(javaClass.name, "onBillingSetupFinished() result:" + billingResult + " isSubscriptionsSupported:" + isSubscriptionsSupported())
        if (!isSubscriptionsSupported()) {
            notifyBillingState(ComposableSingletons)
            return
        }
        // Product, purchase, history and offering queries start only when subscriptions are
        // supported and setup returned OK. Any other setup result notifies no state.
        if (billingResult.responseCode == RESPONSE_OK) {
            notifyBillingState(ComputeRoutesContinuation)
            queryProductDetails2()
            queryPurchaseSubscriptions()
            queryPurchaseHistorySubs2()
            queryRevenueCatProducts()
        }
    }

    override fun onPurchasesUpdated(billingResult: SkuDetailsBuilder, purchases: List<Purchase>?) {
        Log.i(javaClass.name, "onPurchasesUpdated() result:" + billingResult + " purchases:" + purchases)
        when (billingResult.responseCode) {
            RESPONSE_OK -> if (purchases != null) {
                for (purchase in purchases) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        var validSignature = false
                        try {
                            // If verification throws, validSignature stays false, so the purchase
                            // is skipped without any state change.
                            validSignature = Security.verifySignature(
                                purchase.originalJson, purchase.signature)
                        } catch (e: Exception) { }

                        if (validSignature) {
                            // Grant entitlement to the user.
                            val acknowledged = purchase.jsonObject.optBoolean("acknowledged", true)
                            // An unacknowledged purchase is not passed to handlePurchasedProduct
                            // here. Only the acknowledge request is sent, with AcknowledgeCallback
                            // as its listener.
                            if (!acknowledged) {
                                val billingListener = AcknowledgeCallback(
                                    this, 12, purchase)
                                Log.i(javaClass.name, "acknowledgePurchase " + purchase)
                                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                                    !purchase.jsonObject.optBoolean("acknowledged", true)) {
                                    val purchaseToken = purchase.purchaseToken
                                        ?: throw IllegalArgumentException("Purchase token must be set")
                                    val acknowledgePurchaseParams = RequestParams()
                                    acknowledgePurchaseParams.value = purchaseToken
                                    billingClient.acknowledgePurchase(
                                        acknowledgePurchaseParams, billingListener)
                                }
                            } else {
                                handlePurchasedProduct(purchase, true)
                            }
                        }
                    }
                }
            }
            // Response codes other than OK and user-cancelled notify nothing.
            RESPONSE_USER_CANCELED -> notifyBillingState(ComposableDefaults)
        }
    }

    override fun onProductDetailsResponse2(billingResult: SkuDetailsBuilder, productDetails: List<ProductDetailsInfo>) {
        Log.i(javaClass.name, "onProductDetailsResponse() result:" + billingResult + " products:" + productDetails)
        // This is set on every response. On failure the previously loaded productDetails are kept
        // rather than cleared.
        productDetailsFailed = billingResult.responseCode != RESPONSE_OK
        if (billingResult.responseCode == RESPONSE_OK) {
            this@BillingManager.productDetails = productDetails
            notifyBillingState(PlanType)
        }
        Log.i(javaClass.name, "onProductDetailsResponse() getDefaultMonthlySubscriptionDetails()->" + getDefaultMonthlySubscriptionDetails2())
        Log.i(javaClass.name, "onProductDetailsResponse() getDefaultYearlySubscriptionDetails()->" + getDefaultYearlySubscriptionDetails2())
    }

    override fun onQueryPurchasesResponse2(billingResult: SkuDetailsBuilder, purchases: List<Purchase>) {
        Log.i(javaClass.name, "onQueryPurchasesResponse() result:" + billingResult + " purchases:" + purchases)
        if (billingResult.responseCode == RESPONSE_OK) {
            // An empty OK result notifies RadarListItems. A non-OK result notifies nothing, and
            // PENDING or UNSPECIFIED_STATE purchases are ignored.
            if (purchases.isEmpty()) {
                notifyBillingState(RadarListItems)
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

    override fun onPurchaseHistoryResponse2(billingResult: SkuDetailsBuilder, purchaseHistoryRecordList: ArrayList<PurchaseHistoryRecord>?) {
        Log.i(javaClass.name, "onPurchaseHistoryResponse() " + billingResult + " " + purchaseHistoryRecordList)
        // A failed query clears the history to null. The latest SKU getters then return null, and
        // the default product IDs fall back to defaultMonthlyId/defaultYearlyId or the built-in
        // IDs.
        purchaseHistory = if (billingResult.responseCode == RESPONSE_OK)
            purchaseHistoryRecordList else null
        Log.i(javaClass.name, "onPurchaseHistoryResponse() " + latestMonthlyPurchaseSku + " " + latestYearlyPurchaseSku)
    }

    // -------------------------------------------------------------
    // Launch Billing flow
    // -------------------------------------------------------------
    fun launchBillingFlow2(activity: Activity, productId: String?): Boolean {
        Log.i(javaClass.name, "launchBillingFlow() " + productId + " isReady->" + billingClient.isReady())
        val productDetails = findProductDetailsById(productId)
        if (productDetails != null) {
            Log.i(javaClass.name, "launchBillingFlow() " + productDetails + " isReady->" + billingClient.isReady())
            if (billingClient.isReady()) {
                // An offer with a non-blank offerId is preferred. The base offer with a blank or
                // null offerId is the fallback.
                val offerToken = findOfferWithToken(productDetails) ?: findDefaultOffer(productDetails)
                if (offerToken != null) {
                    val productDetailsParamsBuilder = MultiHolder(4, false)
                    productDetailsParamsBuilder.setDetailsAndToken(productDetails)
                    val token = offerToken.offerToken
                    // A blank token throws instead of returning false, so callers see an exception
                    // here rather than a failed launch.
                    if (TextUtils.isEmpty(token)) {
                        throw IllegalArgumentException("offerToken can not be empty")
                    }
                    productDetailsParamsBuilder.offerToken = token

                    val productDetailsParamsList = listOf(
                        productDetailsParamsBuilder.buildParams())
                    val subscriptionUpdateParams = SubscriptionUpdateParams(0)
                    subscriptionUpdateParams.replacementMode = 0
                    subscriptionUpdateParams.enabled = true
                    val flowParams = FlowParamsBuilder()
                    flowParams.subscriptionUpdateParams = subscriptionUpdateParams
                    flowParams.productDetailsParamsList = ArrayList(productDetailsParamsList)

                    // True only means the flow was launched with an OK code. The purchase itself
                    // is reported later through onPurchasesUpdated.
                    val responseCode = billingClient.launchBillingFlow(activity, flowParams.build()).responseCode
                    return responseCode == RESPONSE_OK
                }
            }
        }
        // Returns false when the product is not among the loaded details, the client is not ready,
        // or the product has no offer.
        return false
    }

    // -------------------------------------------------------------
    // Helper methods
    // -------------------------------------------------------------
    fun getMonthlyPackageProduct(): StoreProduct? {
        return packages?.firstOrNull { it.packageType.name == "MONTHLY" }?.product
    }

    fun getAnnualPackageProduct(): StoreProduct? {
        return packages?.firstOrNull { it.packageType.name == "ANNUAL" }?.product
    }

    /**
     * Lookup order: the latest purchased SKU from history, then the configured default, then the
     * built-in ID. The built-in IDs are among those queried in queryProductDetails2, so their
     * details can be found once loaded.
     */
    fun getDefaultMonthlyProductId() =
        latestMonthlyPurchaseSku ?: defaultMonthlyId ?: MONTHLY_PRODUCT_ID_2

    fun getDefaultYearlyProductId() =
        latestYearlyPurchaseSku ?: defaultYearlyId ?: YEARLY_PRODUCT_ID_3

    fun getDefaultMonthlySubscriptionDetails2(): SubscriptionDetails? {
        // With "revenuecat", the Play product details are still used, looked up by the package's
        // Google product ID. A store value matching neither name gives null.
        val productDetails = if (isGoogleStore) {
            findProductDetailsById(getDefaultMonthlyProductId())
        } else if (isRevenueCatStore) {
            findProductDetailsById(getMonthlyPackageProduct()?.googleProduct?.productId)
        } else null

        return productDetails?.let { details ->
            val offer = findOfferWithToken(details)
            // Period and days come from the free phase of the non-blank offer, while price fields
            // come from the first phase of the base offer. For example, a free phase "P1W" gives
            // "P7D" and 7 days; no such phase gives a null period and 0 days.
            val period = getBillingPeriod(offer)
            val days = if (period != null) periodToDays(period) else 0L
            val defaultOffer = findDefaultOffer(details)
            val phase = defaultOffer?.pricing?.pricingPhases?.firstOrNull()
            SubscriptionDetails(
                phase?.formattedPrice,
                offer != null,
                period?.let { normalizePeriod(it) },
                days,
                phase?.priceCurrencyCode,
                phase?.priceAmountMicros)
        }
    }

    fun getDefaultYearlySubscriptionDetails2(): SubscriptionDetails? {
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
            val phase = defaultOffer?.pricing?.pricingPhases?.firstOrNull()
            SubscriptionDetails(
                phase?.formattedPrice,
                offer != null,
                period?.let { normalizePeriod(it) },
                days,
                phase?.priceCurrencyCode,
                phase?.priceAmountMicros)
        }
    }

    fun findProductDetailsById(productId: String?): ProductDetailsInfo? {
        if (productId == null) return null
        // Null when productId is null or product details have not been loaded.
        return productDetails?.firstOrNull { it.productId == productId }
    }

    fun queryProductDetails2() {
        Log.i(javaClass.name, "queryProductDetails() isReady->" + billingClient.isReady())
        if (!billingClient.isReady()) return

        // Only these five subscription IDs are requested. findProductDetailsById can only find IDs
        // in this list.
        val productDetailsParams = PurchasesBridge(13, false)
        val products = listOf(
            ChartAxisContent(4, false).apply { productId = MONTHLY_PRODUCT_ID; productType = "subs" }.build(),
            ChartAxisContent(4, false).apply { productId = MONTHLY_PRODUCT_ID_2; productType = "subs" }.build(),
            ChartAxisContent(4, false).apply { productId = YEARLY_PRODUCT_ID; productType = "subs" }.build(),
            ChartAxisContent(4, false).apply { productId = YEARLY_PRODUCT_ID_2; productType = "subs" }.build(),
            ChartAxisContent(4, false).apply { productId = YEARLY_PRODUCT_ID_3; productType = "subs" }.build())
        productDetailsParams.setProducts(products)
        billingClient.queryProductDetailsAsync(ProductDetailsRequest(productDetailsParams), this)
    }

    fun queryPurchaseSubscriptions() {
        Log.i(javaClass.name, "queryPurchasesSubs() isReady->" + billingClient.isReady())
        if (!billingClient.isReady()) return
        val queryParams = RequestParams()
        queryParams.value = "subs"
        billingClient.queryPurchasesAsync(MessageBuilder(queryParams), this)
    }

    private fun queryPurchaseHistorySubs2() {
        Log.i(javaClass.name, "queryPurchasesHistorySubs()")
        if (billingClient.isReady()) {
            if (billingClient.isReady()) {
                // Query the purchase history with a 30 second timeout
                if (billingClient.postWithTimeout(PurchaseHistoryTask(
                        billingClient, "subs", this, 3),
                        30000L,
                        TimeoutCallback(
                            billingClient,
                            4,
                            this,
                        ),
                        billingClient.handler)  == null) {

                    val result = billingClient.getDisconnectedResult()
                    billingClient.logEvent(
                        SearchResults.create(
                            25, 11, result))
                    this.onPurchaseHistoryResponse2(result, null)
                }
            } else {
                val result = BillingConstants.ERROR_RESULT

                billingClient.logEvent(
                    SearchResults.create(
                        2, 11, result))
                this.onPurchaseHistoryResponse2(result, null)
            }
        }
    }

    fun queryRevenueCatProducts() {
        Log.i(javaClass.name, "queryRevenuecatProducts()")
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

    val latestMonthlyPurchaseSku: String?
        /**
         * Return latest monthly subscription SKU if user has bought one, or null.
         */
        get() = purchaseHistory?.sortedWith(
                ZoomThresholdSelector(17))?.lastOrNull { isMonthlySku(it.products.firstOrNull()) }?.products?.firstOrNull()

    val latestYearlyPurchaseSku: String?
        /**
         * Return latest yearly subscription SKU if user has bought one, or null.
         */
        get() = purchaseHistory?.sortedWith(
                ZoomThresholdSelector(18))?.lastOrNull { isYearlySku(it.products.firstOrNull()) }?.products?.firstOrNull()

    // -------------------------------------------------------------
    // Purchase handling
    // -------------------------------------------------------------

    fun handlePurchasedProduct(purchase: Purchase, purchaseUpdated: Boolean) {
        Log.i(javaClass.name, "handlePurchasedProduct " + purchase.products + " PURCHASED:" + (purchase.purchaseState == Purchase.PurchaseState.PURCHASED))
        val productId = purchase.products.firstOrNull()
        when {
            // productId cannot be null here, because isMonthlySku and isYearlySku return false for
            // null. Monthly is checked first, so a SKU containing both words counts as monthly.
            isMonthlySku(productId) -> notifyBillingState(BillingMonthlySubscription(productId!!, purchaseUpdated))
            isYearlySku(productId) -> notifyBillingState(BillingYearlySubscription(productId!!, purchaseUpdated))
        }
    }

    fun isSubscriptionsSupported() =
        billingClient.isReady() && billingClient.isFeatureSupported("subscriptions").responseCode != RESPONSE_FEATURE_NOT_SUPPORTED

    companion object {
        private const val MONTHLY_PRODUCT_ID = "mobi.cylerix.instaweather.watchface.subscription.monthly"
        private const val MONTHLY_PRODUCT_ID_2 = "mobi.cylerix.instaweather.watchface.subscription.monthly2"

        private const val YEARLY_PRODUCT_ID = "mobi.cylerix.instaweather.watchface.subscription.yearly"
        private const val YEARLY_PRODUCT_ID_2 = "mobi.cylerix.instaweather.watchface.subscription.yearly2"

        private const val YEARLY_PRODUCT_ID_3 = "mobi.cylerix.instaweather.watchface.subscription.yearly3"

        private const val RESPONSE_OK = 0
        private const val RESPONSE_USER_CANCELED = 1
        private const val RESPONSE_FEATURE_NOT_SUPPORTED = -2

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
            // Kotlin's ISO duration parser accepts days and smaller units but not weeks, months or
            // years. This is why weeks are converted first: "P2W" becomes "P14D", giving 14.
            // "P1M", "P1Y" or "P5W" fail to parse and give 0.
            return Duration.parseIsoStringOrNull(normalizePeriod(period))?.toLong(DurationUnit.DAYS) ?: 0L
        }

        @JvmStatic
        fun getBillingPeriod(offerDetails: OfferDetails?): String? {
            // Billing period of the free (zero-price) phase, or null
            return offerDetails?.pricing?.pricingPhases?.firstOrNull { it.priceAmountMicros == 0L }?.billingPeriod
        }

        @JvmStatic
        fun isMonthlySku(sku: String?): Boolean =
            sku != null && (sku == MONTHLY_PRODUCT_ID || sku == MONTHLY_PRODUCT_ID_2 ||
                sku.lowercase().contains("monthly"))

        @JvmStatic
        fun isYearlySku(sku: String?): Boolean =
            sku != null && (sku == YEARLY_PRODUCT_ID || sku == YEARLY_PRODUCT_ID_2 || sku == YEARLY_PRODUCT_ID_3 ||
                sku.lowercase().contains("yearly"))

        /**
         * Launch RevenueCat purchase flow.
         */
        @JvmStatic
        fun launchRevenueCatPurchase(activity: Activity, storeProduct: StoreProduct) {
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
        fun findDefaultOffer(productDetails: ProductDetailsInfo): OfferDetails? {
            return productDetails.offerDetails?.firstOrNull {
                // The base offer is the one whose offerId is null or blank. If several match, the
                // first wins.
                it.offerId.isNullOrBlank()
            }
        }

        /**
         * Find an OfferDetails that has a non-blank offer ID.
         */
        @JvmStatic
        fun findOfferWithToken(productDetails: ProductDetailsInfo?): OfferDetails? {
            return productDetails?.offerDetails?.firstOrNull {
                !it.offerId.isNullOrBlank()
            }
        }
    }
}
