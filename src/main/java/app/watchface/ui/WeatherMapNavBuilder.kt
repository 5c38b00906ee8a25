package app.watchface.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.wear.compose.navigation.composable
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

/**
 * Builds the nav graph. Each route string here must match the one passed to navigate(), or that
 * screen cannot be reached.
 */
class WeatherMapNavBuilder(
    val activity: WeatherMapPreferencesActivity,
    val mapEnabled: Boolean,
    val appPreferencesState: MutableState<*>,
    val mapPreferencesState: MutableState<*>,
    val navController: NavHostController
) : Function1<NavGraphBuilder, Unit> {
    // Registers every weather map preference screen as a route of the swipe-dismissable nav host.
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        // Copied into locals so every screen lambda captures the same values.
        val activity = this.activity
        val appState = this.appPreferencesState
        val mapState = this.mapPreferencesState
        val enabled = this.mapEnabled
        // The trailing integer picks the screen inside each lambda class. Index 0 is used by three
        // different classes, so only the class and index together identify a screen. The first
        // composableLambdaInstance argument is a key, and every route here has a distinct one.
        navGraphBuilder.composable("home", content = composableLambdaInstance(71795934, true, WeatherMapScreenLambda(activity, enabled, appState, mapState, this.navController, 0)))
        navGraphBuilder.composable("radar_sensitivity", content = composableLambdaInstance(867616149, true, WeatherMapPreferencesLambda(activity, enabled, mapState, this.navController, 2)))
        navGraphBuilder.composable("radar_layer_opacity", content = composableLambdaInstance(92520598, true, WeatherMapPreferencesLambda(activity, enabled, mapState, this.navController, 3)))
        navGraphBuilder.composable("satellite_layer_opacity", content = composableLambdaInstance(-682574953, true, WeatherMapPreferencesLambda(activity, enabled, mapState, this.navController, 4)))
        navGraphBuilder.composable("radar_layer", content = composableLambdaInstance(-1457670504, true, WeatherMapPreferencesLambda(activity, enabled, mapState, this.navController, 5)))
        // radar_range is built by the same class as home with index 1, and it is one of only two
        // routes that receive the app preferences state.
        navGraphBuilder.composable("radar_range", content = composableLambdaInstance(2062201241, true, WeatherMapScreenLambda(activity, enabled, appState, mapState, this.navController, 1)))
        navGraphBuilder.composable("map_type", content = composableLambdaInstance(1287105690, true, WeatherMapPreferencesLambda(activity, enabled, mapState, this.navController, 6)))
        navGraphBuilder.composable("map_presets", content = composableLambdaInstance(512010139, true, WeatherMapPreferencesLambda(activity, enabled, mapState, this.navController, 7)))
        navGraphBuilder.composable("map_weather_preset", content = composableLambdaInstance(-263085412, true, WeatherMapPreferencesLambda(activity, enabled, mapState, this.navController, 8)))
        navGraphBuilder.composable("layers", content = composableLambdaInstance(-1038180963, true, WeatherMapPreferencesLambda(activity, enabled, mapState, this.navController, 0)))
        // Section screens get no navController, so they cannot navigate through the captured
        // controller.
        navGraphBuilder.composable("storm_cells", content = composableLambdaInstance(-1791251045, true, WeatherMapSectionsLambda(activity, enabled, mapState, 0)))
        navGraphBuilder.composable("tropical_cyclones", content = composableLambdaInstance(1728620700, true, WeatherMapSectionsLambda(activity, enabled, mapState, 1)))
        navGraphBuilder.composable("fires", content = composableLambdaInstance(953525149, true, WeatherMapSectionsLambda(activity, enabled, mapState, 2)))
        navGraphBuilder.composable("road_weather", content = composableLambdaInstance(178429598, true, WeatherMapPreferencesLambda(activity, enabled, mapState, this.navController, 1)))
    }
}
