package app.watchface.services

import app.cities.CityRepository
import app.core.lists.createViewModel
import app.di.AppModule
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
     * MapSettingsRepository2, 1 a CityRepository, 2 whatever provideInstance returns, and anything
     * else VelroTroRepository.
     */
    override fun invoke(): Any =
        when (index) {
            0 -> {
                WeatherMapWatchFaceService.defaultIndex
                val applicationContext = service.applicationContext
                (createViewModel(applicationContext, WeatherMapWatchFaceService.ThirdMarker::class.java)
                        as AppModule).mapSettingsRepository2Provider.get() as MapSettingsRepository2
            }
            1 -> {
                WeatherMapWatchFaceService.defaultIndex
                val applicationContext = service.applicationContext
                // A new CityRepository is built on every call, wrapping the database taken from
                // the entry point.
                CityRepository(
                    (createViewModel(applicationContext, WeatherMapWatchFaceService.FirstMarker::class.java)
                            as AppModule).citiesDatabaseProvider.get() as CitiesDatabase
                )
            }
            2 -> {
                WeatherMapWatchFaceService.defaultIndex
                val applicationContext = service.applicationContext
                (createViewModel(applicationContext, WeatherMapWatchFaceService.FourthMarker::class.java)
                        as AppModule).provideInstance()
            }
            else -> {
                // Any index other than 0, 1 or 2, including negatives, yields the road weather
                // repository.
                WeatherMapWatchFaceService.defaultIndex
                val applicationContext = service.applicationContext
                (createViewModel(applicationContext, WeatherMapWatchFaceService.SecondMarker::class.java)
                        as AppModule).velroTroRepositoryProvider.get() as VelroTroRepository
            }
        }
}
