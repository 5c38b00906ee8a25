/*
 * Supplies the body of the hourly and meteogram chart preference screens as a one-argument
 * function whose argument type depends on screenIndex. The constructor keeps the preferences
 * state, the activity, the NavController and the click callbacks in loosely typed fields, and each
 * builder casts them back to their real types. For screens 0 and 1, invoke adds destinations to a
 * NavGraphBuilder, and the "home" destination is drawn by HomeNavContent built from the same
 * arguments. For the other screens it fills a ScalingLazyListScope with headers, an optional
 * premium row, PreferenceListContent rows and ClickRouteContent rows. The caller must pass a
 * target that matches screenIndex, or the cast in invoke throws ClassCastException.
 */
package app.watchface.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.wear.compose.foundation.lazy.ScalingLazyListScope
import androidx.wear.compose.navigation.composable
import app.activity.EdgeActivity
import app.fires.ComposeSupport
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity
import app.prefs.ApplicationPreferences

/**
 * Builds the content of the watch face chart preferences screens of the hourly (0, 2) and
 * meteogram (1, 3) faces. [screenIndex] selects the screen: 0 and 1 fill a navigation graph, 2 and
 * 3 fill the home list. (The radar complication's settings list, merged into this class in the
 * first commit, is drawn by RadarComplicationProviderConfigActivity itself.)
 */
class NavHostContentLambda : (Any) -> Unit {
    /**
     * Picks both the target type invoke expects and, inside invokePreferenceNav, which chart's
     * routes are registered; it is also forwarded to HomeNavContent.
     */
    val screenIndex: Int
    /**
     * Always the MutableState<ApplicationPreferences> from the constructor, so the casts back to
     * that type in the builders succeed.
     */
    val state: Any
    val activity: EdgeActivity
    /**
     * Always the constructor's NavController, and it is cast back wherever it is used.
     */
    val extra: Any
    val premium: Boolean
    /**
     * Forwarded unchanged to PreferenceItemContent2 and HomeNavContent; this class never reads it
     * itself.
     */
    val index: Int
    val onGetPremiumClick: () -> Unit
    val onRadarClick: () -> Unit
    val onLocationsClick: () -> Unit
    val onPreferencesClick: () -> Unit
    val onApplicationClick: () -> Unit

    /**
     * Takes the activity as WatchFaceChartPreferencesActivity but stores it as EdgeActivity, so
     * the casts in the builders always succeed.
     */
    constructor(
        preferencesState: MutableState<ApplicationPreferences>,
        premium: Boolean,
        index: Int,
        onGetPremiumClick: () -> Unit,
        activity: WatchFaceChartPreferencesActivity,
        navController: NavController,
        onRadarClick: () -> Unit,
        onLocationsClick: () -> Unit,
        onPreferencesClick: () -> Unit,
        onApplicationClick: () -> Unit,
        screenIndex: Int,
    ) {
        this.screenIndex = screenIndex
        state = preferencesState
        this.premium = premium
        this.index = index
        this.onGetPremiumClick = onGetPremiumClick
        this.activity = activity
        extra = navController
        this.onRadarClick = onRadarClick
        this.onLocationsClick = onLocationsClick
        this.onPreferencesClick = onPreferencesClick
        this.onApplicationClick = onApplicationClick
    }

    /**
     * Cases 0 and 1 do the same thing, and invokePreferenceNav checks screenIndex again to pick
     * the chart's routes; 2 fills the hourly face's home list and any other value the meteogram's.
     */
    override fun invoke(target: Any): Unit = when (screenIndex) {
        // Here target must be a NavGraphBuilder, while branches 2 and else need a
        // ScalingLazyListScope.
        0 -> invokePreferenceNav(
            scope = target as NavGraphBuilder,
            preferencesState = state as MutableState<ApplicationPreferences>,
            activity = activity as WatchFaceChartPreferencesActivity,
            navController = extra as NavController,
        )
        1 -> invokePreferenceNav(
            scope = target as NavGraphBuilder,
            preferencesState = state as MutableState<ApplicationPreferences>,
            activity = activity as WatchFaceChartPreferencesActivity,
            navController = extra as NavController,
        )
        2 -> invokeMainList(target as ScalingLazyListScope)
        else -> invokeConfigList(target as ScalingLazyListScope)
    }

