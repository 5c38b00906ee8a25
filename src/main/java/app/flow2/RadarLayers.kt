package app.flow2

import app.data.DataSource
import app.weather.prefs.WeatherMapPreferences
import java.text.DateFormat
import java.util.Calendar

object RadarLayers {
    /**
     * Returns a copy of current with one of presets 1 to 5 applied, and returns current unchanged
     * for any other index. Fields a preset doesn't set keep their current values, so presets 2 and
     * 3 leave secondaryOverlayOpacity as it was.
     */
    fun applyPreset(i: Int, current: WeatherMapPreferences, default: WeatherMapPreferences): WeatherMapPreferences {
        val defaultStyle = "default"
        return when (i) {
            // Overlay opacity comes from the passed defaults, not a fixed number, and the fire
            // label keeps its current setting. The marker style follows current's satellite flag:
            // off gives "direction-line", on gives "default".
            1 -> current.copy(
                overlayLayer = "None", radarProvider = "RainViewer-Radar", radarLayer = "radar-4",
                satelliteOverlayInvalidated = true, radarOverlayOpacity = default.radarOverlayOpacity,
                legendType = "none", isWindRoseEnabled = true,
                isLegendTitleEnabled = true, isDataCreditEnabled = true, isColorLegendEnabled = true,
                isWindArrowEnabled = true, isTemperatureUnitSignEnabled = true, isTemperatureUnitLabelEnabled = true,
                isPositionFixEnabled = false, isMapZoomEnabled = true, interpolationMode = "nearest",
                markerStyle = if (!current.isSatelliteEnabled) "direction-line" else defaultStyle,
                isDynamicOpacity = false, isDayNightOverlayEnabled = true, isDebugOverlayEnabled = true,
                isMapPreloadingEnabled = false, isFireLabelEnabled = current.isFireLabelEnabled, isInteractiveLegendEnabled = false,
                isTileFilteringEnabled = true, isOpacitySyncEnabled = true, isSkipIntermediateSlides = true,
                isWeatherRadarOnly = true, isMapBearingEnabled = true, isLegendBarLabelsEnabled = false,
                isMultiColorArcs = true, labelType = "temperature", secondaryOverlayOpacity = 1.0f,
                isSecondaryRadarEnabled = true
            )
            // Presets 2 and 3 set the same half-opacity AerisWeather overlay and differ only in
            // radar layer, legend type and label type.
            2 -> current.copy(
                overlayLayer = "None", radarProvider = "AerisWeather-Radar",
                radarLayer = "ftemperatures,water-depth",
                satelliteOverlayInvalidated = false, radarOverlayOpacity = 0.5f,
                legendType = "temperature", isWindRoseEnabled = false,
                isLegendTitleEnabled = true, isDataCreditEnabled = true, isColorLegendEnabled = true,
                isWindArrowEnabled = true, isTemperatureUnitSignEnabled = true, isTemperatureUnitLabelEnabled = true,
                isPositionFixEnabled = false, isMapZoomEnabled = true, interpolationMode = "nearest",
                markerStyle = "default",
                isDynamicOpacity = false, isDayNightOverlayEnabled = true, isDebugOverlayEnabled = false,
                isMapPreloadingEnabled = false, isFireLabelEnabled = false, isInteractiveLegendEnabled = false,
                isTileFilteringEnabled = false, isOpacitySyncEnabled = true, isSkipIntermediateSlides = true,
                isWeatherRadarOnly = true, isMapBearingEnabled = true, isLegendBarLabelsEnabled = false,
                isMultiColorArcs = true, labelType = "temperature", isSecondaryRadarEnabled = false
            )
            3 -> current.copy(
                overlayLayer = "None", radarProvider = "AerisWeather-Radar",
                radarLayer = "fwind-speeds,water-depth,wind-dir",
                satelliteOverlayInvalidated = false, radarOverlayOpacity = 0.5f,
                legendType = "wind", isWindRoseEnabled = false,
                isLegendTitleEnabled = true, isDataCreditEnabled = true, isColorLegendEnabled = true,
                isWindArrowEnabled = true, isTemperatureUnitSignEnabled = true, isTemperatureUnitLabelEnabled = true,
                isPositionFixEnabled = false, isMapZoomEnabled = true, interpolationMode = "nearest",
                markerStyle = "default",
                isDynamicOpacity = false, isDayNightOverlayEnabled = true, isDebugOverlayEnabled = false,
                isMapPreloadingEnabled = false, isFireLabelEnabled = false, isInteractiveLegendEnabled = false,
                isTileFilteringEnabled = false, isOpacitySyncEnabled = true, isSkipIntermediateSlides = true,
                isWeatherRadarOnly = true, isMapBearingEnabled = true, isLegendBarLabelsEnabled = false,
                isMultiColorArcs = true, labelType = "wind", isSecondaryRadarEnabled = false
            )
            // Preset 4 names no radar provider or layer. It is the only preset that turns on
            // dynamic opacity and turns off both the temperature unit label and map bearing.
            4 -> current.copy(
                overlayLayer = "None", radarProvider = "Radar-None", radarLayer = "Layer-None",
                satelliteOverlayInvalidated = true, radarOverlayOpacity = 1.0f,
                legendType = "none", isWindRoseEnabled = false,
                isLegendTitleEnabled = true, isDataCreditEnabled = true, isColorLegendEnabled = true,
                isWindArrowEnabled = true, isTemperatureUnitSignEnabled = true, isTemperatureUnitLabelEnabled = false,
                isPositionFixEnabled = false, isMapZoomEnabled = true, interpolationMode = "nearest",
                markerStyle = "default",
                isDynamicOpacity = true, isDayNightOverlayEnabled = true, isDebugOverlayEnabled = true,
                isMapPreloadingEnabled = false, isFireLabelEnabled = false, isInteractiveLegendEnabled = false,
                isTileFilteringEnabled = false, isOpacitySyncEnabled = true, isSkipIntermediateSlides = true,
                isWeatherRadarOnly = true, isMapBearingEnabled = false, isLegendBarLabelsEnabled = false,
                isMultiColorArcs = true, labelType = "temperature", secondaryOverlayOpacity = 1.0f,
                isSecondaryRadarEnabled = false
            )
            // Preset 5 is the only preset that turns on map preloading and the interactive legend.
            // Both overlay opacities come from the passed defaults.
            5 -> current.copy(
                overlayLayer = "None", radarProvider = "AerisWeather-Radar", radarLayer = "alerts-fire",
                satelliteOverlayInvalidated = false, radarOverlayOpacity = default.radarOverlayOpacity,
                legendType = "none", isWindRoseEnabled = false,
                isLegendTitleEnabled = true, isDataCreditEnabled = true, isColorLegendEnabled = true,
                isWindArrowEnabled = true, isTemperatureUnitSignEnabled = true, isTemperatureUnitLabelEnabled = true,
                isPositionFixEnabled = false, isMapZoomEnabled = true, interpolationMode = "nearest",
                markerStyle = "default",
                isDynamicOpacity = false, isDayNightOverlayEnabled = true, isDebugOverlayEnabled = false,
                isMapPreloadingEnabled = true, isFireLabelEnabled = false, isInteractiveLegendEnabled = true,
                isTileFilteringEnabled = true, isOpacitySyncEnabled = true, isSkipIntermediateSlides = true,
                isWeatherRadarOnly = true, isMapBearingEnabled = true, isLegendBarLabelsEnabled = false,
                isMultiColorArcs = true, labelType = "temperature", secondaryOverlayOpacity = default.secondaryOverlayOpacity,
                isSecondaryRadarEnabled = false
            )
            else -> current
        }
    }

