package app.util2

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "routes")
data class RouteEntity(
    @PrimaryKey(autoGenerate = false)
    val originID: Int,
    val destinationID: Int,
    val distanceMeters: Int,
    val duration: String,
    val encodedPolyline: String,
)
