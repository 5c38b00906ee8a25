/*
 * Builds and inspects weather map layer preferences. applyPreset turns a preset number into a copy
 * of the current preferences with the overlay fields replaced, and defaultHybridLayer builds a
 * complete starting set whose unit fields follow is24HourClock. isDataEmpty reports whether a
 * preferences DataStore holds any keys at all. The object keeps no state, so its functions can be
 * called in any order.
 */
package app.flow2

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.weather.prefs.WeatherMapPreferences
import java.text.DateFormat
import java.util.Calendar
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

object RadarLayers {
    /**
     * Fields not named in a branch, such as mapProvider, zoomLevel and the unit settings, carry
     * over from current. default supplies only opacity values, and only for presets 1 and 5. Any
     * other value of i, for example 0 or 6, returns current itself unchanged.
     */
    fun applyPreset(i: Int, current: WeatherMapPreferences, default: WeatherMapPreferences): WeatherMapPreferences {
        // Only preset 1 uses this, and only when current.hasSubscription is true.
        val defaultStyle = "default"
        return when (i) {
            // RainViewer radar with the satellite overlay at full opacity and storm cells on.
            // Without a subscription the storm cell style becomes "direction-line", with one it
            // becomes "default". The fire label setting is copied from current rather than forced.
            1 -> current.copy(
                vectorMapOverlayProvider = "None", radarProvider = "RainViewer-Radar", radarLayer = "radar-4",
                isSatelliteOverlayEnabled = true, radarOverlayOpacity = default.radarOverlayOpacity,
                weatherWidgetPreset = "none", isStormCellsEnabled = true,
                isStormCellNotThreatEnabled = true, isStormCellThreatEnabled = true, isStormCellHailEnabled = true,
                isStormCellRotatingEnabled = true, isStormCellTornadoEnabled = true, isStormCellMovementSpeedEnabled = true,
                isStormCellForecastConeEnabled = false, isStormCellForecastPathEnabled = true, stormCellForecastPathMode = "nearest",
                stormCellVisualization = if (!current.hasSubscription) "direction-line" else defaultStyle,
                isTropicalCyclonesEnabled = false, isTropicalCycloneForecastConeEnabled = true, isTropicalCycloneLabelEnabled = true,
                isFiresEnabled = false, isFireLabelEnabled = current.isFireLabelEnabled, isSmallFiresEnabled = false,
                isMediumFiresEnabled = true, isLargeFiresEnabled = true, isExtraLargeFiresEnabled = true,
                isGiantFiresEnabled = true, isLightningsEnabled = true, isMapWeatherWidgetEnabled = false,
                isMapWeatherWidgetCityLabelEnabled = true, routeToWeatherWidgetPreset = "temperature", satelliteOverlayOpacity = 1.0f,
                isSatelliteOverlayShaderEnabled = true
            )
            // Two Aeris layers joined by a comma, drawn at half opacity, with the widget presets
            // set to temperature. satelliteOverlayOpacity is not set, so it keeps the value from
            // current.
            2 -> current.copy(
                vectorMapOverlayProvider = "None", radarProvider = "AerisWeather-Radar",
                radarLayer = "ftemperatures,water-depth",
                isSatelliteOverlayEnabled = false, radarOverlayOpacity = 0.5f,
                weatherWidgetPreset = "temperature", isStormCellsEnabled = false,
                isStormCellNotThreatEnabled = true, isStormCellThreatEnabled = true, isStormCellHailEnabled = true,
                isStormCellRotatingEnabled = true, isStormCellTornadoEnabled = true, isStormCellMovementSpeedEnabled = true,
                isStormCellForecastConeEnabled = false, isStormCellForecastPathEnabled = true, stormCellForecastPathMode = "nearest",
                stormCellVisualization = "default",
                isTropicalCyclonesEnabled = false, isTropicalCycloneForecastConeEnabled = true, isTropicalCycloneLabelEnabled = false,
                isFiresEnabled = false, isFireLabelEnabled = false, isSmallFiresEnabled = false,
                isMediumFiresEnabled = false, isLargeFiresEnabled = true, isExtraLargeFiresEnabled = true,
                isGiantFiresEnabled = true, isLightningsEnabled = true, isMapWeatherWidgetEnabled = false,
                isMapWeatherWidgetCityLabelEnabled = true, routeToWeatherWidgetPreset = "temperature", isSatelliteOverlayShaderEnabled = false
            )
            // Matches preset 2 field for field except that it uses the wind layers and the "wind"
            // widget and route presets.
            3 -> current.copy(
                vectorMapOverlayProvider = "None", radarProvider = "AerisWeather-Radar",
                radarLayer = "fwind-speeds,water-depth,wind-dir",
                isSatelliteOverlayEnabled = false, radarOverlayOpacity = 0.5f,
                weatherWidgetPreset = "wind", isStormCellsEnabled = false,
                isStormCellNotThreatEnabled = true, isStormCellThreatEnabled = true, isStormCellHailEnabled = true,
                isStormCellRotatingEnabled = true, isStormCellTornadoEnabled = true, isStormCellMovementSpeedEnabled = true,
                isStormCellForecastConeEnabled = false, isStormCellForecastPathEnabled = true, stormCellForecastPathMode = "nearest",
                stormCellVisualization = "default",
                isTropicalCyclonesEnabled = false, isTropicalCycloneForecastConeEnabled = true, isTropicalCycloneLabelEnabled = false,
                isFiresEnabled = false, isFireLabelEnabled = false, isSmallFiresEnabled = false,
                isMediumFiresEnabled = false, isLargeFiresEnabled = true, isExtraLargeFiresEnabled = true,
                isGiantFiresEnabled = true, isLightningsEnabled = true, isMapWeatherWidgetEnabled = false,
                isMapWeatherWidgetCityLabelEnabled = true, routeToWeatherWidgetPreset = "wind", isSatelliteOverlayShaderEnabled = false
            )
            // Uses "Radar-None" and "Layer-None" to turn the radar off and show the satellite
            // overlay at full opacity. Tropical cyclones are on, while lightning and storm cell
            // movement speed are off.
            4 -> current.copy(
                vectorMapOverlayProvider = "None", radarProvider = "Radar-None", radarLayer = "Layer-None",
                isSatelliteOverlayEnabled = true, radarOverlayOpacity = 1.0f,
                weatherWidgetPreset = "none", isStormCellsEnabled = false,
                isStormCellNotThreatEnabled = true, isStormCellThreatEnabled = true, isStormCellHailEnabled = true,
                isStormCellRotatingEnabled = true, isStormCellTornadoEnabled = true, isStormCellMovementSpeedEnabled = false,
                isStormCellForecastConeEnabled = false, isStormCellForecastPathEnabled = true, stormCellForecastPathMode = "nearest",
                stormCellVisualization = "default",
                isTropicalCyclonesEnabled = true, isTropicalCycloneForecastConeEnabled = true, isTropicalCycloneLabelEnabled = true,
                isFiresEnabled = false, isFireLabelEnabled = false, isSmallFiresEnabled = false,
                isMediumFiresEnabled = false, isLargeFiresEnabled = true, isExtraLargeFiresEnabled = true,
                isGiantFiresEnabled = true, isLightningsEnabled = false, isMapWeatherWidgetEnabled = false,
                isMapWeatherWidgetCityLabelEnabled = true, routeToWeatherWidgetPreset = "temperature", satelliteOverlayOpacity = 1.0f,
                isSatelliteOverlayShaderEnabled = false
            )
            // Shows the Aeris fire alert layer with every fire size enabled, and takes both
            // overlay opacities from default.
            5 -> current.copy(
                vectorMapOverlayProvider = "None", radarProvider = "AerisWeather-Radar", radarLayer = "alerts-fire",
                isSatelliteOverlayEnabled = false, radarOverlayOpacity = default.radarOverlayOpacity,
                weatherWidgetPreset = "none", isStormCellsEnabled = false,
                isStormCellNotThreatEnabled = true, isStormCellThreatEnabled = true, isStormCellHailEnabled = true,
                isStormCellRotatingEnabled = true, isStormCellTornadoEnabled = true, isStormCellMovementSpeedEnabled = true,
                isStormCellForecastConeEnabled = false, isStormCellForecastPathEnabled = true, stormCellForecastPathMode = "nearest",
                stormCellVisualization = "default",
                isTropicalCyclonesEnabled = false, isTropicalCycloneForecastConeEnabled = true, isTropicalCycloneLabelEnabled = false,
                isFiresEnabled = true, isFireLabelEnabled = false, isSmallFiresEnabled = true,
                isMediumFiresEnabled = true, isLargeFiresEnabled = true, isExtraLargeFiresEnabled = true,
                isGiantFiresEnabled = true, isLightningsEnabled = true, isMapWeatherWidgetEnabled = false,
                isMapWeatherWidgetCityLabelEnabled = true, routeToWeatherWidgetPreset = "temperature", satelliteOverlayOpacity = default.satelliteOverlayOpacity,
                isSatelliteOverlayShaderEnabled = false
            )
            else -> current
        }
    }

