package app.watchface.ui

import J2.u_2
import O.W0_2
import O.b0_2
import W.b_2
import androidx.wear.compose.navigation.NavGraphBuilderKt
import app.prefs.ApplicationPreferences
import app.compose.scope.x_2
import app.compose.scope.z_2
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity

/**
 * One lambda class for two call sites: kind 0 registers navigation routes and any other kind adds
 * the home list items.
 */
class WatchFacePreferencesContent(
    preferencesState: b0_2,
    @JvmField val enabled: Boolean,
    @JvmField val mode: Int,
    @JvmField val onGetPremiumClick: () -> Unit,
    @JvmField val activity: WatchFaceChartPreferencesActivity,
    @JvmField val navController: z_2,
    @JvmField val onLocationsClick: () -> Unit,
    @JvmField val onPreferencesClick: () -> Unit,
    @JvmField val onApplicationClick: () -> Unit,
    @JvmField val kind: Int
) : (Any?) -> Any? {
    /**
     * This is typed W0_2, but it always holds the b0_2 passed in, so the casts back to b0_2 below
     * succeed.
     */
    @JvmField
    val preferencesState: W0_2 = preferencesState

    // Kind 0 builds the navigation graph, any other kind fills the home screen list.
    override fun invoke(p1: Any?): Any? {
        // Kind 0 expects p1 to be x_2 and other kinds expect u_2. A mismatch throws
        // ClassCastException.
        return when (kind) {
            0 -> {
                val scope = p1 as x_2
                val preferences = preferencesState as b0_2
                val homeContent = HomeScreenContent(preferences, enabled, mode, onGetPremiumClick, activity, navController, onLocationsClick, onPreferencesClick, onApplicationClick)
                NavGraphBuilderKt.a(scope, "home", null, b_2(714458289, homeContent, true), 6)
                // Each route gets a NavRouteContent with its own number, 24 to 27, so the route
                // string and the number must stay paired.
                NavGraphBuilderKt.a(scope, "period_weather_radar_forecast", null, b_2(-447500518, NavRouteContent(activity, preferences, navController, 24), true), 6)
                NavGraphBuilderKt.a(scope, "data_type_top_weather_radar_forecast", null, b_2(-34594311, NavRouteContent(activity, preferences, navController, 25), true), 6)
                NavGraphBuilderKt.a(scope, "data_type_bottom_weather_radar_forecast", null, b_2(378311896, NavRouteContent(activity, preferences, navController, 26), true), 6)
                NavGraphBuilderKt.a(scope, "chart_tap_action", null, b_2(791218103, NavRouteContent(activity, preferences, navController, 27), true), 6)
                Unit
            }
            else -> {
                val lazyColumnScope = p1 as u_2
                // Items appear in call order: header, optional premium toggle, four route entries,
                // section header, then three click entries.
                u_2.a(lazyColumnScope, ComposableDefaults.header)
                // This reads the current preferences value on every invoke, so the toggle is added
                // only while there is no subscription.
                if (!(preferencesState.value as ApplicationPreferences).hasSubscription) {
                    u_2.a(lazyColumnScope, b_2(742859549, PremiumToggleContent(mode, 6, onGetPremiumClick, enabled), true))
                }
                val preferences = preferencesState as b0_2
                u_2.a(lazyColumnScope, b_2(1200084929, NavRouteContent(activity, preferences, navController, 20), true))
                u_2.a(lazyColumnScope, b_2(157843616, NavRouteContent(activity, preferences, navController, 21), true))
                u_2.a(lazyColumnScope, b_2(-884397697, NavRouteContent(activity, preferences, navController, 22), true))
                u_2.a(lazyColumnScope, b_2(-1926639010, NavRouteContent(activity, preferences, navController, 23), true))
                u_2.a(lazyColumnScope, ComposableDefaults.sectionHeader)
                u_2.a(lazyColumnScope, b_2(283845660, ClickRouteContent(onLocationsClick, 12), true))
                u_2.a(lazyColumnScope, b_2(-758395653, ClickRouteContent(onPreferencesClick, 13), true))
                u_2.a(lazyColumnScope, b_2(-1800636966, ClickRouteContent(onApplicationClick, 14), true))
                Unit
            }
        }
    }
}
