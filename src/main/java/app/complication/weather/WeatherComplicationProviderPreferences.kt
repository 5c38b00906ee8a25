/*
 * Holds the data type loaded for one complication instance.
 */
package app.complication.weather

internal data class WeatherComplicationProviderPreferences(
	val dataType: String,
)
