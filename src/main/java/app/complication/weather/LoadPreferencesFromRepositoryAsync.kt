/*
 * Suspends on repository.load() without switching dispatchers and returns its result.
 */
package app.complication.weather

import mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather.WeatherComplicationProviderService

internal suspend fun WeatherComplicationProviderService.loadPreferencesFromRepositoryAsync() = repository.load()
