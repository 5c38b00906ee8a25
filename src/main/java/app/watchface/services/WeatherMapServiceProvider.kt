package app.watchface.services

import app.cities.CityRepository
import app.flow2.MapSettingsRepository2
import app.velrotro.VelroTroRepository
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherMapWatchFaceService
import mobi.cylerix.weather.map.room.CitiesDatabase

// Resolves the weather map service's dependencies through its entry points, chosen by index.
class WeatherMapServiceProvider(
    private val service: WeatherMapWatchFaceService,
    private val index: Int,
) : () -> Any {

    /**
     * The result type depends on the index, so callers must cast it themselves. Index 0 gives
     * MapSettingsRepository2, 1 a CityRepository, 2 a new WeatherRepository2, and anything
     * else VelroTroRepository.
     */
    override fun invoke(): Any =
        when (index) {
            0 -> {
                WeatherMapWatchFaceService.defaultIndex
                service.appModule.mapSettingsRepository2Provider.get() as MapSettingsRepository2
            }
            1 -> {
                WeatherMapWatchFaceService.defaultIndex
                // A new CityRepository is built on every call, wrapping the database taken from
                // the entry point.
                CityRepository(
                    service.appModule.citiesDatabaseProvider.get() as CitiesDatabase
                )
            }
            2 -> {
                WeatherMapWatchFaceService.defaultIndex
                service.appModule.weatherSource()
            }
            else -> {
                // Any index other than 0, 1 or 2, including negatives, yields the road weather
                // repository.
                WeatherMapWatchFaceService.defaultIndex
                service.appModule.velroTroRepositoryProvider.get() as VelroTroRepository
            }
        }
}
