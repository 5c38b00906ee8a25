/*
 * Runs loadPreferencesFromRepository on the IO dispatcher; the caller suspends until it returns
 * the loaded result.
 */
package app.complication.weather

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather.WeatherComplicationProviderService

internal suspend fun WeatherComplicationProviderService.runPreferencesLoad() = withContext(Dispatchers.IO) {
	loadPreferencesFromRepository()
}
