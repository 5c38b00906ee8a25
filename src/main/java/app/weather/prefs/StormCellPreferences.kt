/*
 * Groups the ten storm cell settings, eight on/off flags and two string modes, into one read-only
 * value whose equality, hashing and copy come from the data class.
 */
package app.weather.prefs

data class StormCellPreferences(
    val isStormCellNotThreatEnabled: Boolean,
    val isStormCellThreatEnabled: Boolean,
    val isStormCellHailEnabled: Boolean,
    val isStormCellRotatingEnabled: Boolean,
    val isStormCellTornadoEnabled: Boolean,
    val isStormCellMovementSpeedEnabled: Boolean,
    val isStormCellForecastConeEnabled: Boolean,
    val isStormCellForecastPathEnabled: Boolean,
    val stormCellForecastPathMode: String,
    val stormCellVisualization: String
)
