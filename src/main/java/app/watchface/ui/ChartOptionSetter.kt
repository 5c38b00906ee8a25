/*
 * Turns one integer kind into one navigation action on a NavController, wrapped as a no-argument
 * function value that can be stored and run later. invoke maps each kind from 0 to 28 to a fixed
 * route string, except kind 6, which pops the back stack. Any other value goes to the
 * data_type_meteogram_1 route. The controller and kind never change after construction, and every
 * call returns Unit whatever branch it took.
 */
package app.watchface.ui

import androidx.navigation.NavController

// Opens the preference route selected by kind; kind 6 goes back instead.
class ChartOptionSetter(
    private val navController: NavController,
    private val kind: Int,
) : () -> Any? {
    /**
     * The when ends in else, so every kind either navigates or pops. Each branch returns Unit
     * rather than the controller's result, so callers see only the side effect.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                navController.navigate("weather_provider")
                return Unit
            }
            1 -> {
                navController.navigate("radar_provider")
                return Unit
            }
            2 -> {
                navController.navigate("units")
                return Unit
            }
            3 -> {
                navController.navigate("radar")
                return Unit
            }
            4 -> {
                navController.navigate("notifications")
                return Unit
            }
            5 -> {
                navController.navigate("shared_ambient")
                return Unit
            }
            6 -> {
                // popBackStack returns a Boolean that reports whether an entry was removed. That
                // result is discarded here, so a call with nothing to pop gives the caller no
                // signal.
                navController.popBackStack()
                return Unit
            }
            7 -> {
                navController.navigate("shared_ambient_period")
                return Unit
            }
            8 -> {
                navController.navigate("shared_ambient_data_type_top")
                return Unit
            }
            9 -> {
                navController.navigate("shared_ambient_data_type_bottom")
                return Unit
            }
            10 -> {
                navController.navigate("radar_range")
                return Unit
            }
            11 -> {
                navController.navigate("radar_layer")
                return Unit
            }
            12 -> {
                navController.navigate("wind_indicator")
                return Unit
            }
            13 -> {
                navController.navigate("radar_storm_cells")
                return Unit
            }
            14 -> {
                navController.navigate("radar_fires")
                return Unit
            }
            15 -> {
                navController.navigate("radar_tropical_cyclones")
                return Unit
            }
            16 -> {
                navController.navigate("custom_metar")
                return Unit
            }
            17 -> {
                navController.navigate("full_hour_notifications")
                return Unit
            }
            // Kinds 18 and 19 repeat the routes of kinds 11 and 10, so renaming radar_layer or
            // radar_range means editing both branches of each pair.
            18 -> {
                navController.navigate("radar_layer")
                return Unit
            }
            19 -> {
                navController.navigate("radar_range")
                return Unit
            }
            20 -> {
                // Kinds 20 to 22 open the three routes that TileChartNavGraph registers beside
                // home for its kind 0, each shown by a TileChartPreferenceItem.
                navController.navigate("period_tile_chart")
                return Unit
            }
            21 -> {
                navController.navigate("data_type_top_tile_chart")
                return Unit
            }
            22 -> {
                navController.navigate("data_type_bottom_tile_chart")
                return Unit
            }
            23 -> {
                navController.navigate("chart_tap_action")
                return Unit
            }
            24 -> {
                navController.navigate("period_hourly_forecast")
                return Unit
            }
            25 -> {
                navController.navigate("data_type_top_hourly_forecast")
                return Unit
            }
            26 -> {
                navController.navigate("data_type_bottom_hourly_forecast")
                return Unit
            }
            // Kind 27 opens the same chart_tap_action route as kind 23.
            27 -> {
                navController.navigate("chart_tap_action")
                return Unit
            }
            28 -> {
                navController.navigate("period_meteogram")
                return Unit
            }
            else -> {
                // Catches every kind outside 0 to 28, negatives included. Both 29 and -1 open
                // data_type_meteogram_1, so a new kind without its own branch lands here without
                // any error.
                navController.navigate("data_type_meteogram_1")
                return Unit
            }
        }
    }
}
