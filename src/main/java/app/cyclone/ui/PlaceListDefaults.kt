/*
 * Base activity for place lists that supplies shared card styling and two distance helpers. The
 * style functions read MaterialTheme, so they must be called from composition. The companion holds
 * the distance colours and metre-based distance maths usable anywhere.
 */
package app.cyclone.ui

import android.location.Location
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.wear.compose.material.CardDefaults
import androidx.wear.compose.material.MaterialTheme
import app.activity.EdgeActivity
import com.google.android.gms.maps.model.LatLng
import kotlin.math.roundToInt

abstract class PlaceListDefaults : EdgeActivity() {

    @Composable
    fun cardPadding(): Dp = 24.dp

    @Composable
    fun cardBackground() = CardDefaults.cardBackgroundPainter()

    @Composable
    fun subtitleStyle(): TextStyle = MaterialTheme.typography.title3.copy(fontWeight = FontWeight.Bold)

    @Composable
    fun captionStyle(): TextStyle = MaterialTheme.typography.caption2

    @Composable
    fun bodyStyle(): TextStyle = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)

    companion object {
        // FireDistanceCard uses highColor for fires at or within 10000 m and lowColor for the
        // rest.
        val highColor = Color(4292639598L)
        val lowColor = Color(4286294915L)

        // Location.distanceBetween writes the metre distance into results[0], which is then
        // widened to Double.
        fun distanceTo(myLocation: Location, lng: LatLng): Double {
            val results = FloatArray(1)
            Location.distanceBetween(
                myLocation.latitude,
                myLocation.longitude,
                lng.latitude,
                lng.longitude,
                results
            )
            return results.first().toDouble()
        }

        fun convertDistance(distanceMeters: Int, useMetric: Boolean): Int {
            // Metric truncates while imperial rounds: 999 m gives 0 km but 1 mi (0.62 rounded),
            // and 12999 m gives 12 km and 8 mi.
            return if (useMetric) {
                distanceMeters / 1000
            } else {
                (distanceMeters * 0.000621371).roundToInt()
            }
        }
    }
}
