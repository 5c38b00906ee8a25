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
import app.launcher.PreferencesLauncher
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import app.settings.MultiTypeHolder
import app.text.StringFormatter
import app.ui.TextViewUtils
import app.util.DimensionUtils
import app.weather.model.WeatherData
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.Timer
import kotlin.math.roundToInt
import watchface.data.WatchFaceColorStyle
import watchface.data.WatchFaceVignetteStyle

class HourlyForecastWatchface(
    context: Context,
    bounds: Rect,
    screenType: ShapeType,
    watchState: WatchState,
    userPreferences: ApplicationPreferences,
    repository: PreferencesRepository,
    slotsManager: ComplicationSlotsManager,
    multiTypeHolder: MultiTypeHolder,
    alertPlayer: AlertPlayer,
) : WatchFaceRenderer(
    context = context,
    bounds = bounds,
    screenType = screenType,
    watchState = watchState,
    userPreferences = userPreferences,
    preferencesRepository = repository,
    slotsManager = slotsManager,
    multiTypeHolder = multiTypeHolder,
    alertPlayer = alertPlayer,
) {
    lateinit var weekdayNameTextView: TextView
    lateinit var monthNameTextView: TextView
    lateinit var dayTextView: TextView
    lateinit var digitalClockTextView: TextView
    lateinit var digitalClockAmPmTextView: TextView
    lateinit var temperatureTextView: TextView
    lateinit var weatherIconImageView: ImageView
    lateinit var chartView: HourlyChartView

    /**
     * Pending task that hides the chart info window. It is null when none is scheduled.
     */
    @JvmField
    var hideInfoWindowTask: RefreshTask? = null

    companion object {
        @JvmField
        val iconSize: Int = DimensionUtils.dp(18)
    }

    /**
     * Cancelling the pending hide task and hiding the info window first stops an interactive info
     * window from staying on screen, or being toggled by the timer, in ambient mode.
     */
    fun setAmbientStyle(renderSurface: Boolean) {
        this.resetTapLock()
        this.hideInfoWindowTask?.cancel()
        this.hideInfoWindowTask = null
        this.chartView.hideInfoWindow()
        val ambientTextColor = this.ambientTextColor
        this.weekdayNameTextView.visibility = View.VISIBLE
        this.monthNameTextView.visibility = View.VISIBLE
        this.dayTextView.visibility = View.VISIBLE
        this.temperatureTextView.visibility = View.VISIBLE
        this.weatherIconImageView.visibility = View.VISIBLE
        this.digitalClockTextView.visibility = View.VISIBLE
        this.digitalClockAmPmTextView.visibility = View.VISIBLE
        this.chartView.visibility = View.VISIBLE
        val watchState = watchState
        // In ambient mode the chart size follows the low-bit ambient and burn-in protection flags.
        // The interactive style always passes false for both.
        this.chartView.setChartSize(
            watchState.hasLowBitAmbient,
            watchState.hasBurnInProtection,
        )
        this.chartView.setTextColor(ambientTextColor)
        this.chartView.setAntiAliasing(renderSurface)
        this.chartView.setIsInAmbientMode(true)
        // In ambient mode the day/night gradient is switched off, and setActiveStyle turns it back
        // on.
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
     * The flag is passed on as the chart's anti-aliasing setting.
     */
    override fun showAmbientText(displayText: Boolean) {
        super.showAmbientText(displayText)
        setAmbientStyle(displayText)
    }

    /**
     * The first flag is passed on as the chart's anti-aliasing setting.
     */
    override fun showInteractiveUi(crystalType: Boolean, hasSettings: Boolean) {
        super.showInteractiveUi(crystalType, hasSettings)
        setActiveStyle(crystalType)
    }

    override fun showAmbientTextAlt(stackOnTop: Boolean, forceLeft: Boolean) {
        super.showAmbientTextAlt(stackOnTop, forceLeft)
        setAmbientStyle(stackOnTop)
    }

    override fun showInteractiveUiTinted(animateChange: Boolean, tintingMode: Boolean, flag3: Boolean) {
        super.showInteractiveUiTinted(animateChange, tintingMode, flag3)
        setActiveStyle(animateChange)
    }

    /**
     * Creates every lateinit view, so this must run before any style, layout or data call, which
     * would otherwise throw an UninitializedPropertyAccessException. Each view is added to the
     * layout right after it is created.
     */
    override fun applyScreenType(screenType: ShapeType) {
        super.applyScreenType(screenType)
        this.digitalClockTextView = createTextView(R.style.textViewClock, false)
        addToLayout(this.digitalClockTextView)
        this.digitalClockAmPmTextView = createTextView(R.style.textViewDate, false)
        addToLayout(this.digitalClockAmPmTextView)
        this.weekdayNameTextView = createTextView(R.style.textViewDayName, false)
        addToLayout(this.weekdayNameTextView)
        this.dayTextView = createTextView(R.style.textViewDate, false)
        addToLayout(this.dayTextView)
        this.monthNameTextView = createTextView(R.style.textViewDate, false)
        addToLayout(this.monthNameTextView)
        this.temperatureTextView = createTextView(R.style.textViewDayName, false)
        addToLayout(this.temperatureTextView)
        val titleView = createTextView(R.style.textViewDate, false)
        addToLayout(titleView)
        this.hourlyTitleView = titleView
        this.weatherIconImageView = createScaledImageView()
        addToLayout(this.weatherIconImageView)
        val hourlyChartView = createChartView()
        hourlyChartView.setChartSize(false, false)
        hourlyChartView.setWeatherIconStyle("svg_mini_weather_")
        hourlyChartView.setWindIconStyle("svg_mini_wind_")
        hourlyChartView.setStyle(5)
        // Default gradient stops: the first two are fully transparent and the last is the same
        // blue at alpha 0x50. applyColorStyle replaces them when a color style is set.
        hourlyChartView.setDayAndNightGradientColors(
            arrayListOf(
                0x00000000,
                0x00000000,
                0x000077D6,
                0x500077D6,
            ).toIntArray(),
        )
        screenBounds.width()
        hourlyChartView.widthOffset = 0
        hourlyChartView.setSettings(userPreferences)
        addToLayout(hourlyChartView)
        this.chartView = hourlyChartView
        // Margins are set after resetChildSizes, so the 4dp side gaps around the day and icon
        // views are applied last.
        resetChildSizes()
        setMargins(this.dayTextView, DimensionUtils.dp(4), 0, DimensionUtils.dp(4), 0)
        setMargins(this.weatherIconImageView, DimensionUtils.dp(4), 0, DimensionUtils.dp(4), 0)
    }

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
     * The hide task is cancelled before super.release(), so the timer cannot reach the renderer
     * after release.
     */
    override fun release() {
        this.hideInfoWindowTask?.cancel()
        this.hideInfoWindowTask = null
        super.release()
    }

    /**
     * Normal layout uses 0.43 and 0.29. The tap-lock layouts use 0.38 and 0.15, which raise the
     * clock and push the date row lower.
     */
    override fun initializeLayers() {
        this.resetStartTime()
        layoutViews(0.43f, 0.29f)
    }

    override fun layoutTapLockViews() {
        this.resetStartTime()
        layoutViews(0.38f, 0.15f)
    }

    /**
     * Layout is redone once super has finished its own layout, using the normal parameters.
     */
    override fun onLayoutComplete() {
        super.onLayoutComplete()
        layoutViews(0.43f, 0.29f)
    }

    override fun getWeatherIconPrefix(): String = "svg_mini_weather_"

    /**
     * Positions every view top to bottom, so the order matters: the info row reads the clock's y,
     * and the chart height reads the weekday row's y. Both must already be placed. The first
     * argument sets the clock row at layout * screenScale, and the second sets the date row at
     * weatherId * screenScale above the bottom edge.
     */
    fun layoutViews(layout: Float, weatherId: Float) {
        createIconSize(this.weatherIconImageView, iconSize, iconSize)
        val scaledWidth = getScaledWidth(this.temperatureTextView)
        val scaledWidth2 = getScaledWidth(this.weatherIconImageView)
        val scaledWidth3 = getScaledWidth(this.hourlyTitleView)
        val maxWidth = DimensionUtils.dp(40)
        val screenBounds = this.screenBounds
        // Keeps the temperature, icon and title row at least 40dp narrower than the screen by
        // shrinking only the title. For example, with a 400px screen, 40dp as 40px, temperature
        // 60, icon 18 and title 320, the sum is 398, which is over 360, so the title gets 400 - 60
        // - 18 - 40 = 282.
        if (scaledWidth + scaledWidth2 + scaledWidth3 > screenBounds.width() - maxWidth) {
            createIconSize(this.hourlyTitleView, (screenBounds.width() - scaledWidth - scaledWidth2) - maxWidth, -2)
        }
        val horizontalOffset = this.horizontalOffset
        val screenScale = this.screenScale
        layoutHorizontally(horizontalOffset, layout * screenScale, listOf(this.digitalClockTextView, this.digitalClockAmPmTextView))
        placeBelowWithMargin(this.digitalClockAmPmTextView, this.digitalClockTextView)
        layoutHorizontally(
            horizontalOffset,
            this.digitalClockTextView.y + getScaledHeight(this.digitalClockTextView) + DimensionUtils.dp(16),
            listOf(this.temperatureTextView, this.weatherIconImageView, this.hourlyTitleView),
        )
        val bottomTimeY = screenBounds.height() - (screenScale * weatherId)
        layoutHorizontally(horizontalOffset, bottomTimeY, listOf(this.weekdayNameTextView, this.dayTextView, this.monthNameTextView))
        // The chart starts 8dp below the title and ends 4dp above the weekday row. A tall title or
        // a low date row therefore shrinks the chart rather than overlapping it.
        val chartTopMargin = getViewBottom(this.hourlyTitleView) + getScaledHeight(this.hourlyTitleView) + DimensionUtils.dp(8)
        val chartMaxHeight = (this.weekdayNameTextView.y - DimensionUtils.dp(4)) - chartTopMargin
        // Round screens use 95% of the width, for example 400 becomes 380, so the chart's ends
        // stay off the curved edge.
        val chartMaxWidth = if (isRoundScreen()) (screenBounds.width() * 0.95f).roundToInt() else screenBounds.width()
        this.chartView.setY(chartTopMargin.toFloat())
        resizeChart(this.chartView, chartMaxWidth, chartMaxHeight.toInt())
        centerHorizontally(this.chartView)
        centerHorizontally(this.batteryLevelImageView)
        placeBelowWithMargin(this.batteryLevelImageView, this.digitalClockTextView)
        if (isRoundScreen()) {
            setMargins(getTapLockView(), DimensionUtils.dp(0), DimensionUtils.dp(0), DimensionUtils.dp(0), DimensionUtils.dp(0))
            alignBottomTo(getTapLockView(), this.digitalClockTextView)
            placeAtBottom(getTapLockView(), this.digitalClockTextView)
        }
    }

    /**
     * Tests the raw screen coordinates against the chart's own bounds.
     */
    fun isChartTouched(pointerX: Int, pointerY: Int): Boolean =
        isTouchInside(this.chartView, pointerX, pointerY)

    /**
     * Once super has declined the tap, this always returns true, even when the chart was missed or
     * no chart tap action matches.
     */
    override fun handleTap(x: Int, y: Int, complicationSlot: ComplicationSlot?): Boolean {
        if (super.handleTap(x, y, complicationSlot)) {
            return true
        }
        // Info-window mode: each chart tap moves the window to the tapped x, measured from the
        // chart's left edge. It also restarts one 3000 ms RefreshTask, so the window is hidden 3
        // seconds after the last tap.
        if (userPreferences.chartTapAction == "chart_tap_action_info_window") {
            if (isChartTouched(x, y)) {
                hideInfoWindow()
                this.chartView.setInfoWindowPosition(x - this.chartView.x)
                // Only the latest task is kept in hideInfoWindowTask, so the previous one is
                // cancelled before a new one is stored.
                this.hideInfoWindowTask?.cancel()
                this.hideInfoWindowTask = null
                val timer = Timer()
                val task = RefreshTask(this, 0)
                timer.schedule(task, 3000L)
                this.hideInfoWindowTask = task
            }
        } else if (userPreferences.chartTapAction == "chart_tap_action_period" && isChartTouched(x, y)) {
            hideInfoWindow()
            this.hideInfoWindowTask?.cancel()
            this.hideInfoWindowTask = null
            val timer2 = Timer()
            val task2 = RefreshTask(this, 0)
            timer2.schedule(task2, 3000L)
            this.hideInfoWindowTask = task2
            if (userPreferences.hasSubscription) {
                // A tap on the left or right half of the chart steps the forecast period back or forward.
                val isClickedChart = if (isChartTouched(x, y)) {
                    val localX = x - this.chartView.x
                    this.chartView.y
                    this.chartView.isLeftHalf(localX)
                } else {
                    false
                }
                // The left half steps to the previous period and the right half to the next. A
                // touch in neither half saves nothing. The new period is written to the
                // repository, not set on the chart here.
                if (isClickedChart) {
                    PreferencesRepository.saveChartPeriod(this.preferencesRepository, previousPeriod(userPreferences.hourlyForecastPeriod))
                } else {
                    var isClickedChart2 = false
                    if (isChartTouched(x, y)) {
                        val localX = x - this.chartView.x
                        this.chartView.y
                        isClickedChart2 = this.chartView.isRightHalf(localX)
                    }
                    if (isClickedChart2) {
                        PreferencesRepository.saveChartPeriod(this.preferencesRepository, nextPeriod(userPreferences.hourlyForecastPeriod))
                    }
                }
            }
        }
        return true
    }

    override fun setChartDataProvider(provider: WeatherData) {
        // A missing temperature shows "-°". Otherwise the value is rounded, so 21.6 shows "22°".
        val temperature = provider.getTemperature2(userPreferences.temperatureUnit)
        if (WeatherData.isMissingDouble(temperature)) {
            this.temperatureTextView.text = "-°"
        } else {
            TextViewUtils.setTextWithSuffix(temperature.roundToInt(), "°", this.temperatureTextView)
        }
        loadIcon(
            imageView = this.weatherIconImageView,
            iconName = provider.getIconName(),
        )
        this.chartView.setDataProvider(provider)
    }

    override fun updateAmbientTime(time: ZonedDateTime) {
        super.updateAmbientTime(time)
        // Month and weekday names are uppercased in the default locale, so "Mar" becomes "MAR".
        this.monthNameTextView.text = time.format(DateTimeFormatter.ofPattern("MMM")).uppercase(Locale.getDefault())
        this.weekdayNameTextView.text = time.format(DateTimeFormatter.ofPattern("EEE")).uppercase(Locale.getDefault())
        StringFormatter.setFormattedText("d", time, this.dayTextView)
        // In 24-hour mode, 21:05 shows "21:05" with an empty AM/PM view. In 12-hour mode it shows
        // "9:05", and the suffix comes from hour 21.
        if (userPreferences.use24HourFormat) {
            this.digitalClockTextView.text = formatClock(time.format(DateTimeFormatter.ofPattern("H:mm")))
            this.digitalClockAmPmTextView.text = ""
        } else {
            this.digitalClockTextView.text = formatClock(time.format(DateTimeFormatter.ofPattern("h:mm")))
            this.digitalClockAmPmTextView.text = getAmPmSuffix(time.toLocalTime().hour)
        }
    }

    /**
     * The chart keeps its own copy of the settings, so it is updated along with super.
     */
    override fun applyPreferences(preferences: ApplicationPreferences) {
        super.applyPreferences(preferences)
        this.chartView.setSettings(preferences)
    }

    override fun applyColorStyle(colorStyle: Int) {
        super.applyColorStyle(colorStyle)
        // -0x1000000 is 0xFF000000, which is opaque black, used as the second complication
        // background.
        this.setComplicationBackgrounds(
            ColorDrawable(this.backgroundColor),
            ColorDrawable(-0x1000000),
        )
        val gradientStyle = this.colorStyle
        // With no color style, the previous gradient is kept. Otherwise the first two stops stay
        // transparent and the last two come from the style's custom colors.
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

    override fun createColorStyles(): List<WatchFaceColorStyle> {
        val colorStyles = listOf(
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF0060A0.toInt(), 0xFF00223E.toInt()),
                null, 0, 0x50000000, 0, 0, 0xB200223E.toInt(),
                WatchFaceVignetteStyle(0xFF02223E.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF161C66.toInt(), 0xFF000D2F.toInt()),
                null, 0, 0x90000000.toInt(), 0, 0, 0xB2000D2F.toInt(),
                WatchFaceVignetteStyle(0xFF010D2F.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF01463F.toInt(), 0xFF021B19.toInt()),
                null, 0, 0x90000000.toInt(), 0, 0, 0xB2021B19.toInt(),
                WatchFaceVignetteStyle(0xFF021B19.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF323A3A.toInt(), 0xFF181A1F.toInt()),
                null, 0, Int.MIN_VALUE, 0, 0, 0xB2181A1F.toInt(),
                WatchFaceVignetteStyle(0xFF181A1F.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF34005B.toInt(), 0xFF1F0D2C.toInt()),
                null, 0, 0x90000000.toInt(), 0, 0, 0xB21F0D2C.toInt(),
                WatchFaceVignetteStyle(0xFF1F0D2C.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF8A0051.toInt(), 0xFF230012.toInt()),
                null, 0, Int.MIN_VALUE, 0, 0, 0xB2230012.toInt(),
                WatchFaceVignetteStyle(0xFF230012.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF9A013D.toInt(), 0xFF2E0113.toInt()),
                null, 0, Int.MIN_VALUE, 0, 0, 0xB22E0113.toInt(),
                WatchFaceVignetteStyle(0xFF2E0113.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF323A3B.toInt(), 0xFF15171C.toInt()),
                null, 0, 0x90000000.toInt(), 0, 0, 0xB215171C.toInt(),
                WatchFaceVignetteStyle(0xFF15171C.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF31281F.toInt(), 0xFF17130F.toInt()),
                null, 0, 0x90000000.toInt(), 0, 0, 0xB217130F.toInt(),
                WatchFaceVignetteStyle(0xFF17130F.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF254D5B.toInt(), 0xFF0E1516.toInt()),
                null, 0, Int.MIN_VALUE, 0, 0, 0xB20E1516.toInt(),
                WatchFaceVignetteStyle(0xFF0E1516.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF002B35.toInt(), 0xFF001823.toInt()),
                null, 0, 0x90000000.toInt(), 0, 0, 0xB2001823.toInt(),
                WatchFaceVignetteStyle(0xFF011823.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF003F62.toInt(), 0xFF000E17.toInt()),
                null, 0, 0x90000000.toInt(), 0, 0, 0xB2000E17.toInt(),
                WatchFaceVignetteStyle(0xFF010E17.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF5F2843.toInt(), 0xFF121024.toInt()),
                null, 0, Int.MIN_VALUE, 0, 0, 0xB2121024.toInt(),
                WatchFaceVignetteStyle(0xFF121024.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF31425A.toInt(), 0xFF0C131C.toInt()),
                null, 0, Int.MIN_VALUE, 0, 0, 0xB20C131C.toInt(),
                WatchFaceVignetteStyle(0xFF0C131C.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFFD1D2A5.toInt(), 0xFFA5A199.toInt()),
                null, 0, 0x50000000, 0, 0, 0xB2A5A199.toInt(),
                WatchFaceVignetteStyle(0xFFA5A199.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF9329B0.toInt(), 0xFF6330AF.toInt()),
                null, 0, 0x50000000, 0, 0, 0xB26330AF.toInt(),
                WatchFaceVignetteStyle(0xFF6330AF.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF04A8F3.toInt(), 0xFF345DBE.toInt()),
                null, 0, 0x50000000, 0, 0, 0xB2345DBE.toInt(),
                WatchFaceVignetteStyle(0xFF345DBE.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF00BAD2.toInt(), 0xFF00877D.toInt()),
                null, 0, 0x50000000, 0, 0, 0xB200877D.toInt(),
                WatchFaceVignetteStyle(0xFF16877D.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFFC5D939.toInt(), 0xFF6EB24C.toInt()),
                null, 0, 0x50000000, 0, 0, 0xB26EB24C.toInt(),
                WatchFaceVignetteStyle(0xFF6EB24C.toInt(), true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFFFE9600.toInt(), 0xFFF5502C.toInt()),
                null, 0, 0x50000000, 0, 0, 0xB2F5502C.toInt(),
                WatchFaceVignetteStyle(0xFFF5502C.toInt(), true),
            ),
            WatchFaceColorStyle(
                0xF0000001.toInt(), 0, 0, 0, 0, 0, false,
                null,
                null, 0, 0x70000000, 0, 0, Int.MIN_VALUE,
                WatchFaceVignetteStyle(0, true),
            ),
            WatchFaceColorStyle(
                0, 0, 0, 0, 0, 0, true,
                listOf(0xFF111111.toInt(), 0xFF000000.toInt()),
                null, 0, 0x50000000, 0, 0, 0xB2000000.toInt(),
                WatchFaceVignetteStyle(0, true),
            ),
            WatchFaceColorStyle(
                0xF0000002.toInt(), 0, 0, 0, 0, 0, false,
                null,
                null, 0, 0x70000000, 0, 0, Int.MIN_VALUE,
                WatchFaceVignetteStyle(0, true),
            ),
        )
        return colorStyles
    }

    override fun layoutTapLockViewsLeft(animate: Boolean) {
        super.layoutTapLockViewsLeft(animate)
        this.layoutViews(0.38f, 0.15f)
    }

    /**
     * Opens the preferences screen with this face's name as the key.
     */
    override fun onTapLockUnlocked() {
        WatchFaceChartPreferencesActivity.DEFAULT_FLAGS
        PreferencesLauncher.launch(applicationContext, "HourlyForecastWatchface")
    }
}
