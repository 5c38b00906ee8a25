/*
 * Holds one immutable snapshot of the app's settings, with a default for every value so that any
 * subset can be supplied. The temperature, distance, wind-speed and pressure unit defaults all
 * follow is24HourClock, so the device's clock format picks metric or imperial units. A few helper
 * methods derive values from the stored fields: an optional Location from the custom coordinates,
 * the wind-speed unit, and whether any chart setting asks for air-quality data.
 */
package app.prefs

import android.location.Location
import android.os.Build
import java.text.DateFormat
import java.util.Calendar

data class ApplicationPreferences(
    @JvmField val hasSubscription: Boolean = false,
    @JvmField val isTemperatureUnitsMetric: Boolean = is24HourClock(),
    @JvmField val isTimeFormat24h: Boolean = is24HourClock(),
    @JvmField val mapZoom: Int = 8,
    @JvmField val canShowRadarInAmbientMode: Boolean = false,
    @JvmField val radarType: String = "radar_rain",
    @JvmField val radarProvider: String = "none",
    @JvmField val weatherProvider: String = "none",
    @JvmField val canUseMetar: Boolean = false,
    @JvmField val customLocationLatitude: Double = -1.0,
    @JvmField val customLocationLongitude: Double = -1.0,
    @JvmField val isDistanceUnitsMetric: Boolean = is24HourClock(),
    @JvmField val windSpeedUnit: String = if(is24HourClock()) "km/h" else "mph",
    @JvmField val pressureUnit: String = if(is24HourClock()) "hPa" else "inHg",
    @JvmField val canShowForecastIconOnAmbient: Boolean = false,
    @JvmField val windIndicatorType: String = "wind_arrow",
    @JvmField val isTapLocked: Boolean = false,
    @JvmField val isTapLockEnabled: Boolean = true,
    @JvmField val canAnimateRadar: Boolean = false,
    @JvmField val customMetarCode: String = "",
    @JvmField val canUseCustomMetar: Boolean = false,
    @JvmField val hourlyForecastPeriod: String = "12h",
    @JvmField val hourlyTopForecastChartType: String = "temperature",
    @JvmField val hourlyBottomForecastChartType: String = "pop",
    @JvmField val meteogramForecastPeriod: String = "12h",
    @JvmField val meteogramForecastChartType1: String = "temperature",
    @JvmField val meteogramForecastChartType2: String = "pop",
    @JvmField val meteogramForecastChartType3: String = "wind_speed",
    @JvmField val meteogramForecastChartType4: String = "humidity",
    @JvmField val weatherDataUpdateIntervalInMinutes: Long = 6 * 60,
    @JvmField val radarDataUpdateIntervalInMinutes: Long = 60,
    @JvmField val canUseSharedAmbient: Boolean = false,
    @JvmField val sharedAmbientForecastPeriod: String = "12h",
    @JvmField val sharedAmbientTopForecastChartType: String = "temperature",
    @JvmField val sharedAmbientBottomForecastChartType: String = "pop",
    @JvmField val sharedAmbientDateVisible: Boolean = true,
    @JvmField val sharedAmbientLocationVisible: Boolean = true,
    @JvmField val sharedAmbientWeatherVisible: Boolean = true,
    @JvmField val sharedAmbientForecastVisible: Boolean = true,
    @JvmField val sharedAmbientBatteryVisible: Boolean = true,
    @JvmField val canVibrateOnFullHour: Boolean = false,
    @JvmField val appUpdateIntervalHigh: Boolean = false,
    @JvmField val tileChartForecastPeriod: String = "12h",
    @JvmField val tileChartTopForecastChartType: String = "temperature",
    @JvmField val tileChartBottomForecastChartType: String = "pop",
    @JvmField val useWatchFaceVignette: Boolean = Build.MODEL.contains("Google Pixel Watch"),
    @JvmField val chartTapAction: String = "chart_tap_action_info_window",
    @JvmField val canPlayAlarmOnFullHour: Boolean = false,
    @JvmField val isStormCellsEnabled: Boolean = false,
    @JvmField val isStormCellNotThreatEnabled: Boolean = false,
    @JvmField val isStormCellThreatEnabled: Boolean = true,
    @JvmField val isStormCellHailEnabled: Boolean = true,
    @JvmField val isStormCellRotatingEnabled: Boolean = true,
    @JvmField val isStormCellTornadoEnabled: Boolean = true,
    @JvmField val isStormCellMovementSpeedEnabled: Boolean = true,
    @JvmField val isStormCellForecastConeEnabled: Boolean = true,
    @JvmField val isTropicalCyclonesEnabled: Boolean = false,
    @JvmField val isTropicalCycloneForecastConeEnabled: Boolean = true,
    @JvmField val isTropicalCycloneLabelEnabled: Boolean = true,
    @JvmField val isFiresEnabled: Boolean = false,
    @JvmField val isSmallFiresEnabled: Boolean = false,
    @JvmField val isMediumFiresEnabled: Boolean = true,
    @JvmField val isLargeFiresEnabled: Boolean = true,
    @JvmField val isExtraLargeFiresEnabled: Boolean = true,
    @JvmField val isGiantFiresEnabled: Boolean = true,
    @JvmField val weatherRadarChartEnabled: Boolean = false,
    @JvmField val weatherRadarForecastPeriod: String = "12h",
    @JvmField val weatherRadarTopForecastChartType: String = "temperature",
    @JvmField val weatherRadarBottomForecastChartType: String = "pop",
    @JvmField val isLiveLocationEnabled: Boolean = false,
    @JvmField val uiScale: Float = 1.0f,
    @JvmField val weatherCacheInMinutes: Long = 240,
) {
    // -1.0 in either coordinate means no custom location is set
    fun getCustomLocation(): Location? =
        if (customLocationLatitude != -1.0 && customLocationLongitude != -1.0)
            // Both coordinates must differ from -1.0. For example, (48.2, 16.4) gives a Location,
            // while (-1.0, 16.4) or (48.2, -1.0) gives null.
            Location("custom").apply {
                // These values are copied onto a new Location on every call, so changing the
                // returned object never touches this snapshot.
                latitude = customLocationLatitude
                longitude = customLocationLongitude
            }
        else null

    // Returns the stored string exactly as it is, with no conversion and no fresh locale check
    // after construction.
    fun getUnitOfWindSpeed(): String =
        windSpeedUnit

    // This is a substring test, so any chart type whose name contains "aqi" counts. Only the
    // bottom, second and fourth chart slots are checked; top, first and third slots are ignored.
    // Evaluation stops at the first match.
    fun hasAqi(): Boolean =
        hourlyBottomForecastChartType.contains("aqi") ||
                meteogramForecastChartType2.contains("aqi") ||
                meteogramForecastChartType4.contains("aqi") ||
                sharedAmbientBottomForecastChartType.contains("aqi") ||
                tileChartBottomForecastChartType.contains("aqi") ||
                weatherRadarBottomForecastChartType.contains("aqi")

    // This lives in the companion object so that the constructor's default expressions can call it
    // before any instance exists.
    companion object {
        /** True when the default date-time format shows no AM/PM marker. */
        fun is24HourClock(): Boolean {
            // Formats the current time with the default locale's date-time style, so the result
            // depends on both locale and moment of the call.
            val formatted = DateFormat.getDateTimeInstance().format(Calendar.getInstance().time)
            // The match is case-insensitive and can occur anywhere in the string. For example, a
            // result ending in "pm" returns false, which selects the imperial defaults.
            return !formatted.contains("AM", ignoreCase = true) && !formatted.contains("PM", ignoreCase = true)
    }
    }
}
