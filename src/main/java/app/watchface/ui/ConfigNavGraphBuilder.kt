/*
 * Registers the complication settings' screens on a navigation graph, choosing the set by kind.
 * The object is itself the graph-building lambda, so it can be passed wherever a NavGraphBuilder
 * block is expected. Each route's content calls the activity's composables and moves between
 * routes through navController. The preferences, premium and application entries go through
 * ConfigActivityAction with codes 2, 3 and 4.
 */
package app.watchface.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.wear.compose.navigation.composable
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity

/**
 * The complication settings' routes. Kind 1, the radar complication: "home" lists the settings,
 * "radar_layer" and "radar_range" pick one and come back home. Any other kind, the weather
 * complication: "home" lists the settings, "data_type" picks the data type and comes back home.
 */
class ConfigNavGraphBuilder(
    val activity: ComplicationConfigBaseActivity,
    val settings: ApplicationPreferences,
    val navController: NavHostController,
    val kind: Int,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(navGraph: NavGraphBuilder) {
        if (kind == 1) {
            // Kind 1 requires the radar config activity; any other activity makes this cast throw
            // ClassCastException.
            val radar = activity as RadarComplicationProviderConfigActivity
            navGraph.composable("home") {
                radar.RadarContent(
                    settings, radar.billing.hasOffer, R.string.premium_alert_title,
                    onRadarLayerClick = { navController.navigate("radar_layer") },
                    onRadarRangeClick = { navController.navigate("radar_range") },
                    onPreferencesClick = { ConfigActivityAction(activity, 2)() },
                    onPremiumClick = { ConfigActivityAction(activity, 3)() },
                    onApplicationClick = { ConfigActivityAction(activity, 4)() },
                )
            }
            // The boolean picks which list RadarOptionScreen shows, false for the layer and true
            // for the range; choosing pops back to home.
            navGraph.composable("radar_layer") { radar.RadarOptionScreen(settings, false) { navController.popBackStack() } }
            navGraph.composable("radar_range") { radar.RadarOptionScreen(settings, true) { navController.popBackStack() } }
            // Returning here keeps the weather routes, which reuse the name home, out of the radar
            // graph.
            return
        }
        // Shadows the activity property with the weather config activity; any kind other than 1
        // needs that type, or the cast throws.
        val activity = activity as WeatherComplicationProviderConfigActivity
        navGraph.composable("home") {
            activity.ConfigContentScreen(
                0, settings, activity.billing.hasOffer, R.string.premium_alert_title,
                onDataTypeClick = { navController.navigate("data_type") },
                onPreferencesClick = { ConfigActivityAction(activity, 2)() },
                onPremiumClick = { ConfigActivityAction(activity, 3)() },
                onApplicationClick = { ConfigActivityAction(activity, 4)() },
            )
        }
        navGraph.composable("data_type") {
            activity.ConfigScreen(onBackClick = { navController.popBackStack() })
        }
    }
}
