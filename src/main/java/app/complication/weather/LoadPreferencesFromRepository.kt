/*
 * Suspends on the service's repository load and returns its result unchanged.
 */
package app.complication.weather

import mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather.WeatherComplicationProviderService

internal suspend fun WeatherComplicationProviderService.loadPreferencesFromRepository() =
	repository.load()
