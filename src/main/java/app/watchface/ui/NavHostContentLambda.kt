package app.watchface.ui

import androidx.wear.compose.navigation.NavGraphBuilderKt
import app.activity.EdgeActivity
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity
import app.prefs.ApplicationPreferences
import app.radar.provider.RadarPreferences
import radarsource.RadarSources

/**
 * Builds the content of the watch face configuration screens.
 * [screenIndex] selects the screen: 0 and 1 fill a navigation graph, the others fill a scaling lazy column.
 */
class NavHostContentLambda : (Any) -> Unit {
    val screenIndex: Int
    val state: Any
    val activity: EdgeActivity
    val extra: Any
    val premium: Boolean
    val index: Int
    val onGetPremiumClick: () -> Unit
    val onRadarClick: () -> Unit
    val onLocationsClick: () -> Unit
    val onPreferencesClick: () -> Unit
    val onApplicationClick: () -> Unit

    constructor(
        appPreferences: ApplicationPreferences,
        activity: RadarComplicationProviderConfigActivity,
        preferences: RadarPreferences,
        premium: Boolean,
        index: Int,
        onPremiumClick: () -> Unit,
        onRadarLayerClick: () -> Unit,
        onRadarRangeClick: () -> Unit,
        onPreferencesClick: () -> Unit,
        onApplicationClick: () -> Unit,
    ) {
        // Fixed at 4 so invoke always takes the else branch. The casts in invokeComplicationList
        // rely on state holding ApplicationPreferences and extra holding RadarPreferences, as set
        // here.
        screenIndex = 4
        state = appPreferences
        this.activity = activity
        extra = preferences
        this.premium = premium
        this.index = index
        onGetPremiumClick = onPremiumClick
        onRadarClick = onRadarLayerClick
        onLocationsClick = onRadarRangeClick
        this.onPreferencesClick = onPreferencesClick
        this.onApplicationClick = onApplicationClick
    }

