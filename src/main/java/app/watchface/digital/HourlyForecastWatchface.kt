/*
 * Draws a digital watch face built around an hourly forecast chart, with the time at the top, the
 * current temperature, weather icon and location name under it, and the weekday, day and month
 * near the bottom. The base renderer drives it through overrides. applyScreenType builds every
 * child view, layoutViews places them, the ambient and interactive show methods restyle them, and
 * updateAmbientTime and setChartDataProvider fill in text and data. applyScreenType must run
 * before any other method here, because it assigns the lateinit views they all touch. Taps on the
 * chart either open an info window or step the forecast period, and a Timer task kept in
 * hideInfoWindowTask hides the info window three seconds later.
 */
package app.watchface.digital

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.wear.watchface.ComplicationSlot
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchState
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.chart.HourlyChartView
import app.geo.ShapeType
import app.dimension.DimensionUtils
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import app.text.StringFormatter
import app.text.StringUtils
import app.weather.model.WeatherData
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.timerTask
import kotlin.math.roundToInt
import mobi.cylerix.instaweather.watchface.R
import watchface.data.WatchFaceColorStyle
import watchface.data.WatchFaceVignetteStyle

/**
 * Hands every constructor argument straight to WatchFaceRenderer, renaming repository to
 * preferencesRepository and alertPlayer to audioRepository, and keeps no constructor state of its
 * own.
 */
