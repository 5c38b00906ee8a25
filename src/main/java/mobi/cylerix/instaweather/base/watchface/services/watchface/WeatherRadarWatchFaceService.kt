package mobi.cylerix.instaweather.base.watchface.services.watchface

import D4.d_2
import android.annotation.SuppressLint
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
import app.weather3.AbstractWatchFaceService
import callbacks.ServiceCallbacks
import app.chart.factory.WeatherUtils
import services.RadarComponent
import app.watchface.services.WatchFaceRenderDispatcher
import util.UtcTimeZone
import watchfaces.WeatherRadarWatchface

/**
 * Radar watch face service with 5 style options that affect the base layer and the complication
 * overlay.
 */
class WeatherRadarWatchFaceService : AbstractWatchFaceService() {

    private var initialized = false

    @SuppressLint("NewApi")
    override fun onCreate() {
        // Runs before super.onCreate(), so the component step is done before the base class's own
        // creation runs.
        initWatchFace()
        super.onCreate()
    }

    override fun initWatchFace() {
        if (!initialized) {
            // The flag is set before the cast, so repeat calls skip it, including after a cast
            // that threw.
            initialized = true
            (generatedComponent() as RadarComponent).javaClass
        }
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
            WeatherUtils.buildComplications(
                applicationContext,
                this.isScreenRound2()
            ), currentUserStyleRepository
        )
    }

    override fun createUserStyleSchema(): UserStyleSchema {
        // Allows user to change watch face styles.
        val len = 5
        val names = arrayListOf<String>()
        for (i in 0 until len) {
            // Only an else branch exists, so all 5 entries start empty and labels come solely from
            // toLabelList.
            val name = when (i) {
                else -> ""
            }
            names.add(name)
        }
        // Read at indexes 0 to 4, so toLabelList must return at least 5 entries.
        val names_array = UtcTimeZone.toLabelList(names)

        val styleOptions = ArrayList<ListOption>()
        // Ids "0" to "4" map to drawables weather_radar_style_1 to 5. Option ids are positions, so
        // reordering changes what saved selections mean.
        for (i in 0 until len) {
            styleOptions.add(
                ListOption(
                    UserStyleSetting.Option.Id(i.toString()),
                    names_array[i],
                    names_array[i],
                    Icon.createWithResource(
                        applicationContext, applicationContext.resources.getIdentifier(
                            "weather_radar_style_" + (i + 1), "drawable", applicationContext.packageName
                        )
                    )
                )
            )
        }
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

        val settings = getSettings()
        val renderDispatcher = WatchFaceRenderDispatcher(this, watchState, preferences, 9)
        val weatherRadarWatchface = WeatherRadarWatchface(applicationContext, preferences,
            surfaceHolder, watchState, complicationSlotsManager, currentUserStyleRepository, settings, renderDispatcher, getWeatherProvider())

        val watchface = WatchFace(
            WatchFaceType.ANALOG,
            weatherRadarWatchface
        )
        watchface.c = ServiceCallbacks(18, this)

        // Uses the same isScreenRound2() check as the complication slots.
        watchface.d = getFaceSize(this.isScreenRound2())

        return watchface
    }

    companion object {
        const val defaultIndex = 0
    }
}
