package app.watchface.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.wear.compose.navigation.composable
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity

/**
 * The weather complication settings' routes: "home" lists the settings, "data_type" picks the data
 * type and comes back home.
 */
class ConfigNavGraphBuilder(
    val activity: WeatherComplicationProviderConfigActivity,
    val settings: ApplicationPreferences,
    val navController: NavHostController,
    val kind: Int,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(navGraph: NavGraphBuilder) {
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
