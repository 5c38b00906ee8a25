/*
 * Draws a digital watch face with the time, the date, the current conditions and two stacked
 * HourlyChartView charts, all fed from one WeatherData object. The base renderer drives it through
 * overridden hooks. applyScreenType creates every child view once, each layout hook ends in
 * layoutViews, the interactive and ambient hooks restyle the views, updateAmbientTime writes the
 * clock and date, and setChartDataProvider writes the conditions and passes the same data to both
 * charts. A chart tap either opens an info window or steps the forecast period, then arms a
 * three-second task in refreshTask that clears the highlight again. applyScreenType must run
 * before any method that reads the lateinit views.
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
import app.dimension.DimensionUtils
import app.text.StringFormatter
import app.text.StringUtils
import app.geo.ShapeType
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import app.weather.model.WeatherData
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity
import watchface.data.WatchFaceColorStyle
import watchface.data.WatchFaceVignetteStyle
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.timerTask
import kotlin.math.roundToInt

/**
 * All constructor arguments go straight to WatchFaceRenderer. The members used below, such as
 * userPreferences, preferencesRepository, watchState, context, screenBounds, textColor and the
 * layout helpers, come from that base class.
 */
class MeteogramWatchface(
    context: Context,
    screenBounds: Rect,
    screenShape: ShapeType,
    state: WatchState,
    userPreferences: ApplicationPreferences,
    preferencesRepository: PreferencesRepository,
    slotsManager: ComplicationSlotsManager,
    alertPlayer: AlertPlayer
) : WatchFaceRenderer(
    context,
    screenBounds,
    screenShape,
    state,
    userPreferences,
    preferencesRepository,
    slotsManager,
    alertPlayer
) {
    /**
     * These views are lateinit and are assigned only in applyScreenType. Reading any of them
     * before that call throws UninitializedPropertyAccessException, so every hook below depends on
     * that order.
     */
    lateinit var weekdayNameTextView: TextView
    lateinit var monthNameTextView: TextView
    lateinit var dayTextView: TextView
    lateinit var digitalClockTextView: TextView
    lateinit var digitalClockAmPmTextView: TextView
    lateinit var temperatureTextView: TextView
    lateinit var weatherIconImageView: ImageView
    lateinit var windSpeedTextView: TextView
    lateinit var windDirIconImageView: ImageView
    /**
     * The two charts are built the same way. They differ only in the chart types they get at
     * restyle time: the top chart uses meteogramForecastChartType1 and 2, the bottom chart uses 3
     * and 4.
     */
    lateinit var chartViewTop: HourlyChartView
    lateinit var chartViewBottom: HourlyChartView
    /**
     * Holds the pending task that hides the info windows and the tap-lock icon. It is null when
     * nothing is scheduled. scheduleChartHide, resetChartHighlight and onDestroy each cancel it
     * before replacing or clearing it.
     */
    var refreshTask: TimerTask? = null

    /**
     * This is the same prefix that both charts get through setWeatherIconStyle, so the face and
     * the charts draw from one icon set.
     */
    override val weatherIconPrefix: String
        get() = "svg_mini_weather_"

    /**
     * super runs first, so the base class has set up the screen type before these views are
     * created. Views are added in a fixed order: clock, AM/PM, date, conditions, wind icon,
     * weather icon, then the two charts. The tap-lock icon is created last, after every view that
     * layoutViews positions.
     */
    override fun applyScreenType(screenType: ShapeType) {
        super.applyScreenType(screenType)

        digitalClockTextView = createTextView(2132017617, false)
        addChildView(digitalClockTextView)

        digitalClockAmPmTextView = createTextView(2132017609, false)
        addChildView(digitalClockAmPmTextView)

        weekdayNameTextView = createTextView(2132017604, false)
        addChildView(weekdayNameTextView)

        dayTextView = createTextView(2132017603, false)
        addChildView(dayTextView)

        monthNameTextView = createTextView(2132017603, false)
        addChildView(monthNameTextView)

        temperatureTextView = createTextView(2132017609, false)
        addChildView(temperatureTextView)

        windSpeedTextView = createTextView(2132017609, false)
        addChildView(windSpeedTextView)

        // Only the wind-direction icon gets side margins, so it sits 4 dp clear of the temperature
        // on its left and the wind speed on its right in the conditions row.
        windDirIconImageView = createLayeredImageView()
        setLeftMargin(windDirIconImageView, DimensionUtils.dpToPx(4))
        setRightMargin(windDirIconImageView, DimensionUtils.dpToPx(4))
        addChildView(windDirIconImageView)

        weatherIconImageView = createScaledImageView()
        addChildView(weatherIconImageView)

        // The dimension is read as a float and rounded to whole pixels before it is passed to
        // createChartView. The same read is repeated for the bottom chart, so both charts get
        // identical values.
        var dimensionPixelSize = context.resources.getDimension(R.dimen.ripple_warning_padding_v).roundToInt()

        // Both charts take their weather and wind icons from name prefixes, receive the same fixed
        // style and starting gradient, and get the current preferences through setSettings.
        // applyColorStyle later replaces the gradient with the selected style's colors.
        chartViewTop = createChartView(dimensionPixelSize, R.style.TextAxisX, R.style.TextAxisY).apply {
            setChartSize(false, false)
            setWeatherIconStyle("svg_mini_weather_")
            setWindIconStyle("svg_meteogram_wind_")
            setStyle(5)
            setDayAndNightGradientColors(listOf(0, 0, 30678, 1342207958).toIntArray())
            screenBounds.width()
            infoLeftBound = 0
            setSettings(userPreferences)
            addChildView(this)
        }

        dimensionPixelSize = context.resources.getDimension(R.dimen.ripple_warning_padding_v).roundToInt()
        chartViewBottom = createChartView(dimensionPixelSize, R.style.TextAxisX, R.style.TextAxisY).apply {
            setChartSize(false, false)
            setWeatherIconStyle("svg_mini_weather_")
            setWindIconStyle("svg_meteogram_wind_")
            setStyle(5)
            setDayAndNightGradientColors(listOf(0, 0, 30678, 1342207958).toIntArray())
            screenBounds.width()
            infoLeftBound = 0
            setSettings(userPreferences)
            addChildView(this)
        }

        // The 2 dp side margins keep the day number apart from the weekday and month names. They
        // also keep the weather icon apart from the temperature next to it.
        setMargins(dayTextView, DimensionUtils.dpToPx(2), 0, DimensionUtils.dpToPx(2), 0)
        setMargins(weatherIconImageView, DimensionUtils.dpToPx(2), 0, DimensionUtils.dpToPx(2), 0)
        createTapLockIcon()
    }

    /**
     * Hit-tests the screen point against the top chart's bounds with both extra arguments at zero.
     * handleTap and the two half-tests use it to decide which chart was touched.
     */
    fun isTopChartTouched(x: Int, y: Int): Boolean {
        return isTouchInside(this, chartViewTop, x, y, 0, 0)
    }

    /**
     * Returns true when the tap is on the left half of whichever chart it hit. The top chart is
     * checked first. The screen x is turned into chart-local x by subtracting the chart's left
     * edge: a tap at x = 150 on a chart placed at x = 20 is tested at 130. Outside both charts it
     * returns false.
     */
    fun handleTopChartTap(x: Int, y: Int): Boolean {
        return when {
            isTopChartTouched(x, y) -> {
                val chartX = x - chartViewTop.getX()
                chartViewTop.getY()
                chartViewTop.isLeftHalf(chartX)
            }
            isBottomChartTouched(x, y) -> {
                val chartX = x - chartViewBottom.getX()
                chartViewBottom.getY()
                chartViewBottom.isLeftHalf(chartX)
            }
            else -> false
        }
    }

    /**
     * This is the bottom-chart counterpart of isTopChartTouched. It uses the same zero extra
     * arguments.
     */
    fun isBottomChartTouched(x: Int, y: Int): Boolean {
        return isTouchInside(this, chartViewBottom, x, y, 0, 0)
    }

    /**
     * Mirrors handleTopChartTap but tests the right half. Together the two helpers split a touched
     * chart into its two halves. A point outside both charts makes both return false.
     */
    fun handleBottomChartTap(x: Int, y: Int): Boolean {
        return when {
            isTopChartTouched(x, y) -> {
                val chartX = x - chartViewTop.getX()
                chartViewTop.getY()
                chartViewTop.isRightHalf(chartX)
            }
            isBottomChartTouched(x, y) -> {
                val chartX = x - chartViewBottom.getX()
                chartViewBottom.getY()
                chartViewBottom.isRightHalf(chartX)
            }
            else -> false
        }
    }

    /**
     * A tap the base class consumes, such as a complication tap, stops here. Otherwise the chart
     * action comes from userPreferences.chartTapAction. When neither chart is hit, or the action
     * matches neither string, nothing changes, and the tap is still reported as handled.
     */
    override fun handleTap(x: Int, y: Int, tappedSlot: ComplicationSlot?): Boolean {
        if (super.handleTap(x, y, tappedSlot)) {
            return true
        }
        when {
            // In info-window mode, only the touched chart shows a window, placed at the tap's
            // chart-local x. The other chart's window is hidden, so at most one window is visible
            // at a time.
            userPreferences.chartTapAction == "chart_tap_action_info_window" -> when {
                isTopChartTouched(x, y) -> {
                    showTapLockIcon()

                    chartViewTop.setInfoWindowPosition(x - chartViewTop.getX())
                    chartViewBottom.hideInfoWindow()
                    // Each chart tap restarts the three-second countdown. Repeated taps therefore
                    // keep the window and the lock icon visible until three seconds after the last
                    // tap.
                    scheduleChartHide()
                }
                isBottomChartTouched(x, y) -> {
                    showTapLockIcon()

                    chartViewTop.hideInfoWindow()
                    chartViewBottom.setInfoWindowPosition(x - chartViewBottom.getX())
                    scheduleChartHide()
                }
            }
            // In period mode, the lock icon and the hide timer are set up for any chart tap. The
            // stored period changes only when userPreferences.hasSubscription is true.
            userPreferences.chartTapAction == "chart_tap_action_period" -> when {
                isTopChartTouched(x, y) -> {
                    showTapLockIcon()

                    scheduleChartHide()

                    // Left half of a chart goes to the previous period, right half to the next one
                    if (userPreferences.hasSubscription) {
                        // handleTopChartTap is tested first. Its left-half result selects
                        // previousPeriod and the right-half test selects nextPeriod, whichever
                        // chart was hit. The new value is written through preferencesRepository,
                        // and the charts read meteogramForecastPeriod again on the next
                        // interactive or ambient restyle.
                        when {
                            handleTopChartTap(x, y) -> {
                                preferencesRepository.setMeteogramForecastPeriod(previousPeriod(userPreferences.meteogramForecastPeriod))
                            }
                            handleBottomChartTap(x, y) -> {
                                preferencesRepository.setMeteogramForecastPeriod(nextPeriod(userPreferences.meteogramForecastPeriod))
                            }
                        }
                    }
                }
                // The bottom-chart branch runs the same sequence as the top-chart branch. Both
                // call the same half-test helpers, so a left-half or right-half tap has the same
                // meaning on either chart.
                isBottomChartTouched(x, y) -> {
                    showTapLockIcon()

                    scheduleChartHide()

                    if (userPreferences.hasSubscription) {
                        when {
                            handleTopChartTap(x, y) -> {
                                preferencesRepository.setMeteogramForecastPeriod(previousPeriod(userPreferences.meteogramForecastPeriod))
                            }
                            handleBottomChartTap(x, y) -> {
                                preferencesRepository.setMeteogramForecastPeriod(nextPeriod(userPreferences.meteogramForecastPeriod))
                            }
                        }
                    }
                }
            }
        }
        // A tap that reaches this point is reported as handled in every case, including taps
        // outside both charts.
        return true
    }

    /**
     * Cancels any pending hide and arms a new one. For example, taps at 0 s and 2 s leave the
     * window open until 5 s, because the first task is cancelled. Each call creates a fresh Timer
     * and runs resetChartHighlight after 3000 ms.
     */
    fun scheduleChartHide() {
        val task = refreshTask
        if (task != null) {
            task.cancel()
        }
        refreshTask = null
        refreshTask = timerTask { resetChartHighlight() }.also {
            Timer().schedule(it, 3000L)
        }
    }

    /**
     * Clears every trace of a chart tap: the lock icon, the pending hide task and both info
     * windows. It is called from the timer and at the start of applyAmbientStyle.
     */
    fun resetChartHighlight() {
        hideTapLockIcon()
        val task = refreshTask
        if (task != null) {
            task.cancel()
        }
        refreshTask = null
        chartViewTop.hideInfoWindow()
        chartViewBottom.hideInfoWindow()
    }

    /**
     * Cancels the pending hide before super.onDestroy, so resetChartHighlight does not run against
     * a destroyed face three seconds later.
     */
    override fun onDestroy() {
        val task = refreshTask
        if (task != null) {
            task.cancel()
        }
        refreshTask = null
        super.onDestroy()
    }

    /**
     * Child sizes are reset before positions are computed, so layoutViews measures from a clean
     * state.
     */
    override fun initializeLayers() {
        resetChildSizes()
        layoutViews()
    }

    /**
     * layoutViews runs after the base layout has finished, so the positions set here override any
     * the base class assigned.
     */
    override fun onLayoutComplete() {
        super.onLayoutComplete()
        layoutViews()
    }

    /**
     * The base class places the tap-lock views first. layoutViews then moves the tap-lock view
     * next to the clock on round screens.
     */
    override fun layoutTapLockViews() {
        super.layoutTapLockViews()
        layoutViews()
    }

    /**
     * super runs first, so backgroundColor and styleColors already reflect the chosen style when
     * they are read here. If styleColors is null, both charts keep their previous gradient.
     */
    override fun applyColorStyle(colorStyle: Int) {
        super.applyColorStyle(colorStyle)
        setComplicationBackgrounds(ColorDrawable(backgroundColor), ColorDrawable(-0x1000000))
        styleColors?.let {
            val gradientTopColor = it.customColor1
            val gradientBottomColor = it.customColor2
            // Both charts get the same four-entry gradient. The first two entries are zero,
            // followed by the style's customColor1 and customColor2.
            chartViewTop.setDayAndNightGradientColors(listOf(0, 0, gradientTopColor, gradientBottomColor).toIntArray())
            chartViewBottom.setDayAndNightGradientColors(listOf(0, 0, gradientTopColor, gradientBottomColor).toIntArray())
        }
    }

    /**
     * showLocationAndSwipeHint is passed on as applyInteractiveStyle's anti-aliasing flag.
     */
    override fun showInteractiveUi(showLocationAndSwipeHint: Boolean, animate: Boolean) {
        super.showInteractiveUi(showLocationAndSwipeHint, animate)
        applyInteractiveStyle(showLocationAndSwipeHint)
    }

    /**
     * Makes every view visible and restyles both charts for interactive mode with the base
     * textColor. This means no size reduction, no ambient mode and the gradient turned on. The
     * chart period and chart types are read fresh from userPreferences on each call.
     */
    fun applyInteractiveStyle(enableAntiAlias: Boolean) {
        weekdayNameTextView.setVisibility(View.VISIBLE)
        monthNameTextView.setVisibility(View.VISIBLE)
        dayTextView.setVisibility(View.VISIBLE)
        temperatureTextView.setVisibility(View.VISIBLE)
        windSpeedTextView.setVisibility(View.VISIBLE)
        weatherIconImageView.setVisibility(View.VISIBLE)
        windDirIconImageView.setVisibility(View.VISIBLE)
        digitalClockTextView.setVisibility(View.VISIBLE)
        digitalClockAmPmTextView.setVisibility(View.VISIBLE)

        chartViewTop.apply {
            setVisibility(View.VISIBLE)
            setChartSize(false, false)
            setTextColor(textColor)
            setAntiAliasing(enableAntiAlias)
            setIsInAmbientMode(false)
            setCanDrawDayAndNightGradient(true)
            setChartPeriod(userPreferences.meteogramForecastPeriod)
            setChartType2(userPreferences.meteogramForecastChartType1, userPreferences.meteogramForecastChartType2)
            setCanShowAxisX(true)
        }
        // The second setCanShowAxisX call is the one that takes effect. The bottom chart is left
        // with its x axis hidden, so only the top chart draws one.
        chartViewBottom.apply {
            setVisibility(View.VISIBLE)
            setChartSize(false, false)
            setTextColor(textColor)
            setAntiAliasing(enableAntiAlias)
            setIsInAmbientMode(false)
            setCanDrawDayAndNightGradient(true)
            setChartPeriod(userPreferences.meteogramForecastPeriod)
            setChartType2(userPreferences.meteogramForecastChartType3, userPreferences.meteogramForecastChartType4)
            setCanShowAxisX(true)
            setCanShowAxisX(false)
        }

        // The icons are tinted with a color filter in the same textColor as the labels, so text
        // and glyphs match.
        digitalClockTextView.setTextColor(textColor)
        digitalClockAmPmTextView.setTextColor(textColor)
        weekdayNameTextView.setTextColor(textColor)
        monthNameTextView.setTextColor(textColor)
        dayTextView.setTextColor(textColor)
        temperatureTextView.setTextColor(textColor)
        windSpeedTextView.setTextColor(textColor)
        weatherIconImageView.setColorFilter(textColor)
        windDirIconImageView.setColorFilter(textColor)
    }

    /**
     * The ambient hooks, plain and alternate, both end in applyAmbientStyle.
     */
    override fun showAmbientText(enableAntiAlias: Boolean) {
        super.showAmbientText(enableAntiAlias)
        applyAmbientStyle(enableAntiAlias)
    }

    /**
     * Restyles all views for ambient mode. The chart size follows the watch's low-bit-ambient and
     * burn-in-protection flags, and the day/night gradient is turned off.
     */
    fun applyAmbientStyle(enableAntiAlias: Boolean) {
        // Any open info window, lock icon or pending hide is cleared first, so no interactive
        // highlight carries over into ambient mode.
        resetChartHighlight()
        // This local shadows the base textColor. Every view below is colored with the ambient text
        // color, not the interactive one.
        val textColor = getAmbientTextColor()

        weekdayNameTextView.setVisibility(View.VISIBLE)
        monthNameTextView.setVisibility(View.VISIBLE)
        dayTextView.setVisibility(View.VISIBLE)
        temperatureTextView.setVisibility(View.VISIBLE)
        windSpeedTextView.setVisibility(View.VISIBLE)
        weatherIconImageView.setVisibility(View.VISIBLE)
        windDirIconImageView.setVisibility(View.VISIBLE)
        digitalClockTextView.setVisibility(View.VISIBLE)
        digitalClockAmPmTextView.setVisibility(View.VISIBLE)

        chartViewTop.apply {
            setVisibility(View.VISIBLE)
            setChartSize(watchState.hasLowBitAmbient, watchState.hasBurnInProtection)
            setTextColor(textColor)
            setAntiAliasing(enableAntiAlias)
            setIsInAmbientMode(true)
            setCanDrawDayAndNightGradient(false)
            setChartPeriod(userPreferences.meteogramForecastPeriod)
            setChartType2(userPreferences.meteogramForecastChartType1, userPreferences.meteogramForecastChartType2)
            setCanShowAxisX(true)
            setCanShowAxisX(true)
            hideInfoWindow()
        }
        // The bottom chart keeps the same chart types and x-axis outcome as in interactive mode,
        // and its info window is hidden explicitly.
        chartViewBottom.apply {
            setVisibility(View.VISIBLE)
            setChartSize(watchState.hasLowBitAmbient, watchState.hasBurnInProtection)
            setTextColor(textColor)
            setAntiAliasing(enableAntiAlias)
            setIsInAmbientMode(true)
            setCanDrawDayAndNightGradient(false)
            setChartPeriod(userPreferences.meteogramForecastPeriod)
            setChartType2(userPreferences.meteogramForecastChartType3, userPreferences.meteogramForecastChartType4)
            setCanShowAxisX(true)
            setCanShowAxisX(false)
            hideInfoWindow()
        }

        digitalClockTextView.setTextColor(textColor)
        digitalClockAmPmTextView.setTextColor(textColor)
        weekdayNameTextView.setTextColor(textColor)
        monthNameTextView.setTextColor(textColor)
        dayTextView.setTextColor(textColor)
        temperatureTextView.setTextColor(textColor)
        windSpeedTextView.setTextColor(textColor)
        weatherIconImageView.setColorFilter(textColor)
        windDirIconImageView.setColorFilter(textColor)
    }

    /**
     * The tinted variant reuses the plain interactive style. isSquareOrRect only reaches super.
     */
    override fun showInteractiveUiTinted(showLocationAndSwipeHint: Boolean, animate: Boolean, isSquareOrRect: Boolean) {
        super.showInteractiveUiTinted(showLocationAndSwipeHint, animate, isSquareOrRect)
        applyInteractiveStyle(showLocationAndSwipeHint)
    }

    /**
     * isTinted only reaches super. The ambient styling here is the same as in the plain ambient
     * path.
     */
    override fun showAmbientTextAlt(enableAntiAlias: Boolean, isTinted: Boolean) {
        super.showAmbientTextAlt(enableAntiAlias, isTinted)
        applyAmbientStyle(enableAntiAlias)
    }

    /**
     * A null time returns before super is called, so neither the base class nor these labels are
     * updated for that tick.
     */
    override fun updateAmbientTime(time: ZonedDateTime?) {
        time ?: return
        super.updateAmbientTime(time)
        // The month and weekday are short names formatted for the time's locale and then
        // upper-cased with the default locale.
        monthNameTextView.setText(time.format(DateTimeFormatter.ofPattern("MMM")).uppercase(Locale.getDefault()))
        weekdayNameTextView.setText(time.format(DateTimeFormatter.ofPattern("EEE")).uppercase(Locale.getDefault()))
        StringFormatter.setFormattedTime("d", time, dayTextView)
        // In 24-hour mode, 14:05 shows as "14:05" and the AM/PM label is emptied. In 12-hour mode
        // it shows as "2:05", and the suffix is chosen from the hour, 14.
        if (userPreferences.isTimeFormat24h) {
            StringFormatter.setFormattedTime("H:mm", time, digitalClockTextView)
            digitalClockAmPmTextView.text = ""
        } else {
            StringFormatter.setFormattedTime("h:mm", time, digitalClockTextView)
            digitalClockAmPmTextView.text = getAmPmSuffix(time.toLocalTime().hour)
        }
    }

    /**
     * The base class applies the preferences first. Then both charts receive the same preferences
     * object, because they are set up separately.
     */
    override fun applyPreferences(preferences: ApplicationPreferences) {
        super.applyPreferences(preferences)

        chartViewTop.setSettings(preferences)
        chartViewBottom.setSettings(preferences)
    }

    /**
     * Writes the current temperature, wind and weather icon, then gives both charts the same
     * provider. The temperature follows the metric setting and is rounded: 21.6 becomes "22°". A
     * missing value shows "-°".
     */
    override fun setChartDataProvider(provider: WeatherData) {
        val tempC = provider.getTemperature2(userPreferences.isTemperatureUnitsMetric)
        when {
            WeatherData.isMissingDouble(tempC) -> temperatureTextView.text = "-°"
            else -> StringUtils.setValueWithUnit(tempC.roundToInt(), "°", temperatureTextView)
        }

        val windUnit = userPreferences.windSpeedUnit
        val windSpeed = provider.getWindSpeed2(windUnit)
        val windGust = provider.getWindGust2(windUnit)
        // Branch order matters. A missing speed leaves the label's previous text untouched. A
        // missing gust shows the speed alone. A gust above the speed shows both, so speed 12 and
        // gust 18 give "12»18" followed by the unit. A gust equal to or below the speed shows the
        // speed alone.
        when {
            WeatherData.isMissingInt(windSpeed) -> {
                // unavailable
            }
            WeatherData.isMissingInt(windGust) -> StringUtils.setValueWithUnit(windSpeed, windUnit, windSpeedTextView)
            windGust > windSpeed -> windSpeedTextView.text = "$windSpeed»$windGust$windUnit"
            else -> StringUtils.setValueWithUnit(windSpeed, windUnit, windSpeedTextView)
        }
        // The wind icon is looked up by name at run time: the prefix plus the lower-cased
        // direction, found among this package's drawables. getIdentifier returns 0 when no
        // drawable has that name.
        val windDir = provider.getWindDirection()
        windDirIconImageView.setImageResource(
            context.resources.getIdentifier("svg_meteogram_wind_" + windDir.lowercase(Locale.ROOT), "drawable", context.packageName)
        )

        // Both charts get the provider after the labels are written, so the charts and the
        // conditions row come from the same data.
        loadIcon(this, weatherIconImageView, provider.getIconName())

        chartViewTop.setDataProvider(provider)
        chartViewBottom.setDataProvider(provider)
    }

    /**
     * As with the other tap-lock hook, the face is laid out again after the base class positions
     * the lock views.
     */
    override fun layoutTapLockViewsLeft(isReversed: Boolean) {
        super.layoutTapLockViewsLeft(isReversed)
        layoutViews()
    }

    /**
     * Opens the chart preferences screen, passing this face's name so the screen knows which watch
     * face it was opened from.
     */
    override fun onTapLockUnlocked() {
        WatchFaceChartPreferencesActivity.startChartPreferences(context, "MeteogramWatchface")
    }

    /**
     * Lays out top to bottom, and the order matters: the date row depends on the clock's position,
     * and the charts depend on both the date row and the conditions row. Icons are sized first so
     * the rows measure them at iconSize.
     */
    fun layoutViews() {
        measureAndLayout(weatherIconImageView, iconSize, iconSize)
        measureAndLayout(windDirIconImageView, iconSize, iconSize)

        // The clock and its AM/PM label share one row, at a quarter of unitSize from the top.
        layoutHorizontally(scaleFactor, 0.25F * unitSize, listOf(digitalClockTextView, digitalClockAmPmTextView))
        placeBelowWithMargin(digitalClockAmPmTextView, digitalClockTextView)

        // The date row starts 12 dp below the bottom of the scaled clock text. Moving the clock
        // row therefore moves the date row with it.
        val dateY = digitalClockTextView.y + getScaledHeight(digitalClockTextView) + DimensionUtils.dpToPx(12)
        layoutHorizontally(scaleFactor, dateY, listOf(weekdayNameTextView, dayTextView, monthNameTextView))

        // The conditions row is fixed at 1.7 × unitSize and does not depend on the rows above it.
        val conditionsY = unitSize * 1.7F
        layoutHorizontally(scaleFactor, conditionsY, listOf(weatherIconImageView, temperatureTextView, windDirIconImageView, windSpeedTextView))

        // Both charts share the space between the date row and the conditions row
        val chartsTopY = weekdayNameTextView.y + getScaledHeight(weekdayNameTextView) + DimensionUtils.dpToPx(8)
        // Example: with chartsTopY = 100, the temperature label at y = 300, and 4 dp equal to 4
        // px, the height is (300 − 4 − 100) / 2 = 98. The top chart starts at 100 and the bottom
        // chart at 198.
        val chartsHeight = ((temperatureTextView.y - DimensionUtils.dpToPx(4) - chartsTopY) / 2).roundToInt()
        chartViewTop.setY(chartsTopY)
        chartViewBottom.setY(chartViewTop.getY() + chartsHeight)

        // Both charts span the full screen width and get the same computed height.
        measureAndLayout(chartViewTop, screenBounds.width(), chartsHeight)
        measureAndLayout(chartViewBottom, screenBounds.width(), chartsHeight)

        // The tap-lock icon is centered horizontally and placed at the top. On round screens the
        // tap-lock view is also set to zero margins and moved beside the clock, level with its
        // bottom.
        tapLockIconView?.let { centerHorizontally(it) }
        placeAtTop(tapLockIconView)

        if (isRoundScreen) {
            setMargins(
                tapLockView,
                DimensionUtils.dpToPx(0),
                DimensionUtils.dpToPx(0),
                DimensionUtils.dpToPx(0),
                DimensionUtils.dpToPx(0)
            )
            alignBottomTo(tapLockView, digitalClockTextView)
            placeRightOf(tapLockView, digitalClockTextView)
        }
    }

    /**
     * Returns 23 color styles. Most use a two-color background gradient with a vignette. Two use a
     * solid backgroundColor instead. customColor1 is 0 in every style, so it and customColor2
     * become the third and fourth chart gradient entries in applyColorStyle.
     */
    override fun loadColorStyles(): List<WatchFaceColorStyle> {
        return listOf(
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-16752480, -16768450),
                customColor1 = 0,
                customColor2 = 1342177280,
                backgroundComplicationsColor = -1308614082,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -16637378)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-15328154, -16773841),
                customColor1 = 0,
                customColor2 = -1879048192,
                backgroundComplicationsColor = -1308619473,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -16708305)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-16693697, -16639207),
                customColor1 = 0,
                customColor2 = -1879048192,
                backgroundComplicationsColor = -1308484839,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -16639207)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-13485510, -15197665),
                customColor1 = 0,
                customColor2 = Int.MIN_VALUE,
                backgroundComplicationsColor = -1307043297,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -15197665)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-13369253, -14742228),
                customColor1 = 0,
                customColor2 = -1879048192,
                backgroundComplicationsColor = -1306587860,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -14742228)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-7733167, -14483438),
                customColor1 = 0,
                customColor2 = Int.MIN_VALUE,
                backgroundComplicationsColor = -1306329070,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -14483438)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-6684355, -13762285),
                customColor1 = 0,
                customColor2 = Int.MIN_VALUE,
                backgroundComplicationsColor = -1305607917,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -13762285)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-13485509, -15395044),
                customColor1 = 0,
                customColor2 = -1879048192,
                backgroundComplicationsColor = -1307240676,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -15395044)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-13555681, -15265009),
                customColor1 = 0,
                customColor2 = -1879048192,
                backgroundComplicationsColor = -1307110641,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -15265009)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-14332581, -15854314),
                customColor1 = 0,
                customColor2 = Int.MIN_VALUE,
                backgroundComplicationsColor = -1307699946,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -15854314)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-16766155, -16771037),
                customColor1 = 0,
                customColor2 = -1879048192,
                backgroundComplicationsColor = -1308616669,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -16705501)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-16760990, -16773609),
                customColor1 = 0,
                customColor2 = -1879048192,
                backgroundComplicationsColor = -1308619241,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -16708073)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-10540989, -15593436),
                customColor1 = 0,
                customColor2 = Int.MIN_VALUE,
                backgroundComplicationsColor = -1307439068,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -15593436)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-13548966, -15985892),
                customColor1 = 0,
                customColor2 = Int.MIN_VALUE,
                backgroundComplicationsColor = -1307831524,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -15985892)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-3026267, -5922407),
                customColor1 = 0,
                customColor2 = 1342177280,
                backgroundComplicationsColor = -1297768039,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -5922407)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-7132752, -10276689),
                customColor1 = 0,
                customColor2 = 1342177280,
                backgroundComplicationsColor = -1302122321,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -10276689)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-16471821, -13345346),
                customColor1 = 0,
                customColor2 = 1342177280,
                backgroundComplicationsColor = -1305190978,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -13345346)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-16729390, -16742531),
                customColor1 = 0,
                customColor2 = 1342177280,
                backgroundComplicationsColor = -1308588163,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -15300739)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-3811015, -9522612),
                customColor1 = 0,
                customColor2 = 1342177280,
                backgroundComplicationsColor = -1301368244,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -9522612)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-92672, -700372),
                customColor1 = 0,
                customColor2 = 1342177280,
                backgroundComplicationsColor = -1292546004,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = -700372)
            ),
            WatchFaceColorStyle(
                backgroundColor = -268435455,
                customColor1 = 0,
                customColor2 = 1879048192,
                backgroundComplicationsColor = Int.MIN_VALUE,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0)
            ),
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = listOf(-15658735, -16777216),
                customColor1 = 0,
                customColor2 = 1342177280,
                backgroundComplicationsColor = -1308622848,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0)
            ),
            WatchFaceColorStyle(
                backgroundColor = -268435454,
                customColor1 = 0,
                customColor2 = 1879048192,
                backgroundComplicationsColor = Int.MIN_VALUE,
                vignetteStyle = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 0)
            ),
        )
    }

    companion object {
        @JvmField
        val iconSize = DimensionUtils.dpToPx(14)
    }
}
