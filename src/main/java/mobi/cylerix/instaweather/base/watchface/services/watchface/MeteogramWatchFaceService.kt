/*
 * Sets up the meteogram face. It has one color style setting of twenty-three options, each with a
 * preview drawable, and a complication slot manager matched to the screen shape. Its WatchFace is
 * rendered by MeteogramWatchface. The settings snapshot loaded in createWatchFace is shared by the
 * renderer and its dispatcher, and onCreate first performs the guarded component lookup.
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
import androidx.wear.watchface.style.UserStyleSetting.ListUserStyleSetting.ListOption as StyleOption
import androidx.wear.watchface.style.WatchFaceLayer
import app.di.AppComponent
import app.watchface.services.WatchFaceRenderDispatcher
import app.wear.complication.WearComposeUtils
import app.wear.complication.buildPreviewComplications
import app.watchface.MeteogramWatchface
import app.weather3.AbstractWatchFaceService
import mobi.cylerix.instaweather.watchface.R

/**
 * Service, which draws meteogram watchface.
 */
class MeteogramWatchFaceService : AbstractWatchFaceService() {
    companion object {
        const val INITIAL_VALUE: Int = 0
    }

    /**
     * Turns true on the first initWatchFace call, so the cast to AppComponent is not repeated.
     */
    private var injected = false

    /**
     * Only roundness decides the style, and the square variant differs in its second argument.
     * createWatchFace applies the result.
     */
    fun getPreviewSize(isRound: Boolean): LegacyWatchFaceOverlayStyle {
        return if (isRound) LegacyWatchFaceOverlayStyle(3, 49, true) else LegacyWatchFaceOverlayStyle(3, 85, true)
    }

    override fun createComplicationSlotsManager(userStyleRepository: CurrentUserStyleRepository) =
        ComplicationSlotsManager(
            WearComposeUtils.buildPreviewComplications(applicationContext, isScreenRound()),
            userStyleRepository
        )

    /**
     * Produces a schema with a single list setting, "color_style_setting", attached to the BASE
     * and COMPLICATIONS_OVERLAY layers, so selecting an option affects both.
     */
    @SuppressLint("ResourceType")
    override fun createUserStyleSchema(): UserStyleSchema {
        val context = applicationContext
        val watchFaceStyles = mutableListOf<StyleOption>()
        // Holds one name per option, indexed in step with the loop below, so both must use
        // twenty-three.
        val names = ArrayList<String>(23).apply {
            for (i in 0..<23) {
                // Index 20 takes the eight_pm string and index 22 takes app_name2; every other
                // option is unnamed.
                this += when (i) {
                    20 -> context.getString(R.string.eight_pm)
                    22 -> context.getString(R.string.app_name2)
                    else -> ""
                }
            }
        }.toList()
        // Option ids count from "0", while drawable names count from 1. For example, index 22
        // yields id "22", the app_name2 label and "meteogram_style_23".
        for (index in 0..<23) {
            watchFaceStyles += StyleOption(
                UserStyleSetting.Option.Id(index.toString()),
                names[index],
                names[index],
                Icon.createWithResource(
                    context,
                    context.resources.getIdentifier(
                        "meteogram_style_" + (index + 1),
                        "drawable",
                        context.packageName
                    )
                )
            )
        }
        return UserStyleSchema(
            listOf(
                UserStyleSetting.ListUserStyleSetting(
                    UserStyleSetting.Id("color_style_setting"),
                    context.getString(R.string.style_color_setting),
                    "",
                    null,
                    watchFaceStyles.toList(),
                    listOf(WatchFaceLayer.BASE, WatchFaceLayer.COMPLICATIONS_OVERLAY)
                )
            )
        )
    }

    /**
     * One load() call supplies the snapshot shared by the renderer and the dispatcher, and
     * getSettings() is also handed to the renderer.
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
            1,
            MeteogramWatchface(
                applicationContext,
                preferences,
                holder,
                watchState,
                complicationSlotsManager,
                userStyleRepository,
                getSettings(),
                WatchFaceRenderDispatcher(this, watchState, preferences, 6),
                getWeatherLifecycle()
            )
        ).apply {
            // Configured inside apply, so the returned face already carries the tap listener and
            // the overlay style.
            setTapListener(this@MeteogramWatchFaceService.tapListener)
            setLegacyWatchFaceStyle(getPreviewSize(isScreenRound()))
        }
    }

    /**
     * initWatchFace comes first, so the component lookup is done before the base service's
     * creation.
     */
    override fun onCreate() {
        initWatchFace()
        super.onCreate()
    }

    override fun initWatchFace() {
        if (!injected) {
            injected = true
            generatedComponent() as AppComponent
        }
    }
}
