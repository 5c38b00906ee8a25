package app.velrotro

import com.google.android.gms.maps.model.LatLng
import kotlin.time.Duration

/** A driving route between two places: its length, travel time and path. */
data class Route(
    val distanceMeters: Int,
    val duration: Duration,
    val polyline: List<LatLng>,
    var originID: Int,
    var destinationID: Int,
)
