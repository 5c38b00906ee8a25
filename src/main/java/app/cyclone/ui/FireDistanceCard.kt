/*
 * Shows a fire's already converted distance with a km or mi suffix, coloured by the raw metre
 * value rather than the displayed number.
 */
package app.cyclone.ui

import androidx.compose.runtime.Composable

internal class FireDistanceCard(
    private val distance: Int,
    private val useMetric: Boolean,
    private val distanceMeters: Int,
    private val activity: PlaceListDefaults
) {
    @Composable
    operator fun invoke() {
        val unit = if (useMetric) "km" else "mi"
        val text = "$distance $unit"
        // Places within the threshold are shown in the warning colour
        val color = if (distanceMeters <= 10000.0) PlaceListDefaults.highColor else PlaceListDefaults.lowColor
        androidx.wear.compose.material.Text(
            text = text,
            style = activity.subtitleStyle(),
            color = color
        )
    }
}
