/*
 * Parallel per-route lists of polylines, colors, conditions and timestamps; only alerts is
 * non-null.
 */
package app.map

data class MapRoutesWeatherData(
  val polylines: List<*>?,
  val summaryColors: List<*>?,
  val conditionsColors: List<*>?,
  val temperatureColors: List<*>?,
  val conditions: List<*>?,
  val timestamps: List<*>?,
  val alerts: List<*>
)
