/*
 * Supplies an analog weather-radar watch face, following the same build sequence as the forecast
 * service. A once-only initWatchFace runs from onCreate before the base service initializes. The
 * style schema offers five unlabeled options whose icons are resolved by drawable name.
 * createWatchFace loads preferences, builds a render dispatcher and hands both to
 * WeatherRadarWatchface, then attaches the inherited tap listener and a legacy overlay style
 * picked by isScreenRound(). That same screen test also selects the preview complications.
 */
package mobi.cylerix.instaweather.base.watchface.services.watchface

import android.annotation.SuppressLint
import android.graphics.drawable.Icon
import android.view.SurfaceHolder
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.LegacyWatchFaceOverlayStyle
import androidx.wear.watchface.WatchFace
import androidx.wear.watchface.WatchFaceType
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.style.CurrentUserStyleRepository
import androidx.wear.watchface.style.UserStyleSchema
import androidx.wear.watchface.style.UserStyleSetting
import androidx.wear.watchface.style.UserStyleSetting.ListUserStyleSetting.ListOption
import androidx.wear.watchface.style.WatchFaceLayer
import app.weather3.AbstractWatchFaceService
import app.wear.complication.WearComposeUtils
import app.wear.complication.buildPreviewComplications
import app.di.AppComponent
import app.watchface.services.WatchFaceRenderDispatcher
import mobi.cylerix.instaweather.watchface.R
import watchfaces.WeatherRadarWatchface

class WeatherRadarWatchFaceService : AbstractWatchFaceService() {

    /**
     * Set on the first initWatchFace call, so later calls skip the component cast.
     */
    private var initialized = false

    @SuppressLint("NewApi")
    override fun onCreate() {
        // Called before super.onCreate so the component cast happens before the base class's
        // creation work.
        initWatchFace()
        super.onCreate()
    }

    override fun initWatchFace() {
        if (!initialized) {
            initialized = true
            (generatedComponent() as AppComponent).javaClass
        }
    }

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
            WearComposeUtils.buildPreviewComplications(
                applicationContext,
                this.isScreenRound()
            ), currentUserStyleRepository
        )
    }

    override fun createUserStyleSchema(): UserStyleSchema {
        // Allows user to change watch face styles.
        val len = 5
        val names = arrayListOf<String>()
        // The when has only an else branch, so all five labels are empty strings.
        for (i in 0 until len) {
            val name = when (i) {
                else -> ""
            }
            names.add(name)
        }
        val names_array = names.toList()

        val styleOptions = ArrayList<ListOption>()
        // Ids "0" to "4" map to drawables weather_radar_style_1 to weather_radar_style_5, offset
        // by one from the index.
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
        // Uses the same setting id as the other two services, and applies to both the base and
        // complications-overlay layers.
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
        // Loaded once and shared by the dispatcher and the renderer, while the settings store is
        // passed unloaded alongside.
        val preferences = getSettings().load()

        val settings = getSettings()
        // The radar face passes 9, distinct from the 7 and 8 used by the forecast and map
        // services.
        val renderDispatcher = WatchFaceRenderDispatcher(this, watchState, preferences, 9)
        val weatherRadarWatchface = WeatherRadarWatchface(applicationContext, preferences,
            surfaceHolder, watchState, complicationSlotsManager, currentUserStyleRepository, settings, renderDispatcher, getWeatherLifecycle())

        val watchface = WatchFace(
            WatchFaceType.ANALOG,
            weatherRadarWatchface
        )
        // The listener is inherited from AbstractWatchFaceService, not defined here.
        watchface.setTapListener(tapListener)

        // Uses the same isScreenRound() check as the complication slots.
        watchface.setLegacyWatchFaceStyle(getFaceSize(this.isScreenRound()))

        return watchface
    }

    companion object {
        const val defaultIndex = 0
    }
}
