package mobi.cylerix.instaweather.base.watchface.services.watchface

import android.annotation.SuppressLint
import android.graphics.drawable.Icon
import android.view.SurfaceHolder
import lists.toUnmodifiableList
import preview.PreviewSize
import services.RouteConditions
import app.watchface.services.WatchFaceRenderDispatcher
import slots.ComplicationSlotXmlParser
import style.CurrentUserStyleRepository
import style.StyleOption
import style.UserStyleId
import style.UserStyleSchema
import style.UserStyleSetting
import tiles.TileRequestHolder
import app.watchface.HourlyForecastWatchface
import wear.ComplicationSlotsManager
import wear.WatchFace
import wear.WatchState
import app.weather3.AbstractWatchFaceService

/**
 * Service, which draws Hourly forecast watchface.
 */
class HourlyForecastWatchFaceService : AbstractWatchFaceService() {
    companion object {
        const val INITIAL_VALUE: Int = 0
    }

    private var injected = false

    fun getPreviewSize(isRound: Boolean): PreviewSize {
        return if (isRound) PreviewSize(3, 49) else PreviewSize(3, 85)
    }

    override fun createComplicationSlotsManager(userStyleRepository: CurrentUserStyleRepository) =
        ComplicationSlotsManager(
            ComplicationSlotXmlParser.parse(applicationContext, isScreenRound()),
            userStyleRepository
        )

    @SuppressLint("ResourceType")
    override fun createUserStyleSchema(): UserStyleSchema {
        val context = applicationContext
        val watchFaceStyles = mutableListOf<StyleOption>()
        val layers = ArrayList<String>(23).apply {
            for (i in 0..<23) {
                this += when (i) {
                    20 -> context.getString(R.string.eight_pm)
                    22 -> context.getString(R.string.app_name2)
                    else -> ""
                }
            }
        }.toUnmodifiableList()
        for (index in 0..<23) {
            watchFaceStyles += StyleOption(
                UserStyleId(index.toString()),
                backgroundLabel = layers[index],
                foregroundLabel = layers[index],
                screenshotThumbnailSmallDrawableIcon = Icon.createWithResource(
                    context,
                    context.resources.getIdentifier(
                        "hourly_forecast_style_" + (index + 1),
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
                    watchFaceStyles.toList(),
                    listOf(
                        UserStyleSetting.Option.Layer.BASE,
                        UserStyleSetting.Option.Layer.COMPLICATIONS_OVERLAY
                    )
                )
            ).toList()
        )
    }

    override suspend fun createWatchFace(
        holder: SurfaceHolder,
        watchState: WatchState,
        complicationSlotsManager: ComplicationSlotsManager,
        userStyleRepository: CurrentUserStyleRepository
    ): WatchFace {
        //Style settings and render defaults prepared here
        val preferences = settings.loadPreferences()
        return WatchFace(
            watchFaceType = 1,
            renderer = HourlyForecastWatchface(
                context = applicationContext,
                preferences = preferences,
                surfaceHolder = holder,
                watchState = watchState,
                complicationSlotsManager = complicationSlotsManager,
                currentUserStyleRepository = userStyleRepository,
                style = settings,
                renderer = WatchFaceRenderDispatcher(
                    this,
                    watchState,
                    preferences,
                    4
                ),
                weatherPlayer = this@HourlyForecastWatchFaceService.weatherProvider
            )
        ).apply {
            tileRequestHolder = TileRequestHolder(18, this@HourlyForecastWatchFaceService)
            previewSize = getPreviewSize(isScreenRound())
        }
    }

    override fun onCreate() {
        initWatchFace()
        super.onCreate()
    }

    override fun initWatchFace() {
        if (!injected) {
            injected = true
            component as RouteConditions
        }
    }
}
