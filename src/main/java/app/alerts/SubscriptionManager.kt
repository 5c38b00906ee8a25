/*
 * Connects a BillingManager to the app's stored preferences and to UI listeners. Store answers
 * that follow onCreate or restorePurchase come back through notifyBillingState, which syncs the
 * saved subscription flag and re-emits each state on eventFlow from a main-thread coroutine scope.
 * Product ids are resolved per store type: the Google store's default ids, or the Google product
 * id of the RevenueCat package. The offer getters and the purchase launcher look for an offer with
 * a token on those products and read its billing period in days.
 */
package app.alerts

import android.app.Activity
import android.content.Context
import android.util.Log
import app.billing2.BillingManager
import com.revenuecat.purchases.models.googleProduct
import app.billing2.BillingSubscription
import app.billing2.MonthlySubscription
import app.billing2.NoProducts
import app.billing2.YearlySubscription
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class SubscriptionManager(
  context: Context,
  preferences: PreferencesRepository,
  mapLayersState: MapLayersState
) {
  val billing: BillingManager
  val preferences: PreferencesRepository
  val mapLayersState: MapLayersState
  var cachedId: String? = null
  val eventFlow: SharedFlow<Any>
  /**
   * eventChannel and eventFlow are one MutableSharedFlow with no replay, so a collector that
   * subscribes late misses earlier states, and an emit suspends until every current collector has
   * taken it.
   */
  val eventChannel: MutableSharedFlow<Any>
  val scope: CoroutineScope

  init {
    this.preferences = preferences
    this.mapLayersState = mapLayersState
    billing = BillingManager(context, this)
    eventChannel = MutableSharedFlow()
    eventFlow = eventChannel
    // SupervisorJob keeps one failed coroutine from cancelling the scope and its later launches;
    // Dispatchers.Main runs them on the main thread.
    scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
  }

  // Offer length of the monthly product, falling back to the yearly one, or 0 when neither has one.
  val productUnits: Int
    get() {
      val billingClient: BillingManager = this.billing
      val yearlyProductId: String? = if (billingClient.isGoogleStore) {
        billingClient.getDefaultYearlyProductId()
      } else if (billingClient.isRevenueCatStore) {
        billingClient.getAnnualPackageProduct()?.googleProduct?.productId
      } else {
        null
      }
      val monthlyId: String? = if (billingClient.isGoogleStore) {
        billingClient.getDefaultMonthlyProductId()
      } else if (billingClient.isRevenueCatStore) {
        billingClient.getMonthlyPackageProduct()?.googleProduct?.productId
      } else {
        null
      }
      val yearlyOffer = BillingManager.findOfferWithToken(billingClient.findProductDetailsById(yearlyProductId))
      val billingPeriod = if (yearlyOffer != null) BillingManager.getBillingPeriod(yearlyOffer) else null
      // A missing offer or billing period counts as 0 days, not as an error.
      val years = if (billingPeriod != null) BillingManager.periodToDays(billingPeriod) else 0L
      val monthlyOffer = BillingManager.findOfferWithToken(billingClient.findProductDetailsById(monthlyId))
      val billingPeriod2 = if (monthlyOffer != null) BillingManager.getBillingPeriod(monthlyOffer) else null
      val months = if (billingPeriod2 != null) BillingManager.periodToDays(billingPeriod2) else 0L
      // Monthly wins whenever it has days: monthly 7 and yearly 3 gives 7, monthly 0 and yearly 3
      // gives 3.
      return if (months > 0L) months.toInt() else if (years > 0L) years.toInt() else 0
    }

  /**
   * True when either product has an offer with a token, whatever its billing period, so it can be
   * true while productUnits is 0.
   */
  val hasOffer: Boolean
    get() {
      val billingClient: BillingManager = this.billing
      val yearlyProductId: String? = if (billingClient.isGoogleStore) {
        billingClient.getDefaultYearlyProductId()
      } else if (billingClient.isRevenueCatStore) {
        billingClient.getAnnualPackageProduct()?.googleProduct?.productId
      } else {
        null
      }
      val monthlyId: String? = if (billingClient.isGoogleStore) {
        billingClient.getDefaultMonthlyProductId()
      } else if (billingClient.isRevenueCatStore) {
        billingClient.getMonthlyPackageProduct()?.googleProduct?.productId
      } else {
        null
      }
      val yearlyOffer = BillingManager.findOfferWithToken(billingClient.findProductDetailsById(yearlyProductId))
      val monthlyOffer = BillingManager.findOfferWithToken(billingClient.findProductDetailsById(monthlyId))
      return yearlyOffer != null || monthlyOffer != null
    }

  /**
   * Picks what to buy in a fixed order and returns whether a purchase was launched. The Google
   * store returns launchBillingFlow's own result, while RevenueCat returns true once the purchase
   * is started. Neither store type, a missing id or a missing package leads to false.
   */
  fun launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity: Activity): Boolean {
    Log.i(SubscriptionManager::class.java.name, "launchFreeTrialOrMonthlyOrYearlyBillingFlow()")
    val billingClient: BillingManager = this.billing
    Log.i(BillingManager::class.java.name, "launchFreeTrialOrMonthlyOrYearlyBillingFlow()")
    val monthlyId: String? = if (billingClient.isGoogleStore) {
      billingClient.getDefaultMonthlyProductId()
    } else if (billingClient.isRevenueCatStore) {
      billingClient.getMonthlyPackageProduct()?.googleProduct?.productId
    } else {
      null
    }
    val yearlyProductId: String? = if (billingClient.isGoogleStore) {
      billingClient.getDefaultYearlyProductId()
    } else if (billingClient.isRevenueCatStore) {
      billingClient.getAnnualPackageProduct()?.googleProduct?.productId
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
      if (monthlyId != null) {
        if (billingClient.isGoogleStore) {
          return billingClient.launchBillingFlow(activity, monthlyId)
        }
        if (billingClient.isRevenueCatStore) {
          val monthlyPackage = billingClient.getMonthlyPackageProduct()
          if (monthlyPackage != null) {
            BillingManager.launchRevenueCatPurchase(activity, monthlyPackage)
            return true
          }
        }
      }
      // Reached when there is no monthly id or, on RevenueCat, no monthly package, so yearly
      // serves as the fallback.
      if (yearlyProductId != null) {
        if (billingClient.isGoogleStore) {
          return billingClient.launchBillingFlow(activity, yearlyProductId)
        }
        if (billingClient.isRevenueCatStore) {
          val annPackage = billingClient.getAnnualPackageProduct()
          if (annPackage != null) {
            BillingManager.launchRevenueCatPurchase(activity, annPackage)
            return true
          }
        }
      }
    }

    // A monthly offer period wins even when yearly also has one: monthDays 7 and annualDays 3 buys
    // monthly.
    if (monthDays > 0L && monthlyId != null) {
      if (billingClient.isGoogleStore) {
        return billingClient.launchBillingFlow(activity, monthlyId)
      }
      if (billingClient.isRevenueCatStore) {
        val monthlyPackage = billingClient.getMonthlyPackageProduct()
        if (monthlyPackage != null) {
          BillingManager.launchRevenueCatPurchase(activity, monthlyPackage)
          return true
        }
      }
    }

    // Reached when monthly had no offer days or no package; yearly needs its own offer days here.
    if (annualDays > 0L && yearlyProductId != null) {
      if (billingClient.isGoogleStore) {
        return billingClient.launchBillingFlow(activity, yearlyProductId)
      }
      if (billingClient.isRevenueCatStore) {
        val annPackage = billingClient.getAnnualPackageProduct()
        if (annPackage != null) {
          BillingManager.launchRevenueCatPurchase(activity, annPackage)
          return true
        }
      }
    }

    return false
  }

  /** Connects to the store; its answers arrive through notifyBillingState. */
  fun onCreate() {
    // The BillingManager itself is passed as the connection listener.
    billing.billingClient.startConnection(billing)
  }

  /** Asks the store again for the subscriptions that the user holds. */
  fun restorePurchase() {
    billing.queryPurchaseSubscriptions()
  }

  /**
   * Keeps the stored subscription flag in step with what the store reports: a verified monthly or
   * yearly purchase sets it, an answer with no purchase clears it. Every state is passed on to
   * the collectors of eventFlow.
   */
  fun notifyBillingState(state: BillingSubscription) {
    Log.i(SubscriptionManager::class.java.name, "notifyBillingState($state)")
    // States other than the two subscription kinds and NoProducts leave the saved flag untouched.
    val subscribed = when (state) {
      is MonthlySubscription, is YearlySubscription -> true
      NoProducts -> false
      else -> null
    }
    // Saving only on a change avoids rewriting preferences when the store repeats the same answer.
    if (subscribed != null && preferences.state.hasSubscription != subscribed) {
      preferences.save(preferences.state.copy(hasSubscription = subscribed))
    }
    // The state is emitted in a new coroutine, so this method returns without waiting for
    // collectors.
    scope.launch { emitValueCoroutine(this@SubscriptionManager, state) }
  }
}
