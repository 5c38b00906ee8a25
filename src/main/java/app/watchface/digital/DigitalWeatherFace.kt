/*
 * Renders a digital weather watch face as a set of child views: a clock with an AM/PM suffix, the
 * date, three forecast columns of icon and temperature, a tappable chart with its own label and
 * value, a sunrise or sunset line, and a row of three extra readings. applyScreenType creates and
 * adds every view, so it must run before the layout, style, tap or data methods touch the lateinit
 * fields. The layout hooks all end in layoutViews. setChartDataProvider pushes forecast data into
 * the chart and the text views, and handleTap rotates chartDataType and then refreshes both label
 * groups from the chart's data provider. The ambient and interactive style methods show and
 * recolor every view, and each sends chartDataType to the chart again.
 */
package app.watchface.digital

import android.content.Context
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import androidx.wear.watchface.ComplicationSlot
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchState
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.prilefen.PrileFenView
import app.geo.ShapeType
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import app.dimension.DimensionUtils
import app.text.StringFormatter
import app.text.StringUtils
import app.weather.model.CalendarUtil
import app.weather.model.WeatherData
import watchface.data.WatchFaceColorStyle
import watchface.data.WatchFaceVignetteStyle
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeather
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeather
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProvider
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Passes every constructor argument to WatchFaceRenderer unchanged. The lateinit fields below are
 * the child views this renderer owns, and they are assigned only in applyScreenType.
 */
