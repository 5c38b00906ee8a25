package app.prefs

import android.location.Location
import android.os.Build
import watchface.WatchFaceUtils

/**
 * Metric temperature, metric distance, "km/h" and "hPa" all default from the 24-hour clock check,
 * so a 12-hour device starts with imperial units, "mph" and "inHg". These defaults are computed
 * again on each construction that omits them. The vignette defaults on only when the device model
 * string contains "Google Pixel Watch". Weather updates default to 6 * 60 = 360 minutes.
 */
data class ApplicationPreferences(
    val hasSubscription: Boolean = false,
    val isTemperatureUnitsMetric: Boolean = WatchFaceUtils.is24HourClock(),
    val isTimeFormat24h: Boolean = WatchFaceUtils.is24HourClock(),
    val mapZoom: Int = 8,
    val canShowRadarInAmbientMode: Boolean = false,
    val radarType: String = "radar_rain",
    val radarProvider: String = "none",
    val weatherProvider: String = "none",
    val canUseMetar: Boolean = false,
    val customLocationLatitude: Double = -1.0,
    val customLocationLongitude: Double = -1.0,
    val isDistanceUnitsMetric: Boolean = WatchFaceUtils.is24HourClock(),
    val windSpeedUnit: String = if(WatchFaceUtils.is24HourClock()) "km/h" else "mph",
    val pressureUnit: String = if(WatchFaceUtils.is24HourClock()) "hPa" else "inHg",
    val canShowForecastIconOnAmbient: Boolean = false,
    val windIndicatorType: String = "wind_arrow",
    val isTapLocked: Boolean = false,
    val isTapLockEnabled: Boolean = true,
    val canAnimateRadar: Boolean = false,
    val customMetarCode: String = "",
    val canUseCustomMetar: Boolean = false,
    val hourlyForecastPeriod: String = "12h",
    val hourlyTopForecastChartType: String = "temperature",
    val hourlyBottomForecastChartType: String = "pop",
    val meteogramForecastPeriod: String = "12h",
    val meteogramForecastChartType1: String = "temperature",
    val meteogramForecastChartType2: String = "pop",
    val meteogramForecastChartType3: String = "wind_speed",
    val meteogramForecastChartType4: String = "humidity",
    val weatherDataUpdateIntervalInMinutes: Long = 6 * 60,
    val radarDataUpdateIntervalInMinutes: Long = 60,
    val canUseSharedAmbient: Boolean = false,
    val sharedAmbientForecastPeriod: String = "12h",
    val sharedAmbientTopForecastChartType: String = "temperature",
    val sharedAmbientBottomForecastChartType: String = "pop",
    val sharedAmbientDateVisible: Boolean = true,
    val sharedAmbientLocationVisible: Boolean = true,
    val sharedAmbientWeatherVisible: Boolean = true,
    val sharedAmbientForecastVisible: Boolean = true,
    val sharedAmbientBatteryVisible: Boolean = true,
    val canVibrateOnFullHour: Boolean = false,
    val appUpdateIntervalHigh: Boolean = false,
    val tileChartForecastPeriod: String = "12h",
    val tileChartTopForecastChartType: String = "temperature",
    val tileChartBottomForecastChartType: String = "pop",
    val useWatchFaceVignette: Boolean = Build.MODEL.contains("Google Pixel Watch"),
    val chartTapAction: String = "chart_tap_action_info_window",
    val canPlayAlarmOnFullHour: Boolean = false,
    val isStormCellsEnabled: Boolean = false,
    val isStormCellNotThreatEnabled: Boolean = false,
    val isStormCellThreatEnabled: Boolean = true,
    val isStormCellHailEnabled: Boolean = true,
    val isStormCellRotatingEnabled: Boolean = true,
    val isStormCellTornadoEnabled: Boolean = true,
    val isStormCellMovementSpeedEnabled: Boolean = true,
    val isStormCellForecastConeEnabled: Boolean = true,
    val isTropicalCyclonesEnabled: Boolean = false,
    val isTropicalCycloneForecastConeEnabled: Boolean = true,
    val isTropicalCycloneLabelEnabled: Boolean = true,
    val isFiresEnabled: Boolean = false,
    val isSmallFiresEnabled: Boolean = false,
    val isMediumFiresEnabled: Boolean = true,
    val isLargeFiresEnabled: Boolean = true,
    val isExtraLargeFiresEnabled: Boolean = true,
    val isGiantFiresEnabled: Boolean = true,
    val weatherRadarChartEnabled: Boolean = false,
    val weatherRadarForecastPeriod: String = "12h",
    val weatherRadarTopForecastChartType: String = "temperature",
    val weatherRadarBottomForecastChartType: String = "pop",
    val isLiveLocationEnabled: Boolean = false,
    val uiScale: Float = 1.0f,
    val weatherCacheInMinutes: Long = 240,
) {
    // -1.0 in either coordinate means no custom location is set
    fun getCustomLocation(): Location? =
        if (customLocationLatitude != -1.0 && customLocationLongitude != -1.0)
            // "custom" is only the provider label of the returned Location. Each call builds a new
            // Location.
            Location("custom").apply {
                latitude = customLocationLatitude
                longitude = customLocationLongitude
            }
        else null

    // Returns the stored unit string as is, with no conversion or validation.
    fun getUnitOfWindSpeed(): String =
        windSpeedUnit

    // Only the bottom or second and fourth chart slots are checked, and any chart type whose name
    // contains "aqi" counts. With the defaults ("pop", "humidity") this returns false.
    fun hasAqi(): Boolean =
        hourlyBottomForecastChartType.contains("aqi") ||
                meteogramForecastChartType2.contains("aqi") ||
                meteogramForecastChartType4.contains("aqi") ||
                sharedAmbientBottomForecastChartType.contains("aqi") ||
                tileChartBottomForecastChartType.contains("aqi") ||
                weatherRadarBottomForecastChartType.contains("aqi")
}
