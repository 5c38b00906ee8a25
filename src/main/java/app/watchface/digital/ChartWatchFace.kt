/*
 * Lays out and styles a digital watch face with a clock and AM/PM suffix, a date row, a weather
 * row (temperature, icon, location text) and an hourly bar chart stretched between the weather row
 * and the date row. applyScreenType creates every child view and assigns the lateinit fields, so
 * it must run before any layout, style or data method. Weather values arrive through
 * setChartDataProvider and time through updateAmbientTime. Each of the base renderer's layout
 * callbacks ends in layoutViews, passing a different vertical offset for the date row.
 * applyColorStyle indexes palettes, which, like the list from loadColorStyles, holds five entries.
 */
package app.watchface.digital

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchState
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.prilefen.HourlyBarChartView
import app.dimension.DimensionUtils
import app.text.StringFormatter
import app.geo.ShapeType
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import app.text.StringUtils
import app.weather.model.WeatherData
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt
import mobi.cylerix.instaweather.watchface.R
import watchface.data.WatchFaceColorStyle
import watchface.data.WatchFaceVignetteStyle

/**
 * Passes every constructor argument straight to WatchFaceRenderer and keeps none itself; all
 * further state lives in the view fields below.
 */
class ChartWatchFace(
    context: Context,
    screenBounds: Rect,
    shapeType: ShapeType,
    watchState: WatchState,
    userPreferences: ApplicationPreferences,
    userPrefs: PreferencesRepository,
    complicationSlotsController: ComplicationSlotsManager,
    player: AlertPlayer
) : WatchFaceRenderer(
    context,
    screenBounds,
    shapeType,
    watchState,
    userPreferences,
    userPrefs,
    complicationSlotsController,
    player
) {

    /**
     * Each of these is assigned only in applyScreenType; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var temperatureTextView: TextView
    lateinit var chartView: HourlyBarChartView
    lateinit var weatherIconImageView: ImageView
    lateinit var digitalClockTextView: TextView
    lateinit var weekdayNameTextView: TextView
    lateinit var monthNameTextView: TextView
    lateinit var dayTextView: TextView
    lateinit var digitalClockAmPmTextView: TextView

    private companion object {
        /**
         * Resolved once when the companion object loads and used as both width and height when
         * measuring the weather icon.
         */
        val iconSize = DimensionUtils.dpToPx(20)
        /**
         * One bar colour list per colour style, fifteen ints each with the first three set to
         * zero; the list at the style index is copied into an IntArray for the chart. Lists 0 and
         * 4 hold the same values.
         */
        val palettes: List<MutableList<Int>> = listOf(
            arrayListOf(
                0,
                0,
                0,
                -2594712, -4431519, -1083272,
                -2919581, -4759467, -1407892,
                -2252958, -3898546, -14998,
                -1726857, -3567253, -11620
            ),
            arrayListOf(
                0, 0, 0,
                -9715801, -10574452, -7218233,
                -9977921, -10768659, -8133915,
                -9060421, -10114906, -6692366,
                -8540471, -9462340, -7222808
            ),
            arrayListOf(
                0, 0, 0,
                -8274088, -9198764, -6230674,
                -4996765, -7099819, -3743121,
                -4540027, -6445750, -3091564,
                -8665475, -10309790, -7085416
            ),
            arrayListOf(
                0, 0, 0,
                -10782327, -11904160, -9267286,
                -11638931, -12759727, -10716793,
                -11706522, -12235956, -10718593,
                -12036261, -12628913, -11048334
            ),
            arrayListOf(
                0,
                0,
                0,
                -2594712, -4431519, -1083272,
                -2919581, -4759467, -1407892,
                -2252958, -3898546, -14998,
                -1726857, -3567253, -11620
            )
        )
    }

    override val weatherIconPrefix: String
        get() = "svg_mini_weather_"

    /**
     * Lets the base apply the style first, then swaps the chart's bar colours. styleIndex must be
     * 0..4 because palettes has five lists; any other value throws IndexOutOfBoundsException.
     */
    override fun applyColorStyle(styleIndex: Int) {
        super.applyColorStyle(styleIndex)
        val colors = palettes[styleIndex].toIntArray()
        ChartWatchFace@ run {
            // The chart is only invalidated when its selected index changes. Going from style 2 to
            // 2 just stores the colours; going from 2 to 3 also runs invalidateChart.
            val needUpdateBitmap = chartView.selectedIndex != styleIndex
            if (needUpdateBitmap) chartView.selectedIndex = styleIndex
            chartView.barColors = colors
            if (needUpdateBitmap) {
                chartView.invalidateChart()
                chartView.setDrawingCacheEnabled(false)
            }
        }
    }

    override fun applyPreferences(preferences: ApplicationPreferences) {
        super.applyPreferences(preferences)
        // The chart receives the same preferences object the base was given, so its settings
        // follow every preference change.
        chartView.setSettings(preferences)
    }

    override fun setChartDataProvider(provider: WeatherData) {

        // The unit choice comes from the stored preferences, not from the provider.
        val temperature = provider.getTemperature2(userPreferences.isTemperatureUnitsMetric)
        val temperatureMissed = WeatherData.isMissingDouble(temperature)
        // When WeatherData reports the value as missing, a dash placeholder is shown and the
        // number is never rounded.
        if (temperatureMissed) {
            temperatureTextView.text = "-°"
        } else {
            // roundToInt rounds ties upward, so 21.5 shows as 22 and -0.5 as 0.
            val roundedTemperature = temperature.roundToInt()
            StringUtils.setValueWithUnit(roundedTemperature, "°", temperatureTextView)
        }

        loadIcon(this, weatherIconImageView, provider.getIconName())

        val hourlyWeather = provider.getHourlyWeather()
        // With no hourly weather the chart is given null rather than an empty list.
        val dataProvider = if (hourlyWeather != null) hourlyWeather.getDataFromNow() else null
        chartView.setDataProvider(dataProvider)
    }

    /**
     * Positions the children top-down: clock row, weather row, a date row anchored near the
     * bottom, and finally the chart filling the gap. yShift is in unitSize units above the bottom
     * edge. The chart's size comes from rows placed earlier in this call, so the steps cannot be
     * reordered freely.
     */
    fun layoutViews(yShift: Float) {
        // The icon is measured first so its scaled width is known for the width check below.
        measureAndLayout(weatherIconImageView, iconSize, iconSize)

        val temperatureTextViewWidth = getScaledWidth(temperatureTextView)
        val weatherIconImageViewWidth = getScaledWidth(weatherIconImageView)
        val infoTextViewWidth = getScaledWidth(locationNameTextView!!)

        // If the three weather views together are wider than the screen minus extraWidth, only the
        // location text is narrowed. With a 400 px screen, extraWidth 40, temperature 60 and icon
        // 30, the location is capped at 400 - 60 - 30 - 40 = 270 px.
        val extraWidth = DimensionUtils.dpToPx(40)
        val weatherTotalWidth = temperatureTextViewWidth + weatherIconImageViewWidth + infoTextViewWidth
        if (weatherTotalWidth > screenBounds.width() - extraWidth) {
            val width = screenBounds.width() - temperatureTextViewWidth - weatherIconImageViewWidth - extraWidth
            measureAndLayout(locationNameTextView!!, width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // All three rows share this left x.
        val groupX = scaleFactor
        var groupY = unitSize * 0.4f
        layoutHorizontally(groupX, groupY, listOf(
            digitalClockTextView,
            digitalClockAmPmTextView
        ))
        // The horizontal pass put the suffix next to the clock; this call then repositions it
        // relative to the clock view.
        placeBelowWithMargin(digitalClockAmPmTextView, digitalClockTextView)

        // The weather row starts 16 dp below the clock's scaled bottom, so the clock must already
        // be positioned.
        groupY = digitalClockTextView.y + getScaledHeight(digitalClockTextView) + DimensionUtils.dpToPx(16)
        layoutHorizontally(groupX, groupY, listOf(
            temperatureTextView,
            weatherIconImageView,
            locationNameTextView!!
        ))

        // The date row sits yShift base units above the bottom edge. With unitSize 100 and height
        // 400, 0.25 puts it at 375 and 0.15 at 385.
        val ch: Float = unitSize * yShift
        groupY = screenBounds.height() - ch
        layoutHorizontally(groupX, groupY, listOf(
            weekdayNameTextView,
            dayTextView,
            monthNameTextView
        ))

        // The chart's top is the location text's scaled bottom and its bottom is the date row's
        // top. With the location ending at 180 and the weekday at y 300, the chart gets 120 px.
        val chartViewY = locationNameTextView!!.y + getScaledHeight(locationNameTextView!!)
        val chartViewBottom = weekdayNameTextView.y
        chartView.y = chartViewY.toFloat()

        if (isRoundScreen) {

            // leave a tenth of the width for the side margins
            val chartViewWidth = (screenBounds.width() * 0.90f).roundToInt()
            // toInt truncates, so a 120.7 px gap measures as 120.
            val chartViewHeight = (chartViewBottom - chartViewY).toInt()
            measureAndLayout(chartView, chartViewWidth, chartViewHeight)
            // Only round faces get a chart narrower than the screen, so only they need centring.
            centerHorizontally(chartView)
        } else {
            // Non-round faces use the full width; any horizontal inset comes from the chart
            // padding set in applyScreenType.
            measureAndLayout(chartView, screenBounds.width(), (chartViewBottom - chartViewY).toInt())
        }

        // On round screens the tap lock view loses its margins and is placed against the clock's
        // bottom and right side.
        if (isRoundScreen) {
            setMargins(
                tapLockView,
                DimensionUtils.dpToPx(0), DimensionUtils.dpToPx(0),
                DimensionUtils.dpToPx(0), DimensionUtils.dpToPx(0)
            )
            alignBottomTo(tapLockView, digitalClockTextView)

            placeRightOf(tapLockView, digitalClockTextView)
        }
    }

    /**
     * The four layout callbacks differ only in whether child sizes are reset first and in the
     * offset: 0.25 here and in layoutTapLockViews, and 0.15 in layoutTapLockViewsLeft and
     * onLayoutComplete, which places the date row closer to the bottom edge.
     */
    override fun initializeLayers() {
        resetChildSizes()
        layoutViews(0.25f)
    }

    /**
     * The base runs first, so layoutViews works from whatever the base has just positioned.
     */
    override fun layoutTapLockViewsLeft(fullscreen: Boolean) {
        super.layoutTapLockViewsLeft(fullscreen)
        layoutViews(0.15f)
    }

    override fun layoutTapLockViews() {
        super.layoutTapLockViews()
        layoutViews(0.25f)
    }

    override fun onLayoutComplete() {
        resetChildSizes()
        layoutViews(0.15f)
    }

    /**
     * In each ambient and interactive override the base call comes first, so this face's colours
     * are applied after it.
     */
    override fun showAmbientText(idle: Boolean) {
        super.showAmbientText(idle)
        applyAmbientStyle()
    }

    /**
     * Forces all eight face views visible and paints the six text views and the icon tint with the
     * ambient colour. The location text and the bar colours are left untouched.
     */
    fun applyAmbientStyle() {
        val textColor = getAmbientTextColor()

        weekdayNameTextView.visibility = View.VISIBLE
        monthNameTextView.visibility = View.VISIBLE
        dayTextView.visibility = View.VISIBLE
        temperatureTextView.visibility = View.VISIBLE
        weatherIconImageView.visibility = View.VISIBLE
        digitalClockTextView.visibility = View.VISIBLE
        digitalClockAmPmTextView.visibility = View.VISIBLE
        chartView.visibility = View.VISIBLE

        digitalClockTextView.setTextColor(textColor)
        digitalClockAmPmTextView.setTextColor(textColor)
        weekdayNameTextView.setTextColor(textColor)
        monthNameTextView.setTextColor(textColor)
        dayTextView.setTextColor(textColor)
        temperatureTextView.setTextColor(textColor)
        weatherIconImageView.setColorFilter(textColor)
    }

    override fun showInteractiveUi(showLocationAndSwipeHint: Boolean, animate: Boolean) {
        super.showInteractiveUi(showLocationAndSwipeHint, animate)
        applyInteractiveStyle()
    }

    override fun showAmbientTextAlt(idle: Boolean, animated: Boolean) {
        super.showAmbientTextAlt(idle, animated)
        applyAmbientStyle()
    }

    override fun showInteractiveUiTinted(showLocationAndSwipeHint: Boolean, animate: Boolean, isSquareOrRect: Boolean) {
        super.showInteractiveUiTinted(showLocationAndSwipeHint, animate, isSquareOrRect)
        applyInteractiveStyle()
    }

    /**
     * Same steps as applyAmbientStyle, but using the renderer's textColor property, which the
     * local shadows within this method.
     */
    fun applyInteractiveStyle() {
        val textColor = textColor

        weekdayNameTextView.visibility = View.VISIBLE
        monthNameTextView.visibility = View.VISIBLE
        dayTextView.visibility = View.VISIBLE
        temperatureTextView.visibility = View.VISIBLE
        weatherIconImageView.visibility = View.VISIBLE
        digitalClockTextView.visibility = View.VISIBLE
        digitalClockAmPmTextView.visibility = View.VISIBLE
        chartView.visibility = View.VISIBLE

        digitalClockTextView.setTextColor(textColor)
        digitalClockAmPmTextView.setTextColor(textColor)
        weekdayNameTextView.setTextColor(textColor)
        monthNameTextView.setTextColor(textColor)
        dayTextView.setTextColor(textColor)
        temperatureTextView.setTextColor(textColor)
        weatherIconImageView.setColorFilter(textColor)
    }

    /**
     * A null time returns before the base call, so nothing changes. Month and weekday use
     * default-locale short names, upper-cased; a Tuesday in March under English shows TUE and MAR.
     */
    override fun updateAmbientTime(now: ZonedDateTime?) {
        now ?: return
        super.updateAmbientTime(now)

        val formatter = DateTimeFormatter.ofPattern("MMM")
        val result = now.format(formatter)
        val monthName = result.uppercase(Locale.getDefault())
        monthNameTextView.text = monthName

        val formatter3 = DateTimeFormatter.ofPattern("EEE")
        val result3 = now.format(formatter3)
        val dayOfWeekName = result3.uppercase(Locale.getDefault())
        weekdayNameTextView.text = dayOfWeekName

        StringFormatter.setFormattedTime("d", now, dayTextView)

        // In 24-hour mode the suffix is cleared so no earlier AM/PM stays on screen. In 12-hour
        // mode it comes from the hour of day 0..23, so 14:05 shows 2:05 with the suffix for hour
        // 14.
        if (userPreferences.isTimeFormat24h) {
            StringFormatter.setFormattedTime("H:mm", now, digitalClockTextView)
            digitalClockAmPmTextView.text = ""
        } else {
            StringFormatter.setFormattedTime("h:mm", now, digitalClockTextView)
            digitalClockAmPmTextView.text = getAmPmSuffix(now.toLocalTime().hour)
        }
    }

    override fun applyScreenType(screenType: ShapeType) {
        super.applyScreenType(screenType)

        digitalClockTextView = createTextView(R.style.text_ultra_big_bold, false)
        addChildView(digitalClockTextView)

        digitalClockAmPmTextView = createTextView(R.style.text_small_normal, false)
        addChildView(digitalClockAmPmTextView)

        weekdayNameTextView = createTextView(R.style.text_default_normal, false)
        addChildView(weekdayNameTextView)

        dayTextView = createTextView(R.style.text_default_normal, false)
        addChildView(dayTextView)

        monthNameTextView = createTextView(R.style.text_default_light, false)
        addChildView(monthNameTextView)

        temperatureTextView = createTextView(R.style.text_default_normal, false)
        addChildView(temperatureTextView)

        val infoView = createTextView(R.style.text_default_light, false)
        addChildView(infoView)
        // The location view is created here but stored in the base's locationNameTextView, which
        // layoutViews reads.
        locationNameTextView = infoView

        weatherIconImageView = createScaledImageView()
        addChildView(weatherIconImageView)

        // The chart height comes from a dimension resource, rounded to whole pixels.
        val viewSize =
            (context.resources.getDimension(R.dimen.watchface_small_gauge_height)).roundToInt()

        // This TextView only resolves text sizes from the two chart text styles and is never added
        // to the face.
        val view = TextView(getThemedContext())
        view.setTextAppearance(R.style.dataChartValueText)
        // In headless mode every size is multiplied by screenScale, so a 20 px size at scale 1.5
        // becomes 30 px. Otherwise the style's size is used unchanged.
        if (watchState.isHeadless) {
            val scaled = view.textSize * screenScale
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled)
        }
        val unselectedTextSize = view.textSize
        val unselectedTextTypeface = view.typeface
        // The second style is applied to the same view only after the first size has been copied
        // out, so this order matters.
        view.setTextAppearance(R.style.dataChartValueTextSelected)
        if (watchState.isHeadless) {
            val scaled = view.textSize * screenScale
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled)
        }
        val selectedTextSize = view.textSize
        val selectedTextTypeface = view.typeface

        val scaledSize = if (watchState.isHeadless) (viewSize * screenScale).roundToInt() else viewSize

        chartView = HourlyBarChartView(
            this, scaledSize,
            unselectedTextSize, selectedTextSize
        )
        chartView.layoutParams = createDefaultLayoutParams()
        chartView.setSettings(userPreferences)
        // Repeats applyColorStyle's chart steps for style 0 without the base call, so the chart
        // starts out with palettes[0].
        val initialColors = palettes[0].toIntArray()
        val needUpdateBitmap = chartView.selectedIndex != 0
        if (needUpdateBitmap) chartView.selectedIndex = 0
        chartView.barColors = initialColors
        if (needUpdateBitmap) {
            chartView.invalidateChart()
            chartView.setDrawingCacheEnabled(false)
        }
        addChildView(chartView)

        // Side margins of 4 dp separate the day number and the icon from their row neighbours.
        setMargins(dayTextView, DimensionUtils.dpToPx(4), 0, DimensionUtils.dpToPx(4), 0)
        setMargins(weatherIconImageView, DimensionUtils.dpToPx(4), 0, DimensionUtils.dpToPx(4), 0)

        // Round faces get 16 dp of chart side padding and square faces 8 dp; other shapes get no
        // padding here.
        when (screenType) {
            ShapeType.ROUND -> chartView.setPadding(DimensionUtils.dpToPx(16), 0, DimensionUtils.dpToPx(16), 0)
            ShapeType.SQUARE -> chartView.setPadding(DimensionUtils.dpToPx(8), 0, DimensionUtils.dpToPx(8), 0)
            else -> {}
        }
    }

    /**
     * Returns five styles in index order. The first two are built from identical values, all five
     * share one vignette, and only the fifth uses a flat background colour instead of a gradient.
     */
    override fun loadColorStyles(): List<WatchFaceColorStyle> {

        val firstStyle = run {
            val vignette = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 1308622847)
            val gradientColors: List<Int> = listOf(-9779457, -15364865)
            // With stops at 0.25 and 1, the first colour holds over the first quarter of the
            // gradient before blending into the second.
            val gradientPoints: List<Float> = listOf(0.25f, 1f)
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = gradientColors,
                backgroundGradientPositions = gradientPoints,
                vignetteStyle = vignette
            )
        }

        val secondStyle = run {
            val vignette = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 1308622847)
            val gradientColors: List<Int> = listOf(-9779457, -15364865)
            val gradientPoints: List<Float> = listOf(0.25f, 1f)
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = gradientColors,
                backgroundGradientPositions = gradientPoints,
                vignetteStyle = vignette
            )
        }

        val thirdStyle = run {
            val vignette = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 1308622847)
            // Stops at 0 and 1 blend across the whole span, unlike the first two styles.
            val gradientColors: List<Int> = listOf(-5713565, -11701998)
            val gradientPoints: List<Float> = listOf(0f, 1f)
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = gradientColors,
                backgroundGradientPositions = gradientPoints,
                vignetteStyle = vignette
            )
        }

        val fourthStyle = run {
            val vignette = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 1308622847)
            val gradientColors: List<Int> = listOf(-11639136, -16771034)
            val gradientPoints: List<Float> = listOf(0f, 1f)
            WatchFaceColorStyle(
                hasBackgroundGradient = true,
                backgroundGradientColors = gradientColors,
                backgroundGradientPositions = gradientPoints,
                vignetteStyle = vignette
            )
        }

        val fifthStyle = run {
            val vignette = WatchFaceVignetteStyle(hasVignette = true, vignetteColor = 1308622847)
            WatchFaceColorStyle(
                backgroundColor = -268435454,
                vignetteStyle = vignette
            )
        }

        return listOf(firstStyle, secondStyle, thirdStyle, fourthStyle, fifthStyle)
    }

}
