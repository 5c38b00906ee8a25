/*
 * Loads a complication instance's saved data type on the IO dispatcher, because the preferences
 * read may touch disk. Only the instance id is taken from the request.
 */
package app.complication.weather

import androidx.wear.watchface.complications.datasource.ComplicationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather.WeatherComplicationProviderService

internal suspend fun WeatherComplicationProviderService.loadWeatherComplication(settings: ComplicationRequest) = withContext(Dispatchers.IO) {
	loadComplicationPreferences(applicationContext, settings.complicationInstanceId)
}
