/*
 * Defines a classic watch face with twelve unlabeled color styles. Its complication slots come
 * from the shared preview builder, chosen by screen shape. createWatchFace gives a
 * ClassicWatchface renderer the loaded settings, the settings repository, the weather lifecycle
 * and a render dispatcher given index 2, with 0 passed to WatchFace. onCreate calls initWatchFace
 * before super.onCreate, so the generated component is requested once per instance.
 */
package mobi.cylerix.instaweather.base.watchface.services.watchface

import android.graphics.drawable.Icon
import android.view.SurfaceHolder
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.LegacyWatchFaceOverlayStyle
import androidx.wear.watchface.WatchFace
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.style.CurrentUserStyleRepository
import androidx.wear.watchface.style.UserStyleSchema
import androidx.wear.watchface.style.UserStyleSetting
import androidx.wear.watchface.style.UserStyleSetting.ListUserStyleSetting
import androidx.wear.watchface.style.WatchFaceLayer
import app.di.AppComponent
import app.watchface.ClassicWatchface
import app.watchface.services.WatchFaceRenderDispatcher
import app.wear.complication.WearComposeUtils
import app.wear.complication.buildPreviewComplications
import app.weather3.AbstractWatchFaceService

class ClassicWatchFaceService : AbstractWatchFaceService() {
    var injected = false

    override fun onCreate() {
        initWatchFace()
        super.onCreate()
    }

    /**
     * The injected flag keeps the AppComponent cast to a single run, and the cast throws if the
     * component has another type.
     */
    override fun initWatchFace() {
        if (!injected) {
            injected = true
            generatedComponent() as AppComponent
        }
    }

    /**
     * Round and non-round screens differ only in the second argument of the overlay style.
     */
    fun getLayoutSpec(screenIsRound: Boolean): LegacyWatchFaceOverlayStyle {
        return if (screenIsRound) {
            LegacyWatchFaceOverlayStyle(3, 48, true)
        } else {
            LegacyWatchFaceOverlayStyle(3, 53, true)
        }
    }

    public override fun createComplicationSlotsManager(userStyleRepository: CurrentUserStyleRepository): ComplicationSlotsManager {
        val ctx = applicationContext
        return ComplicationSlotsManager(
            WearComposeUtils.buildPreviewComplications(ctx, isScreenRound()),
            userStyleRepository
        )
    }

    public override fun createUserStyleSchema(): UserStyleSchema {
        val ctx = applicationContext
        // Every label is empty, so options differ only by id and icon.
        val labels = List(12) { "" }.toList()
        // Example: i = 11 gives Option.Id "11" and the drawable classic_style_12. getIdentifier
        // returns 0 for a missing name, so all twelve drawables must exist.
        val options =
            List(12) { i ->
                ListUserStyleSetting.ListOption(
                    UserStyleSetting.Option.Id(i.toString()),
                    labels[i],
                    labels[i],
                    Icon.createWithResource(
                        ctx,
                        ctx.resources.getIdentifier(
                            "classic_style_${i + 1}",
                            "drawable",
                            ctx.packageName
                        )
                    )
                )
            }
                .toList()
        // One list setting that redraws both the base and complication-overlay layers when the
        // user picks a style.
        return UserStyleSchema(
            listOf(
                ListUserStyleSetting(
                    UserStyleSetting.Id("color_style_setting"),
                    ctx.getString(2131951736),
                    "",
                    null,
                    options,
                    listOf(WatchFaceLayer.BASE, WatchFaceLayer.COMPLICATIONS_OVERLAY)
                )
            )
        )
    }

    public override suspend fun createWatchFace(
        surfaceHolder: SurfaceHolder,
        watchState: WatchState,
        complicationSlotsManager: ComplicationSlotsManager,
        currentUserStyleRepository: CurrentUserStyleRepository
    ): WatchFace {
        // getSettings is called twice: once to load a settings snapshot, and once to pass the
        // repository object to the renderer.
        val settings = getSettings().load()
        val context = applicationContext
        val repository = getSettings()
        // This face uses dispatcher index 2.
        val watchFaceRenderDispatcher =
            WatchFaceRenderDispatcher(this, watchState, settings, 2)
        return WatchFace(0, ClassicWatchface(
            context, settings, surfaceHolder, watchState,
            complicationSlotsManager, currentUserStyleRepository,
            repository, watchFaceRenderDispatcher,
            getWeatherLifecycle()
        )).apply {
            setTapListener(this@ClassicWatchFaceService.tapListener)
            setLegacyWatchFaceStyle(getLayoutSpec(isScreenRound()))
        }
    }

    companion object {
        const val initialIndex: Int = 0
    }
}
