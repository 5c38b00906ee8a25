/*
 * Writes one complication instance's data type to the per-id file that loadComplicationPreferences
 * reads.
 */
package app.complication.weather

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("ApplySharedPref")
internal fun saveComplicationPreference(activity: Context, complicationId: Int, dataType: String) {
	val preferences = activity.getSharedPreferences ("weather_complication_provider_$complicationId", Context.MODE_PRIVATE)
	// commit() writes synchronously, which the lint suppression allows.
	preferences.edit().putString("data_type", dataType).commit()
}
