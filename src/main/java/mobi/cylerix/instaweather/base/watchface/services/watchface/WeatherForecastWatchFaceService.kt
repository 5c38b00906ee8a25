/*
 * Supplies an analog weather-forecast watch face to the androidx watch face framework. The
 * framework calls createUserStyleSchema and createComplicationSlotsManager first, then
 * createWatchFace with the style repository and slot manager they produced. The schema offers one
 * list setting of 17 icon-backed options. Complications come from the preview builder, keyed on
 * screen shape. Drawing is delegated to WeatherForecastWatchface, which receives the loaded
 * preferences, the settings store, a render dispatcher and the weather lifecycle, and the face
 * gets a legacy overlay style chosen by the same screen-shape test.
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
import app.di.AppComponent
import app.wear.complication.WearComposeUtils
import app.wear.complication.buildPreviewComplications
import app.watchface.services.WatchFaceRenderDispatcher
import app.watchface.WeatherForecastWatchface
import mobi.cylerix.instaweather.watchface.R

class WeatherForecastWatchFaceService : AbstractWatchFaceService() {

    /**
     * Guards initWatchFace so the component cast runs only once per service instance, even if
     * initWatchFace is called again later.
     */
    private var initialized = false

    @SuppressLint("NewApi")
    override fun onCreate() {
        // Runs before super.onCreate, so the generated component is touched before the base
        // service's own creation steps.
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
     * Callers pass isScreenRound() here; true gives (3, 49), false gives (3, 53).
     */
    fun getFaceSize(useSmallFace: Boolean): LegacyWatchFaceOverlayStyle {
        if (!useSmallFace)
            return LegacyWatchFaceOverlayStyle(3, 53, true)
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

        val len = 17
        val names = arrayListOf<String>()
        val classicThemeIndex = 1
        val defaultThemeIndex = 16
        // Builds one label per option: index 1 gets the classic theme name, index 16 the default
        // theme name, and every other index an empty string, so 15 of the 17 options are
        // unlabeled.
        for (i in 0 until len) {
            val name = when (i) {
                classicThemeIndex -> {
                    applicationContext.getString(R.string.weather_theme_classic)
                }
                defaultThemeIndex -> {
                    applicationContext.getString(R.string.weather_theme_default)
                }
                else -> {
                    ""
                }
            }
            names.add(name)
        }
        val names_array = names.toList()

        val styleOptions = ArrayList<ListOption>()
        for (i in 0 until len) {
            // Option ids are the indices "0" to "16", while drawable names are offset by one, so i
            // = 0 loads weather_forecast_style_1 and i = 16 loads weather_forecast_style_17; each
            // of these drawables is resolved by name at runtime.
            styleOptions.add(
                ListOption(
                    UserStyleSetting.Option.Id(i.toString()),
                    names_array[i],
                    names_array[i],
                    Icon.createWithResource(
                        applicationContext, applicationContext.resources.getIdentifier(
                            "weather_forecast_style_" + (i + 1), "drawable", applicationContext.packageName
                        )
                    )
                )
            )
        }
        // The single list setting applies to both the base and complications-overlay layers, and
        // has an empty description and no icon of its own.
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
        // Preferences are loaded once here and shared by the dispatcher and the renderer, while
        // the settings object itself is passed separately.
        val preferences = getSettings().load()
        val settings = getSettings()
        // The forecast face passes 7 here, where the map and radar services pass 8 and 9.
        val renderDispatcher = WatchFaceRenderDispatcher(this, watchState, preferences, 7)
        val weatherForecastWatchface = WeatherForecastWatchface(applicationContext, preferences,
            surfaceHolder, watchState, complicationSlotsManager, currentUserStyleRepository, settings, renderDispatcher, getWeatherLifecycle())

        val watchface = WatchFace(
            WatchFaceType.ANALOG,
            weatherForecastWatchface
        )
        // tapListener comes from the base service, so tap handling is not defined in this class or
        // the renderer it builds.
        watchface.setTapListener(tapListener)

        // Uses the same isScreenRound() check as the complication slots, so both follow one
        // screen test.
        watchface.setLegacyWatchFaceStyle(getFaceSize(this.isScreenRound()))

        return watchface
    }

    companion object {
        const val defaultIndex = 0
    }
}
