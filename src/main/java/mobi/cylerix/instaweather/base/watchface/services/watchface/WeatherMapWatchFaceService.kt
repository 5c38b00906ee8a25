package mobi.cylerix.instaweather.base.watchface.services.watchface

import D4.d_2
import android.graphics.drawable.Icon
import android.view.SurfaceHolder
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchFace
import androidx.wear.watchface.WatchFaceType
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.style.CurrentUserStyleRepository
import androidx.wear.watchface.style.UserStyleSchema
import androidx.wear.watchface.style.UserStyleSetting
import androidx.wear.watchface.style.UserStyleSetting.ListUserStyleSetting.ListOption
import androidx.wear.watchface.style.WatchFaceLayer
import callbacks.ServiceCallbacks
import app.cities.CityRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.graphics.BitmapLoader
import app.flow2.MapSettingsRepository2
import app.velrotro.VelroTroRepository
import app.watchface.services.WatchFaceRenderDispatcher
import app.watchface.services.WeatherMapCollectCoroutine
import app.weather3.AbstractWatchFaceService
import app.watchface.ui2.WatchFaceUi
import app.watchface.WeatherMapWatchface
import app.fires.WeatherRepository2

/**
 * Map watch face service with 5 style options; its repositories are created lazily on the service
 * scope.
 */
class WeatherMapWatchFaceService : AbstractWatchFaceService() {

    /**
     * Built on first access rather than at construction, so scope must be usable by then.
     */
    val dataSource: MapSettingsRepository2 by lazy {
        MapSettingsRepository2(this, scope)
    }
    val locationProvider: CityRepository by lazy {
        CityRepository(this, scope)
    }
    val mapOverlay: WeatherRepository2 by lazy {
        WeatherRepository2(this)
    }
    val tileCache: VelroTroRepository by lazy {
        VelroTroRepository(this, scope)
    }

    /**
     * Callers pass isScreenRound2() here; true gives d_2(3, 49), false gives d_2(3, 81).
     */
    fun getFaceSize(useSmallFace: Boolean): d_2 {
        if (!useSmallFace)
            return d_2(3, 81)
        else
            return d_2(3, 49)
    }

    override fun createComplicationSlotsManager(currentUserStyleRepository: CurrentUserStyleRepository): ComplicationSlotsManager {
        return ComplicationSlotsManager(
            BitmapLoader.loadBitmaps(applicationContext, this.isScreenRound2()),
            currentUserStyleRepository
        )
    }

    override fun createUserStyleSchema(): UserStyleSchema {
        // Allows user to change watch face styles.
        val names = WatchFaceUi.getLabelList(applicationContext)
        val len = 5

        val styleOptions = ArrayList<ListOption>()
        // Same range as 0 until len: ids "0" to "4", with drawables weather_map_style_1 to
        // weather_map_style_5.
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
        // Option ids are list positions, so reordering options changes which style a saved
        // selection points to.
        val colorStyleSetting = UserStyleSetting.ListUserStyleSetting(
            UserStyleSetting.Id("color_style_setting"),
            applicationContext.getString(R.string.style_settings),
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
        val timeZone_settings = getSettings()
        val preferences = timeZone_settings.getPreferences()
        // dataSource is first touched here at the latest. Its value is read before the face is
        // built, and the repository itself is also passed in.
        val map_settings = this.dataSource.read2()
        val settings = getSettings()
        val renderDispatcher = WatchFaceRenderDispatcher(this, watchState, preferences, 8)
        // The remaining lazy repositories are created here at the latest, on the service scope.
        val weatherMapWatchface = WeatherMapWatchface(applicationContext, preferences, surfaceHolder, watchState,
            complicationSlotsManager, currentUserStyleRepository, settings, renderDispatcher, getWeatherProvider(),
            map_settings, locationProvider, mapOverlay, dataSource, tileCache)

        val watchface = WatchFace(
            WatchFaceType.ANALOG,
            weatherMapWatchface
        )
        watchface.c = ServiceCallbacks(18, this)

        watchface.d = getFaceSize(this.isScreenRound2())
        // Launched only after the face exists and not awaited, so createWatchFace returns without
        // waiting for collection.
        scope.launch(Dispatchers.b, block = WeatherMapCollectCoroutine(this, null))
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
