/*
 * Sets up the LCD weather face. Its style setting has five options that carry only ids and preview
 * drawables. It also supplies a complication slot manager for the screen shape and a WatchFace
 * drawn by LCDWeatherWatchface. createWatchFace loads settings once and hands that snapshot to the
 * renderer and its dispatcher. onCreate performs the guarded component lookup before the base
 * class runs.
 */
package mobi.cylerix.instaweather.base.watchface.services.watchface

import android.annotation.SuppressLint
import android.graphics.drawable.Icon
import android.view.SurfaceHolder
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.LegacyWatchFaceOverlayStyle
import androidx.wear.watchface.WatchFace
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.style.CurrentUserStyleRepository
import androidx.wear.watchface.style.UserStyleSchema
import androidx.wear.watchface.style.UserStyleSetting
import androidx.wear.watchface.style.WatchFaceLayer
import app.di.AppComponent
import app.watchface.services.WatchFaceRenderDispatcher
import app.watchface.LCDWeatherWatchface
import app.wear.complication.WearComposeUtils
import app.wear.complication.buildPreviewComplications
import mobi.cylerix.instaweather.watchface.R
import app.weather3.AbstractWatchFaceService

/**
 * Service, which draws LCD Weather watchface.
 */
class LCDWeatherWatchFaceService : AbstractWatchFaceService() {
    companion object {
        const val INITIAL_VALUE: Int = 0
    }

    /**
     * Ensures initWatchFace casts the generated component only on its first call.
     */
    private var injected = false

    /**
     * Selected from screen roundness only, with the two shapes differing in the second argument.
     * The result is applied in createWatchFace.
     */
    fun getPreviewSize(isRound: Boolean): LegacyWatchFaceOverlayStyle {
        return if (isRound) LegacyWatchFaceOverlayStyle(3, 49, true) else LegacyWatchFaceOverlayStyle(3, 53, true)
    }

    override fun createComplicationSlotsManager(userStyleRepository: CurrentUserStyleRepository) =
        ComplicationSlotsManager(
            WearComposeUtils.buildPreviewComplications(applicationContext, isScreenRound()),
            userStyleRepository
        )

    /**
     * Returns a schema with one list setting, "color_style_setting", built from the options below.
     * Because it lists both the BASE and COMPLICATIONS_OVERLAY layers, a style change touches
     * both.
     */
    @SuppressLint("ResourceType")
    override fun createUserStyleSchema(): UserStyleSchema {
        val context = applicationContext
        val watchFaceStyles = mutableListOf<UserStyleSetting.ListUserStyleSetting.ListOption>()
        // All five names are empty, so no option shows a label. names[index] reads from this list,
        // so it needs exactly five entries.
        val names = ArrayList<String>(5).apply {
            for (i in 0..<5) {
                this += ""
            }
        }.toList()
        // The zero-based loop index becomes the option id, and index + 1 becomes the drawable
        // suffix. For example, index 0 gives id "0" with "lcd_weather_style_1", and index 4 gives
        // id "4" with "lcd_weather_style_5".
        for (index in 0..<5) {
            watchFaceStyles += UserStyleSetting.ListUserStyleSetting.ListOption(
                UserStyleSetting.Option.Id(index.toString()),
                names[index],
                names[index],
                Icon.createWithResource(
                    context,
                    context.resources.getIdentifier(
                        "lcd_weather_style_" + (index + 1),
                        "drawable",
                        context.packageName
                    )
                )
            )
        }
        return UserStyleSchema(
            userStyleSettings = mutableListOf<UserStyleSetting.ListUserStyleSetting>(
                UserStyleSetting.ListUserStyleSetting(
                    UserStyleSetting.Id("color_style_setting"),
                    context.getString(R.string.style_color_setting),
                    "",
                    null,
                    watchFaceStyles.toList(),
                    listOf(
                        WatchFaceLayer.BASE,
                        WatchFaceLayer.COMPLICATIONS_OVERLAY
                    )
                )
            ).toList()
        )
    }

    /**
     * Settings are read once with load(), and that one snapshot reaches both the renderer and the
     * dispatcher. The renderer also receives the repository itself.
     */
    override suspend fun createWatchFace(
        holder: SurfaceHolder,
        watchState: WatchState,
        complicationSlotsManager: ComplicationSlotsManager,
        userStyleRepository: CurrentUserStyleRepository
    ): WatchFace {
        //Style settings and render defaults prepared here
        val preferences = getSettings().load()
        return WatchFace(
            watchFaceType = 0,
            renderer = LCDWeatherWatchface(
                context = applicationContext,
                preferences = preferences,
                surfaceHolder = holder,
                watchState = watchState,
                complicationSlotsManager = complicationSlotsManager,
                currentUserStyleRepository = userStyleRepository,
                preferencesRepository = getSettings(),
                renderDispatcher = WatchFaceRenderDispatcher(
                    this,
                    watchState,
                    preferences,
                    5
                ),
                audioRepository = this@LCDWeatherWatchFaceService.getWeatherLifecycle()
            )
        ).apply {
            // Both calls happen on the new face inside apply, before it is handed back to the
            // host.
            setTapListener(this@LCDWeatherWatchFaceService.tapListener)
            setLegacyWatchFaceStyle(getPreviewSize(isScreenRound()))
        }
    }

    /**
     * The lookup has to finish before super.onCreate begins the base setup.
     */
    override fun onCreate() {
        initWatchFace()
        super.onCreate()
    }

    /**
     * The flag is set before the lookup, so even if the cast throws, later calls do not retry it.
     */
    override fun initWatchFace() {
        if (!injected) {
            injected = true
            generatedComponent() as AppComponent
        }
    }
}
