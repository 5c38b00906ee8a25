/*
 * Renders the speed line of a card, labelling the number km or mi and colouring it by distance.
 */
package app.cyclone.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.material.Text
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity

internal class SpeedCardContent(
    private val speed: Int,
    private val useMetric: Boolean,
    private val distanceMeters: Int,
    private val activity: TropicalCyclonePlaceListActivity,
) {
    @Composable
    operator fun invoke() {
        // Only the label changes; speed is printed as given, with no unit conversion.
        val unit = if (useMetric) "km" else "mi"
        val subtitle = "$speed $unit"
        // Distances up to 100000 metres get the high colour: 80000 gives highColor, and 150000
        // gives lowColor.
        val color = if (distanceMeters <= 100000.0) PlaceListDefaults.highColor else PlaceListDefaults.lowColor
        Text(subtitle, color = color, style = activity.subtitleStyle())
    }
}
