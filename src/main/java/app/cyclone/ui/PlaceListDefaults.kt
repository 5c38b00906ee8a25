package app.cyclone.ui

import android.location.Location
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.wear.compose.material.MaterialTheme
import app.activity.EdgeActivity
import app.core.unit.MathUtils
import app.progress.ProgressDefaults
import ui.text.annotated.FontResolverHolder
import app.ui.Color2
import com.google.android.gms.maps.model.LatLng

abstract class PlaceListDefaults : EdgeActivity() {

    @Composable
    fun cardPadding(): Dp = 24.dp

    @Composable
    fun cardBackground() = ProgressDefaults.colors()

    @Composable
    fun subtitleStyle(): FontResolverHolder = FontResolverHolder.copy(
        base = MaterialTheme.typography.j,
        fontWeight = FontWeight.H
    )

    @Composable
    fun captionStyle(): FontResolverHolder = MaterialTheme.typography.g

    @Composable
    fun bodyStyle(): FontResolverHolder = FontResolverHolder.copy(
        base = MaterialTheme.typography.f,
        fontWeight = FontWeight.H
    )

    companion object {
        val highColor = Color2.c(4292639598L)
        val lowColor = Color2.c(4286294915L)

        // Returns the distance in metres between the two points.
        fun distanceTo(myLocation: Location, lng: LatLng): Double {
            val results = FloatArray(1)
            // distanceBetween writes the distance in metres into results[0].
            Location.distanceBetween(
                myLocation.latitude,
                myLocation.longitude,
                lng.latitude,
                lng.longitude,
                results
            )
            return B7.l.U(results).toDouble()
        }

        // Metric uses integer division and so truncates: 1999 m gives 1 km. Imperial converts at
        // 0.000621371 mi/m before rounding: 2500 m is about 1.55 mi.
        fun convertDistance(distanceMeters: Int, useMetric: Boolean): Int {
            return if (useMetric) {
                distanceMeters / 1000
            } else {
                MathUtils.roundToInt(distanceMeters * 0.000621371)
            }
        }
    }
}
