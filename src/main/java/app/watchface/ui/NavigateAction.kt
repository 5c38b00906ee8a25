/*
 * Maps an integer selector to one NavController action, so a single class can serve as the click
 * callback for many preference rows. The selector is fixed at construction and read on every call.
 * Routes are plain strings that must match destinations registered in the navigation graph.
 */
package app.watchface.ui

import androidx.navigation.NavController

// Each selector opens one preference route; the remaining ones go back.
class NavigateAction(
    private val navController: NavController,
    private val selector: Int
) : () -> Unit {
    override fun invoke() {
        when (selector) {
            0 -> this.navController.navigate("data_type_meteogram_2")
            1 -> this.navController.navigate("data_type_meteogram_3")
            2 -> this.navController.navigate("data_type_meteogram_4")
            3 -> this.navController.navigate("chart_tap_action")
            4 -> this.navController.navigate("period_weather_radar_forecast")
            5 -> this.navController.navigate("data_type_top_weather_radar_forecast")
            6 -> this.navController.navigate("data_type_bottom_weather_radar_forecast")
            7 -> this.navController.navigate("data_type")
            // Selector 8 is the one explicit back action inside the range. Any value outside 0 to
            // 21, such as 22 or -1, reaches the else branch and also calls navigateUp.
            8 -> this.navController.navigateUp()
            9 -> this.navController.navigate("layers")
            10 -> this.navController.navigate("map_presets")
            11 -> this.navController.navigate("road_weather")
            12 -> this.navController.navigate("radar_layer")
            13 -> this.navController.navigate("radar_sensitivity")
            14 -> this.navController.navigate("radar_layer_opacity")
            15 -> this.navController.navigate("satellite_layer_opacity")
            16 -> this.navController.navigate("map_type")
            17 -> this.navController.navigate("radar_range")
            18 -> this.navController.navigate("storm_cells")
            19 -> this.navController.navigate("tropical_cyclones")
            20 -> this.navController.navigate("fires")
            21 -> this.navController.navigate("map_weather_preset")
            else -> this.navController.navigateUp()
        }
    }
}
