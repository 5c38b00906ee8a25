/*
 * Central catalogue of preference definitions: fixed provider entries and radar-layer lists as
 * properties, plus Context-taking builders that fill labels from string resources at call time.
 * Every list definition pairs names and keys by position, so its lists must keep the same length
 * and order; the premium variants add a parallel isPremiumOption list. The forecast, air quality
 * and current conditions builders pass each stored key to forecastPeriodLabel or conditionLabel to
 * get its display name, which keeps labels aligned with keys.
 */
package app.preferences.sources

import android.content.Context
import mobi.cylerix.instaweather.watchface.R

object PreferenceDefaults {

    /**
     * Weather provider entries, one Preference2 each, every key distinct and ending in
     * _weather_api.
     */
    val aerisWeatherApi = Preference2(
        "Vaisala Xweather",
        "aeris_weather_api"
    )
    val forecaWeatherApi = Preference2(
        "Foreca",
        "foreca_weather_api"
    )
    val appleWeatherApi = Preference2(
        "Apple Weather",
        "apple_weather_api"
    )
    val metWeatherApi = Preference2(
        "The Norwegian Meteorological Institute",
        "met_weather_api"
    )

    /**
     * Radar providers are grouped in a list rather than held as separate properties; their keys
     * end in _radar_api, so they stay distinct from the weather provider keys.
     */
    val radarApis: List<Preference2> = listOf(
        Preference2(
            "Vaisala Xweather",
            "aeris_radar_api"
        ),
        Preference2(
            "Foreca",
            "foreca_radar_api"
        )
    )

    /**
     * Eight layer names paired by index with eight stored layer ids, e.g. the first entry
     * "Precipitation forecast" stores "radar_rain". The key radar_layer is the same one
     * aerisRadarLayer uses, so both definitions describe one stored setting.
     */
    val forecaRadarLayer = ListPreferenceData(
        "Foreca Radar Layer",
        "radar_layer",
        listOf(
            "Precipitation forecast",
            "Europe precipitation radar",
            "North America precipitation radar",
            "Eastern Asia precipitation radar",
            "Australia precipitation radar",
            "Temperature",
            "Cloud cover",
            "Satellite"
        ),
        listOf(
            "radar_rain",
            "radar_europe_rain",
            "radar_north_america",
            "radar_eastern_asia",
            "radar_australia",
            "radar_temperature",
            "radar_cloud_cover",
            "radar_sattelite_visible"
        )
    )

    /**
     * Thirty-eight names paired by index with thirty-eight layer ids; adding or removing an entry
     * in one list without the other shifts every later pairing. The second entry stores
     * "radar,fradar", the first and third ids joined by a comma, as a single value.
     */
    val aerisRadarLayer = ListPreferenceData(
        "Aeris Radar Layer",
        "radar_layer",
        listOf(
            "Radar",
            "Radar and Forecast",
            "Forecast Radar",
            "Satellite-derived global radar",
            "Visible satellite",
            "Satellite geocolor",
            "Infrared satellite B/W",
            "Infrared satellite color",
            "Water vapor",
            "Forecast clouds",
            "Forecast temperatures",
            "Forecast highs",
            "Forecast precip accum",
            "Forecast precip 1 hour intervals",
            "Forecast precip 6 hour intervals",
            "Forecast snow accum",
            "Forecast snow depth",
            "Forecast ice accum",
            "Forecast dew points",
            "Forecast humidity",
            "Forecast winds",
            "Forecast wind gusts",
            "Forecast wind chill",
            "Forecast feels like",
            "Forecast heat index",
            "Forecast pressure",
            "Forecast pressure isobars",
            "Forecast visibility",
            "Severe alerts",
            "Severe storm cells",
            "Severe storm reports",
            "Severe lightning strikes",
            "Severe lightning strike icons 5min",
            "Severe lightning strike icons 15min",
            "Severe lightning strike density",
            "Severe fire icons",
            "Severe fire points",
            "Sea Surface Temps"
        ),
        listOf(
            "radar",
            "radar,fradar",
            "fradar",
            "radar-est",
            "satellite-visible",

            "satellite-geocolor",
            "satellite",
            "satellite-infrared-color",
            "satellite-water-vapor",
            "fsatellite",

            "ftemperatures",
            "ftemperatures-max",
            "fqpf-accum",
            "fqpf-1h",
            "fqpf-6h",
            "fsnow-accum",
            "fsnow-depth",
            "fice-accum",
            "fdew-points",
            "fhumidity",

            "fwind-speeds",
            "fwind-gusts",
            "fwind-chill",
            "ffeels-like",
            "fheat-index",
            "fpressure-msl",
            "fpressure-msl-isobars",
            "fvisibility",

            "alerts",
            "stormcells",
            "stormreports",
            "lightning-strikes",
            "lightning-strikes-5m-icons",
            "lightning-strikes-15m-icons",
            "lightning-strike-density",
            "fires-obs-icons",
            "fires-obs-points",
            "sst-modis"
        )
    )

