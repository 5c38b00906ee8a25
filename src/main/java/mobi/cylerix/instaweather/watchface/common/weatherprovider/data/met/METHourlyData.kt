package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.met

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

/**
 * Parses one timeseries entry. Required keys throw JSONException when absent, while fog, UV, gust
 * and precipitation probability fall back to 0.
 */
class METHourlyData(json: JSONObject) {

    /* weather condition starts at this time */
    val time: String

    /* initialising instant details */
    val airPressureAtSeaLevel: Float /* air pressure at sea level */
    val airTemperature: Float /* air temperature */
    val cloudAreaFraction: Float /* cloud area fraction, summary */
    val cloudAreaFractionHigh: Float /* cloud area fraction for the high clouds */
    val cloudAreaFractionLow: Float /* cloud area fraction for the low clouds */
    val cloudAreaFractionMedium: Float /* cloud area fraction for the medium clouds */
    val dewPointTemperature: Float /* dew point temperature */
    val fogAreaFraction: Float /* fog area fraction */
    val relativeHumidity: Float /* relative humidity */
    val ultravioletIndexClearSky: Float /* ultraviolet index clear sky */
    val windFromDirection: Float /* wind direction */
    val windSpeed: Float /* wind speed */
    val windSpeedOfGust: Float /* wind speed of gust */

    /* initialising next_1_hours details */
    val hasNext1Hours: Boolean /* this is set to false, if next_1_hours doesn't exist */
    val symbolCode: String /* symbol code */
    val precipitationAmount: Float /* precipitation amount */
    val probabilityOfPrecipitation: Float /* probability of precipitation */

    /* initialising timestamp variable */
    val timestamp: Long

    init {
        /* getting json details */
        val instJson = json.getJSONObject("data").getJSONObject("instant").getJSONObject("details")
        // optJSONObject yields null rather than throwing when next_1_hours is absent, and that
        // null decides hasNext1Hours.
        val next1HoursJson = json.getJSONObject("data").optJSONObject("next_1_hours")

        /* parsing air pressure at sea level */
        this.airPressureAtSeaLevel = instJson.getDouble("air_pressure_at_sea_level").toFloat()

        /* parsing air temperature */
        this.airTemperature = instJson.getDouble("air_temperature").toFloat()

        /* parsing cloud area fraction */
        this.cloudAreaFraction = instJson.getDouble("cloud_area_fraction").toFloat()

        /* parsing cloud area fraction for the high clouds */
        this.cloudAreaFractionHigh = instJson.getDouble("cloud_area_fraction_high").toFloat()

        /* parsing cloud area fraction for the low clouds */
        this.cloudAreaFractionLow = instJson.getDouble("cloud_area_fraction_low").toFloat()

        /* parsing cloud area fraction for the medium clouds */
        this.cloudAreaFractionMedium = instJson.getDouble("cloud_area_fraction_medium").toFloat()

        /* parsing dew point temperature */
        this.dewPointTemperature = instJson.getDouble("dew_point_temperature").toFloat()

        /* parsing fog area fraction */
        this.fogAreaFraction = instJson.optDouble("fog_area_fraction", 0.0).toFloat()

        /* parsing relative humidity */
        this.relativeHumidity = instJson.getDouble("relative_humidity").toFloat()

        /* parsing ultraviolet_index_clear_sky */
        this.ultravioletIndexClearSky = instJson.optDouble("ultraviolet_index_clear_sky", 0.0).toFloat()

        /* parsing wind from direction */
        this.windFromDirection = instJson.getDouble("wind_from_direction").toFloat()

        /* parsing wind speed */
        this.windSpeed = instJson.getDouble("wind_speed").toFloat()

        /* parsing wind speed of gust */
        this.windSpeedOfGust = instJson.optDouble("wind_speed_of_gust", 0.0).toFloat()

        /* parsing time */
        this.time = json.getString("time")

        /* parsing next_1_hours */
        this.hasNext1Hours = next1HoursJson != null
        if (this.hasNext1Hours) {
            // The !! cannot fail because hasNext1Hours came from the same null check. Once
            // next_1_hours exists, its details and summary objects are required.
            val details = next1HoursJson!!.getJSONObject("details")
            this.symbolCode = next1HoursJson.getJSONObject("summary").getString("symbol_code")
            this.precipitationAmount = details.getDouble("precipitation_amount").toFloat()
            this.probabilityOfPrecipitation = details.optDouble("probability_of_precipitation", 0.0).toFloat()
        } else {
            // These placeholders apply only to entries without next_1_hours. METHourly drops such
            // entries, so callers going through it never see these values.
            this.symbolCode = ""
            this.precipitationAmount = 0.0f
            this.probabilityOfPrecipitation = 0.0f
        }

        /* creating an instance of date format */
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
        parser.timeZone = TimeZone.getTimeZone("UTC")

        /* error checking */
        this.timestamp = try {
            // Because 'Z' is quoted as a literal, the parser's time zone is set to UTC so the text
            // is read as UTC. Dividing milliseconds by 1000 truncates to epoch seconds, e.g. 90500 ms gives
            // 90. Unparseable text yields -1 instead of throwing.
            parser.parse(this.time).time / 1000
        } catch (pe: ParseException) {
            /* printing stacktrace */
            pe.printStackTrace()

            -1
        }
    }

