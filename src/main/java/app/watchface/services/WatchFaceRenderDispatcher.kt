package app.watchface.services

import a3.N0_2
import app.prefs.ApplicationPreferences
import app.watchface2.CanvasRenderer
import app.weather3.AbstractWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.AnalogWeatherWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.BarChartForecastWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.ClassicWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.DigitalWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.HourlyForecastWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.LCDWeatherWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.MeteogramWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherForecastWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherMapWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherRadarWatchFaceService

// Hands the renderer to the concrete watch face service selected by index,
// always together with the captured watch state and preferences.
class WatchFaceRenderDispatcher(
    private val service: AbstractWatchFaceService,
    private val watchState: N0_2,
    private val preferences: ApplicationPreferences,
    private val index: Int,
) : (N0_2, CanvasRenderer) -> Unit {

    /**
     * The first argument is ignored; the watch state captured at construction is passed on
     * instead.
     */
    override fun invoke(p1: N0_2, renderer: CanvasRenderer) {
        // Index 0 to 8 picks the service type in the order of the imports. The service must really
        // be that type, or the cast throws ClassCastException.
        when (index) {
            0 -> {
                // Each branch reads a companion value and discards it before the cast.
                AnalogWeatherWatchFaceService.initialIndex
                (service as AnalogWeatherWatchFaceService).onWatchFaceCreated2(
                    watchState,
                    renderer,
                    preferences
                )
            }
            1 -> {
                BarChartForecastWatchFaceService.initialIndex
                (service as BarChartForecastWatchFaceService).onWatchFaceCreated2(
                    watchState,
                    renderer,
                    preferences
                )
            }
            2 -> {
                ClassicWatchFaceService.initialIndex
                (service as ClassicWatchFaceService).onWatchFaceCreated2(
                    watchState,
                    renderer,
                    preferences
                )
            }
            3 -> {
                DigitalWatchFaceService.INITIAL_VALUE
                (service as DigitalWatchFaceService).onWatchFaceCreated2(
                    watchState,
                    renderer,
                    preferences
                )
            }
            4 -> {
                HourlyForecastWatchFaceService.INITIAL_VALUE
                (service as HourlyForecastWatchFaceService).onWatchFaceCreated2(
                    watchState,
                    renderer,
                    preferences
                )
            }
            5 -> {
                LCDWeatherWatchFaceService.INITIAL_VALUE
                (service as LCDWeatherWatchFaceService).onWatchFaceCreated2(
                    watchState,
                    renderer,
                    preferences
                )
            }
            6 -> {
                MeteogramWatchFaceService.INITIAL_VALUE
                (service as MeteogramWatchFaceService).onWatchFaceCreated2(
                    watchState,
                    renderer,
                    preferences
                )
            }
            7 -> {
                WeatherForecastWatchFaceService.defaultIndex
                (service as WeatherForecastWatchFaceService).onWatchFaceCreated2(
                    watchState,
                    renderer,
                    preferences
                )
            }
            8 -> {
                WeatherMapWatchFaceService.defaultIndex
                (service as WeatherMapWatchFaceService).onWatchFaceCreated2(
                    watchState,
                    renderer,
                    preferences
                )
            }
            else -> {
                // Every index outside 0 to 8, including negatives, lands here, so a bad index
                // surfaces as a failed cast to the radar service rather than as a no-op.
                WeatherRadarWatchFaceService.defaultIndex
                (service as WeatherRadarWatchFaceService).onWatchFaceCreated2(
                    watchState,
                    renderer,
                    preferences
                )
            }
        }
    }
}
