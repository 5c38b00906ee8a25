package model

/**
 * One severe weather alert for a place, as stored in the weather_alerts table.
 */
data class WeatherAlert(
    val id: String,
    val beginInMillis: Long,
    val expiresInMillis: Long,
    val title: String,
    val description: String,
    val type: String,
    val latitude: Double,
    val longitude: Double,
    val alertLatitude: Double,
    val alertLongitude: Double,
    val alertColor: Int,
    val severity: String,
    val category: String?
)