    /**
     * Returns a full preferences object with no subscription. Every unit field comes from
     * is24HourClock, and each call formats the current time again. For a locale whose formatted
     * time has no AM or PM marker, the units are Celsius, 24-hour time, meters, "hPa" and "km/h".
     * Otherwise those flags are false and the units are "inHg" and "mph".
     */
    fun defaultHybridLayer(): WeatherMapPreferences {
        return WeatherMapPreferences(
            hasSubscription = false,
            mapPreset = 1, mapProvider = "Google-Map-Hybrid", mapTileSize = 512,
            vectorMapOverlayProvider = "None", radarProvider = "AerisWeather-Radar",
            zoomLevel = 7, radarLayer = "radar-global", radarLayerCacheInMinutes = 60L,
            isSatelliteOverlayEnabled = false, radarOverlayOpacity = 0.7f, radarSensitivityMode = 0,
            weatherWidgetPreset = "temperature", isStormCellsEnabled = false,
            isStormCellNotThreatEnabled = true, isStormCellThreatEnabled = true, isStormCellHailEnabled = true,
            isStormCellRotatingEnabled = true, isStormCellTornadoEnabled = true, isStormCellMovementSpeedEnabled = true,
            isStormCellForecastConeEnabled = true, isStormCellForecastPathEnabled = true, stormCellForecastPathMode = "full",
            stormCellVisualization = "default", isTropicalCyclonesEnabled = false,
            isTropicalCycloneForecastConeEnabled = true, isTropicalCycloneLabelEnabled = true, isFiresEnabled = false,
            isFireLabelEnabled = false, isSmallFiresEnabled = false, isMediumFiresEnabled = true,
            isLargeFiresEnabled = true, isExtraLargeFiresEnabled = true, isGiantFiresEnabled = true,
            isLightningsEnabled = false, isMapWeatherWidgetEnabled = true,
            isTemperatureInC = is24HourClock(), isTimeFormat24h = is24HourClock(), isDistanceInMeters = is24HourClock(),
            pressureUnit = if (is24HourClock()) "hPa" else "inHg", windSpeedUnit = if (is24HourClock()) "km/h" else "mph",
            isMapWeatherWidgetCityLabelEnabled = true, velroTroColorMode = "road-weather-color-disabled", isVelroTroConditionsIconEnabled = true,
            routeToWeatherWidgetPreset = "temperature", satelliteOverlayOpacity = 0.7f, isSatelliteOverlayShaderEnabled = true,
            satelliteOverlayProvider = "RainViewer-Radar", uiScale = 1.0f, weatherCacheInMinutes = 240L
        )
    }

    /**
     * Formats the current time with the default locale's date-time format and searches it for an
     * AM or PM marker, ignoring case. A result like "3:07 PM" gives false, while a locale that
     * writes no such marker gives true.
     */
    fun is24HourClock(): Boolean {
        val dateTimeInstance = DateFormat.getDateTimeInstance().format(Calendar.getInstance().time)
        return !dateTimeInstance.contains("AM", true) && !dateTimeInstance.contains("PM", true)
    }

    /**
     * Takes only the first value of the data flow and reduces it to its set of keys. The result is
     * true if there are no keys, and also true if the flow completes without emitting, because
     * firstOrNull then yields null. A single stored key of any kind gives false.
     */
    suspend fun isDataEmpty(source: DataStore<Preferences>): Boolean {
        return source.data.map { preferences -> preferences.asMap().keys }.firstOrNull()?.isEmpty() ?: true
    }
}
