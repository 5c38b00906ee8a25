/*
 * Fills a watch preferences screen in one of two ways, chosen by kind: it registers navigation
 * routes on a NavGraphBuilder, or it adds the home screen items to a ScalingLazyListScope. Both
 * paths share the same preferences state, activity, navigation controller and click callbacks.
 * They pass these into content objects such as ChartPreferencesContent2, PreferenceListContent and
 * ClickRouteContent, which differ only by a numeric selector.
 */
package app.watchface.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.wear.compose.foundation.lazy.ScalingLazyListScope
import androidx.wear.compose.navigation.composable
import app.fires.ComposeSupport
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity

class WatchFacePreferencesContent(
    preferencesState: MutableState<ApplicationPreferences>,
    @JvmField val enabled: Boolean,
    @JvmField val mode: Int,
    @JvmField val onGetPremiumClick: () -> Unit,
    @JvmField val activity: WatchFaceChartPreferencesActivity,
    @JvmField val navController: NavController,
    @JvmField val onLocationsClick: () -> Unit,
    @JvmField val onPreferencesClick: () -> Unit,
    @JvmField val onApplicationClick: () -> Unit,
    @JvmField val kind: Int
) : (Any?) -> Any? {
    /**
     * Holds the state object itself, so the list branch reads hasSubscription when invoke runs
     * rather than when this object was built.
     */
    @JvmField
    val preferencesState: MutableState<ApplicationPreferences> = preferencesState

    // Kind 0 builds the navigation graph, any other kind fills the home screen list.
    override fun invoke(p1: Any?): Any? {
        // Kind 0 expects p1 to be a NavGraphBuilder and other kinds a ScalingLazyListScope. A
        // mismatch throws ClassCastException.
        return when (kind) {
            0 -> {
                val scope = p1 as NavGraphBuilder
                val preferences = preferencesState
                // Built once per invoke, outside the route lambda, so every composition of the
                // home route calls this same instance with the back stack entry, currentComposer
                // and 0.
                val homeContent = ChartPreferencesContent2(preferences, enabled, mode, onGetPremiumClick, activity, navController, onLocationsClick, onPreferencesClick, onApplicationClick)
                scope.composable("home") { homeContent(it, currentComposer, 0) }
                // Each route gets a PreferenceListContent with its own number, 24 to 27, so the route
                // string and the number must stay paired.
                scope.composable("period_weather_radar_forecast") { PreferenceListContent(activity, preferences, navController, 24)(it) }
                scope.composable("data_type_top_weather_radar_forecast") { PreferenceListContent(activity, preferences, navController, 25)(it) }
                scope.composable("data_type_bottom_weather_radar_forecast") { PreferenceListContent(activity, preferences, navController, 26)(it) }
                scope.composable("chart_tap_action") { PreferenceListContent(activity, preferences, navController, 27)(it) }
                Unit
            }
            else -> {
                val lazyColumnScope = p1 as ScalingLazyListScope
                lazyColumnScope.item { ComposeSupport.headerRes(R.string.radar_settings_title) }
                // The premium item is added only without a subscription. With hasSubscription
                // false the list gets ten items: a header, this item, four preference items, a
                // second header and three route items. With true it gets nine.
                if (!preferencesState.value.hasSubscription) {
                    lazyColumnScope.item { PreferenceItemContent2(mode, 6, onGetPremiumClick, enabled)(this, currentComposer, 0) }
                }
                val preferences = preferencesState
                // The list items use numbers 20 to 23, which are distinct from the route numbers
                // 24 to 27 above.
                lazyColumnScope.item { PreferenceListContent(activity, preferences, navController, 20)(this) }
                lazyColumnScope.item { PreferenceListContent(activity, preferences, navController, 21)(this) }
                lazyColumnScope.item { PreferenceListContent(activity, preferences, navController, 22)(this) }
                lazyColumnScope.item { PreferenceListContent(activity, preferences, navController, 23)(this) }
                lazyColumnScope.item { ComposeSupport.headerRes(R.string.tile_settings_section) }
                // Each ClickRouteContent pairs one callback with its own number: 12 for locations,
                // 13 for preferences and 14 for application.
                lazyColumnScope.item { ClickRouteContent(onLocationsClick, 12)(this, currentComposer, 0) }
                lazyColumnScope.item { ClickRouteContent(onPreferencesClick, 13)(this, currentComposer, 0) }
                lazyColumnScope.item { ClickRouteContent(onApplicationClick, 14)(this, currentComposer, 0) }
                Unit
            }
        }
    }
}
