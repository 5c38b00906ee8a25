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
import app.watchface.BarChartForecastWatchface
import services.BarChartForecastWatchFaceServiceInjector
import app.watchface.services.WatchFaceRenderDispatcher
import slots.BarChartComplicationSlots
import app.weather3.AbstractWatchFaceService

/**
 * Bar-chart forecast face with 5 colour styles, offered through the "color_style_setting" option.
 */
class BarChartForecastWatchFaceService : AbstractWatchFaceService() {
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
            generatedComponent() as BarChartForecastWatchFaceServiceInjector
        }
    }

    /**
     * Round and non-round screens get different specs; createWatchFace assigns the result to d.
     */
    fun getLayoutSpec(screenIsRound: Boolean): d_2 {
        return if (screenIsRound) {
            d_2(3, 49)
        } else {
            d_2(3, 53)
        }
    }

    public override fun createComplicationSlotsManager(userStyleRepository: CurrentUserStyleRepository): ComplicationSlotsManager {
        val ctx = applicationContext
        return ComplicationSlotsManager(
            BarChartComplicationSlots.buildPreviewComplications(ctx, isRound),
            userStyleRepository
        )
    }

    public override fun createUserStyleSchema(): UserStyleSchema {
        val ctx = applicationContext
        // 5 labels, matching the option count, because options read labels[i]. Only the last one
        // has text.
        val labels = ListUtils.toReadOnlyList(
            List(5) { i ->
                when (i) {
                    4 -> ctx.getString(2131952020)
                    else -> ""
                }
            }
        )
        // Option ids are "0".."4", and icon i uses bar_chart_forecast_style_(i + 1), e.g. id "4"
        // uses bar_chart_forecast_style_5.
        val options =
            List(5) { i ->
                I_2(
                    Q_2(i.toString()),
                    labels[i],
                    labels[i],
                    Icon.createWithResource(
                        ctx,
                        ctx.resources.getIdentifier(
                            "bar_chart_forecast_style_${i + 1}",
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
        // Settings are awaited first because both the dispatcher and the face take them.
        val settings = settingsRepository.awaitStartedState()
        val context = applicationContext
        val repository = settingsRepository
        // This face passes 1 both here and to WatchFace.
        val watchFaceRenderDispatcher =
            WatchFaceRenderDispatcher(this, watchState, settings, 1)
        return WatchFace(1, BarChartForecastWatchface(
            context, settings, surfaceHolder, watchState,
            complicationSlotsManager, currentUserStyleRepository,
            repository, watchFaceRenderDispatcher,
            dataProvider
        )).apply {
            c = RadarCallback(18, this@BarChartForecastWatchFaceService)
            d = getLayoutSpec(isRound)
        }
    }

    companion object {
        const val initialIndex: Int = 0
    }
}