    /**
     * Builds a full set of preferences from scratch, without reading any current value. Units
     * follow the clock check: a 24-hour format gives metric temperature and distance, hPa and
     * km/h, and otherwise inHg and mph. The check runs once per field that uses it, and each run
     * formats the time again.
     */
    fun defaultHybridLayer(): WeatherMapPreferences {
        return WeatherMapPreferences(
            isSatelliteEnabled = false,
            satelliteCoverageValue = 1, baseMapLayer = "Google-Map-Hybrid", baseMapTileSize = 512,
            overlayLayer = "None", radarProvider = "AerisWeather-Radar",
            multiplier = 7, radarLayer = "radar-global", radarRefreshInterval = 60L,
            satelliteOverlayInvalidated = false, radarOverlayOpacity = 0.7f, overlayIndex = 0,
            legendType = "temperature", isWindRoseEnabled = false,
            isLegendTitleEnabled = true, isDataCreditEnabled = true, isColorLegendEnabled = true,
            isWindArrowEnabled = true, isTemperatureUnitSignEnabled = true, isTemperatureUnitLabelEnabled = true,
            isPositionFixEnabled = true, isMapZoomEnabled = true, interpolationMode = "full",
            markerStyle = "default", isDynamicOpacity = false,
            isDayNightOverlayEnabled = true, isDebugOverlayEnabled = true, isMapPreloadingEnabled = false,
            isFireLabelEnabled = false, isInteractiveLegendEnabled = false, isTileFilteringEnabled = true,
            isOpacitySyncEnabled = true, isSkipIntermediateSlides = true, isWeatherRadarOnly = true,
            isMapBearingEnabled = false, isLegendBarLabelsEnabled = true,
            isMetricTemperature = is24HourClock(), isMetricDistance = is24HourClock(), is24HourTime = is24HourClock(),
            pressureUnitLabel = if (is24HourClock()) "hPa" else "inHg", windSpeedUnitLabel = if (is24HourClock()) "km/h" else "mph",
            isMultiColorArcs = true, velroTroStyle = "road-weather-color-disabled", isVelroTroEnabled = true,
            labelType = "temperature", secondaryOverlayOpacity = 0.7f, isSecondaryRadarEnabled = true,
            secondaryRadarProvider = "RainViewer-Radar", secondaryRadarOpacity = 1.0f, updateFrequencyMinutes = 240L
        )
    }

    /**
     * Formats the current time with the default locale's date-time format. Returns true only when
     * neither the "AM" nor the "PM" check on that string passes, so the result can change with the
     * default locale.
     */
    fun is24HourClock(): Boolean {
        val dateTimeInstance = DateFormat.getDateTimeInstance().format(Calendar.getInstance().time)
        return !W7.f_2.l0(dateTimeInstance, "AM", true) && !W7.f_2.l0(dateTimeInstance, "PM", true)
    }

    /**
     * A null result counts as empty, the same as an empty collection.
     */
    suspend fun isDataEmpty(source: DataSource): Boolean {
        return (c8.l.n(IndexedFlow(source.data, 1)) as Collection<*>?)?.isEmpty() ?: true
    }
}
