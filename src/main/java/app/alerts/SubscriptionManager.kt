package app.alerts

import Y7.L
import android.app.Activity
import android.content.Context
import android.util.Log
import app.billing2.BillingManager
import com.revenuecat.purchases.models.googleProduct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class SubscriptionManager(
  context: Context,
  mapOverlay: MapOverlay,
  mapLayersState: MapLayersState
) {
  val billing: BillingManager
  val mapOverlay: MapOverlay
  val mapLayersState: MapLayersState
  var cachedId: String? = null
  val eventFlow: SharedFlow<Any>
  val eventChannel: MutableSharedFlow<Any>
  val scope: CoroutineScope

  init {
    this.mapOverlay = mapOverlay
    this.mapLayersState = mapLayersState
    // BillingManager receives this before eventChannel and scope are assigned, so anything it
    // reads from this during its own construction sees them unset.
    billing = BillingManager(context, this)
    // Default replay of 0: an event emitted while nobody collects is dropped, not kept for a later
    // collector.
    eventChannel = MutableSharedFlow()
    eventFlow = eventChannel
    // SupervisorJob keeps one failed child coroutine from cancelling the scope and its other
    // children.
    scope = CoroutineScope(SupervisorJob() + L.b)
  }

  // Offer length of the monthly product, falling back to the yearly one, or 0 when neither has one.
  val productUnits: Int
    get() {
      val billingClient: BillingManager = this.billing
      val yearlyProductId: String? = if (billingClient.isGoogleStore()) {
        billingClient.defaultYearlyProductId
      } else if (billingClient.isRevenueCatStore()) {
        billingClient.annualPackageProduct?.googleProduct?.productId
      } else {
        null
      }
      val monthlyId: String? = if (billingClient.isGoogleStore()) {
        billingClient.monthlyProductId
      } else if (billingClient.isRevenueCatStore()) {
        billingClient.monthlyPackageProduct?.googleProduct?.productId
      } else {
        null
      }
      val yearlyOffer = BillingManager.findOfferWithToken(billingClient.findProductDetailsById(yearlyProductId))
      val billingPeriod = if (yearlyOffer != null) BillingManager.getBillingPeriod(yearlyOffer) else null
      val years = if (billingPeriod != null) BillingManager.periodToDays(billingPeriod) else 0L
      val monthlyOffer = BillingManager.findOfferWithToken(billingClient.findProductDetailsById(monthlyId))
      val billingPeriod2 = if (monthlyOffer != null) BillingManager.getBillingPeriod(monthlyOffer) else null
      val months = if (billingPeriod2 != null) BillingManager.periodToDays(billingPeriod2) else 0L
      // Monthly wins whenever it is positive: months 7, years 3 gives 7; months 0, years 3 gives
      // 3.
      return if (months > 0L) months.toInt() else if (years > 0L) years.toInt() else 0
    }

  /**
   * True when either product has an offer from findOfferWithToken, with or without a billing
   * period, so it can be true while productUnits is 0.
   */
  val hasOffer: Boolean
    get() {
      val billingClient: BillingManager = this.billing
      val yearlyProductId: String? = if (billingClient.isGoogleStore()) {
        billingClient.defaultYearlyProductId
      } else if (billingClient.isRevenueCatStore()) {
        billingClient.annualPackageProduct?.googleProduct?.productId
      } else {
        null
      }
      val monthlyId: String? = if (billingClient.isGoogleStore()) {
        billingClient.monthlyProductId
      } else if (billingClient.isRevenueCatStore()) {
        billingClient.monthlyPackageProduct?.googleProduct?.productId
      } else {
        null
      }
      val yearlyOffer = BillingManager.findOfferWithToken(billingClient.findProductDetailsById(yearlyProductId))
      val monthlyOffer = BillingManager.findOfferWithToken(billingClient.findProductDetailsById(monthlyId))
      return yearlyOffer != null || monthlyOffer != null
    }

  fun launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity: Activity): Boolean {
    Log.i(SubscriptionManager::class.java.name, "launchFreeTrialOrMonthlyOrYearlyBillingFlow()")
    val billingClient: BillingManager = this.billing
    Log.i(BillingManager::class.java.name, "launchFreeTrialOrMonthlyOrYearlyBillingFlow()")
    val monthlyId: String? = if (billingClient.isGoogleStore()) {
      billingClient.monthlyProductId
    } else if (billingClient.isRevenueCatStore()) {
      billingClient.monthlyPackageProduct?.googleProduct?.productId
    } else {
      null
    }
    val yearlyProductId: String? = if (billingClient.isGoogleStore()) {
      billingClient.defaultYearlyProductId
    } else if (billingClient.isRevenueCatStore()) {
      billingClient.annualPackageProduct?.googleProduct?.productId
    } else {
      null
    }
    val token = BillingManager.findOfferWithToken(billingClient.findProductDetailsById(monthlyId))
    val billingPeriod = if (token != null) BillingManager.getBillingPeriod(token) else null
    val monthDays = if (billingPeriod != null) BillingManager.periodToDays(billingPeriod) else 0L
    val annualOffer = BillingManager.findOfferWithToken(billingClient.findProductDetailsById(yearlyProductId))
    val annualPeriod = if (annualOffer != null) BillingManager.getBillingPeriod(annualOffer) else null
    val annualDays = if (annualPeriod != null) BillingManager.periodToDays(annualPeriod) else 0L

    // Without any offer, buy the monthly product, else the yearly one.
    if (annualDays == 0L && monthDays == 0L) {
      // A Google launch result is returned as is, so false from the monthly flow never falls back
      // to yearly; RevenueCat falls back only when its package is null.
      if (monthlyId != null) {
        if (billingClient.isGoogleStore()) {
          return billingClient.launchBillingFlow(activity, monthlyId)
        }
        if (billingClient.isRevenueCatStore()) {
          val monthlyPackage = billingClient.monthlyPackageProduct
          if (monthlyPackage != null) {
            BillingManager.launchRevenueCatPurchase(activity, monthlyPackage)
            // Returns true once the RevenueCat purchase is started; its outcome is not checked
            // here.
            return true
          }
        }
      }
      if (yearlyProductId != null) {
        if (billingClient.isGoogleStore()) {
          return billingClient.launchBillingFlow(activity, yearlyProductId)
        }
        if (billingClient.isRevenueCatStore()) {
          val annPackage = billingClient.annualPackageProduct
          if (annPackage != null) {
            BillingManager.launchRevenueCatPurchase(activity, annPackage)
            return true
          }
        }
      }
    }

    // Reached when at least one offer has a period: monthly is tried first, and a RevenueCat store
    // without a monthly package drops through to yearly.
    if (monthDays > 0L && monthlyId != null) {
      if (billingClient.isGoogleStore()) {
        return billingClient.launchBillingFlow(activity, monthlyId)
      }
      if (billingClient.isRevenueCatStore()) {
        val monthlyPackage = billingClient.monthlyPackageProduct
        if (monthlyPackage != null) {
          BillingManager.launchRevenueCatPurchase(activity, monthlyPackage)
          return true
        }
      }
    }

    if (annualDays > 0L && yearlyProductId != null) {
      if (billingClient.isGoogleStore()) {
        return billingClient.launchBillingFlow(activity, yearlyProductId)
      }
      if (billingClient.isRevenueCatStore()) {
        val annPackage = billingClient.annualPackageProduct
        if (annPackage != null) {
          BillingManager.launchRevenueCatPurchase(activity, annPackage)
          return true
        }
      }
    }

    // No store type matched, or no id or package was available for a product with a period.
    return false
  }
}