    /**
     * Placeholder with no names or keys, so a list built from it offers no choices; its key
     * empty_key differs from the radar_layer key of both provider layer lists.
     */
    val defaultRadarLayer = ListPreferenceData(
        "Radar Layer",
        "empty_key",
        emptyList(),
        emptyList()
    )

    /**
     * Builds the forecast length choice with eleven options; each name comes from
     * forecastPeriodLabel on the key stored beside it, e.g. "48h_6h" shows as "48 " plus the hour
     * string plus " (6h)". In the isPremiumOption list only the second entry, 12h, is false, and
     * no secondary names are passed.
     */
    fun forecastPeriodPreference(context: Context): PremiumListPreferenceData {
        return PremiumListPreferenceData(
            context.getString(R.string.forecast_period_prefs_title),
            "forecast_period",
            listOf(
                forecastPeriodLabel(context, "6h"),
                forecastPeriodLabel(context, "12h"),
                forecastPeriodLabel(context, "24h"),
                forecastPeriodLabel(context, "36h_6h"),
                forecastPeriodLabel(context, "48h_6h"),
                forecastPeriodLabel(context, "2d"),
                forecastPeriodLabel(context, "5d"),
                forecastPeriodLabel(context, "7d"),
                forecastPeriodLabel(context, "hourly_dynamic"),
                forecastPeriodLabel(context, "hourly_dynamic_1h"),
                forecastPeriodLabel(context, "daily_dynamic")
            ),
            listOf(
                "6h",
                "12h",
                "24h",
                "36h_6h",
                "48h_6h",
                "2d",
                "5d",
                "7d",
                "hourly_dynamic",
                "hourly_dynamic_1h",
                "daily_dynamic"
            ),
            listOf(
                true,
                false,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true
            ),
            null
        )
    }

    /**
     * Label and key come from the caller, so the same thirteen options can back several settings.
     * isPremiumOption is true for exactly the eight aqi-prefixed keys and false for pop, humidity,
     * sky, uvi and none.
     */
    fun airQualityPreference(
        context: Context,
        label: String,
        key: String
    ): PremiumListPreferenceData {
        return PremiumListPreferenceData(
            label,
            key,
            listOf(
                conditionLabel(context, "pop"),
                conditionLabel(context, "humidity"),
                conditionLabel(context, "sky"),
                conditionLabel(context, "uvi"),
                conditionLabel(context, "aqi"),
                conditionLabel(context, "aqi_pm25"),
                conditionLabel(context, "aqi_pm10"),
                conditionLabel(context, "aqi_pm1"),
                conditionLabel(context, "aqi_no2"),
                conditionLabel(context, "aqi_so2"),
                conditionLabel(context, "aqi_co"),
                conditionLabel(context, "aqi_o3"),
                conditionLabel(context, "none")
            ),
            listOf(
                "pop",
                "humidity",
                "sky",
                "uvi",
                "aqi",
                "aqi_pm25",
                "aqi_pm10",
                "aqi_pm1",
                "aqi_no2",
                "aqi_so2",
                "aqi_co",
                "aqi_o3",
                "none"
            ),
            listOf(
                false,
                false,
                false,
                false,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                false
            ),
            null
        )
    }

    /**
     * Seven options whose labels come from conditionLabel on each stored key; label and key of the
     * setting come from the caller, and every isPremiumOption flag is false.
     */
    fun currentConditionsPreference(
        context: Context,
        label: String,
        key: String
    ): PremiumListPreferenceData {
        return PremiumListPreferenceData(
            label,
            key,
            listOf(
                conditionLabel(context, "temperature"),
                conditionLabel(context, "wind_speed"),
                conditionLabel(context, "gust_speed"),
                conditionLabel(context, "wind_and_gust_speed"),
                conditionLabel(context, "dew_point"),
                conditionLabel(context, "mslp"),
                conditionLabel(context, "none")
            ),
            listOf(
                "temperature",
                "wind_speed",
                "gust_speed",
                "wind_and_gust_speed",
                "dew_point",
                "mslp",
                "none"
            ),
            listOf(
                false,
                false,
                false,
                false,
                false,
                false,
                false
            ),
            null
        )
    }

    /**
     * Stores index-like codes rather than the shown text: the localized miles label saves "0" and
     * the literal "km" saves "1".
     */
    fun distanceUnitPreference(context: Context): ListPreferenceData {
        return ListPreferenceData(
            context.getString(R.string.distance_prefs_title),
            "distance_unit",
            listOf(
                context.getString(R.string.miles),
                "km"
            ),
            listOf(
                "0",
                "1"
            )
        )
    }

    /**
     * Here each stored value is identical to the unit text shown.
     */
    fun pressureUnitPreference(context: Context): ListPreferenceData {
        return ListPreferenceData(
            context.getString(R.string.pressure_prefs_title),
            "pressure_unit",
            listOf(
                "hPa",
                "inHg"
            ),
            listOf(
                "hPa",
                "inHg"
            )
        )
    }

