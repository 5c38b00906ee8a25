package app.complication.weather

import J3.h_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather.WeatherComplicationProviderService

/**
 * Reads this complication's stored settings on IO, because SharedPreferences loading touches disk.
 */
internal suspend fun WeatherComplicationProviderService.loadWeatherComplication(settings: h_2) = withContext(Dispatchers.IO) {
	loadComplicationPreferences(applicationContext, settings.B)
}
