/*
 * Reads the data type saved for one complication instance from its own per-id preferences file,
 * and uses "temperature" when none was stored.
 */
package app.complication.weather

import android.content.Context

internal fun loadComplicationPreferences(activity: Context, complicationId: Int): WeatherComplicationProviderPreferences {
	val preferences = activity.getSharedPreferences ("weather_complication_provider_$complicationId", Context.MODE_PRIVATE)
	return WeatherComplicationProviderPreferences(dataType = preferences.getString("data_type", "temperature") ?: "temperature",
	                                              )
}
