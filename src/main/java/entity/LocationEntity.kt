package entity

/**
 * A custom location with its notification settings, as stored in the custom_location table.
 */
data class LocationEntity(
    val id: String,
    val name: String,
    val details: String,
    val latitude: Double,
    val longitude: Double,
    val isSevereNotificationEnabled: Boolean = false,
    val isWeatherNotificationTodayForecastEnabled: Boolean = false,
    val isWeatherNotificationTomorrowForecastEnabled: Boolean = false,
    val todayForecastNotifyHour: Int = 6,
    val tomorrowForecastNotifyHour: Int = 20,
    val todayForecastNotifyMinute: Int = 0,
    val tomorrowForecastNotifyMinute: Int = 0,
    val canWeatherNotificationTodayForecastUseFullscreen: Boolean = false
)
