/*
 * Wraps two different composable calls in one lambda type. The public constructors fix variant and
 * place their arguments into shared untyped fields, and invoke casts them back by variant. Variant
 * 0 calls PreferencesActivity.onFlightDetailSearchClick, and variant 1 calls
 * TropicalScreens.tropicalStormList.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.lifecycle.ViewModelStoreOwner
import app.prefs.ApplicationPreferences
import app.alerts.PreferencesRepository
import app.tropical.TropicalScreens
import app.viewmodel.PlaceViewModel
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

class PreferencesComposableLambda private constructor(
    private val variant: Int,
    private val owner: Any,
    private val entry: MutableState<ApplicationPreferences>,
    private val screen: Any,
    private val onFeatureClick: () -> Unit,
    private val bottomEdge: Int,
    private val format: Function<*>
) : (Composer, Int) -> Unit {

    /**
     * onNoLiveTropicalNonPremiumClick lands in onFeatureClick and onDetails in format, so
     * tropicalStormList receives onDetails before the click callback.
     */
    constructor(
        viewModelStoreOwner: ViewModelStoreOwner,
        viewModel: PlaceViewModel,
        preferencesState: MutableState<ApplicationPreferences>,
        onDetails: (Any?) -> Unit,
        onNoLiveTropicalNonPremiumClick: () -> Unit,
        changed: Int
    ) : this(1, viewModelStoreOwner, preferencesState, viewModel, onNoLiveTropicalNonPremiumClick, changed, onDetails)

    /**
     * onSelectCustomMetar lands in onFeatureClick and onFullHourNotificationsClick in format, and
     * the forwarded call keeps that order.
     */
    constructor(
        activity: PreferencesActivity,
        preferencesState: MutableState<ApplicationPreferences>,
        preferencesRepository: PreferencesRepository,
        onSelectCustomMetar: () -> Unit,
        onFullHourNotificationsClick: () -> Unit,
        changed: Int
    ) : this(0, activity, preferencesState, preferencesRepository, onSelectCustomMetar, changed, onFullHourNotificationsClick)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(invoke: Composer, any: Int) {
        if (this.variant == 0) {
            (this.owner as PreferencesActivity).onFlightDetailSearchClick(this.entry, this.screen as PreferencesRepository, this.onFeatureClick, this.format as () -> Unit, invoke, updateChangedFlags(this.bottomEdge or 1))
            return
        }
        TropicalScreens.tropicalStormList(this.owner as ViewModelStoreOwner, this.screen as PlaceViewModel, this.entry, this.format as (Any?) -> Unit, this.onFeatureClick, invoke, updateChangedFlags(this.bottomEdge or 1))
    }
}
