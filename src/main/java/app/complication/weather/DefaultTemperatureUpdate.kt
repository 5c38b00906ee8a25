/*
 * Stores "temperature" as the data type for the requesting complication instance, using the same
 * per-id preferences that loadComplicationPreferences reads.
 */
package app.complication.weather

import androidx.wear.watchface.complications.datasource.ComplicationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather.WeatherComplicationProviderService

internal fun WeatherComplicationProviderService.defaultTemperatureUpdate(settings: ComplicationRequest) {
	val context = applicationContext
	val id: Int = settings.complicationInstanceId
	// The write runs in a background coroutine, so this returns before it finishes.
	GlobalScope.launch(Dispatchers.IO) {
		saveComplicationPreference(context, id, "temperature")
	}
}
