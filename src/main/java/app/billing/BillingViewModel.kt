/*
 * Turns billing states from a SubscriptionManager into BillingEvent values for the UI. On
 * construction it collects the repository's eventFlow on the main dispatcher for the ViewModel's
 * lifetime, and maps each state to at most one event, which it emits through eventFlow. The two
 * public actions only forward to the repository, and their results reach observers through that
 * same flow.
 */
package app.billing

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.billing2.MonthlySubscription
import app.billing2.YearlySubscription
import app.billing2.PlanType
import app.billing2.Connected
import app.billing2.Failed
import app.billing2.Idle
import app.billing2.Disconnected
import app.billing2.NoProducts
import app.billing2.Unknown
import app.billing2.Pending
import app.alerts.SubscriptionManager
import mobi.cylerix.instaweather.watchface.R

class BillingViewModel(applicationContext: Context, private val repository: SubscriptionManager) :
    ViewModel() {

    val appContext = applicationContext
    /**
     * Created with no replay and no buffer, so an event emitted while nothing collects eventFlow
     * is dropped, and later subscribers never see it.
     */
    private val events: MutableSharedFlow<BillingEvent> = MutableSharedFlow()
    val eventFlow: SharedFlow<BillingEvent> = events

    init {
        viewModelScope.launch(Dispatchers.Main) {
            // collectLatest cancels this block when a newer repository event arrives, but
            // sendEvent launches its own coroutine, so an emission that has already started is not
            // cancelled with it.
            repository.eventFlow.collectLatest { event ->

                when (event) {
                    // Idle, Disconnected, Pending and Unknown produce no event.
                    Idle -> {}
                    Disconnected -> {}
                    Connected -> {
                        sendEvent(ConnectedEvent)
                    }
                    PlanType -> {
                        sendEvent(PlanChangedEvent)
                    }
                    Failed -> {
                        sendEvent(ErrorEvent(appContext.getString(R.string.billing_failure)))
                    }
                    NoProducts -> {
                        sendEvent(ErrorEvent(""))
                    }
                    is MonthlySubscription -> {
                        sendEvent(MonthlyEvent(event.productId))
                    }
                    is YearlySubscription -> {
                        sendEvent(YearlyEvent(event.productId))
                    }
                    Pending -> {}
                    Unknown -> {}
                }
            }
        }
    }

    private fun sendEvent(event: BillingEvent) {
        viewModelScope.launch(Dispatchers.Main) {
            events.emit(event)
        }
    }

    fun launchSubscriptionFlow(activity: Activity) {
        repository.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity)
    }

    fun restorePurchases() {
        repository.restorePurchase()
    }
}