class HourlyForecastWatchface(
    context: Context,
    bounds: Rect,
    screenType: ShapeType,
    watchState: WatchState,
    userPreferences: ApplicationPreferences,
    repository: PreferencesRepository,
    slotsManager: ComplicationSlotsManager,
    alertPlayer: AlertPlayer,
) : WatchFaceRenderer(
    context = context,
    screenBounds = bounds,
    screenType = screenType,
    watchState = watchState,
    userPreferences = userPreferences,
    preferencesRepository = repository,
    complicationSlotsManager = slotsManager,
    audioRepository = alertPlayer,
) {
    /**
     * These views are assigned only in applyScreenType. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var weekdayNameTextView: TextView
    lateinit var monthNameTextView: TextView
    lateinit var dayTextView: TextView
    lateinit var digitalClockTextView: TextView
    lateinit var digitalClockAmPmTextView: TextView
    lateinit var temperatureTextView: TextView
    lateinit var weatherIconImageView: ImageView
    /**
     * The chart is measured into whatever vertical band layoutViews leaves between the info row
     * and the weekday row.
     */
    lateinit var chartView: HourlyChartView

    /**
     * Holds the single pending hide task. A new tap, entering ambient, destroy and the task itself
     * all cancel it and set it to null first, so at most one task is kept here.
     */
    @JvmField
    var hideInfoWindowTask: TimerTask? = null

    companion object {
        /**
         * Converts 18 dp to pixels once, when the companion is first used. It is the square size
         * of the weather icon in layoutViews.
         */
        @JvmField
        val iconSize: Int = DimensionUtils.dpToPx(18)
    }

    /**
     * The flag only controls chart anti-aliasing. Each caller passes its own first argument here,
     * as it stands.
     */
    fun setAmbientStyle(renderSurface: Boolean) {
        this.resetTapLockViews()
        // Drops any pending hide and closes the info window at once, so ambient mode never shows a
        // tap-opened info window.
        this.hideInfoWindowTask?.cancel()
        this.hideInfoWindowTask = null
        this.chartView.hideInfoWindow()
        val ambientTextColor = getAmbientTextColor()
        this.weekdayNameTextView.visibility = View.VISIBLE
        this.monthNameTextView.visibility = View.VISIBLE
        this.dayTextView.visibility = View.VISIBLE
        this.temperatureTextView.visibility = View.VISIBLE
        this.weatherIconImageView.visibility = View.VISIBLE
        this.digitalClockTextView.visibility = View.VISIBLE
        this.digitalClockAmPmTextView.visibility = View.VISIBLE
        this.chartView.visibility = View.VISIBLE
        val watchState = watchState
        // In ambient, the chart size follows the device's low-bit and burn-in flags. The
        // interactive style always passes false, false.
        this.chartView.setChartSize(
            watchState.hasLowBitAmbient,
            watchState.hasBurnInProtection,
        )
        this.chartView.setTextColor(ambientTextColor)
        this.chartView.setAntiAliasing(renderSurface)
        this.chartView.setIsInAmbientMode(true)
        // The day-and-night gradient is off in ambient and on in setActiveStyle. That is the only
        // chart difference besides size, color and ambient mode.
        this.chartView.setCanDrawDayAndNightGradient(false)
        this.chartView.setChartPeriod(this.userPreferences.hourlyForecastPeriod)
        this.chartView.setChartType2(
            this.userPreferences.hourlyTopForecastChartType,
            this.userPreferences.hourlyBottomForecastChartType,
        )
        this.chartView.setCanShowAxisX(true)
        this.chartView.hideInfoWindow()
        this.digitalClockTextView.setTextColor(ambientTextColor)
        this.digitalClockAmPmTextView.setTextColor(ambientTextColor)
        this.weekdayNameTextView.setTextColor(ambientTextColor)
        this.monthNameTextView.setTextColor(ambientTextColor)
        this.dayTextView.setTextColor(ambientTextColor)
        this.temperatureTextView.setTextColor(ambientTextColor)
        this.weatherIconImageView.setColorFilter(ambientTextColor)
    }

    /**
     * Calls super first, then reapplies the ambient style over whatever the base class changed.
     */
    override fun showAmbientText(displayText: Boolean) {
        super.showAmbientText(displayText)
        setAmbientStyle(displayText)
    }

    /**
     * Calls super first, then restyles. showLocationAndSwipeHint ends up as the chart's
     * anti-aliasing flag.
     */
    override fun showInteractiveUi(showLocationAndSwipeHint: Boolean, animate: Boolean) {
        super.showInteractiveUi(showLocationAndSwipeHint, animate)
        setActiveStyle(showLocationAndSwipeHint)
    }

    /**
     * Same as showAmbientText, but stackOnTop is what reaches setAmbientStyle, and forceLeft is
     * only passed to super.
     */
    override fun showAmbientTextAlt(stackOnTop: Boolean, forceLeft: Boolean) {
        super.showAmbientTextAlt(stackOnTop, forceLeft)
        setAmbientStyle(stackOnTop)
    }

    /**
     * Same as showInteractiveUi. isSquareOrRect goes only to super.
     */
    override fun showInteractiveUiTinted(showLocationAndSwipeHint: Boolean, animate: Boolean, isSquareOrRect: Boolean) {
        super.showInteractiveUiTinted(showLocationAndSwipeHint, animate, isSquareOrRect)
        setActiveStyle(showLocationAndSwipeHint)
    }

    /**
     * Creates each child view and assigns each lateinit field, then configures the chart and
     * resets child sizes. It must finish before layoutViews, the style methods or
     * updateAmbientTime run.
     */
    override fun applyScreenType(screenType: ShapeType) {
        super.applyScreenType(screenType)
        this.digitalClockTextView = createTextView(R.style.textViewClock, false)
        addChildView(this.digitalClockTextView)
        this.digitalClockAmPmTextView = createTextView(R.style.textViewDate, false)
        addChildView(this.digitalClockAmPmTextView)
        this.weekdayNameTextView = createTextView(R.style.textViewDayName, false)
        addChildView(this.weekdayNameTextView)
        this.dayTextView = createTextView(R.style.textViewDate, false)
        addChildView(this.dayTextView)
        this.monthNameTextView = createTextView(R.style.textViewDate, false)
        addChildView(this.monthNameTextView)
        this.temperatureTextView = createTextView(R.style.textViewDayName, false)
        addChildView(this.temperatureTextView)
        // The location row is created here and stored in the inherited locationNameTextView.
        // layoutViews later reads it with !!, relying on this assignment.
        val titleView = createTextView(R.style.textViewDate, false)
        addChildView(titleView)
        this.locationNameTextView = titleView
        this.weatherIconImageView = createScaledImageView()
        addChildView(this.weatherIconImageView)
        // Chart icon prefixes match weatherIconPrefix, so chart icons and the current-weather icon
        // use the same mini set.
        val hourlyChartView = createChartView()
        hourlyChartView.setChartSize(false, false)
        hourlyChartView.setWeatherIconStyle("svg_mini_weather_")
        hourlyChartView.setWindIconStyle("svg_mini_wind_")
        hourlyChartView.setStyle(5)
        // Default four-stop gradient. applyColorStyle replaces it whenever styleColors is
        // non-null.
        hourlyChartView.setDayAndNightGradientColors(
            arrayListOf(
                0x00000000,
                0x00000000,
                0x000077D6,
                0x500077D6,
            ).toIntArray(),
        )
        hourlyChartView.widthOffset = 0
        hourlyChartView.setSettings(userPreferences)
        addChildView(hourlyChartView)
        this.chartView = hourlyChartView
        // Runs after every addChildView, so the reset also covers the chart. The margins set below
        // come after the reset.
        resetChildSizes()
        setMargins(this.dayTextView, DimensionUtils.dpToPx(4), 0, DimensionUtils.dpToPx(4), 0)
        setMargins(this.weatherIconImageView, DimensionUtils.dpToPx(4), 0, DimensionUtils.dpToPx(4), 0)
    }

    /**
     * Mirrors setAmbientStyle with the normal textColor. Unlike the ambient path, it leaves the
     * tap-lock views, any pending hide task and an open info window as they are.
     */
    fun setActiveStyle(renderSurface: Boolean) {
        val textColor = this.textColor
        this.weekdayNameTextView.visibility = View.VISIBLE
        this.monthNameTextView.visibility = View.VISIBLE
        this.dayTextView.visibility = View.VISIBLE
        this.temperatureTextView.visibility = View.VISIBLE
        this.weatherIconImageView.visibility = View.VISIBLE
        this.digitalClockTextView.visibility = View.VISIBLE
        this.digitalClockAmPmTextView.visibility = View.VISIBLE
        this.chartView.visibility = View.VISIBLE
        // Fixed size, because low-bit and burn-in limits only matter in ambient.
        this.chartView.setChartSize(false, false)
        this.chartView.setTextColor(textColor)
        this.chartView.setAntiAliasing(renderSurface)
        this.chartView.setIsInAmbientMode(false)
        this.chartView.setCanDrawDayAndNightGradient(true)
        this.chartView.setChartPeriod(this.userPreferences.hourlyForecastPeriod)
        this.chartView.setChartType2(
            this.userPreferences.hourlyTopForecastChartType,
            this.userPreferences.hourlyBottomForecastChartType,
        )
        this.chartView.setCanShowAxisX(true)
        this.digitalClockTextView.setTextColor(textColor)
        this.digitalClockAmPmTextView.setTextColor(textColor)
        this.weekdayNameTextView.setTextColor(textColor)
        this.monthNameTextView.setTextColor(textColor)
        this.dayTextView.setTextColor(textColor)
        this.temperatureTextView.setTextColor(textColor)
        this.weatherIconImageView.setColorFilter(textColor)
    }

    /**
     * Cancels the pending hide before super tears the renderer down, so the Timer does not call
     * into the chart afterwards.
     */
    override fun onDestroy() {
        this.hideInfoWindowTask?.cancel()
        this.hideInfoWindowTask = null
        super.onDestroy()
    }

    /**
     * Normal layout puts the clock row at 0.43 of unitSize and the date row 0.29 of unitSize above
     * the bottom edge.
     */
    override fun initializeLayers() {
        super.initializeLayers()
        layoutViews(0.43f, 0.29f)
    }

    /**
     * The tap-lock layout moves the clock up to 0.38 and the date row down to 0.15 from the
     * bottom, which leaves a taller chart band.
     */
    override fun layoutTapLockViews() {
        super.layoutTapLockViews()
        layoutViews(0.38f, 0.15f)
    }

    /**
     * Lays out again with the normal fractions once the base layout is complete, undoing any
     * tap-lock positions.
     */
    override fun onLayoutComplete() {
        super.onLayoutComplete()
        layoutViews(0.43f, 0.29f)
    }

    /**
     * Same prefix as the chart's setWeatherIconStyle, so loadIcon picks from the same icon set.
     */
    override val weatherIconPrefix: String get() = "svg_mini_weather_"

    /**
     * Positions every view top to bottom, so the order matters: the info row reads the clock's y,
     * and the chart height reads the weekday row's y. Both must already be placed. The first
     * argument sets the clock row at clockRowY * screenScale, and the second sets the date row at
     * dateRowFromBottom * screenScale above the bottom edge.
     */
    fun layoutViews(clockRowY: Float, dateRowFromBottom: Float) {
        // The icon is measured first, so its scaled width below is the real 18 dp square.
        measureAndLayout(this.weatherIconImageView, iconSize, iconSize)
        val temperatureWidth = getScaledWidth(this.temperatureTextView)
        val iconWidth = getScaledWidth(this.weatherIconImageView)
        val titleWidth = getScaledWidth(this.locationNameTextView!!)
        val maxWidth = DimensionUtils.dpToPx(40)
        val screenBounds = this.screenBounds
        // Shrinks only the location name when the info row is too wide. For example, on a 450 px
        // screen with 40 dp = 80 px, a temperature of 60 px, an icon of 36 px and a title of 320
        // px sum to 416, which is more than 370, so the title is laid out at 450 - 60 - 36 - 80 =
        // 274 px wide.
        if (temperatureWidth + iconWidth + titleWidth > screenBounds.width() - maxWidth) {
            measureAndLayout(this.locationNameTextView!!, (screenBounds.width() - temperatureWidth - iconWidth) - maxWidth, -2)
        }
        // The same horizontal argument goes to all three rows.
        val horizontalOffset = scaleFactor
        val screenScale = this.unitSize
        // Example: unitSize 400 with clockRowY 0.43 puts the clock row at y 172.
        layoutHorizontally(horizontalOffset, clockRowY * screenScale, listOf(this.digitalClockTextView, this.digitalClockAmPmTextView))
        placeBelowWithMargin(this.digitalClockAmPmTextView, this.digitalClockTextView)
        // The info row sits 16 dp below the clock's bottom edge, so the clock must already be
        // placed.
        layoutHorizontally(
            horizontalOffset,
            this.digitalClockTextView.y + getScaledHeight(this.digitalClockTextView) + DimensionUtils.dpToPx(16),
            listOf(this.temperatureTextView, this.weatherIconImageView, this.locationNameTextView!!),
        )
        // Example: a height of 450, a unitSize of 400 and 0.29 give 450 - 116 = 334 for the date
        // row.
        val bottomTimeY = screenBounds.height() - (screenScale * dateRowFromBottom)
        layoutHorizontally(horizontalOffset, bottomTimeY, listOf(this.weekdayNameTextView, this.dayTextView, this.monthNameTextView))
        // The chart band runs from 8 dp under the location name to 4 dp above the weekday row. For
        // example, with the title at y 200, a height of 30 and 2 px per dp, the top is 246. With
        // the weekday at 334, the height is 334 - 8 - 246 = 80.
        val chartTopMargin = this.locationNameTextView!!.y + getScaledHeight(this.locationNameTextView!!) + DimensionUtils.dpToPx(8)
        val chartMaxHeight = (this.weekdayNameTextView.y - DimensionUtils.dpToPx(4)) - chartTopMargin
        // On round screens the chart takes 95 % of the width. For example, 450 becomes 427.5,
        // which rounds to 428.
        val chartMaxWidth = if (isRoundScreen) (screenBounds.width() * 0.95f).roundToInt() else screenBounds.width()
        // y is set before measuring, and only the x position is fixed afterwards by centering.
        this.chartView.setY(chartTopMargin.toFloat())
        measureAndLayout(this.chartView, chartMaxWidth, chartMaxHeight.toInt())
        centerHorizontally(this.chartView)
        // The battery icon is centered and then placed under the clock.
        centerHorizontally(this.batteryLevelImageView)
        placeBelowWithMargin(this.batteryLevelImageView, this.digitalClockTextView)
        // On round screens the tap-lock view sits flush to the right of the clock with its bottom
        // aligned to the clock's bottom.
        if (isRoundScreen) {
            setMargins(tapLockView, DimensionUtils.dpToPx(0), DimensionUtils.dpToPx(0), DimensionUtils.dpToPx(0), DimensionUtils.dpToPx(0))
            alignBottomTo(tapLockView, this.digitalClockTextView)
            placeRightOf(tapLockView, this.digitalClockTextView)
        }
    }

    /**
     * Hit test against the chart's bounds with zero extra padding on either axis.
     */
    fun isChartTouched(pointerX: Int, pointerY: Int): Boolean =
        isTouchInside(this, this.chartView, pointerX, pointerY, 0, 0)

    /**
     * Returns true for every tap, whether or not the chart was hit. Only a tap the base class
     * already handled ends the method earlier.
     */
    override fun handleTap(x: Int, y: Int, complicationSlot: ComplicationSlot?): Boolean {
        if (super.handleTap(x, y, complicationSlot)) {
            return true
        }
        // In info-window mode, a chart tap moves the info window to the tap's x relative to the
        // chart's left edge and restarts the 3 s hide countdown. A tap outside the chart does
        // nothing.
        if (userPreferences.chartTapAction == "chart_tap_action_info_window") {
            if (isChartTouched(x, y)) {
                this.chartView.setInfoWindowPosition(x - this.chartView.x)
                // The old task is cancelled before a new one is stored, so repeated taps keep only
                // the latest countdown.
                this.hideInfoWindowTask?.cancel()
                this.hideInfoWindowTask = null
                // Each schedule uses a new Timer, whose task runs on that Timer's own thread.
                val timer = Timer()
                val task = hideInfoWindowLater()
                timer.schedule(task, 3000L)
                this.hideInfoWindowTask = task
            }
        } else if (userPreferences.chartTapAction == "chart_tap_action_period" && isChartTouched(x, y)) {
            this.chartView.hideInfoWindow()
            this.hideInfoWindowTask?.cancel()
            this.hideInfoWindowTask = null
            val timer = Timer()
            val task = hideInfoWindowLater()
            timer.schedule(task, 3000L)
            this.hideInfoWindowTask = task
            // A left-half hit steps to previousPeriod and a right-half hit to nextPeriod. A hit
            // where both checks are false leaves the period unchanged. The new value is written
            // through preferencesRepository, not applied to the chart directly.
            if (userPreferences.hasSubscription) {
                // A tap on the left or right half of the chart steps the forecast period back or forward.
                val isClickedChart = if (isChartTouched(x, y)) {
                    val localX = x - this.chartView.x
                    this.chartView.y
                    this.chartView.isLeftHalf(localX)
                } else {
                    false
                }
                if (isClickedChart) {
                    this.preferencesRepository.setHourlyForecastPeriod(previousPeriod(userPreferences.hourlyForecastPeriod))
                } else {
                    // This branch is reached only when the left-half check failed or the chart was
                    // missed, so a hit changes the period once at most.
                    var isClickedChart2 = false
                    if (isChartTouched(x, y)) {
                        val localX = x - this.chartView.x
                        this.chartView.y
                        isClickedChart2 = this.chartView.isRightHalf(localX)
                    }
                    if (isClickedChart2) {
                        this.preferencesRepository.setHourlyForecastPeriod(nextPeriod(userPreferences.hourlyForecastPeriod))
                    }
                }
            }
        }
        // Consumes the tap even when neither chart mode matched.
        return true
    }

    /**
     * Fills the temperature row and the icon from the current values, then hands the same provider
     * to the chart.
     */
    override fun setChartDataProvider(provider: WeatherData) {
        val temperature = provider.getTemperature2(userPreferences.isTemperatureUnitsMetric)
        // A missing temperature shows "-°". Otherwise it is rounded, so 21.6 shows as 22 with a °
        // unit and -0.4 shows as 0.
        if (WeatherData.isMissingDouble(temperature)) {
            this.temperatureTextView.text = "-°"
        } else {
            StringUtils.setValueWithUnit(temperature.roundToInt(), "°", this.temperatureTextView)
        }
        loadIcon(this, this.weatherIconImageView, provider.getIconName())
        this.chartView.setDataProvider(provider)
    }

    /**
     * A null time returns before super, so neither the base class nor these views update for it.
     */
    override fun updateAmbientTime(time: ZonedDateTime?) {
        time ?: return
        super.updateAmbientTime(time)
        // Month and weekday use the default locale's short names, uppercased with the same locale.
        this.monthNameTextView.text = time.format(DateTimeFormatter.ofPattern("MMM")).uppercase(Locale.getDefault())
        this.weekdayNameTextView.text = time.format(DateTimeFormatter.ofPattern("EEE")).uppercase(Locale.getDefault())
        StringFormatter.setFormattedTime("d", time, this.dayTextView)
        if (userPreferences.isTimeFormat24h) {
            // 24-hour format has no leading zero, so 09:05 shows as 9:05. The AM/PM view is
            // cleared so no old suffix remains.
            this.digitalClockTextView.text = time.format(DateTimeFormatter.ofPattern("H:mm"))
            this.digitalClockAmPmTextView.text = ""
        } else {
            // 12-hour format: 14:05 shows as 2:05, with the suffix chosen from hour 14.
            this.digitalClockTextView.text = time.format(DateTimeFormatter.ofPattern("h:mm"))
            this.digitalClockAmPmTextView.text = getAmPmSuffix(time.toLocalTime().hour)
        }
    }

    /**
     * Passes the new preferences on to the chart after super has applied them.
     */
    override fun applyPreferences(preferences: ApplicationPreferences) {
        super.applyPreferences(preferences)
        this.chartView.setSettings(preferences)
    }

    /**
     * Complication backgrounds get the current backgroundColor and one fixed second color.
     */
    override fun applyColorStyle(colorStyle: Int) {
        super.applyColorStyle(colorStyle)
        this.setComplicationBackgrounds(
            ColorDrawable(this.backgroundColor),
            ColorDrawable(-0x1000000),
        )
        val gradientStyle = this.styleColors
        // When there is no styleColors, the chart keeps its previous gradient. Otherwise the first
        // two stops are 0 and the last two come from the style.
        if (gradientStyle != null) {
            this.chartView.setDayAndNightGradientColors(
                arrayListOf(
                    0,
                    0,
                    gradientStyle.customColor1,
                    gradientStyle.customColor2,
                ).toIntArray(),
            )
        }
    }

    /**
     * Returns 23 styles. Every style has customColor1 0, so applyColorStyle always yields a
     * gradient of 0, 0, 0 and the style's customColor2. Most styles use a two-color background
     * gradient, while the 21st and 23rd set a single backgroundColor instead.
     */
    override fun loadColorStyles(): List<WatchFaceColorStyle> {
        val colorStyles = listOf(
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF0060A0.toInt(), 0xFF00223E.toInt()),
                customColor1 = 0,
                customColor2 = 0x50000000,
                backgroundComplicationsColor = 0xB200223E.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF02223E.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF161C66.toInt(), 0xFF000D2F.toInt()),
                customColor1 = 0,
                customColor2 = 0x90000000.toInt(),
                backgroundComplicationsColor = 0xB2000D2F.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF010D2F.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF01463F.toInt(), 0xFF021B19.toInt()),
                customColor1 = 0,
                customColor2 = 0x90000000.toInt(),
                backgroundComplicationsColor = 0xB2021B19.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF021B19.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF323A3A.toInt(), 0xFF181A1F.toInt()),
                customColor1 = 0,
                customColor2 = Int.MIN_VALUE,
                backgroundComplicationsColor = 0xB2181A1F.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF181A1F.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF34005B.toInt(), 0xFF1F0D2C.toInt()),
                customColor1 = 0,
                customColor2 = 0x90000000.toInt(),
                backgroundComplicationsColor = 0xB21F0D2C.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF1F0D2C.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF8A0051.toInt(), 0xFF230012.toInt()),
                customColor1 = 0,
                customColor2 = Int.MIN_VALUE,
                backgroundComplicationsColor = 0xB2230012.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF230012.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF9A013D.toInt(), 0xFF2E0113.toInt()),
                customColor1 = 0,
                customColor2 = Int.MIN_VALUE,
                backgroundComplicationsColor = 0xB22E0113.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF2E0113.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF323A3B.toInt(), 0xFF15171C.toInt()),
                customColor1 = 0,
                customColor2 = 0x90000000.toInt(),
                backgroundComplicationsColor = 0xB215171C.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF15171C.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF31281F.toInt(), 0xFF17130F.toInt()),
                customColor1 = 0,
                customColor2 = 0x90000000.toInt(),
                backgroundComplicationsColor = 0xB217130F.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF17130F.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF254D5B.toInt(), 0xFF0E1516.toInt()),
                customColor1 = 0,
                customColor2 = Int.MIN_VALUE,
                backgroundComplicationsColor = 0xB20E1516.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF0E1516.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF002B35.toInt(), 0xFF001823.toInt()),
                customColor1 = 0,
                customColor2 = 0x90000000.toInt(),
                backgroundComplicationsColor = 0xB2001823.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF011823.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF003F62.toInt(), 0xFF000E17.toInt()),
                customColor1 = 0,
                customColor2 = 0x90000000.toInt(),
                backgroundComplicationsColor = 0xB2000E17.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF010E17.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF5F2843.toInt(), 0xFF121024.toInt()),
                customColor1 = 0,
                customColor2 = Int.MIN_VALUE,
                backgroundComplicationsColor = 0xB2121024.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF121024.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF31425A.toInt(), 0xFF0C131C.toInt()),
                customColor1 = 0,
                customColor2 = Int.MIN_VALUE,
                backgroundComplicationsColor = 0xB20C131C.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF0C131C.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFFD1D2A5.toInt(), 0xFFA5A199.toInt()),
                customColor1 = 0,
                customColor2 = 0x50000000,
                backgroundComplicationsColor = 0xB2A5A199.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFFA5A199.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF9329B0.toInt(), 0xFF6330AF.toInt()),
                customColor1 = 0,
                customColor2 = 0x50000000,
                backgroundComplicationsColor = 0xB26330AF.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF6330AF.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF04A8F3.toInt(), 0xFF345DBE.toInt()),
                customColor1 = 0,
                customColor2 = 0x50000000,
                backgroundComplicationsColor = 0xB2345DBE.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF345DBE.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF00BAD2.toInt(), 0xFF00877D.toInt()),
                customColor1 = 0,
                customColor2 = 0x50000000,
                backgroundComplicationsColor = 0xB200877D.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF16877D.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFFC5D939.toInt(), 0xFF6EB24C.toInt()),
                customColor1 = 0,
                customColor2 = 0x50000000,
                backgroundComplicationsColor = 0xB26EB24C.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFF6EB24C.toInt()),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFFFE9600.toInt(), 0xFFF5502C.toInt()),
                customColor1 = 0,
                customColor2 = 0x50000000,
                backgroundComplicationsColor = 0xB2F5502C.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0xFFF5502C.toInt()),
            ),
            WatchFaceColorStyle(
                backgroundColor = 0xF0000001.toInt(),
                customColor1 = 0,
                customColor2 = 0x70000000,
                backgroundComplicationsColor = Int.MIN_VALUE,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0),
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(0xFF111111.toInt(), 0xFF000000.toInt()),
                customColor1 = 0,
                customColor2 = 0x50000000,
                backgroundComplicationsColor = 0xB2000000.toInt(),
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0),
            ),
            WatchFaceColorStyle(
                backgroundColor = 0xF0000002.toInt(),
                customColor1 = 0,
                customColor2 = 0x70000000,
                backgroundComplicationsColor = Int.MIN_VALUE,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0),
            ),
        )
        // A new list is built on each call.
        return colorStyles
    }

    /**
     * Left tap-lock layout uses the same fractions as layoutTapLockViews.
     */
    override fun layoutTapLockViewsLeft(animate: Boolean) {
        super.layoutTapLockViewsLeft(animate)
        this.layoutViews(0.38f, 0.15f)
    }

    /** Hides the chart's info window after 3 seconds (the timer runs on its own thread). */
    private fun hideInfoWindowLater(): TimerTask = timerTask {
        // Clears the shared field when it fires, so later taps or ambient entry find nothing
        // pending. It then hides the info window from the Timer thread.
        hideInfoWindowTask?.cancel()
        hideInfoWindowTask = null
        chartView.hideInfoWindow()
    }

}
