/*
 * Builds a preferences list by handing each entry, in a fixed order, to J2.u_2.a with the scope
 * passed to invoke. Both lists start with a heading and add the premium banner only while the
 * preferences state reports no subscription. The remaining rows are built from the shared
 * preferences state, activity and repository.
 */
package app.watchface.ui

import androidx.compose.runtime.MutableState
import app.alerts.PreferencesRepository
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

// Mode 0 builds the general preferences list, mode 1 the radar preferences list.
// In mode 1 the click handlers carry the radar callbacks in the same slots.
internal class PreferencesListContent2 private constructor(
    val mode: Int,
    val preferencesState: MutableState<ApplicationPreferences>,
    val activity: PreferencesActivity,
    val showBanner: Boolean,
    val bannerId: Int,
    val onGetPremiumClick: () -> Unit,
    val onWeatherProviderClick: () -> Unit,
    val onRadarProviderClick: () -> Unit,
    val onUnitsClick: () -> Unit,
    val onRadarClick: () -> Unit,
    val repository: PreferencesRepository,
    val onNotificationsClick: () -> Unit,
    val onAmbientClick: () -> Unit
) : Function1<J2.u_2, Unit> {

    /**
     * The radar list passes mode 1 and forwards its callbacks in constructor order. As a result,
     * onRadarStormCellsClick lands in onWeatherProviderClick, onRadarTropicalCyclonesClick in
     * onRadarProviderClick, onRadarFiresClick in onUnitsClick, onRadarRangeClick in onRadarClick,
     * onRadarLayerClick in onNotificationsClick and onWindIndicatorClick in onAmbientClick.
     */
    constructor(
        preferencesState: MutableState<ApplicationPreferences>,
        activity: PreferencesActivity,
        showBanner: Boolean,
        bannerId: Int,
        onGetPremiumClick: () -> Unit,
        onRadarStormCellsClick: () -> Unit,
        onRadarTropicalCyclonesClick: () -> Unit,
        onRadarFiresClick: () -> Unit,
        onRadarRangeClick: () -> Unit,
        repository: PreferencesRepository,
        onRadarLayerClick: () -> Unit,
        onWindIndicatorClick: () -> Unit
    ) : this(
        1, preferencesState, activity, showBanner, bannerId, onGetPremiumClick,
        onRadarStormCellsClick, onRadarTropicalCyclonesClick, onRadarFiresClick, onRadarRangeClick,
        repository, onRadarLayerClick, onWindIndicatorClick
    )

    /**
     * The general list passes mode 0. It has the same number of parameters as the radar
     * constructor, but activity follows onGetPremiumClick and repository comes last, and this
     * different type order is what lets the two overloads be told apart.
     */
    constructor(
        preferencesState: MutableState<ApplicationPreferences>,
        showBanner: Boolean,
        bannerId: Int,
        onGetPremiumClick: () -> Unit,
        activity: PreferencesActivity,
        onWeatherProviderClick: () -> Unit,
        onRadarProviderClick: () -> Unit,
        onUnitsClick: () -> Unit,
        onRadarClick: () -> Unit,
        onNotificationsClick: () -> Unit,
        onAmbientClick: () -> Unit,
        repository: PreferencesRepository
    ) : this(
        0, preferencesState, activity, showBanner, bannerId, onGetPremiumClick,
        onWeatherProviderClick, onRadarProviderClick, onUnitsClick, onRadarClick,
        repository, onNotificationsClick, onAmbientClick
    )

    override fun invoke(scope: J2.u_2) {
        if (mode == 0) {
            J2.u_2.a(scope, ComplicationTextStyles.ComplicationSubtitle)
            // The subscription flag is read from the state on each invoke, so the banner
            // disappears on the next build after hasSubscription becomes true.
            if (!preferencesState.value.hasSubscription) {
                // bannerId goes in as code and showBanner as enabled, and the second argument
                // matches this list's mode.
                J2.u_2.a(scope, PreferenceItemContent2(bannerId, 0, onGetPremiumClick, showBanner))
            }
            // The trailing number tells apart instances of the same item class, such as
            // NotificationsContent 1 and 2 here, and each instance gets its own click handler.
            J2.u_2.a(scope, NotificationsContent(preferencesState, activity, onWeatherProviderClick, 1))
            J2.u_2.a(scope, NotificationsContent(preferencesState, activity, onRadarProviderClick, 2))
            J2.u_2.a(scope, ClickablePreferenceItem(onUnitsClick, 0))
            J2.u_2.a(scope, ClickablePreferenceItem(onRadarClick, 1))
            J2.u_2.a(scope, ClickablePreferenceItem(onNotificationsClick, 2))
            J2.u_2.a(scope, ClickablePreferenceItem(onAmbientClick, 3))
            J2.u_2.a(scope, HeaderContent(preferencesState, repository, 3))
            J2.u_2.a(scope, HeaderContent(preferencesState, repository, 4))
            // Developer-only entries
            if ("production".equals("developer", ignoreCase = false)) {
                J2.u_2.a(scope, HeaderContent(preferencesState, repository, 1))
            }
            if ("production".equals("developer", ignoreCase = false)) {
                J2.u_2.a(scope, ComplicationTextStyles.DeveloperSectionHeader)
                J2.u_2.a(scope, HeaderContent(preferencesState, repository, 2))
            }
        } else {
            // In the radar list, NotificationsContent receives activity before preferencesState,
            // the reverse of the argument order used in mode 0.
            J2.u_2.a(scope, ComplicationTextStyles.ComplicationTimestamp)
            if (!preferencesState.value.hasSubscription) {
                J2.u_2.a(scope, PreferenceItemContent2(bannerId, 1, onGetPremiumClick, showBanner))
            }
            J2.u_2.a(scope, NoLiveTropicalItem(0, preferencesState, onWeatherProviderClick))
            J2.u_2.a(scope, NoLiveTropicalItem(1, preferencesState, onRadarProviderClick))
            J2.u_2.a(scope, NoLiveTropicalItem(2, preferencesState, onUnitsClick))
            J2.u_2.a(scope, NotificationsContent(activity, preferencesState, onRadarClick, 4))
            J2.u_2.a(scope, PreferenceListContent3(preferencesState, activity))
            J2.u_2.a(scope, HeaderContent(preferencesState, repository, 13))
            // The stored radar provider is resolved through the activity before MetarContent is
            // built, so that row receives the resolved value rather than the raw setting, read
            // once per invoke.
            val radarLayer = PreferencesActivity.radarProviderFor(activity, preferencesState.value.radarProvider)
            J2.u_2.a(scope, MetarContent(radarLayer, preferencesState, onNotificationsClick))
            J2.u_2.a(scope, HeaderContent(preferencesState, repository, 14))
            J2.u_2.a(scope, HeaderContent(preferencesState, repository, 11))
            J2.u_2.a(scope, HeaderContent(preferencesState, repository, 12))
            J2.u_2.a(scope, NotificationsContent(activity, preferencesState, onAmbientClick, 3))
        }
    }
}
