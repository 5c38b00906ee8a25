package app.weather.prefs

/**
 * equals, hashCode and copy() cover every field, so changing any one setting makes two instances
 * unequal. Declaration order sets the componentN() numbering, so reordering or inserting fields
 * quietly shifts positional destructuring and positional constructor calls whose types still line
 * up. The storm-cell fields mirror StormCellPreferences. Both cache durations are whole minutes
 * held as Long.
 */
data class WeatherMapPreferences(
    val hasSubscription: Boolean,
    val mapPreset: Int,
    val mapProvider: String,
    val mapTileSize: Int,
    val vectorMapOverlayProvider: String,
    val radarProvider: String,
    val zoomLevel: Int,
    val radarLayer: String,
    val radarLayerCacheInMinutes: Long,
    val isSatelliteOverlayEnabled: Boolean,
    val radarOverlayOpacity: Float,
    val radarSensitivityMode: Int,
    val weatherWidgetPreset: String,
    val isStormCellsEnabled: Boolean,
    val isStormCellNotThreatEnabled: Boolean,
    val isStormCellThreatEnabled: Boolean,
    val isStormCellHailEnabled: Boolean,
    val isStormCellRotatingEnabled: Boolean,
    val isStormCellTornadoEnabled: Boolean,
    val isStormCellMovementSpeedEnabled: Boolean,
    val isStormCellForecastConeEnabled: Boolean,
    val isStormCellForecastPathEnabled: Boolean,
    val stormCellForecastPathMode: String,
    val stormCellVisualization: String,
    val isTropicalCyclonesEnabled: Boolean,
    val isTropicalCycloneForecastConeEnabled: Boolean,
    val isTropicalCycloneLabelEnabled: Boolean,
    val isFiresEnabled: Boolean,
    val isFireLabelEnabled: Boolean,
    val isSmallFiresEnabled: Boolean,
    val isMediumFiresEnabled: Boolean,
    val isLargeFiresEnabled: Boolean,
    val isExtraLargeFiresEnabled: Boolean,
    val isGiantFiresEnabled: Boolean,
    val isLightningsEnabled: Boolean,
    val isMapWeatherWidgetEnabled: Boolean,
    val isTemperatureInC: Boolean,
    val isTimeFormat24h: Boolean,
    val isDistanceInMeters: Boolean,
    val pressureUnit: String,
    val windSpeedUnit: String,
    val isMapWeatherWidgetCityLabelEnabled: Boolean,
    val velroTroColorMode: String,
    val isVelroTroConditionsIconEnabled: Boolean,
    val routeToWeatherWidgetPreset: String,
    val satelliteOverlayOpacity: Float,
    val isSatelliteOverlayShaderEnabled: Boolean,
    val satelliteOverlayProvider: String,
    val uiScale: Float,
    val weatherCacheInMinutes: Long
)
