package mobi.cylerix.instaweather.base.watchface.services.watchface

import D4.d_2
import android.graphics.drawable.Icon
import android.view.SurfaceHolder
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchFace
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.style.CurrentUserStyleRepository
import androidx.wear.watchface.style.UserStyleSchema
import androidx.wear.watchface.style.WatchFaceLayer
import callbacks.RadarCallback
import app.core.lists.ListUtils
import k3.F_2
import k3.I_2
import k3.J
import k3.Q_2
import app.watchface.ClassicWatchface
import services.ClassicWatchFaceServiceInjector
import app.watchface.services.WatchFaceRenderDispatcher
import slots.ClassicComplicationSlots
import app.weather3.AbstractWatchFaceService

/**
 * Classic face with 12 colour styles, offered through the "color_style_setting" option.
 */
class ClassicWatchFaceService : AbstractWatchFaceService() {
    var injected = false

    override fun onCreate() {
        // Injection runs before super.onCreate(); initWatchFace guards itself so it runs only
        // once.
        initWatchFace()
        super.onCreate()
    }

    override fun initWatchFace() {
        if (!injected) {
            injected = true
            // The result is discarded. The cast only fails with ClassCastException if the
            // component is not this service's injector.
            generatedComponent() as ClassicWatchFaceServiceInjector
        }
    }

    /**
     * Round and non-round screens get different specs; createWatchFace assigns the result to d.
     */
    fun getLayoutSpec(screenIsRound: Boolean): d_2 {
        return if (screenIsRound) {
            d_2(3, 48)
        } else {
            d_2(3, 53)
        }
    }

    public override fun createComplicationSlotsManager(userStyleRepository: CurrentUserStyleRepository): ComplicationSlotsManager {
        val ctx = applicationContext
        return ComplicationSlotsManager(
            ClassicComplicationSlots.buildPreviewComplications(ctx, isRound),
            userStyleRepository
        )
    }

    public override fun createUserStyleSchema(): UserStyleSchema {
        val ctx = applicationContext
        // Every label is empty, but the list still needs 12 entries because options read
        // labels[i].
        val labels = ListUtils.toReadOnlyList(
            List(12) { "" }
        )
        // Option ids are "0".."11", and icon i uses classic_style_(i + 1), e.g. id "11" uses
        // classic_style_12.
        val options =
            List(12) { i ->
                I_2(
                    Q_2(i.toString()),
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
        return UserStyleSchema(
            listOf(
                J(
                    F_2("color_style_setting"),
                    ctx.getString(2131951736),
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
        val settings = settingsRepository.awaitStartedState()
        val context = applicationContext
        val repository = settingsRepository
        // The dispatcher gets 2 while WatchFace below gets 0.
        val watchFaceRenderDispatcher =
            WatchFaceRenderDispatcher(this, watchState, settings, 2)
        return WatchFace(0, ClassicWatchface(
            context, settings, surfaceHolder, watchState,
            complicationSlotsManager, currentUserStyleRepository,
            repository, watchFaceRenderDispatcher,
            dataProvider
        )).apply {
            c = RadarCallback(18, this@ClassicWatchFaceService)
            d = getLayoutSpec(isRound)
        }
    }

    companion object {
        const val initialIndex: Int = 0
    }
}