class DigitalWeatherFace(context: Context, bounds: Rect, screenType: ShapeType, watchState: WatchState, userPreferences: ApplicationPreferences, preferencesRepository: PreferencesRepository, complicationSlotsManager: ComplicationSlotsManager, alertPlayer: AlertPlayer) : WatchFaceRenderer(
    context, bounds, screenType, watchState, userPreferences, preferencesRepository, complicationSlotsManager, alertPlayer) {
    /**
     * Key of the chart series currently selected. It stays null until something assigns it.
     * handleTap dereferences it with !! and throws while it is still null, but the style methods
     * pass it to the chart as it is.
     */
    var chartDataType: String? = null
    lateinit var dateTextView: TextView
    lateinit var digitalClockAmPmTextView: TextView
    lateinit var digitalClockTextView: TextView
    lateinit var labelTextViewLeft: TextView
    lateinit var labelTextViewMiddle: TextView
    lateinit var labelTextViewRight: TextView
    lateinit var chartLabelTextView: TextView
    lateinit var chartValueTextView: TextView
    lateinit var sunsetOrSunriseLabelTextView: TextView
    lateinit var sunsetOrSunriseValueTextView: TextView
    lateinit var chartView: PrileFenView
    /**
     * Fixed prefix this face reports for its weather icon names.
     */
    override val weatherIconPrefix: String
        get() {
            return "digital_weather_"
        }

    lateinit var temperatureTextViewLeft: TextView
    lateinit var weatherIconImageViewLeft: ImageView
    lateinit var valueTextViewLeft: TextView
    lateinit var temperatureTextViewMiddle: TextView
    lateinit var weatherIconImageViewMiddle: ImageView
    lateinit var valueTextViewMiddle: TextView
    lateinit var temperatureTextViewRight: TextView
    lateinit var weatherIconImageViewRight: ImageView
    lateinit var valueTextViewRight: TextView
    /**
     * This face builds no background shader for any vignette style.
     */
    public override fun createBackgroundShader(style: WatchFaceVignetteStyle): Shader? {
        return null
    }

    /**
     * Returns eleven fixed combinations of background, text and interactive colors, in this order.
     * The values are used exactly as written; the text color of the second and fifth entries is
     * Int.MIN_VALUE.
     */
    public override fun loadColorStyles(): List<WatchFaceColorStyle> {
        return listOf(
            WatchFaceColorStyle(backgroundColor = -15392214, textColor = -2133929259, interactiveUIColor = -3222827), WatchFaceColorStyle(backgroundColor = -3679270, textColor = Int.Companion.MIN_VALUE, interactiveUIColor = -16777216), WatchFaceColorStyle(backgroundColor = -16777216, textColor = -2131033066, interactiveUIColor = -326634), WatchFaceColorStyle(backgroundColor = -16777216, textColor = -2147165172, interactiveUIColor = -16458740), WatchFaceColorStyle(backgroundColor = -16458740, textColor = Int.Companion.MIN_VALUE, interactiveUIColor = -16777216), WatchFaceColorStyle(backgroundColor = -16777216, textColor = -2130735104, interactiveUIColor = -28672), WatchFaceColorStyle(backgroundColor = -16777216, textColor = -2140222209, interactiveUIColor = -9515777), WatchFaceColorStyle(backgroundColor = -15527149, textColor = -2130748279, interactiveUIColor = -41847), WatchFaceColorStyle(backgroundColor = -2817915, textColor = -2130706433, interactiveUIColor = -1), WatchFaceColorStyle(backgroundColor = -16777165, textColor = -2138375425, interactiveUIColor = -7668993), WatchFaceColorStyle(backgroundColor = -268435454, textColor = -2138375425, interactiveUIColor = -7668993))
    }

    /**
     * This hook and initializeLayers do the same two steps. Child sizes are reset first so that
     * layoutViews measures and places views from a fresh state.
     */
    public override fun onLayoutComplete() {
        resetChildSizes()
        layoutViews()
    }

    public override fun initializeLayers() {
        resetChildSizes()
        layoutViews()
    }

    /**
     * The base class places the tap-lock views first. layoutViews runs afterwards, so on round
     * screens its placement of tapLockView is the one that remains.
     */
    public override fun layoutTapLockViewsLeft(isShowQuickHintEnabled: Boolean) {
        super.layoutTapLockViewsLeft(isShowQuickHintEnabled)
        layoutViews()
    }

    public override fun layoutTapLockViews() {
        super.layoutTapLockViews()
        layoutViews()
    }

    /**
     * After the base class applies the preferences, the same object goes to the chart so its
     * settings match. The chart received the preferences that were current at creation time in
     * applyScreenType.
     */
    public override fun applyPreferences(preferences: ApplicationPreferences) {
        super.applyPreferences(preferences)
        chartView.setSettings(preferences)
    }

    /**
     * Taps go to the base class first, and handling stops if it consumes them. Otherwise a hit on
     * the chart, tested by isTouchInside with the extra arguments 0 and 24, advances the chart
     * type. The method reports the tap as handled on every path, whether or not the chart was hit.
     */
    public override fun handleTap(x: Int, y: Int, complicationSlot: ComplicationSlot?): Boolean {
        if (super.handleTap(x, y, complicationSlot)) {
            return true
        }
        if (WatchFaceRenderer.isTouchInside(this, chartView, x, y, 0, 24)) {
            // Tapping the chart cycles through its data types
            when (chartDataType!!) {
                "sky" -> chartDataType = "qpf"
                "temperature" -> chartDataType = "wind_speed"
                "wind_speed" -> chartDataType = "dew_point"
                "dew_point" -> chartDataType = "mslp"
                "mslp" -> chartDataType = "pop"
                "humidity" -> chartDataType = "sky"
                "pop" -> chartDataType = "humidity"
                "qpf" -> chartDataType = "uvi"
                "uvi" -> chartDataType = "temperature"
                else -> chartDataType = "temperature"
            }
            // The cycle runs sky, qpf, uvi, temperature, wind_speed, dew_point, mslp, pop,
            // humidity and back to sky; any other key restarts at temperature. Both update methods
            // branch on the chart's own data type, not on chartDataType, so the chart is told the
            // new type before they run.
            chartView.setChartDataType(chartDataType)
            // If the chart has no data provider yet, both label groups keep their old text and no
            // redraw is requested.
            val weatherData = chartView.getDataProvider()
            if (weatherData != null) {
                updateChartLabel(weatherData)
                updateDataLabels(weatherData)
                requestInvalidate()
            }
        }
        return true
    }

    /**
     * The data goes to the chart first. The three forecast columns are then filled from daily or
     * hourly data, the bottom row and chart labels are refreshed, and the sunrise or sunset line
     * is set last. The chart needs the provider before the column step, because the period and the
     * two column indices used there are read from it.
     */
    public override fun setChartDataProvider(provider: WeatherData) {
        chartView.setDataProvider(provider)
        // Unit string passed to every temperature getter below, chosen from the metric preference.
        val temperatureUnit: String? = WeatherUnits.getTemperatureUnit(userPreferences.isTemperatureUnitsMetric)
        // When the chart has no index values, the three columns keep whatever they showed before;
        // the labels further down are still updated.
        if (chartView.dataIndexValues != null) {
            // Daily data is used only when the chart period is "7d". Any other period, or a
            // provider without a daily forecast, falls to the hourly branch. If neither branch
            // applies, the columns stay unchanged.
            if (provider.hasDailyForecast() && chartView.period == "7d") {
                val dataOfType: IDailyWeather? = provider.getDailyWeather()
                if (dataOfType != null) {
                    val dailyData: ArrayList<IDailyWeatherData>? = dataOfType.getDataFromNow()
                    if (dailyData != null) {
                        val dataCount: Int = dailyData.size
                        // The left column is always the first entry from now and shows that day's
                        // high. With an empty list this stays null, and no index can pass the
                        // dataCount bound, so none of the three columns is touched.
                        var nowDayData: IDailyWeatherData? = if ((dataCount >= 1)) dailyData.get(0) else null
                        if (nowDayData != null) {
                            val nowTemperature: Int = nowDayData.getTemperatureHigh(temperatureUnit).roundToInt()
                            StringUtils.setValueWithUnit(nowTemperature, "\u00b0", temperatureTextViewLeft)
                            WatchFaceRenderer.loadIcon(this, weatherIconImageViewLeft, nowDayData.getProjectIconName())
                        }
                        // An invalid index keeps the previously shown day
                        val tomorrowDayIndex: Int = chartView.firstDataIndexValue
                        // Example: with five daily entries and firstDataIndexValue 2, the middle
                        // column shows entry 2. With an index of -1 or 7, it repeats the left
                        // column's day.
                        if (tomorrowDayIndex != -1 && tomorrowDayIndex < dataCount) {
                            nowDayData = dailyData.get(tomorrowDayIndex)
                        }
                        if (nowDayData != null) {
                            val tomorrowTemperature: Int = nowDayData.getTemperatureHigh(temperatureUnit).roundToInt()
                            StringUtils.setValueWithUnit(tomorrowTemperature, "\u00b0", temperatureTextViewMiddle)
                            WatchFaceRenderer.loadIcon(this, weatherIconImageViewMiddle, nowDayData.getProjectIconName())
                        }
                        // The right column reuses the same variable. An invalid second index
                        // therefore repeats whatever the middle column showed, which may itself be
                        // the left column's day.
                        val dayAfterTomorrowIndex: Int = chartView.secondDataIndexValue
                        if (dayAfterTomorrowIndex != -1 && dayAfterTomorrowIndex < dataCount) {
                            nowDayData = dailyData.get(dayAfterTomorrowIndex)
                        }
                        if (nowDayData != null) {
                            val dayAfterTomorrowTemperature: Int = nowDayData.getTemperatureHigh(temperatureUnit).roundToInt()
                            StringUtils.setValueWithUnit(dayAfterTomorrowTemperature, "\u00b0", temperatureTextViewRight)
                            WatchFaceRenderer.loadIcon(this, weatherIconImageViewRight, nowDayData.getProjectIconName())
                        }
                    }
                }
            } else if (provider.hasHourlyForecast()) {
                // Mirrors the daily branch, but reads hourly point temperatures instead of daily
                // highs. The columns are entry 0 and the chart's first and second indices into the
                // hourly list from now.
                val dataOfType: IHourlyWeather? = provider.getHourlyWeather()
                if (dataOfType != null) {
                    val hourlyData: ArrayList<IHourlyWeatherData>? = dataOfType.getDataFromNow()
                    if (hourlyData != null) {
                        val dataCount: Int = hourlyData.size
                        var nowHourData: IHourlyWeatherData? = if ((dataCount >= 1)) hourlyData.get(0) else null
                        if (nowHourData != null) {
                            val nowTemperature: Int = nowHourData.getTemperature(temperatureUnit).roundToInt()
                            StringUtils.setValueWithUnit(nowTemperature, "\u00b0", temperatureTextViewLeft)
                            WatchFaceRenderer.loadIcon(this, weatherIconImageViewLeft, nowHourData.getProjectIconName())
                        }
                        // The same bounds rule applies here: -1, or an index at or past the hourly
                        // count, keeps the previous hour's data.
                        val tomorrowHourIndex: Int = chartView.firstDataIndexValue
                        if (tomorrowHourIndex != -1 && tomorrowHourIndex < dataCount) {
                            nowHourData = hourlyData.get(tomorrowHourIndex)
                        }
                        if (nowHourData != null) {
                            val tomorrowTemperature: Int = nowHourData.getTemperature(temperatureUnit).roundToInt()
                            StringUtils.setValueWithUnit(tomorrowTemperature, "\u00b0", temperatureTextViewMiddle)
                            WatchFaceRenderer.loadIcon(this, weatherIconImageViewMiddle, nowHourData.getProjectIconName())
                        }
                        val dayAfterTomorrowHourIndex: Int = chartView.secondDataIndexValue
                        if (dayAfterTomorrowHourIndex != -1 && dayAfterTomorrowHourIndex < dataCount) {
                            nowHourData = hourlyData.get(dayAfterTomorrowHourIndex)
                        }
                        if (nowHourData != null) {
                            val dayAfterTomorrowTemperature: Int = nowHourData.getTemperature(temperatureUnit).roundToInt()
                            StringUtils.setValueWithUnit(dayAfterTomorrowTemperature, "\u00b0", temperatureTextViewRight)
                            WatchFaceRenderer.loadIcon(this, weatherIconImageViewRight, nowHourData.getProjectIconName())
                        }
                    }
                }
            }
        }
        // Both label groups are refreshed even when the columns were skipped. They read current
        // values from the provider and branch on the chart's data type.
        updateDataLabels(provider)
        updateChartLabel(provider)
        // Sunrise and sunset come from the first daily entry from now. getOrNull turns an empty
        // list into null instead of throwing, which leads to blank text below.
        val dailyWeather: IDailyWeather? = provider.getDailyWeather()
        var currentDayData: IDailyWeatherData? = null
        if (dailyWeather != null) {
            val dailyWeatherData: ArrayList<IDailyWeatherData>? = dailyWeather.getDataFromNow()
            if (dailyWeatherData != null) {
                currentDayData = dailyWeatherData.getOrNull(0)
            }
        }
        if (currentDayData != null) {
            // Between sunrise and sunset the next event is the sunset, otherwise the sunrise
            val currentTimeInMillis: Long = System.currentTimeMillis()
            // Each Calendar starts at the current instant, and only the hour and minute are
            // replaced. Both times therefore fall on today's date and keep the current seconds.
            val sunsetCalendar: Calendar = Calendar.getInstance()
            sunsetCalendar.set(Calendar.HOUR_OF_DAY, currentDayData.getSunsetHour())
            sunsetCalendar.set(Calendar.MINUTE, currentDayData.getSunsetMinute())
            val sunriseCalendar: Calendar = Calendar.getInstance()
            sunriseCalendar.set(Calendar.HOUR_OF_DAY, currentDayData.getSunriseHour())
            sunriseCalendar.set(Calendar.MINUTE, currentDayData.getSunriseMinute())
            val sunriseInMillis: Long = sunriseCalendar.getTimeInMillis()
            val sunsetInMillis: Long = sunsetCalendar.getTimeInMillis()
            val nowInMillis: Long = currentTimeInMillis
            // Example: with sunrise at 6:45 and sunset at 19:29, at 12:00 the line reads "SUNSET "
            // plus the formatted 19:29, and at 21:00 or 05:00 it reads "SUNRISE " plus 6:45. The
            // labels end in a space because layoutViews places label and value side by side.
            if (nowInMillis >= sunriseInMillis && nowInMillis <= sunsetInMillis) {
                sunsetOrSunriseLabelTextView.setText("SUNSET ")
                sunsetOrSunriseValueTextView.setText(formatTime(currentDayData.getSunsetHour(), currentDayData.getSunsetMinute()))
            } else {
                sunsetOrSunriseLabelTextView.setText("SUNRISE ")
                sunsetOrSunriseValueTextView.setText(formatTime(currentDayData.getSunriseHour(), currentDayData.getSunriseMinute()))
            }
        } else {
            // Without a daily entry both texts are emptied, rather than left at the placeholder
            // set in applyScreenType.
            sunsetOrSunriseLabelTextView.setText("")
            sunsetOrSunriseValueTextView.setText("")
        }
    }

    /**
     * This face does not read the flags itself. Both ambient variants apply the same ambient style
     * after the base class has handled them.
     */
    public override fun showAmbientText(showAmbientText: Boolean) {
        super.showAmbientText(showAmbientText)
        applyAmbientStyle()
    }

    public override fun showAmbientTextAlt(showAltAmbient: Boolean, showAmbientText: Boolean) {
        super.showAmbientTextAlt(showAltAmbient, showAmbientText)
        applyAmbientStyle()
    }

    /**
     * Likewise, both interactive variants end in applyInteractiveStyle; the hint, animate and
     * shape flags only reach the base class.
     */
    public override fun showInteractiveUi(showLocationAndSwipeHint: Boolean, animate: Boolean) {
        super.showInteractiveUi(showLocationAndSwipeHint, animate)
        applyInteractiveStyle()
    }

    public override fun showInteractiveUiTinted(showLocationAndSwipeHint: Boolean, animate: Boolean, isSquareOrRect: Boolean) {
        super.showInteractiveUiTinted(showLocationAndSwipeHint, animate, isSquareOrRect)
        applyInteractiveStyle()
    }

    /**
     * Creates all child views after the base class applies the shape, and reassigns the fields to
     * the new views each time it runs. Each text view gets a style resource id and a flag for
     * createTextView. The clock, temperatures, values and the sunrise/sunset pair use light
     * sans-serif; the bottom-row labels and the chart label use bold sans-serif.
     */
    public override fun applyScreenType(screenType: ShapeType) {
        super.applyScreenType(screenType)
        digitalClockTextView = createTextView(2132018377, true)
        digitalClockTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
        addChildView(digitalClockTextView)
        digitalClockAmPmTextView = createTextView(2132017612, true)
        digitalClockAmPmTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
        addChildView(digitalClockAmPmTextView)
        dateTextView = createTextView(2132017606, false)
        addChildView(dateTextView)
        temperatureTextViewLeft = createTextView(2132018379, false)
        temperatureTextViewLeft.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
        addChildView(temperatureTextViewLeft)
        temperatureTextViewMiddle = createTextView(2132018379, false)
        temperatureTextViewMiddle.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
        addChildView(temperatureTextViewMiddle)
        temperatureTextViewRight = createTextView(2132018379, false)
        temperatureTextViewRight.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
        addChildView(temperatureTextViewRight)
        weatherIconImageViewLeft = createLayeredImageView()
        addChildView(weatherIconImageViewLeft)
        weatherIconImageViewMiddle = createLayeredImageView()
        addChildView(weatherIconImageViewMiddle)
        weatherIconImageViewRight = createLayeredImageView()
        addChildView(weatherIconImageViewRight)
        // A throwaway text view only supplies the chart's text size
        val tempTextView: TextView = TextView(getThemedContext())
        // The chart is built with this style's text size in pixels, rounded to an Int; for
        // example, 15.6 becomes 16.
        tempTextView.setTextAppearance(2132017629)
        val textSize: Float = tempTextView.getTextSize()
        // The chart gets default layout params and the current preferences before it is added. It
        // is kept in chartView only after addChildView.
        val view: PrileFenView = PrileFenView(this, textSize.roundToInt())
        view.setLayoutParams(WatchFaceRenderer.createDefaultLayoutParams())
        view.setSettings(userPreferences)
        addChildView(view)
        chartView = view
        labelTextViewLeft = createTextView(2132018378, true)
        labelTextViewLeft.setTypeface(Typeface.create("sans-serif", Typeface.BOLD))
        addChildView(labelTextViewLeft)
        labelTextViewMiddle = createTextView(2132018378, true)
        labelTextViewMiddle.setTypeface(Typeface.create("sans-serif", Typeface.BOLD))
        addChildView(labelTextViewMiddle)
        labelTextViewRight = createTextView(2132018378, true)
        labelTextViewRight.setTypeface(Typeface.create("sans-serif", Typeface.BOLD))
        addChildView(labelTextViewRight)
        valueTextViewLeft = createTextView(2132018380, true)
        valueTextViewLeft.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
        addChildView(valueTextViewLeft)
        valueTextViewMiddle = createTextView(2132018380, true)
        valueTextViewMiddle.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
        addChildView(valueTextViewMiddle)
        valueTextViewRight = createTextView(2132018380, true)
        valueTextViewRight.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
        addChildView(valueTextViewRight)
        chartLabelTextView = createTextView(2132018378, true)
        chartLabelTextView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD))
        addChildView(chartLabelTextView)
        chartValueTextView = createTextView(2132018380, true)
        chartValueTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
        addChildView(chartValueTextView)
        sunsetOrSunriseLabelTextView = createTextView(2132018378, true)
        sunsetOrSunriseLabelTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
        // Placeholder text shown until setChartDataProvider replaces it with the real label and
        // time, or blanks it.
        sunsetOrSunriseLabelTextView.setText("SUNSET ")
        addChildView(sunsetOrSunriseLabelTextView)
        sunsetOrSunriseValueTextView = createTextView(2132018378, true)
        sunsetOrSunriseValueTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
        sunsetOrSunriseValueTextView.setText("7:29 PM")
        addChildView(sunsetOrSunriseValueTextView)
        // Margins are set only after every view exists. The date gets 2dp on top, and the middle
        // and right icons get 4dp on the left, which spaces them from the temperature before them
        // in the forecast row.
        WatchFaceRenderer.setTopMargin(dateTextView, DimensionUtils.dpToPx(2))
        WatchFaceRenderer.setLeftMargin(weatherIconImageViewMiddle, DimensionUtils.dpToPx(4))
        WatchFaceRenderer.setLeftMargin(weatherIconImageViewRight, DimensionUtils.dpToPx(4))
    }

    /**
     * Requires a non-null time; the !! throws otherwise. Example: Tuesday 5 March at 19:05 gives
     * "TUE 5-03" in an English locale. In 24-hour format the clock shows "19:05" with an empty
     * suffix; in 12-hour format it shows "7:05", and the suffix comes from getAmPmSuffix(19).
     */
    public override fun updateAmbientTime(zonedDateTime: ZonedDateTime?) {
        super.updateAmbientTime(zonedDateTime)
        val dateString: String = zonedDateTime!!.format(DateTimeFormatter.ofPattern("EEE d-MM")).uppercase(Locale.getDefault())
        dateTextView.setText(dateString)
        if (userPreferences.isTimeFormat24h) {
            StringFormatter.setFormattedTime("H:mm", zonedDateTime, digitalClockTextView)
            digitalClockAmPmTextView.setText("")
        } else {
            StringFormatter.setFormattedTime("h:mm", zonedDateTime, digitalClockTextView)
            digitalClockAmPmTextView.setText(WatchFaceRenderer.getAmPmSuffix(zonedDateTime.toLocalTime().getHour()))
        }
    }

    /**
     * Makes every child view visible and gives all of them, labels included, the single ambient
     * color; icons are tinted through a color filter. The chart is put into ambient mode, set to
     * the "12h" period, and sent chartDataType again, which may still be null.
     */
    fun applyAmbientStyle() {
        val ambientColor: Int = getAmbientColor()
        dateTextView.setVisibility(View.VISIBLE)
        temperatureTextViewLeft.setVisibility(View.VISIBLE)
        weatherIconImageViewLeft.setVisibility(View.VISIBLE)
        temperatureTextViewMiddle.setVisibility(View.VISIBLE)
        weatherIconImageViewMiddle.setVisibility(View.VISIBLE)
        temperatureTextViewRight.setVisibility(View.VISIBLE)
        weatherIconImageViewRight.setVisibility(View.VISIBLE)
        labelTextViewLeft.setVisibility(View.VISIBLE)
        labelTextViewMiddle.setVisibility(View.VISIBLE)
        labelTextViewRight.setVisibility(View.VISIBLE)
        valueTextViewLeft.setVisibility(View.VISIBLE)
        valueTextViewMiddle.setVisibility(View.VISIBLE)
        valueTextViewRight.setVisibility(View.VISIBLE)
        chartLabelTextView.setVisibility(View.VISIBLE)
        chartValueTextView.setVisibility(View.VISIBLE)
        sunsetOrSunriseLabelTextView.setVisibility(View.VISIBLE)
        sunsetOrSunriseValueTextView.setVisibility(View.VISIBLE)
        digitalClockTextView.setVisibility(View.VISIBLE)
        digitalClockAmPmTextView.setVisibility(View.VISIBLE)
        chartView.setVisibility(View.VISIBLE)
        chartView.setIsInAmbientMode(true)
        chartView.setChartPeriod("12h")
        chartView.setChartDataType(chartDataType)
        chartView.setTint(ambientColor)
        digitalClockTextView.setTextColor(ambientColor)
        digitalClockAmPmTextView.setTextColor(ambientColor)
        dateTextView.setTextColor(ambientColor)
        temperatureTextViewLeft.setTextColor(ambientColor)
        weatherIconImageViewLeft.setColorFilter(ambientColor)
        temperatureTextViewMiddle.setTextColor(ambientColor)
        weatherIconImageViewMiddle.setColorFilter(ambientColor)
        temperatureTextViewRight.setTextColor(ambientColor)
        weatherIconImageViewRight.setColorFilter(ambientColor)
        labelTextViewLeft.setTextColor(ambientColor)
        labelTextViewMiddle.setTextColor(ambientColor)
        labelTextViewRight.setTextColor(ambientColor)
        valueTextViewLeft.setTextColor(ambientColor)
        valueTextViewMiddle.setTextColor(ambientColor)
        valueTextViewRight.setTextColor(ambientColor)
        chartLabelTextView.setTextColor(ambientColor)
        chartValueTextView.setTextColor(ambientColor)
        sunsetOrSunriseLabelTextView.setTextColor(ambientColor)
        sunsetOrSunriseValueTextView.setTextColor(ambientColor)
    }

    /**
     * Uses the same visibility and chart setup as applyAmbientStyle, but with ambient mode off.
     * The label views take interactiveContentColor, while the clock, date, temperatures, icons,
     * values and chart take interactiveColor.
     */
    fun applyInteractiveStyle() {
        val themeColor: Int = interactiveColor
        dateTextView.setVisibility(View.VISIBLE)
        temperatureTextViewLeft.setVisibility(View.VISIBLE)
        weatherIconImageViewLeft.setVisibility(View.VISIBLE)
        temperatureTextViewMiddle.setVisibility(View.VISIBLE)
        weatherIconImageViewMiddle.setVisibility(View.VISIBLE)
        temperatureTextViewRight.setVisibility(View.VISIBLE)
        weatherIconImageViewRight.setVisibility(View.VISIBLE)
        labelTextViewLeft.setVisibility(View.VISIBLE)
        labelTextViewMiddle.setVisibility(View.VISIBLE)
        labelTextViewRight.setVisibility(View.VISIBLE)
        valueTextViewLeft.setVisibility(View.VISIBLE)
        valueTextViewMiddle.setVisibility(View.VISIBLE)
        valueTextViewRight.setVisibility(View.VISIBLE)
        chartLabelTextView.setVisibility(View.VISIBLE)
        chartValueTextView.setVisibility(View.VISIBLE)
        sunsetOrSunriseLabelTextView.setVisibility(View.VISIBLE)
        sunsetOrSunriseValueTextView.setVisibility(View.VISIBLE)
        digitalClockTextView.setVisibility(View.VISIBLE)
        digitalClockAmPmTextView.setVisibility(View.VISIBLE)
        chartView.setVisibility(View.VISIBLE)
        chartView.setIsInAmbientMode(false)
        chartView.setChartPeriod("12h")
        chartView.setChartDataType(chartDataType)
        chartView.setTint(themeColor)
        digitalClockTextView.setTextColor(themeColor)
        digitalClockAmPmTextView.setTextColor(themeColor)
        dateTextView.setTextColor(themeColor)
        temperatureTextViewLeft.setTextColor(themeColor)
        weatherIconImageViewLeft.setColorFilter(themeColor)
        temperatureTextViewMiddle.setTextColor(themeColor)
        weatherIconImageViewMiddle.setColorFilter(themeColor)
        temperatureTextViewRight.setTextColor(themeColor)
        weatherIconImageViewRight.setColorFilter(themeColor)
        labelTextViewLeft.setTextColor(interactiveContentColor)
        labelTextViewMiddle.setTextColor(interactiveContentColor)
        labelTextViewRight.setTextColor(interactiveContentColor)
        valueTextViewLeft.setTextColor(themeColor)
        valueTextViewMiddle.setTextColor(themeColor)
        valueTextViewRight.setTextColor(themeColor)
        chartLabelTextView.setTextColor(interactiveContentColor)
        chartValueTextView.setTextColor(themeColor)
        sunsetOrSunriseLabelTextView.setTextColor(interactiveContentColor)
        sunsetOrSunriseValueTextView.setTextColor(themeColor)
    }

    /**
     * Places views in dependency order, reading coordinates that earlier steps have set. The icons
     * are measured first because the forecast row's width depends on them. The clock anchors the
     * sunrise/sunset line above it and the forecast row below it. The date anchors the label and
     * value rows above it. The chart is sized last, between the forecast row and the middle value.
     * Moving a step ahead of a view it reads would use stale positions.
     */
    fun layoutViews() {
        val iconSizePx: Int = DIGITAL_WEATHER_FACE_ICON_SIZE
        measureAndLayout(weatherIconImageViewLeft, iconSizePx, iconSizePx)
        measureAndLayout(weatherIconImageViewMiddle, iconSizePx, iconSizePx)
        measureAndLayout(weatherIconImageViewRight, iconSizePx, iconSizePx)
        // Horizontal anchor for the centered rows and the side columns, taken from scaleFactor as
        // it stands.
        val centerX: Float = scaleFactor
        val smallTextSizePx: Float = unitSize
        // The clock row sits 0.4 times unitSize from the top; for example, a unitSize of 40 gives
        // y 16.
        layoutHorizontally(centerX, 0.4f * smallTextSizePx, listOf(digitalClockTextView, digitalClockAmPmTextView))
        placeBelowWithMargin(digitalClockAmPmTextView, digitalClockTextView)
        // The sunrise/sunset pair is first laid out at the clock's y. The value is then moved
        // above the clock, and the label's bottom is aligned to the value's. On round screens both
        // move 2dp down.
        layoutHorizontally(centerX, digitalClockTextView.getY(), listOf(sunsetOrSunriseLabelTextView, sunsetOrSunriseValueTextView))
        placeAboveView(sunsetOrSunriseValueTextView, digitalClockTextView)
        alignBottomTo(sunsetOrSunriseLabelTextView, sunsetOrSunriseValueTextView)
        if (isRoundScreen) {
            shiftViewY(sunsetOrSunriseLabelTextView, DimensionUtils.dpToPx(2))
            shiftViewY(sunsetOrSunriseValueTextView, DimensionUtils.dpToPx(2))
        }
        val weatherInfoGap: Int = DimensionUtils.dpToPx(8)
        // The forecast row starts 8dp below the clock's scaled bottom edge.
        val weatherColumnTop: Float = digitalClockTextView.getY() + WatchFaceRenderer.getScaledHeight(digitalClockTextView) + weatherInfoGap
        layoutHorizontally(centerX, weatherColumnTop, listOf(weatherIconImageViewLeft,
            temperatureTextViewLeft, weatherIconImageViewMiddle, temperatureTextViewMiddle,
            weatherIconImageViewRight, temperatureTextViewRight))
        centerHorizontally(dateTextView)
        // The date is positioned at 1.78 times unitSize with the flag set to true. The label and
        // value rows are stacked above the date, so moving it moves them too.
        WatchFaceRenderer.positionViewVertically(dateTextView, 1.78f * smallTextSizePx, true)
        // The middle label sits directly above the date, and the middle value directly above that
        // label.
        centerHorizontally(labelTextViewMiddle)
        placeAboveView(labelTextViewMiddle, dateTextView)
        centerHorizontally(valueTextViewMiddle)
        placeAboveView(valueTextViewMiddle, labelTextViewMiddle)
        // The side columns are centered 43% of centerX to either side; for example, a centerX of
        // 227 gives about 129.4 and 324.6.
        val leftX: Float = centerX - (0.43f * centerX)
        WatchFaceRenderer.setViewCenterX(labelTextViewLeft, leftX)
        placeAboveView(labelTextViewLeft, dateTextView)
        WatchFaceRenderer.setViewCenterX(valueTextViewLeft, leftX)
        placeAboveView(valueTextViewLeft, labelTextViewLeft)
        val rightX: Float = centerX + (0.43f * centerX)
        WatchFaceRenderer.setViewCenterX(labelTextViewRight, rightX)
        placeAboveView(labelTextViewRight, dateTextView)
        WatchFaceRenderer.setViewCenterX(valueTextViewRight, rightX)
        placeAboveView(valueTextViewRight, labelTextViewRight)
        // The chart top is the bottom of the temperature row plus 8dp. Its height ends 8dp above
        // the middle value, so both of those views must already be placed.
        val firstWeatherInfoTopY: Float = (temperatureTextViewLeft.getY() + WatchFaceRenderer.getScaledHeight(temperatureTextViewLeft)) + weatherInfoGap
        val secondWeatherInfoTopY: Float = valueTextViewMiddle.getY() - weatherInfoGap
        val widestValueLabel: Int = Math.max(WatchFaceRenderer.getScaledWidth(chartLabelTextView), WatchFaceRenderer.getScaledWidth(chartValueTextView))
        val bounds: Rect = screenBounds
        // Width left for the chart after the wider of the chart label and chart value, minus a
        // fixed 32dp.
        val availableWidth: Int = bounds.width() - widestValueLabel - DimensionUtils.dpToPx(32)
        // The chart shrinks by the width of the complications in slots 1 and 2
        var leftComplicationRect: Rect = Rect(0, 0, 0, 0)
        // complicationSlots is keyed by slot id. A missing id leaves a zero-size rect, so that
        // side takes nothing from the chart width. computeBounds is called with margins turned
        // off.
        var complication: ComplicationSlot? = complicationSlotsManager.complicationSlots[1]
        if (complication != null) {
            leftComplicationRect = complication.computeBounds(bounds, false)
        }
        var rightComplicationRect: Rect = Rect(0, 0, 0, 0)
        complication = complicationSlotsManager.complicationSlots[2]
        if (complication != null) {
            rightComplicationRect = complication.computeBounds(bounds, false)
        }
        // Example: a screen width of 454, a widest label of 60 and 32dp at 64px give 330; two
        // complications 80px wide then leave a chart width of 170.
        val chartAvailableWidth: Int = (availableWidth - (leftComplicationRect.width() + rightComplicationRect.width()))
        val labelHorizontalGap: Int = Math.max(WatchFaceRenderer.getScaledWidth(chartLabelTextView), WatchFaceRenderer.getScaledWidth(chartValueTextView))
        // Centers the label column and chart together across the screen. With the numbers above,
        // (454 - 170 - 60) / 2 = 112, so the chart starts at x 172. labelHorizontalGap uses the
        // same width measure as widestValueLabel.
        val labelLeftX: Float = (bounds.width() - chartAvailableWidth - labelHorizontalGap.toFloat()) / 2
        chartView.setX(labelLeftX + labelHorizontalGap)
        chartView.setY(firstWeatherInfoTopY)
        chartLabelTextView.setY(chartView.getY())
        // The chart label is placed left of the chart and then moved 4dp further left. The chart
        // value goes below the label, with the right edges aligned.
        WatchFaceRenderer.placeLeftOf(chartLabelTextView, chartView)
        val labelColumnHorizontalOffset: Int = DimensionUtils.dpToPx(-4)
        chartLabelTextView.setX(chartLabelTextView.getX() + labelColumnHorizontalOffset)
        placeBelowView(chartValueTextView, chartLabelTextView)
        WatchFaceRenderer.alignRightTo(chartValueTextView, chartLabelTextView)
        // The chart is measured last, using chartAvailableWidth and the vertical gap truncated to
        // an Int; for example, rows at y 180 and 300 give 120px.
        measureAndLayout(chartView, chartAvailableWidth, (secondWeatherInfoTopY - firstWeatherInfoTopY).toInt())
        if (isRoundScreen) {
            // On round screens tapLockView gets an 8dp bottom margin, its bottom is aligned with
            // the clock's, and it is placed to the clock's right.
            WatchFaceRenderer.setMargins(tapLockView, DimensionUtils.dpToPx(0), DimensionUtils.dpToPx(0), DimensionUtils.dpToPx(0), DimensionUtils.dpToPx(8))
            alignBottomTo(tapLockView, digitalClockTextView)
            WatchFaceRenderer.placeRightOf(tapLockView, digitalClockTextView)
        }
    }

    /**
     * Fills the three bottom-row slots according to the chart type. A wind speed chart shows dew
     * point, POP and pressure. A dew_point chart shows pressure, POP and wind. A POP chart shows
     * dew point, pressure and wind. Every other type shows dew point, POP and wind. Any missing
     * value shows "-".
     */
    fun updateDataLabels(weather: WeatherData) {
        val isMetric: Boolean = userPreferences.isTemperatureUnitsMetric
        // Pressure precision follows the temperature-unit preference, not the pressure unit. In
        // metric, 1013.25 becomes "1013"; otherwise 29.92 becomes "29.9". The default locale
        // chooses the decimal separator.
        val shortValueDecimalFormat: String = if (isMetric) "%.0f" else "%.1f"
        if (chartView.isWindSpeedDataType()) {
            labelTextViewLeft.setText("DEW POINT")
            val dewPoint: Double = weather.getDewPoint2(userPreferences.isTemperatureUnitsMetric)
            if (!WeatherData.isMissingDouble(dewPoint)) {
                // The dew point is rounded to the nearest whole degree and shown with a degree
                // sign; for example, 12.6 shows as 13°.
                StringUtils.setValueWithUnit(dewPoint.roundToInt(), "\u00b0", valueTextViewLeft)
            } else {
                valueTextViewLeft.setText("-")
            }
            labelTextViewMiddle.setText("POP")
            val precipProbabilityPercent: Int = weather.getPrecipProbabilityPercent()
            if (!WeatherData.isMissingInt(precipProbabilityPercent)) {
                StringUtils.setValueWithUnit(precipProbabilityPercent, "%", valueTextViewMiddle)
            } else {
                valueTextViewMiddle.setText("-")
            }
            val pressure: Double = weather.getPressure2(userPreferences.pressureUnit)
            if (!WeatherData.isMissingDouble(pressure)) {
                valueTextViewRight.setText(String.format(Locale.getDefault(), shortValueDecimalFormat, pressure))
            } else {
                valueTextViewRight.setText("-")
            }
            labelTextViewRight.setText("PRESSURE")
        } else if (chartView.dataType == "dew_point") {
            labelTextViewLeft.setText("PRESSURE")
            val pressure: Double = weather.getPressure2(userPreferences.pressureUnit)
            if (!WeatherData.isMissingDouble(pressure)) {
                valueTextViewLeft.setText(String.format(Locale.getDefault(), shortValueDecimalFormat, pressure))
            } else {
                valueTextViewLeft.setText("-")
            }
            labelTextViewMiddle.setText("POP")
            val precipProbabilityPercent: Int = weather.getPrecipProbabilityPercent()
            if (!WeatherData.isMissingInt(precipProbabilityPercent)) {
                StringUtils.setValueWithUnit(precipProbabilityPercent, "%", valueTextViewMiddle)
            } else {
                valueTextViewMiddle.setText("-")
            }
            val windSpeed: Int = weather.getWindSpeed2(userPreferences.windSpeedUnit)
            if (!WeatherData.isMissingInt(windSpeed)) {
                valueTextViewRight.setText(windSpeed.toString())
            } else {
                valueTextViewRight.setText("-")
            }
            // The wind label adds the uppercased direction, as in "WIND NW"; without a direction
            // it reads "WIND". The value is the integer speed in the user's wind unit.
            val windDirection: String? = weather.getWindDirection()
            if (windDirection != null) {
                labelTextViewRight.setText("WIND " + windDirection.uppercase(Locale.getDefault()))
            } else {
                labelTextViewRight.setText("WIND")
            }
        } else if (chartView.isPopDataType()) {
            labelTextViewLeft.setText("DEW POINT")
            val dewPoint: Double = weather.getDewPoint2(userPreferences.isTemperatureUnitsMetric)
            if (!WeatherData.isMissingDouble(dewPoint)) {
                StringUtils.setValueWithUnit(dewPoint.roundToInt(), "\u00b0", valueTextViewLeft)
            } else {
                valueTextViewLeft.setText("-")
            }
            labelTextViewMiddle.setText("PRESSURE")
            val pressure: Double = weather.getPressure2(userPreferences.pressureUnit)
            if (!WeatherData.isMissingDouble(pressure)) {
                valueTextViewMiddle.setText(String.format(Locale.getDefault(), shortValueDecimalFormat, pressure))
            } else {
                valueTextViewMiddle.setText("-")
            }
            val windSpeed: Int = weather.getWindSpeed2(userPreferences.windSpeedUnit)
            if (!WeatherData.isMissingInt(windSpeed)) {
                valueTextViewRight.setText(windSpeed.toString())
            } else {
                valueTextViewRight.setText("-")
            }
            val windDirection: String? = weather.getWindDirection()
            if (windDirection != null) {
                labelTextViewRight.setText("WIND " + windDirection.uppercase(Locale.getDefault()))
            } else {
                labelTextViewRight.setText("WIND")
            }
        } else {
            labelTextViewLeft.setText("DEW POINT")
            val dewPoint: Double = weather.getDewPoint2(userPreferences.isTemperatureUnitsMetric)
            if (!WeatherData.isMissingDouble(dewPoint)) {
                StringUtils.setValueWithUnit(dewPoint.roundToInt(), "\u00b0", valueTextViewLeft)
            } else {
                valueTextViewLeft.setText("-")
            }
            labelTextViewMiddle.setText("POP")
            val precipProbabilityPercent: Int = weather.getPrecipProbabilityPercent()
            if (!WeatherData.isMissingInt(precipProbabilityPercent)) {
                StringUtils.setValueWithUnit(precipProbabilityPercent, "%", valueTextViewMiddle)
            } else {
                valueTextViewMiddle.setText("-")
            }
            val windSpeed: Int = weather.getWindSpeed2(userPreferences.windSpeedUnit)
            if (!WeatherData.isMissingInt(windSpeed)) {
                valueTextViewRight.setText(windSpeed.toString())
            } else {
                valueTextViewRight.setText("-")
            }
            val windDirection: String? = weather.getWindDirection()
            if (windDirection != null) {
                labelTextViewRight.setText("WIND " + windDirection.uppercase(Locale.getDefault()))
            } else {
                labelTextViewRight.setText("WIND")
            }
        }
    }

    /**
     * Sets the chart's own label and value for the current chart type. A null type and
     * "temperature" both clear the two texts. A type that matches no branch leaves the previous
     * text in place.
     */
    fun updateChartLabel(weather: WeatherData) {
        val isMetric: Boolean = userPreferences.isTemperatureUnitsMetric
        val shortValueDecimalFormat: String = if (isMetric) "%.0f" else "%.1f"
        if (chartView.dataType == "mslp") {
            val pressure: Double = weather.getPressure2(userPreferences.pressureUnit)
            if (!WeatherData.isMissingDouble(pressure)) {
                chartValueTextView.setText(String.format(Locale.getDefault(), shortValueDecimalFormat, pressure))
            } else {
                chartValueTextView.setText("-")
            }
            chartLabelTextView.setText("PRESSURE")
        } else if (chartView.dataType == "dew_point") {
            val dewPoint: Double = weather.getDewPoint2(userPreferences.isTemperatureUnitsMetric)
            if (!WeatherData.isMissingDouble(dewPoint)) {
                StringUtils.setValueWithUnit(dewPoint.roundToInt(), "\u00b0", chartValueTextView)
            } else {
                chartValueTextView.setText("-")
            }
            chartLabelTextView.setText("DEW POINT")
        } else if ((chartView.dataType == null) || (chartView.dataType == "temperature")) {
            chartValueTextView.setText("")
            chartLabelTextView.setText("")
        } else if (chartView.isWindSpeedDataType()) {
            val windSpeed: Int = weather.getWindSpeed2(userPreferences.windSpeedUnit)
            if (!WeatherData.isMissingInt(windSpeed)) {
                chartValueTextView.setText(windSpeed.toFloat().roundToInt().toString())
            } else {
                chartValueTextView.setText("-")
            }
            chartLabelTextView.setText("WIND")
        } else if (chartView.isPopDataType()) {
            val popValue: Int = weather.getPrecipProbabilityPercent()
            if (!WeatherData.isMissingInt(popValue)) {
                StringUtils.setValueWithUnit(popValue, "%", chartValueTextView)
            } else {
                chartValueTextView.setText("-")
            }
            chartLabelTextView.setText("POP")
        } else if (chartView.dataType == "humidity") {
            // Humidity is shown exactly as the weather data returns it, without a missing-value
            // check.
            chartValueTextView.setText(weather.getRelativeHumidity())
            chartLabelTextView.setText("HUMIDITY")
        } else if (chartView.dataType == "sky") {
            // Cloud cover from the hourly forecast, falling back to the daily one
            var skyValue: Int = Int.Companion.MAX_VALUE
            // skyValue keeps Int.MAX_VALUE when there is no provider or neither forecast covers
            // today, and that value then goes through isMissingInt like the other readings.
            val provider: IWeatherProvider? = weather.weatherProvider
            var calendar: Calendar?
            if (provider != null) {
                if (provider.hasHourly() && provider.hasHourlyForToday()) {
                    calendar = CalendarUtil.getCalendar()
                    val todayForecast = provider.getHourly().getDataForHour(calendar)
                    // Cloud cover is scaled by 100 and truncated toward zero, so 0.429 gives 42
                    // and 0.999 gives 99.
                    skyValue = (todayForecast.getCloudCover() * 100.0f).toInt()
                } else if (provider.hasDaily() && provider.hasDailyForToday()) {
                    calendar = CalendarUtil.getCalendar()
                    val todayForecast = provider.getDaily().getDataForDay(calendar)
                    skyValue = (todayForecast.getCloudCover() * 100.0f).toInt()
                }
            }
            if (!WeatherData.isMissingInt(skyValue)) {
                StringUtils.setValueWithUnit(skyValue, "%", chartValueTextView)
            } else {
                chartValueTextView.setText("-")
            }
            chartLabelTextView.setText("CLOUD COVER")
        } else if (chartView.dataType == "qpf") {
            // The metric flag passed here is the temperature-unit preference. The value always
            // shows one decimal; for example, 1.27 shows as "1.3".
            val qpf: Double = weather.getPrecipIntensity2(userPreferences.isTemperatureUnitsMetric)
            if (!WeatherData.isMissingDouble(qpf)) {
                chartValueTextView.setText(String.format(Locale.getDefault(), "%.1f", qpf))
            } else {
                chartValueTextView.setText("-")
            }
            chartLabelTextView.setText("QPF")
        } else if (chartView.dataType == "uvi") {
            val uvIndex = weather.getUvIndex2()
            // The UV index is printed with toString, without a missing-value check.
            chartValueTextView.setText(uvIndex.toString())
            chartLabelTextView.setText("UVI")
        }
    }

    companion object {
        /**
         * Side length of the square that each weather icon is measured to in layoutViews: 16dp
         * converted to pixels.
         */
        @JvmField
        val DIGITAL_WEATHER_FACE_ICON_SIZE: Int = DimensionUtils.dpToPx(16)
    }
}