    constructor(
        preferencesState: O.b0_2<*>,
        premium: Boolean,
        index: Int,
        onGetPremiumClick: () -> Unit,
        activity: WatchFaceChartPreferencesActivity,
        navController: e2.z_2,
        onRadarClick: () -> Unit,
        onLocationsClick: () -> Unit,
        onPreferencesClick: () -> Unit,
        onApplicationClick: () -> Unit,
        screenIndex: Int,
    ) {
        // This constructor puts a preferences state in state and a nav controller in extra. Only
        // screens 0 to 3 cast them back to those types.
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
     * the chart's routes. Any value other than 0 to 3 goes to the complication list, which casts
     * state to ApplicationPreferences. So the chart constructor must only be given 0 to 3, or that
     * cast throws ClassCastException.
     */
    override fun invoke(target: Any): Unit = when (screenIndex) {
        0 -> invokePreferenceNav(
            scope = target as e2.x_2,
            preferencesState = state as O.W0_2<*> as O.b0_2<*>,
            activity = activity as WatchFaceChartPreferencesActivity,
            navController = extra as e2.z_2,
        )
        1 -> invokePreferenceNav(
            scope = target as e2.x_2,
            preferencesState = state as O.W0_2<*> as O.b0_2<*>,
            activity = activity as WatchFaceChartPreferencesActivity,
            navController = extra as e2.z_2,
        )
        2 -> invokeMainList(target as J2.u_2)
        3 -> invokeConfigList(target as J2.u_2)
        else -> invokeComplicationList(target as J2.u_2)
    }

    private fun invokeMainList(scope: J2.u_2) {
        // state and extra are cast back here, so this only works for instances built by the chart
        // constructor.
        val preferencesState = state as O.W0_2<*>
        val activity = activity as WatchFaceChartPreferencesActivity
        val navController = extra as e2.z_2
        J2.u_2.a(scope, ComposableDefaults.sectionHeader)
        // The subscription is read once while the list is built. The premium row is only added
        // when there is no subscription, so every row below it shifts down by one.
        if (!(preferencesState.value as ApplicationPreferences).hasSubscription) {
            J2.u_2.a(scope, W.b_2(-296435830, PremiumItemContent(index, 4, onGetPremiumClick, premium), true))
        }
        val mutableState = preferencesState as O.b0_2<*>
        // The last argument selects the preference list. The main list uses 0 to 3, the config
        // list 8 to 13, the hourly graph 4 to 7 and the meteogram graph 14 to 19. No index is used
        // twice across these screens.
        J2.u_2.a(scope, W.b_2(1528988206, PreferenceListContent(activity, mutableState, navController, 0), true))
        J2.u_2.a(scope, W.b_2(2025169805, PreferenceListContent(activity, mutableState, navController, 1), true))
        J2.u_2.a(scope, W.b_2(-1773615892, PreferenceListContent(activity, mutableState, navController, 2), true))
        J2.u_2.a(scope, W.b_2(-1277434293, PreferenceListContent(activity, mutableState, navController, 3), true))
        J2.u_2.a(scope, ComposableDefaults.sectionDivider)
        J2.u_2.a(scope, W.b_2(-285071095, ProviderItemContent(onRadarClick, 4), true))
        J2.u_2.a(scope, W.b_2(211110504, ProviderItemContent(onLocationsClick, 5), true))
        J2.u_2.a(scope, W.b_2(707292103, ProviderItemContent(onPreferencesClick, 6), true))
        J2.u_2.a(scope, W.b_2(1203473702, ProviderItemContent(onApplicationClick, 7), true))
    }

    private fun invokeComplicationList(scope: J2.u_2) {
        val appPreferences = state as ApplicationPreferences
        val activity = activity as RadarComplicationProviderConfigActivity
        val preferences = extra as RadarPreferences
        // The complication list uses its own header and divider from RadarListItems instead of
        // ComposableDefaults.
        J2.u_2.a(scope, RadarListItems.sectionHeader)
        if (!appPreferences.hasSubscription) {
            J2.u_2.a(scope, W.b_2(1813832703, PremiumItemContent(index, 2, onGetPremiumClick, premium), true))
        }
        // The radar source follows the radar API chosen in the app preferences
        val radarApi = appPreferences.radarApi
        // Only the two exact strings pick a specific source. Any other value falls back to
        // RadarSources.defaultSource.
        val radarSource = if (radarApi == "aeris_radar_api") RadarSources.aeris
            else if (radarApi == "foreca_radar_api") RadarSources.foreca else RadarSources.defaultSource
        // The layer title is looked up with the same radarApi string, so the title and the source
        // shown in the row come from one value.
        val radarLayerTitle = RadarComplicationProviderConfigActivity.getRadarLayerTitle(activity, radarApi, preferences.radarLayer)
        J2.u_2.a(scope, W.b_2(809777827, RadarOptionItemContent(radarSource, radarLayerTitle, onRadarClick, 2), true))
        J2.u_2.a(scope, W.b_2(118873858, RadarOptionItemContent(activity, preferences, onLocationsClick, 3), true))
        J2.u_2.a(scope, RadarListItems.sectionDivider)
        J2.u_2.a(scope, W.b_2(-1262934080, ProviderItemContent(onPreferencesClick, 0), true))
        J2.u_2.a(scope, W.b_2(-1953838049, ProviderItemContent(onApplicationClick, 1), true))
    }

    private fun invokeConfigList(scope: J2.u_2) {
        val preferencesState = state as O.W0_2<*>
        val activity = activity as WatchFaceChartPreferencesActivity
        val navController = extra as e2.z_2
        J2.u_2.a(scope, ComposableDefaults.secondSectionHeader)
        if (!(preferencesState.value as ApplicationPreferences).hasSubscription) {
            J2.u_2.a(scope, W.b_2(253013791, PremiumItemContent(index, 5, onGetPremiumClick, premium), true))
        }
        val mutableState = preferencesState as O.b0_2<*>
        J2.u_2.a(scope, W.b_2(-1671899653, PreferenceListContent(activity, mutableState, navController, 8), true))
        J2.u_2.a(scope, W.b_2(-1151331012, PreferenceListContent(activity, mutableState, navController, 9), true))
        J2.u_2.a(scope, W.b_2(-630762371, PreferenceListContent(activity, mutableState, navController, 10), true))
        J2.u_2.a(scope, W.b_2(-110193730, PreferenceListContent(activity, mutableState, navController, 11), true))
        J2.u_2.a(scope, W.b_2(410374911, PreferenceListContent(activity, mutableState, navController, 12), true))
        J2.u_2.a(scope, W.b_2(930943552, PreferenceListContent(activity, mutableState, navController, 13), true))
        J2.u_2.a(scope, ComposableDefaults.secondSectionDivider)
        // Provider indices here are 10, 11, 8, 9 in that order, not ascending. Each index stays
        // paired with its own callback, so keep the pairs together if rows are reordered.
        J2.u_2.a(scope, W.b_2(1972080834, ProviderItemContent(onRadarClick, 10), true))
        J2.u_2.a(scope, W.b_2(-1802317821, ProviderItemContent(onLocationsClick, 11), true))
        J2.u_2.a(scope, W.b_2(309486545, ProviderItemContent(onPreferencesClick, 8), true))
        J2.u_2.a(scope, W.b_2(830055186, ProviderItemContent(onApplicationClick, 9), true))
    }

    private fun invokePreferenceNav(
        scope: e2.x_2,
        preferencesState: O.b0_2<*>,
        activity: WatchFaceChartPreferencesActivity,
        navController: e2.z_2,
    ) {
        // screenIndex is passed on so the home screen is built for the same chart as this graph.
        val homeContent = ChartPreferencesContent(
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
        // Both graphs register "home" and "chart_tap_action", but with different content: index 7
        // for the hourly chart and 19 for the meteogram. Navigating to these routes must use the
        // exact strings registered here.
        if (screenIndex == 0) {
            // Hourly forecast chart
            NavGraphBuilderKt.a(scope, "home", null, W.b_2(-91195618, homeContent, true), 6)
            NavGraphBuilderKt.a(
                scope,
                "period_hourly_forecast",
                null,
                W.b_2(-166656761, PreferenceListContent(activity, preferencesState, navController, 4), true),
                6,
            )
            NavGraphBuilderKt.a(
                scope,
                "data_type_top_hourly_forecast",
                null,
                W.b_2(-1284837274, PreferenceListContent(activity, preferencesState, navController, 5), true),
                6,
            )
            NavGraphBuilderKt.a(
                scope,
                "data_type_bottom_hourly_forecast",
                null,
                W.b_2(1891949509, PreferenceListContent(activity, preferencesState, navController, 6), true),
                6,
            )
            NavGraphBuilderKt.a(
                scope,
                "chart_tap_action",
                null,
                W.b_2(773768996, PreferenceListContent(activity, preferencesState, navController, 7), true),
                6,
            )
        } else {
            // Meteogram chart
            NavGraphBuilderKt.a(scope, "home", null, W.b_2(2053212939, homeContent, true), 6)
            NavGraphBuilderKt.a(
                scope,
                "period_meteogram",
                null,
                W.b_2(-1032310910, PreferenceListContent(activity, preferencesState, navController, 14), true),
                6,
            )
            NavGraphBuilderKt.a(
                scope,
                "data_type_meteogram_1",
                null,
                W.b_2(1059218627, PreferenceListContent(activity, preferencesState, navController, 15), true),
                6,
            )
            NavGraphBuilderKt.a(
                scope,
                "data_type_meteogram_2",
                null,
                W.b_2(-1144219132, PreferenceListContent(activity, preferencesState, navController, 16), true),
                6,
            )
            NavGraphBuilderKt.a(
                scope,
                "data_type_meteogram_3",
                null,
                W.b_2(947310405, PreferenceListContent(activity, preferencesState, navController, 17), true),
                6,
            )
            NavGraphBuilderKt.a(
                scope,
                "data_type_meteogram_4",
                null,
                W.b_2(-1256127354, PreferenceListContent(activity, preferencesState, navController, 18), true),
                6,
            )
            NavGraphBuilderKt.a(
                scope,
                "chart_tap_action",
                null,
                W.b_2(835402183, PreferenceListContent(activity, preferencesState, navController, 19), true),
                6,
            )
        }
    }
}