    /**
     * Fills the list for screenIndex 2 with a header, an optional premium row, four preference
     * rows, a tile settings header and four route rows, in that order.
     */
    private fun invokeMainList(scope: ScalingLazyListScope) {
        val preferencesState = state as MutableState<ApplicationPreferences>
        val activity = activity as WatchFaceChartPreferencesActivity
        val navController = extra as NavController
        scope.item { ComposeSupport.headerRes(R.string.hourly_forecast_watch_face_name) }
        // The value is read when the list is built, so the premium row appears only if
        // hasSubscription was false at that moment.
        if (!(preferencesState.value as ApplicationPreferences).hasSubscription) {
            scope.item { PreferenceItemContent2(index, 4, onGetPremiumClick, premium)(this, currentComposer, 0) }
        }
        val mutableState = preferencesState
        // The fourth argument selects the row. This list uses 0 to 3, the meteogram list 8 to 13,
        // and the routes 4 to 7 and 14 to 19, so no number repeats across PreferenceListContent
        // calls.
        scope.item { PreferenceListContent(activity, mutableState, navController, 0)(this) }
        scope.item { PreferenceListContent(activity, mutableState, navController, 1)(this) }
        scope.item { PreferenceListContent(activity, mutableState, navController, 2)(this) }
        scope.item { PreferenceListContent(activity, mutableState, navController, 3)(this) }
        scope.item { ComposeSupport.headerRes(R.string.tile_settings_section) }
        // The numbers 4 to 7 pair one to one with the four callbacks. The meteogram list uses 8 to
        // 11, but in a different order.
        scope.item { ClickRouteContent(onRadarClick, 4)(this, currentComposer, 0) }
        scope.item { ClickRouteContent(onLocationsClick, 5)(this, currentComposer, 0) }
        scope.item { ClickRouteContent(onPreferencesClick, 6)(this, currentComposer, 0) }
        scope.item { ClickRouteContent(onApplicationClick, 7)(this, currentComposer, 0) }
    }

    /**
     * Same layout as invokeMainList, but with the meteogram header, premium variant 5 and six
     * preference rows instead of four.
     */
    private fun invokeConfigList(scope: ScalingLazyListScope) {
        val preferencesState = state as MutableState<ApplicationPreferences>
        val activity = activity as WatchFaceChartPreferencesActivity
        val navController = extra as NavController
        scope.item { ComposeSupport.headerRes(R.string.meteogram_watch_face_name) }
        if (!(preferencesState.value as ApplicationPreferences).hasSubscription) {
            scope.item { PreferenceItemContent2(index, 5, onGetPremiumClick, premium)(this, currentComposer, 0) }
        }
        val mutableState = preferencesState
        scope.item { PreferenceListContent(activity, mutableState, navController, 8)(this) }
        scope.item { PreferenceListContent(activity, mutableState, navController, 9)(this) }
        scope.item { PreferenceListContent(activity, mutableState, navController, 10)(this) }
        scope.item { PreferenceListContent(activity, mutableState, navController, 11)(this) }
        scope.item { PreferenceListContent(activity, mutableState, navController, 12)(this) }
        scope.item { PreferenceListContent(activity, mutableState, navController, 13)(this) }
        scope.item { ComposeSupport.headerRes(R.string.tile_settings_section) }
        scope.item { ClickRouteContent(onRadarClick, 10)(this, currentComposer, 0) }
        scope.item { ClickRouteContent(onLocationsClick, 11)(this, currentComposer, 0) }
        // Preferences gets 8 and application gets 9, even though they appear after radar (10) and
        // locations (11), so each number must stay with its callback when rows are reordered.
        scope.item { ClickRouteContent(onPreferencesClick, 8)(this, currentComposer, 0) }
        scope.item { ClickRouteContent(onApplicationClick, 9)(this, currentComposer, 0) }
    }

    /**
     * Only invoke calls this, with screenIndex 0 or 1, and it registers each route once on the
     * given builder.
     */
    private fun invokePreferenceNav(
        scope: NavGraphBuilder,
        preferencesState: MutableState<ApplicationPreferences>,
        activity: WatchFaceChartPreferencesActivity,
        navController: NavController,
    ) {
        // Built once per call, this object is captured by the "home" destination and draws it
        // whenever that route is shown.
        val homeContent = HomeNavContent(
            preferencesState,
            premium,
            index,
            onGetPremiumClick,
            activity,
            navController,
            onRadarClick,
            onLocationsClick,
            onPreferencesClick,
            onApplicationClick,
            screenIndex,
        )
        // Any value other than 0 takes the meteogram branch. Both branches register "home" and
        // "chart_tap_action", so those two route names open on either chart, with different
        // content.
        if (screenIndex == 0) {
            // Hourly forecast chart
            scope.composable("home") { homeContent(it, currentComposer, 0) }
            scope.composable("period_hourly_forecast") { PreferenceListContent(activity, preferencesState, navController, 4)(it) }
            scope.composable("data_type_top_hourly_forecast") { PreferenceListContent(activity, preferencesState, navController, 5)(it) }
            scope.composable("data_type_bottom_hourly_forecast") { PreferenceListContent(activity, preferencesState, navController, 6)(it) }
            scope.composable("chart_tap_action") { PreferenceListContent(activity, preferencesState, navController, 7)(it) }
        } else {
            // Meteogram chart
            scope.composable("home") { homeContent(it, currentComposer, 0) }
            scope.composable("period_meteogram") { PreferenceListContent(activity, preferencesState, navController, 14)(it) }
            scope.composable("data_type_meteogram_1") { PreferenceListContent(activity, preferencesState, navController, 15)(it) }
            scope.composable("data_type_meteogram_2") { PreferenceListContent(activity, preferencesState, navController, 16)(it) }
            scope.composable("data_type_meteogram_3") { PreferenceListContent(activity, preferencesState, navController, 17)(it) }
            scope.composable("data_type_meteogram_4") { PreferenceListContent(activity, preferencesState, navController, 18)(it) }
            // Here the tap action row uses 19, while the hourly chart's "chart_tap_action" uses 7.
            scope.composable("chart_tap_action") { PreferenceListContent(activity, preferencesState, navController, 19)(it) }
        }
    }
}