    /**
     * Stored values are the bare numbers 12, 8 and 6, each shown through its own localized string,
     * ordered from largest to smallest.
     */
    fun radarRangePreference(context: Context): ListPreferenceData {
        return ListPreferenceData(
            context.getString(R.string.radar_range_prefs_title),
            "radar_range",
            listOf(
                context.getString(R.string.radar_range_12),
                context.getString(R.string.radar_range_8),
                context.getString(R.string.radar_range_6)
            ),
            listOf(
                "12",
                "8",
                "6"
            )
        )
    }

    /**
     * Reuses the temp string that conditionLabel also returns for temperature; °F saves "0" and °C
     * saves "1".
     */
    fun temperatureUnitPreference(context: Context): ListPreferenceData {
        return ListPreferenceData(
            context.getString(R.string.temp),
            "temperature_unit",
            listOf(
                "°" + "F",
                "°" + "C"
            ),
            listOf(
                "0",
                "1"
            )
        )
    }

    /**
     * 12h saves "0" and 24h saves "1"; these labels are fixed text, not localized.
     */
    fun timeFormatPreference(context: Context): ListPreferenceData {
        return ListPreferenceData(
            context.getString(R.string.time_format_prefs_title),
            "time_format_unit",
            listOf(
                "12h",
                "24h"
            ),
            listOf(
                "0",
                "1"
            )
        )
    }

    /**
     * Stored keys match the labels except Beaufort, which is saved as "BF".
     */
    fun windUnitPreference(context: Context): ListPreferenceData {
        return ListPreferenceData(
            context.getString(R.string.wind_unit_prefs_title),
            "wind_unit",
            listOf(
                "kts",
                "mph",
                "km/h",
                "m/s",
                "Beaufort"
            ),
            listOf(
                "kts",
                "mph",
                "km/h",
                "m/s",
                "BF"
            )
        )
    }

    /**
     * Maps a period key to display text built from three localized fragments (hour, day and dyn).
     * The interval in parentheses follows the key, e.g. "36h_6h" gives "36 <h> (6h)", while plain
     * "36h" and "hourly_dynamic" both show (3h). Any key not listed returns an empty string.
     */
    fun forecastPeriodLabel(context: Context, period: String): String {
        val h = context.getString(R.string.h)
        val d = context.getString(R.string.d)
        val dyn = context.getString(R.string.dyn)
        return when (period) {
            "6h" -> "6 $h"
            "12h" -> "12 $h"
            "24h" -> "24 $h"
            "36h_1h" -> "36 $h (1h)"
            "36h_6h" -> "36 $h (6h)"
            "36h" -> "36 $h (3h)"
            "48h_6h" -> "48 $h (6h)"
            "hourly_dynamic_1h" -> dyn + " (1h) " + h
            "hourly_dynamic" -> dyn + " (3h) " + h
            "2d" -> "2 $d"
            "5d" -> "5 $d"
            "7d" -> "7 $d"
            "10d" -> "10 $d"
            "daily_dynamic" -> "$dyn $d"
            else -> ""
        }
    }


    /**
     * Maps a condition key to display text. The seven pollutant keys reuse the aqi string with a
     * fixed suffix, e.g. "aqi_no2" gives the aqi text plus " NO2". Unknown keys return an empty
     * string instead of failing, so a key added to a builder list without a branch here shows a
     * blank label.
     */
    fun conditionLabel(context: Context, condition: String): String {
        return when (condition) {
            "pop" -> context.getString(R.string.pop)
            "temperature" -> context.getString(R.string.temp)
            "sky" -> context.getString(R.string.sky)
            "uvi" -> context.getString(R.string.uv_index)
            "none" -> context.getString(R.string.none)
            "aqi" -> context.getString(R.string.aqi)
            "aqi_pm25" -> context.getString(R.string.aqi) + " PM25"
            "aqi_pm10" -> context.getString(R.string.aqi) + " PM10"
            "aqi_pm1" -> context.getString(R.string.aqi) + " PM1"
            "aqi_no2" -> context.getString(R.string.aqi) + " NO2"
            "aqi_so2" -> context.getString(R.string.aqi) + " SO2"
            "aqi_co" -> context.getString(R.string.aqi) + " CO"
            "aqi_o3" -> context.getString(R.string.aqi) + " O3"
            "humidity" -> context.getString(R.string.humidity)
            "dew_point" -> context.getString(R.string.dewpoint)
            "feels_like" -> context.getString(R.string.feels_like)
            "gust_speed" -> context.getString(R.string.gust_speed)
            "wind_speed" -> context.getString(R.string.wind_speed)
            "wind_and_gust_speed" -> context.getString(R.string.wind_and_gust_speed)
            "mslp" -> context.getString(R.string.mslp)
            "qpf" -> context.getString(R.string.qpf)
            else -> ""
        }
    }
}
