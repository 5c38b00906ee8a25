package app.weather.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.billing2.BillingManager
import app.place.PlaceViewModel
import app.prefs.ApplicationPreferences
import kotlinx.coroutines.CoroutineScope

/**
 * Class responsible for querying subscription products and passing the preferences on.
 *
 * @param billingManager BillingManager instance for handling subscription management.
 * @param context Context in which the loader is being used.
 * @param productRepositoryViewModel PlaceViewModel instance that receives the preferences.
 * @param preferencesState Mutable state of the ApplicationPreferences.
 */
class QueryProductsLoader(
    private val billingManager: BillingManager,
    private val context: Context,
    private val productRepositoryViewModel: PlaceViewModel,
    private val preferencesState: MutableState<ApplicationPreferences>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Queries the subscription products.
     *
     * @param scope CoroutineScope in which the function is being called.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Each call is awaited in turn: products are queried, then refresh runs, and only after
        // both does the preferences step happen.
        billingManager.repository.queryProducts()
        billingManager.refresh()
        if (D4.h_2.s(context)) {
            // Passes the preferences value current at this moment, not the state object, so later
            // edits are not forwarded by this call.
            productRepositoryViewModel.updatePreferences(preferencesState.value)
        }
    }
}