    /**
     * Looks up only the part before the first underscore, so a suffixed code maps to its base
     * text. Unknown codes return the full original symbolCode, suffix included. An empty code
     * returns empty.
     */
    fun getSymbolCodeTranslation(): String {
        val symbCode = if (this.symbolCode.contains("_"))
            this.symbolCode.substring(0, this.symbolCode.indexOf("_"))
        else this.symbolCode
        return when (symbCode) {
            "clearsky" -> "Clear sky"
            "fair" -> "Fair"
            "partlycloudy" -> "Partly cloudy"
            "cloudy" -> "Cloudy"
            "rainshowers" -> "Rain showers"
            "rainshowersandthunder" -> "Rain showers and thunder"
            "sleetshowers" -> "Sleet showers"
            "snowshowers" -> "Snow showers"
            "rain" -> "Rain"
            "heavyrain" -> "Heavy rain"
            "heavyrainandthunder" -> "Heavy rain and thunder"
            "sleet" -> "Sleet"
            "snow" -> "Snow"
            "snowandthunder" -> "Snow and thunder"
            "fog" -> "Fog"
            "sleetshowersandthunder" -> "Sleet showers and thunder"
            "snowshowersandthunder" -> "Snow showers and thunder"
            "rainandthunder" -> "Rain and thunder"
            "sleetandthunder" -> "Sleet and thunder"
            "lightrainshowersandthunder" -> "Light rain showers and thunder"
            "heavyrainshowersandthunder" -> "Heavy rain showers and thunder"
            "lightssleetshowersandthunder" -> "Light sleet showers and thunder"
            "heavysleetshowersandthunder" -> "Heavy sleet showers and thunder"
            "lightssnowshowersandthunder" -> "Light snow showers and thunder"
            "heavysnowshowersandthunder" -> "Heavy snow showers and thunder"
            "lightrain" -> "Light rain"
            "lightsleet" -> "Light sleet"
            "lightsnow" -> "Light snow"
            "heavysleet" -> "Heavy sleet"
            "heavysnow" -> "Heavy snow"
            "lightrainandthunder" -> "Light rain and thunder"
            "lightsleetandthunder" -> "Light sleet and thunder"
            "heavysleetandthunder" -> "Heavy sleet and thunder"
            "lightsnowandthunder" -> "Light snow and thunder"
            "heavysnowandthunder" -> "Heavy snow and thunder"
            "lightrainshowers" -> "Light rain showers"
            "lightsleetshowers" -> "Light sleet showers"
            "lightsnowshowers" -> "Light snow showers"
            "heavyrainshowers" -> "Heavy rain showers"
            "heavysleetshowers" -> "Heavy sleet showers"
            "heavysnowshowers" -> "Heavy snow showers"
            else -> this.symbolCode
        }
    }
}
