/*
 * Holds every weather map setting as one immutable value and moves it to and from AndroidX
 * DataStore Preferences. Writing goes through the companion's write, which hands the value and the
 * caller's MutablePreferences to WeatherSettingsWriter. Reading goes through map, which looks up
 * each property under a typed key of the same name and falls back, field by field, to a defaults
 * instance the caller supplies. The two halves share no state, so a value only round-trips when
 * write and map agree on each key's name and type. Adding a setting therefore means a new
 * property, a new line in map and matching storage by the writer.
 */
package app.weather.prefs

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.flow2.WeatherSettingsWriter

data class WeatherMapPreferences(
    @JvmField val hasSubscription: Boolean,
    @JvmField val mapPreset: Int,
    @JvmField val mapProvider: String,
    @JvmField val mapTileSize: Int,
    @JvmField val vectorMapOverlayProvider: String,
    @JvmField val radarProvider: String?,
    @JvmField val zoomLevel: Int,
    @JvmField val radarLayer: String?,
    @JvmField val radarLayerCacheInMinutes: Long,
    @JvmField val isSatelliteOverlayEnabled: Boolean,
    @JvmField val radarOverlayOpacity: Float,
    @JvmField val radarSensitivityMode: Int,
    @JvmField val weatherWidgetPreset: String,
    @JvmField val isStormCellsEnabled: Boolean,
    @JvmField val isStormCellNotThreatEnabled: Boolean,
    @JvmField val isStormCellThreatEnabled: Boolean,
    @JvmField val isStormCellHailEnabled: Boolean,
    @JvmField val isStormCellRotatingEnabled: Boolean,
    @JvmField val isStormCellTornadoEnabled: Boolean,
    @JvmField val isStormCellMovementSpeedEnabled: Boolean,
    @JvmField val isStormCellForecastConeEnabled: Boolean,
    @JvmField val isStormCellForecastPathEnabled: Boolean,
    @JvmField val stormCellForecastPathMode: String?,
    @JvmField val stormCellVisualization: String,
    @JvmField val isTropicalCyclonesEnabled: Boolean,
    @JvmField val isTropicalCycloneForecastConeEnabled: Boolean,
    @JvmField val isTropicalCycloneLabelEnabled: Boolean,
    @JvmField val isFiresEnabled: Boolean,
    @JvmField val isFireLabelEnabled: Boolean,
    @JvmField val isSmallFiresEnabled: Boolean,
    @JvmField val isMediumFiresEnabled: Boolean,
    @JvmField val isLargeFiresEnabled: Boolean,
    @JvmField val isExtraLargeFiresEnabled: Boolean,
    @JvmField val isGiantFiresEnabled: Boolean,
    @JvmField val isLightningsEnabled: Boolean,
    @JvmField val isMapWeatherWidgetEnabled: Boolean,
    @JvmField val isTemperatureInC: Boolean,
    @JvmField val isTimeFormat24h: Boolean,
    @JvmField val isDistanceInMeters: Boolean,
    @JvmField val pressureUnit: String,
    @JvmField val windSpeedUnit: String,
    @JvmField val isMapWeatherWidgetCityLabelEnabled: Boolean,
    @JvmField val velroTroColorMode: String,
    @JvmField val isVelroTroConditionsIconEnabled: Boolean,
    @JvmField val routeToWeatherWidgetPreset: String,
    @JvmField val satelliteOverlayOpacity: Float,
    @JvmField val isSatelliteOverlayShaderEnabled: Boolean,
    @JvmField val satelliteOverlayProvider: String,
    @JvmField val uiScale: Float,
    @JvmField val weatherCacheInMinutes: Long
) {
    // map reads each property with a key whose type matches the property's Kotlin type (Int, Long,
    // Float, Boolean or String) and whose name is the property name, and ?: takes the default when
    // that key is absent. The fallback works per field: a store holding only zoomLevel = 9 gives a
    // value equal to defaults.copy(zoomLevel = 9), and an empty store gives a value equal to
    // defaults. Preferences values are non-null, so a stored value always wins over the default;
    // to return one setting to its default, its key has to be removed. A value stored under a
    // different name than map uses is never read.
    companion object {
        /** Stores every setting under its own name, as WeatherSettingsWriter does. */
        fun write(prefs: MutablePreferences, settings: WeatherMapPreferences) {
            // write only forwards: it wraps settings in a WeatherSettingsWriter and invokes it on
            // prefs, so all storage logic lives in that class and nothing is returned. prefs is
            // changed in place, so the change is only persisted when the caller passes a
            // MutablePreferences that DataStore saves, such as the one given to an edit block; a
            // copy made with toMutablePreferences changes nothing on disk until it is written
            // back.
            WeatherSettingsWriter(settings, null).invoke(prefs, null)
        }

        /** The stored settings, with [defaults] for any not stored. */
        fun map(prefs: Preferences, defaults: WeatherMapPreferences): WeatherMapPreferences = WeatherMapPreferences(
            hasSubscription = prefs[booleanPreferencesKey("hasSubscription")] ?: defaults.hasSubscription,
            mapPreset = prefs[intPreferencesKey("mapPreset")] ?: defaults.mapPreset,
            mapProvider = prefs[stringPreferencesKey("mapProvider")] ?: defaults.mapProvider,
            mapTileSize = prefs[intPreferencesKey("mapTileSize")] ?: defaults.mapTileSize,
            vectorMapOverlayProvider = prefs[stringPreferencesKey("vectorMapOverlayProvider")] ?: defaults.vectorMapOverlayProvider,
            radarProvider = prefs[stringPreferencesKey("radarProvider")] ?: defaults.radarProvider,
            zoomLevel = prefs[intPreferencesKey("zoomLevel")] ?: defaults.zoomLevel,
            radarLayer = prefs[stringPreferencesKey("radarLayer")] ?: defaults.radarLayer,
            radarLayerCacheInMinutes = prefs[longPreferencesKey("radarLayerCacheInMinutes")] ?: defaults.radarLayerCacheInMinutes,
            isSatelliteOverlayEnabled = prefs[booleanPreferencesKey("isSatelliteOverlayEnabled")] ?: defaults.isSatelliteOverlayEnabled,
            radarOverlayOpacity = prefs[floatPreferencesKey("radarOverlayOpacity")] ?: defaults.radarOverlayOpacity,
            radarSensitivityMode = prefs[intPreferencesKey("radarSensitivityMode")] ?: defaults.radarSensitivityMode,
            weatherWidgetPreset = prefs[stringPreferencesKey("weatherWidgetPreset")] ?: defaults.weatherWidgetPreset,
            isStormCellsEnabled = prefs[booleanPreferencesKey("isStormCellsEnabled")] ?: defaults.isStormCellsEnabled,
            isStormCellNotThreatEnabled = prefs[booleanPreferencesKey("isStormCellNotThreatEnabled")] ?: defaults.isStormCellNotThreatEnabled,
            isStormCellThreatEnabled = prefs[booleanPreferencesKey("isStormCellThreatEnabled")] ?: defaults.isStormCellThreatEnabled,
            isStormCellHailEnabled = prefs[booleanPreferencesKey("isStormCellHailEnabled")] ?: defaults.isStormCellHailEnabled,
            isStormCellRotatingEnabled = prefs[booleanPreferencesKey("isStormCellRotatingEnabled")] ?: defaults.isStormCellRotatingEnabled,
            isStormCellTornadoEnabled = prefs[booleanPreferencesKey("isStormCellTornadoEnabled")] ?: defaults.isStormCellTornadoEnabled,
            isStormCellMovementSpeedEnabled = prefs[booleanPreferencesKey("isStormCellMovementSpeedEnabled")] ?: defaults.isStormCellMovementSpeedEnabled,
            isStormCellForecastConeEnabled = prefs[booleanPreferencesKey("isStormCellForecastConeEnabled")] ?: defaults.isStormCellForecastConeEnabled,
            isStormCellForecastPathEnabled = prefs[booleanPreferencesKey("isStormCellForecastPathEnabled")] ?: defaults.isStormCellForecastPathEnabled,
            stormCellForecastPathMode = prefs[stringPreferencesKey("stormCellForecastPathMode")] ?: defaults.stormCellForecastPathMode,
            stormCellVisualization = prefs[stringPreferencesKey("stormCellVisualization")] ?: defaults.stormCellVisualization,
            isTropicalCyclonesEnabled = prefs[booleanPreferencesKey("isTropicalCyclonesEnabled")] ?: defaults.isTropicalCyclonesEnabled,
            isTropicalCycloneForecastConeEnabled = prefs[booleanPreferencesKey("isTropicalCycloneForecastConeEnabled")] ?: defaults.isTropicalCycloneForecastConeEnabled,
            isTropicalCycloneLabelEnabled = prefs[booleanPreferencesKey("isTropicalCycloneLabelEnabled")] ?: defaults.isTropicalCycloneLabelEnabled,
            isFiresEnabled = prefs[booleanPreferencesKey("isFiresEnabled")] ?: defaults.isFiresEnabled,
            isFireLabelEnabled = prefs[booleanPreferencesKey("isFireLabelEnabled")] ?: defaults.isFireLabelEnabled,
            isSmallFiresEnabled = prefs[booleanPreferencesKey("isSmallFiresEnabled")] ?: defaults.isSmallFiresEnabled,
            isMediumFiresEnabled = prefs[booleanPreferencesKey("isMediumFiresEnabled")] ?: defaults.isMediumFiresEnabled,
            isLargeFiresEnabled = prefs[booleanPreferencesKey("isLargeFiresEnabled")] ?: defaults.isLargeFiresEnabled,
            isExtraLargeFiresEnabled = prefs[booleanPreferencesKey("isExtraLargeFiresEnabled")] ?: defaults.isExtraLargeFiresEnabled,
            isGiantFiresEnabled = prefs[booleanPreferencesKey("isGiantFiresEnabled")] ?: defaults.isGiantFiresEnabled,
            isLightningsEnabled = prefs[booleanPreferencesKey("isLightningsEnabled")] ?: defaults.isLightningsEnabled,
            isMapWeatherWidgetEnabled = prefs[booleanPreferencesKey("isMapWeatherWidgetEnabled")] ?: defaults.isMapWeatherWidgetEnabled,
            isTemperatureInC = prefs[booleanPreferencesKey("isTemperatureInC")] ?: defaults.isTemperatureInC,
            isTimeFormat24h = prefs[booleanPreferencesKey("isTimeFormat24h")] ?: defaults.isTimeFormat24h,
            isDistanceInMeters = prefs[booleanPreferencesKey("isDistanceInMeters")] ?: defaults.isDistanceInMeters,
            pressureUnit = prefs[stringPreferencesKey("pressureUnit")] ?: defaults.pressureUnit,
            windSpeedUnit = prefs[stringPreferencesKey("windSpeedUnit")] ?: defaults.windSpeedUnit,
            isMapWeatherWidgetCityLabelEnabled = prefs[booleanPreferencesKey("isMapWeatherWidgetCityLabelEnabled")] ?: defaults.isMapWeatherWidgetCityLabelEnabled,
            velroTroColorMode = prefs[stringPreferencesKey("velroTroColorMode")] ?: defaults.velroTroColorMode,
            isVelroTroConditionsIconEnabled = prefs[booleanPreferencesKey("isVelroTroConditionsIconEnabled")] ?: defaults.isVelroTroConditionsIconEnabled,
            routeToWeatherWidgetPreset = prefs[stringPreferencesKey("routeToWeatherWidgetPreset")] ?: defaults.routeToWeatherWidgetPreset,
            satelliteOverlayOpacity = prefs[floatPreferencesKey("satelliteOverlayOpacity")] ?: defaults.satelliteOverlayOpacity,
            isSatelliteOverlayShaderEnabled = prefs[booleanPreferencesKey("isSatelliteOverlayShaderEnabled")] ?: defaults.isSatelliteOverlayShaderEnabled,
            satelliteOverlayProvider = prefs[stringPreferencesKey("satelliteOverlayProvider")] ?: defaults.satelliteOverlayProvider,
            uiScale = prefs[floatPreferencesKey("uiScale")] ?: defaults.uiScale,
            weatherCacheInMinutes = prefs[longPreferencesKey("weatherCacheInMinutes")] ?: defaults.weatherCacheInMinutes,
        )
    }
}
