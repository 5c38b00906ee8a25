/*
 * Holds the shared inputs of the tile chart preferences screen and applies them to one of two
 * scopes chosen by kind. For kind 0 the scope is a navigation graph builder, and invoke registers
 * home plus three option destinations. Otherwise the scope is a scaling lazy list, and invoke adds
 * the headers, option rows and action buttons of the home list. The routes registered here are the
 * ones ChartOptionSetter opens for kinds 20 to 22.
 */
package app.watchface.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder as SwipeDismissNavScope
import androidx.wear.compose.foundation.lazy.ScalingLazyListScope
import androidx.wear.compose.navigation.composable
import app.fires.ComposeSupport
import app.prefs.ApplicationPreferences
import app.ui.RadarUiUtils
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity

class TileChartNavGraph(
    private val preferencesState: MutableState<ApplicationPreferences>,
    private val premiumEnabled: Boolean,
    private val cardIndex: Int,
    private val onPremiumClick: () -> Unit,
    private val activity: TileChartPreferencesActivity,
    private val navController: NavController,
    private val onPreferencesClick: () -> Unit,
    private val onApplicationClick: () -> Unit,
    private val kind: Int,
) : Function1<Any?, Any?> {
    // Kind 0 registers the tile chart routes; any other kind fills the preference list.
    override fun invoke(scope: Any?): Any? {
        when (kind) {
            0 -> {
                // The scope arrives untyped, so this cast fixes the path; a list scope passed with
                // kind 0 would fail here with a ClassCastException.
                val navScope = scope as SwipeDismissNavScope
                val defaultValue = TileChartPreferencesActivity.defaultValue
                val preferencesContent = TileChartPreferencesContent(
                    preferencesState,
                    premiumEnabled,
                    cardIndex,
                    onPremiumClick,
                    activity,
                    navController,
                    onPreferencesClick,
                    onApplicationClick
                )
                navScope.composable("home") { preferencesContent(it, currentComposer, 0) }
                // Each option item is built once while the graph is built, and its destination
                // lambda reuses that instance. Kinds 3, 4 and 5 pair with the three routes in that
                // order, while the list branch uses kinds 0 to 2.
                val periodItem = TileChartPreferenceItem(activity, preferencesState, navController, 3)
                navScope.composable("period_tile_chart") { periodItem(it) }
                val dataTypeTopItem = TileChartPreferenceItem(activity, preferencesState, navController, 4)
                navScope.composable("data_type_top_tile_chart") { dataTypeTopItem(it) }
                val dataTypeBottomItem = TileChartPreferenceItem(activity, preferencesState, navController, 5)
                navScope.composable("data_type_bottom_tile_chart") { dataTypeBottomItem(it) }
                return Unit
            }
            else -> {
                val lazyScope = scope as ScalingLazyListScope
                lazyScope.item { ComposeSupport.headerRes(R.string.tile_weather_chart) }
                // The subscription flag is read from the state while the list is built, so the
                // premium row appears only in builds that see no subscription.
                if (!(preferencesState.value as ApplicationPreferences).hasSubscription) {
                    lazyScope.item { PreferenceItemContent2(cardIndex, 3, onPremiumClick, premiumEnabled)(this, currentComposer, 0) }
                }
                // Unlike the graph branch, these rows create a new TileChartPreferenceItem inside
                // each item lambda, with kinds 0, 1 and 2 in list order.
                lazyScope.item { TileChartPreferenceItem(activity, preferencesState, navController, 0)(this) }
                lazyScope.item { TileChartPreferenceItem(activity, preferencesState, navController, 1)(this) }
                lazyScope.item { TileChartPreferenceItem(activity, preferencesState, navController, 2)(this) }
                lazyScope.item { ComposeSupport.headerRes(R.string.tile_settings_section) }
                lazyScope.item { ComposeSupport.ActionButton(text = RadarUiUtils.getStringResource(R.string.settings_app_preferences), onClick = onPreferencesClick) }
                lazyScope.item { ComposeSupport.ActionButton(text = RadarUiUtils.getStringResource(R.string.settings_open_app), onClick = onApplicationClick) }
                return Unit
            }
        }
    }
}
