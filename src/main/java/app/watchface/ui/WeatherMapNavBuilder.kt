package app.watchface.ui

import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.wear.compose.navigation.composable
import app.prefs.ApplicationPreferences
import app.weather.prefs.WeatherMapPreferences
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

/**
 * Builds the nav graph. Each route string here must match the one passed to navigate(), or that
 * screen cannot be reached.
 */
class WeatherMapNavBuilder(
    val activity: WeatherMapPreferencesActivity,
    val mapEnabled: Boolean,
    val appPreferencesState: State<ApplicationPreferences>,
    val mapPreferencesState: State<WeatherMapPreferences>,
    val navController: NavHostController
) : Function1<NavGraphBuilder, Unit> {
    // Registers every weather map preference screen as a route of the swipe-dismissable nav host.
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        // Copied into locals so every screen lambda captures the same values.
        val activity = this.activity
        val appState = this.appPreferencesState
        val mapState = this.mapPreferencesState
        val enabled = this.mapEnabled
        val nav = this.navController
        // The settings written are the watch face's or the map's, as the screen was opened.
        val settings = WeatherMapPreferencesActivity.settingsFor(activity, enabled)
        val billing = activity.billingRepository
        // A pick goes back to the list it was opened from.
        val back: () -> Unit = NavigateAction(nav, 8)
        // The home list's rows open these routes (NavigateAction's selectors 9 to 21) or, for the
        // locations, the app's preferences and the app, leave through MapPreferencesFactory.
        navGraphBuilder.composable("home") {
            activity.MainPreferencesScreen(
                settings, appState, mapState, enabled,
                NavigateAction(nav, 9), NavigateAction(nav, 12), NavigateAction(nav, 13), NavigateAction(nav, 14),
                NavigateAction(nav, 15), NavigateAction(nav, 16), NavigateAction(nav, 17),
                { MapPreferencesFactory(activity, 11)() }, { MapPreferencesFactory(activity, 9)() },
                { MapPreferencesFactory(activity, 10)() }, NavigateAction(nav, 10), NavigateAction(nav, 11)
            )
        }
        navGraphBuilder.composable("radar_sensitivity") { activity.RadarSensitivityPreference(settings, mapState, billing, back) }
        navGraphBuilder.composable("radar_layer_opacity") { activity.RadarLayerPreference(settings, mapState, back) }
        navGraphBuilder.composable("satellite_layer_opacity") { activity.SatelliteOpacityPreference(settings, mapState, back) }
        navGraphBuilder.composable("radar_layer") { activity.ProviderLayerPreference(settings, mapState, billing, back) }
        // radar_range is one of only two routes that receive the app preferences state.
        navGraphBuilder.composable("radar_range") {
            activity.RadarHoursPreference(enabled, activity.preferencesRepository, settings, appState, mapState, back)
        }
        navGraphBuilder.composable("map_type") { activity.MapTypePreference(settings, mapState, billing, back) }
        navGraphBuilder.composable("map_presets") { activity.MapPresetPreference(settings, mapState, billing, back) }
        navGraphBuilder.composable("map_weather_preset") { activity.ZoomPreference(settings, mapState, billing, back) }
        navGraphBuilder.composable("layers") {
            activity.CategoryScreen(
                settings, mapState, NavigateAction(nav, 18), NavigateAction(nav, 19), NavigateAction(nav, 20),
                NavigateAction(nav, 21), back
            )
        }
        // Section screens get no navController, so they cannot navigate through the captured
        // controller.
        navGraphBuilder.composable("storm_cells") { activity.ProviderDetailScreen(settings, mapState) }
        navGraphBuilder.composable("tropical_cyclones") { activity.PresetDetailScreen(settings, mapState) }
        navGraphBuilder.composable("fires") { activity.OverlayDetailScreen(settings, mapState) }
        navGraphBuilder.composable("road_weather") { activity.WeatherProviderPreference(settings, mapState, billing, back) }
    }
}
