/*
 * Streams weather map preference updates from the service's data source and forwards each one,
 * cancelling any still-running handling when a newer value arrives.
 */
package app.watchface.services

import app.flow2.MapSettingsRepository2
import kotlinx.coroutines.flow.collectLatest
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherMapWatchFaceService

internal suspend fun collectWeatherMap(service: WeatherMapWatchFaceService) {
    WeatherMapWatchFaceService.defaultIndex
    (service.dataSource.value as MapSettingsRepository2).updates.collectLatest { prefs ->
        collectWeatherMapPreferences(service, prefs)
    }
}
