/*
 * Supplies an analog weather-map watch face backed by four repositories that are fetched lazily
 * from WeatherMapServiceProvider. When the framework calls createWatchFace, the repositories are
 * resolved, the map settings are read once, and everything is handed to WeatherMapWatchface
 * together with preferences, settings, a render dispatcher and the weather lifecycle. After the
 * face is built, a background coroutine starts collecting map data through collectWeatherMap. The
 * style schema offers five options whose labels come from WatchFaceUi, and complications and the
 * legacy overlay style both follow the isScreenRound() test.
 */
package mobi.cylerix.instaweather.base.watchface.services.watchface

import android.graphics.drawable.Icon
import android.view.SurfaceHolder
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.LegacyWatchFaceOverlayStyle
import androidx.wear.watchface.WatchFaceType
import androidx.wear.watchface.WatchFace
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.style.CurrentUserStyleRepository
import androidx.wear.watchface.style.UserStyleSchema
import androidx.wear.watchface.style.UserStyleSetting
import androidx.wear.watchface.style.UserStyleSetting.ListUserStyleSetting.ListOption
import androidx.wear.watchface.style.WatchFaceLayer
import app.cities.CityRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.flow2.MapSettingsRepository2
import app.velrotro.VelroTroRepository
import app.watchface.services.WatchFaceRenderDispatcher
import app.watchface.services.WeatherMapServiceProvider
import app.watchface.services.collectWeatherMap
import app.weather3.AbstractWatchFaceService
import app.wear.complication.WearComposeUtils
import app.wear.complication.buildPreviewComplications
import mobi.cylerix.instaweather.watchface.R
import app.watchface.WeatherMapWatchface
import app.watchface.ui2.WatchFaceUi
import app.fires.WeatherRepository2

class WeatherMapWatchFaceService : AbstractWatchFaceService() {

    /**
     * Each lazy asks the provider for slot 0 to 3 and casts the result to a fixed type; a slot
     * returning another type throws ClassCastException. Nothing is created until createWatchFace
     * reads .value.
     */
    internal val dataSource = lazy { WeatherMapServiceProvider(this, 0).invoke() as MapSettingsRepository2 }
    val locationProvider = lazy { WeatherMapServiceProvider(this, 1).invoke() as CityRepository }
    val mapOverlay = lazy { WeatherMapServiceProvider(this, 2).invoke() as WeatherRepository2 }
    val tileCache = lazy { WeatherMapServiceProvider(this, 3).invoke() as VelroTroRepository }

    /**
     * Callers pass isScreenRound() here; true gives (3, 49), false gives (3, 81).
     */
    fun getFaceSize(useSmallFace: Boolean): LegacyWatchFaceOverlayStyle {
        if (!useSmallFace)
            return LegacyWatchFaceOverlayStyle(3, 81, true)
        else
            return LegacyWatchFaceOverlayStyle(3, 49, true)
    }

    override fun createComplicationSlotsManager(currentUserStyleRepository: CurrentUserStyleRepository): ComplicationSlotsManager {
        return ComplicationSlotsManager(
            WearComposeUtils.buildPreviewComplications(applicationContext, this.isScreenRound()),
            currentUserStyleRepository
        )
    }

    override fun createUserStyleSchema(): UserStyleSchema {
        // Allows user to change watch face styles.
        val names = WatchFaceUi.getLabelList(applicationContext)
        // The loop reads names[0] through names[4], so getLabelList must return at least five
        // labels or it throws IndexOutOfBoundsException.
        val len = 5

        val styleOptions = ArrayList<ListOption>()
        // 0..len-1 is the same range as 0 until 5, so ids "0" to "4" pair with drawables
        // weather_map_style_1 to weather_map_style_5.
        for (i in 0..len-1) {
            styleOptions.add(
                ListOption(
                    UserStyleSetting.Option.Id(i.toString()),
                    names[i],
                    names[i],
                    Icon.createWithResource(
                        applicationContext, applicationContext.resources.getIdentifier(
                            "weather_map_style_" + (i + 1), "drawable", applicationContext.packageName
                        )
                    )
                )
            )
        }
        val colorStyleSetting = UserStyleSetting.ListUserStyleSetting(
            UserStyleSetting.Id("color_style_setting"),
            applicationContext.getString(R.string.style_settings),
            "",
            null,
            styleOptions.toList(),
            listOf(WatchFaceLayer.BASE, WatchFaceLayer.COMPLICATIONS_OVERLAY))
        return UserStyleSchema(arrayListOf<UserStyleSetting>().apply { add(colorStyleSetting) }.toList())
    }

    override suspend fun createWatchFace(
        surfaceHolder: SurfaceHolder,
        watchState: WatchState,
        complicationSlotsManager: ComplicationSlotsManager,
        currentUserStyleRepository: CurrentUserStyleRepository
    ): WatchFace {
        val preferences = getSettings().load()
        // Calling dataSource.value here creates the repository before the other three. read()
        // gives a snapshot taken once at build time, and the repository itself is also passed to
        // the renderer below.
        val map_settings = this.dataSource.value.read()
        val settings = getSettings()
        // The map face passes 8, where the forecast and radar services pass 7 and 9.
        val renderDispatcher = WatchFaceRenderDispatcher(this, watchState, preferences, 8)
        // Each lazy is resolved here on first access, so provider slots 1 to 3 are created only
        // once a face is built.
        val weatherMapWatchface = WeatherMapWatchface(applicationContext, preferences, surfaceHolder, watchState,
            complicationSlotsManager, currentUserStyleRepository, settings, renderDispatcher, getWeatherLifecycle(),
            map_settings, locationProvider.value, mapOverlay.value, dataSource.value, tileCache.value)

        val watchface = WatchFace(
            WatchFaceType.ANALOG,
            weatherMapWatchface
        )
        watchface.setTapListener(tapListener)

        watchface.setLegacyWatchFaceStyle(getFaceSize(this.isScreenRound()))
        // The collection is launched after the face exists and is not awaited, so map collection
        // runs on the IO dispatcher alongside the returned face for as long as scopeContext stays
        // active.
        scopeContext.launch(Dispatchers.IO) { collectWeatherMap(this@WeatherMapWatchFaceService) }
        return watchface
    }

    interface DataSourceEntryPoint

    interface LocationProviderEntryPoint

    interface MapOverlayEntryPoint

    interface TileCacheEntryPoint

    companion object {
        const val defaultIndex = 0
    }
}
