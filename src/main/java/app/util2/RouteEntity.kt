/*
 * Room row for a cached route; the composite key keeps one row per origin-destination pair.
 */
package app.util2

import androidx.room.Entity

@Entity(tableName = "routes", primaryKeys = ["originID", "destinationID"])
data class RouteEntity(
    val originID: Int,
    val destinationID: Int,
    val distanceMeters: Int,
    val duration: String,
    val encodedPolyline: String,
)
