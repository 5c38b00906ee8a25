/*
 * Draws a digital weather watch face: time and date, a one- or two-line weather message, today's
 * low and high temperature and precipitation chance, a multi-day forecast row, and a sun or star
 * marker on an arc near the screen edge. applyScreenType creates every child view. layoutViews
 * then positions them from the top down, and it runs after initializeLayers, onLayoutComplete and
 * the two tap-lock layout hooks. Time and weather updates only change text and the cached
 * sunriseTime and sunsetTime. updateSunPosition reads those two Calendars after each tap-lock
 * layout. Mode switches call the superclass first, then applyActiveStyle or applyAmbientStyle.
 */
package app.watchface.digital

import androidx.wear.watchface.ComplicationSlot
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchState
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.prilefen.DailyWeatherView
import app.geo.ShapeType
import app.graphics.BitmapLoader
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import app.weather.model.CalendarUtil
import app.weather.model.WeatherData
import app.dimension.DimensionUtils.dpToPx
import watchface.data.WatchFaceColorStyle
import watchface.data.WatchFaceVignetteStyle
import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits

/**
 * A digital watch face showing the time, date, current weather, daily forecast and the position
 * of the sun or star along the screen edge.
 */
class WeatherWatchFace(
    context: Context,
    screenBounds: Rect,
    screenShape: ShapeType?,
    watchState: WatchState,
    preferences: ApplicationPreferences,
    preferencesRepository : PreferencesRepository,
    complicationSlotsManager: ComplicationSlotsManager,
    audioRepository: AlertPlayer
    ) : WatchFaceRenderer(
    context,
    screenBounds,
    screenShape,
    watchState,
    preferences,
    preferencesRepository,
    complicationSlotsManager,
    audioRepository
) {
    /**
     * All lateinit view fields are assigned in applyScreenType. Any update or layout hook that
     * reaches them before that throws UninitializedPropertyAccessException.
     */
    private lateinit var dateTextView: TextView
    private lateinit var digitalClockTextView: TextView
    private lateinit var digitalClockAmPmTextView: TextView
    private lateinit var trajectoryImageView: ImageView
    private lateinit var sunImageView: ImageView
    private lateinit var starImageView: ImageView
    private lateinit var minTempImageView: ImageView
    private lateinit var maxTempImageView: ImageView
    private lateinit var popImageView: ImageView
    private lateinit var weatherMinTemperatureTextView: TextView
    private lateinit var weatherMaxTemperatureTextView: TextView
    private lateinit var weatherPopTextView: TextView
    /**
     * setChartDataProvider resets this view to one line on every update. layoutViews may raise it
     * to two lines after measuring.
     */
    private lateinit var weatherMessageTextView: TextView
    private lateinit var sunsetTextView: TextView
    private lateinit var sunriseTextView: TextView
    /**
     * Built in applyScreenType with a text size and typeface taken from a throwaway styled
     * TextView, and with iconSize scaled by screenScale.
     */
    private lateinit var daysForecastWeatherView: DailyWeatherView

    /**
     * Both Calendars carry today's date at the moment of the last weather update, with hour and
     * minute replaced from the first daily entry. When there is no daily forecast both become
     * null, and updateSunPosition then hides both markers. When a forecast exists but has no first
     * entry, the old values are kept.
     */
    private var sunsetTime : Calendar? = null
    private var sunriseTime : Calendar? = null
    /**
     * Plain-text copy of the last weather message, without spans. layoutViews compares it with the
     * text the TextView's layout holds to decide whether one line is enough.
     */
    private var weatherMessage = ""

    /**
     * Pixel size read from a dimension resource and rounded. It is the measured width and height
     * of the three temperature and precipitation icons, and, multiplied by screenScale, the icon
     * size of the forecast row.
     */
    private val iconSize = context.resources.getDimension(R.dimen.watchface_weather_icon_size).roundToInt()

    // --- 要做 Override 的部分 ---

    override fun showAmbientText(antiAlias: Boolean) {
        // The superclass runs first, so this face's own visibility and colors override whatever it
        // set.
        super.showAmbientText(antiAlias)
        applyAmbientStyle(antiAlias)
    }

    /**
     * showLocationAndSwipeHint is forwarded as applyActiveStyle's active flag, which only sets
     * anti-aliasing on the forecast row's text paint.
     */
    override fun showInteractiveUi(showLocationAndSwipeHint: Boolean, animate: Boolean) {
        super.showInteractiveUi(showLocationAndSwipeHint, animate)
        applyActiveStyle(showLocationAndSwipeHint)
    }

    /**
     * The secondary flag goes only to the superclass; this face's views get the same ambient
     * styling either way.
     */
    override fun showAmbientTextAlt(antiAlias: Boolean, secondary: Boolean) {
        super.showAmbientTextAlt(antiAlias, secondary)
        applyAmbientStyle(antiAlias)
    }

    /**
     * The tinted interactive variant styles this face's views exactly like showInteractiveUi;
     * isSquareOrRect goes only to the superclass.
     */
    override fun showInteractiveUiTinted(showLocationAndSwipeHint: Boolean, animate: Boolean, isSquareOrRect: Boolean) {
        super.showInteractiveUiTinted(showLocationAndSwipeHint, animate, isSquareOrRect)
        applyActiveStyle(showLocationAndSwipeHint)
    }

    /**
     * No vignette shader for any style. Behind the weather block, the white backgroundImageView
     * band is laid out in layoutViews instead.
     */
    override fun createBackgroundShader(style: WatchFaceVignetteStyle): Shader? {
        return null
    }

    /**
     * The superclass still handles the tap, but its result is ignored and every tap is reported as
     * handled.
     */
    override fun handleTap(x: Int, y: Int, tappedComplication: ComplicationSlot?): Boolean {
        super.handleTap(x, y, tappedComplication)
        return true
    }

    /**
     * A null time returns before the superclass is called, so nothing on the face changes.
     */
    override fun updateAmbientTime(time: ZonedDateTime?) {
        time ?: return
        super.updateAmbientTime(time)
        // --- 日期 ---
        val dateFormatted = time.format(DateTimeFormatter.ofPattern("EEE d MMM")).uppercase(Locale.getDefault())
        // The bold span runs from the first space to the last space. For "TUE 15 MAR" that is
        // indexes 3 to 6, so " 15" is bold.
        val spannableDate = SpannableStringBuilder(dateFormatted).apply {
            setSpan(StyleSpan(Typeface.BOLD), dateFormatted.indexOf(" ", ignoreCase = false), dateFormatted.lastIndexOf(" "), Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        dateTextView.text = spannableDate

        // --- 時間 ---
        val use24Hour = userPreferences.isTimeFormat24h
        // Neither pattern pads the hour. 21:05 shows as "21:05" in 24-hour mode, or as "9:05" with
        // the suffix in its own view.
        val pattern = if (use24Hour) "H:mm" else "h:mm"
        digitalClockTextView.text = time.format(DateTimeFormatter.ofPattern(pattern))

        if (use24Hour) {
            // The suffix view is emptied rather than hidden, so it still takes part in the
            // horizontal clock layout.
            digitalClockAmPmTextView.text = ""
        } else {
            digitalClockAmPmTextView.text = getAmPmSuffix(time.toLocalTime().hour)
        }
    }

    override fun applyPreferences(preferences: ApplicationPreferences) {
        super.applyPreferences(preferences)
        // The forecast row keeps its own copy of the settings, so it gets them right after the
        // superclass applies them.
        daysForecastWeatherView.setSettings(preferences)
    }

    override fun setChartDataProvider(provider: WeatherData) {
        // A missing temperature shows "-°". Otherwise it is rounded, for example 21.6 becomes
        // "22°" and -2.5 becomes "-2°", since roundToInt rounds ties upward.
        val isMetric = userPreferences.isTemperatureUnitsMetric
        val temperature = provider.getTemperature2(isMetric)
        val temperatureValue = if (WeatherData.isMissingDouble(temperature)) {
            "-°"
        } else {
            "${temperature.roundToInt()}°"
        }

        // The summary comes from this hour's hourly entry when hourly data covers today, otherwise
        // from today's daily entry, and otherwise it is "-". It is also "-" when there is no
        // weather provider.
        val currentStatus = provider.weatherProvider?.let { weatherProvider ->
            when {
                weatherProvider.hasHourly() && weatherProvider.hasHourlyForToday() ->
                    weatherProvider.hourly.getDataForHour(CalendarUtil.calendar).summary
                weatherProvider.hasDaily() && weatherProvider.hasDailyForToday() ->
                    weatherProvider.daily.getDataForDay(CalendarUtil.calendar).summary
                else -> "-"
            }
        } ?: "-"

        // The message is, for example, "22° Cloudy". The bold span covers only the temperature
        // part, indexes 0 to 3 here.
        val message = "$temperatureValue $currentStatus"
        val spannableMessage = SpannableStringBuilder(message).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, temperatureValue.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        weatherMessage = spannableMessage.toString()
        // Starting from one line on every update lets layoutViews decide afresh whether the new
        // text needs two.
        weatherMessageTextView.setLines(1)
        weatherMessageTextView.text = spannableMessage

        // --- 日出日落 ---
        if (provider.hasDailyForecast()) {
            // now is captured once, so both Calendars below, and the day test, share the same
            // instant.
            val now = Calendar.getInstance()
            // Only the first entry from now on is used. A null or empty list leaves daily null,
            // and then the cached times and labels stay as they were.
            val daily: IDailyWeatherData? = provider.getDailyWeather()
                ?.getDataFromNow()?.let { dataList ->
                    dataList.firstOrNull()
                }

            if (daily != null) {
                // A copy of now with only hour and minute replaced; seconds and milliseconds stay
                // from now. For example, at 14:23:10 with sunset at 18:45, sunsetTime is 18:45:10
                // today.
                sunsetTime = Calendar.getInstance().apply {
                    timeInMillis = now.timeInMillis
                    set(Calendar.HOUR_OF_DAY, daily.sunsetHour)
                    set(Calendar.MINUTE, daily.sunsetMinute)
                }
                sunriseTime = Calendar.getInstance().apply {
                    timeInMillis = now.timeInMillis
                    set(Calendar.HOUR_OF_DAY, daily.sunriseHour)
                    set(Calendar.MINUTE, daily.sunriseMinute)
                }
                // 檢查是否在白天

                val currentMillis = now.timeInMillis
                val sunriseMillis = sunriseTime?.timeInMillis ?: currentMillis
                val sunsetMillis = sunsetTime?.timeInMillis ?: currentMillis

                // It is day when sunset is after sunrise and now lies between them, ends included.
                // With sunrise 06:10 and sunset 18:45, 14:23 is day and 20:00 is night.
                // updateSunPosition uses the same test.
                if (sunsetMillis > sunriseMillis && currentMillis >= sunriseMillis && currentMillis <= sunsetMillis
                ) {
                    // 白天
                    sunsetTextView.text = formatTime2(daily.sunsetHour, daily.sunsetMinute)
                    sunriseTextView.text = formatTime2(daily.sunriseHour, daily.sunriseMinute)
                } else {
                    // 夜間
                    sunriseTextView.text = formatTime2(daily.sunsetHour, daily.sunsetMinute)
                    sunsetTextView.text = formatTime2(daily.sunriseHour, daily.sunriseMinute)
                }
            }
        } else {
            // Clearing both times makes updateSunPosition hide the sun and the star, and both
            // labels go blank.
            sunsetTime = null
            sunriseTime = null
            sunriseTextView.text = ""
            sunsetTextView.text = ""
        }

        val isMetric2 = userPreferences.isTemperatureUnitsMetric

        // Today's low comes from the daily entry in the unit that matches the preference. With no
        // provider or no daily entry for today, Double.MAX_VALUE is passed to the same
        // isMissingDouble check used for the current temperature.
        val minTemp = provider.weatherProvider?.let { weatherProvider ->
            val unit = WeatherUnits.getTemperatureUnit(isMetric2)
            if (weatherProvider.hasDaily() && weatherProvider.hasDailyForToday()) {
                val dailyData = weatherProvider.daily.getDataForDay(CalendarUtil.calendar)
                dailyData.getTemperatureLow(unit).toDouble()
            } else {
                Double.MAX_VALUE
            }
        } ?: Double.MAX_VALUE

        val minTempValue = if (WeatherData.isMissingDouble(minTemp)) "-°" else "${minTemp.roundToInt()}°"
        weatherMinTemperatureTextView.text = minTempValue

        val isMetric3 = userPreferences.isTemperatureUnitsMetric
        // Same lookup as the low, using getTemperatureHigh for today's high.
        val maxTemp = provider.weatherProvider?.let { weatherProvider ->
            val unit = WeatherUnits.getTemperatureUnit(isMetric3)
            if (weatherProvider.hasDaily() && weatherProvider.hasDailyForToday()) {
                val dailyData = weatherProvider.daily.getDataForDay(CalendarUtil.calendar)
                dailyData.getTemperatureHigh(unit).toDouble()
            } else {
                Double.MAX_VALUE
            }
        } ?: Double.MAX_VALUE

        val maxTempValue = if (WeatherData.isMissingDouble(maxTemp)) "-°" else "${maxTemp.roundToInt()}°"
        weatherMaxTemperatureTextView.text = maxTempValue


        // 降雨機率
        val popValue = provider.getPrecipProbabilityPercent()
        // The precipitation chance is an integer percent: 40 shows as "40%", and a value
        // isMissingInt accepts shows as "-%".
        if (WeatherData.isMissingInt(popValue)) {
            weatherPopTextView.text = "-%"
        } else {
            weatherPopTextView.text = "$popValue%"
        }

        // The forecast row gets the whole provider last, after every label on the face is set.
        daysForecastWeatherView.setDataProvider(provider)
    }

    /**
     * Builds today's date with the given hour and minute, then formats it in the default locale.
     * For 18 and 45 it gives "18:45" in 24-hour mode, or "6:45PM" in an English locale. Seconds
     * are never shown.
     */
    fun formatTime2(hour: Int, minute: Int): String {
        val calendar: Calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute

        val use24Hour = userPreferences.isTimeFormat24h
        val sdf: SimpleDateFormat = SimpleDateFormat(if (use24Hour) "H:mm" else "h:mma", Locale.getDefault())
        return sdf.format(calendar.getTime())
    }

    /**
     * Measures the views first, then places them top-down, and each step depends on the one
     * before: clock, date with the sunrise and sunset labels, message, temperature row, white
     * band, forecast row. It must run after applyScreenType has created the views.
     */
    private fun layoutViews() {
        // Layout components.
        measureAndLayout(maxTempImageView, iconSize, iconSize)
        measureAndLayout(minTempImageView, iconSize, iconSize)
        measureAndLayout(popImageView, iconSize, iconSize)
        measureAndLayout(daysForecastWeatherView, -1, -2)
        measureAndLayout(sunImageView, dpToPx(10), dpToPx(10))
        measureAndLayout(starImageView, dpToPx(14), dpToPx(14))

        // The message is measured at 90% of the screen width, for example 405 px on a 450 px wide
        // screen.
        measureAndLayout(weatherMessageTextView, (screenBounds.width() * 0.9f).roundToInt(), -2)

        // Two-pass fit check. While the view is on one line, if its layout's text differs from the
        // stored message, it is switched to two lines. A null layout becomes the string "null", so
        // that also gives two lines. The view is then measured again.
        if (weatherMessageTextView.maxLines == 1){
            val text = weatherMessage
            val text2 = weatherMessageTextView.layout?.text.toString()
            if (text2 != text) {
                weatherMessageTextView.setLines(2)
            }
            measureAndLayout(weatherMessageTextView, (screenBounds.width() * 0.9f).roundToInt(), -2)
        }

        // scaleFactor serves as the horizontal center for both rows laid out horizontally, and as
        // the arc center in updateSunPosition.
        val center = scaleFactor.toFloat()
        var yOffset = unitSize * 0.4f

        // --- 時間區域 ---
        layoutHorizontally(center, yOffset, listOf(digitalClockTextView, digitalClockAmPmTextView))
        // --- AM/PM ---
        placeBelowWithMargin(digitalClockAmPmTextView, digitalClockTextView)

        // --- 日期區域 ---
        centerHorizontally(dateTextView)
        // The date goes below the clock. The sunrise and sunset labels then share the date's
        // bottom edge, one at each side.
        placeBelowView(dateTextView, digitalClockTextView)

        // --- 日出日落區域 ---
        alignBottomTo(sunriseTextView, dateTextView)
        // The left label's x is set to its own left margin, 16 dp on round screens and 4 dp
        // otherwise. The right label is pinned to the right edge.
        sunriseTextView.x = getLeftMargin(sunriseTextView).toFloat()
        alignBottomTo(sunsetTextView, dateTextView)
        alignRightEdge(sunsetTextView)

        // --- 天氣訊息區域 ---
        centerHorizontally(weatherMessageTextView)
        placeBelowView(weatherMessageTextView, dateTextView)

        // The temperature row starts 16 dp below the bottom of the message, so its position
        // follows the one- or two-line choice above.
        yOffset = getViewBottom(weatherMessageTextView) + dpToPx(16)

        // --- 氣溫區域 ---
        layoutHorizontally(center, yOffset , listOf(maxTempImageView, weatherMaxTemperatureTextView, minTempImageView, weatherMinTemperatureTextView, popImageView, weatherPopTextView))

        // --- 背景 ---
        val leftY: Float = weatherMessageTextView.y - dpToPx(4)

        val rightY: Float = getViewBottom(weatherMaxTemperatureTextView) + dpToPx(8)

        // backgroundImageView is nullable, and the !! throws NullPointerException if
        // applyScreenType has not set it yet.
        backgroundImageView!!.y = leftY

        measureAndLayout(backgroundImageView!!, screenBounds.width(), (rightY - leftY).roundToInt())

        // --- 每日預測區域 ---
        centerHorizontally(daysForecastWeatherView)
        // The forecast row sits 8 dp below the bottom of the band.
        daysForecastWeatherView.y = rightY + dpToPx(8)

        // --- 圓形螢幕額外處理 ---
        if (isRoundScreen) {
            setMargins(tapLockView, dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(8))
            alignBottomTo(tapLockView, digitalClockTextView)
            placeRightOf(tapLockView, digitalClockTextView)
        }
    }

    /**
     * Both markers are hidden here; only updateSunPosition shows one. The values inside the band
     * are black so they read on the white band, while the clock, date and sunrise and sunset
     * labels use textColor.
     */
    private fun applyActiveStyle(active: Boolean) {
        dateTextView.visibility = View.VISIBLE
        digitalClockTextView.visibility = View.VISIBLE
        digitalClockAmPmTextView.visibility = View.VISIBLE
        backgroundImageView!!.visibility = View.VISIBLE
        trajectoryImageView.visibility = View.VISIBLE
        sunImageView.visibility = View.GONE
        starImageView.visibility = View.GONE
        minTempImageView.visibility = View.VISIBLE
        maxTempImageView.visibility = View.VISIBLE
        popImageView.visibility = View.VISIBLE
        weatherMinTemperatureTextView.visibility = View.VISIBLE
        weatherMaxTemperatureTextView.visibility = View.VISIBLE
        weatherPopTextView.visibility = View.VISIBLE
        sunsetTextView.visibility = View.VISIBLE
        sunriseTextView.visibility = View.VISIBLE
        weatherMessageTextView.visibility = View.VISIBLE

        weatherMinTemperatureTextView.setTextColor(Color.BLACK)
        weatherMaxTemperatureTextView.setTextColor(Color.BLACK)
        weatherPopTextView.setTextColor(Color.BLACK)
        weatherMessageTextView.setTextColor(Color.BLACK)
        sunsetTextView.setTextColor(textColor)
        sunriseTextView.setTextColor(textColor)
        digitalClockTextView.setTextColor(textColor)
        digitalClockAmPmTextView.setTextColor(textColor)
        dateTextView.setTextColor(textColor)


        maxTempImageView.clearColorFilter()
        minTempImageView.clearColorFilter()
        popImageView.clearColorFilter()

        daysForecastWeatherView.textPaint?.isAntiAlias = active
        daysForecastWeatherView.setIsLowBitAmbientMode(false)
        daysForecastWeatherView.setIsActiveModeInAmbientMode(false)
        daysForecastWeatherView.visibility = View.VISIBLE
    }

    /**
     * The band and the trajectory image are hidden. Every text and icon takes the one ambient
     * color, and the forecast row is told whether the watch has low-bit ambient.
     */
    private fun applyAmbientStyle(ambient: Boolean) {
        val color = getAmbientTextColor()
        dateTextView.visibility = View.VISIBLE
        digitalClockTextView.visibility = View.VISIBLE
        digitalClockAmPmTextView.visibility = View.VISIBLE
        backgroundImageView!!.visibility = View.GONE
        trajectoryImageView.visibility = View.GONE
        sunImageView.visibility = View.GONE
        starImageView.visibility = View.GONE
        minTempImageView.visibility = View.VISIBLE
        maxTempImageView.visibility = View.VISIBLE
        popImageView.visibility = View.VISIBLE
        weatherMinTemperatureTextView.visibility = View.VISIBLE
        weatherMaxTemperatureTextView.visibility = View.VISIBLE
        weatherPopTextView.visibility = View.VISIBLE
        sunsetTextView.visibility = View.VISIBLE
        sunriseTextView.visibility = View.VISIBLE
        weatherMessageTextView.visibility = View.VISIBLE

        weatherMinTemperatureTextView.setTextColor(color)
        weatherMaxTemperatureTextView.setTextColor(color)
        weatherPopTextView.setTextColor(color)
        sunsetTextView.setTextColor(color)
        sunriseTextView.setTextColor(color)
        weatherMessageTextView.setTextColor(color)
        digitalClockTextView.setTextColor(color)
        digitalClockAmPmTextView.setTextColor(color)
        dateTextView.setTextColor(color)

        maxTempImageView.setColorFilter(color)
        minTempImageView.setColorFilter(color)
        popImageView.setColorFilter(color)

        // Despite its name, the ambient flag is the antiAlias value passed in by showAmbientText
        // or showAmbientTextAlt.
        daysForecastWeatherView.textPaint?.isAntiAlias = ambient
        daysForecastWeatherView.setIsLowBitAmbientMode(watchState.hasLowBitAmbient)
        daysForecastWeatherView.setAmbientTextColor(color)
        daysForecastWeatherView.setIsActiveModeInAmbientMode(true )
        daysForecastWeatherView.visibility = View.VISIBLE

    }

    /**
     * Creates, reassigns and adds every view this face owns, after the superclass has applied the
     * screen type. The margins set at the end are read later by layoutViews.
     */
    override fun applyScreenType(screenType: ShapeType) {
        super.applyScreenType(screenType)
        val context = this.context

        // The plain white drawable forms the band behind the weather block in interactive mode.
        backgroundImageView = ImageView(context).apply {
            setImageDrawable(ColorDrawable(Color.WHITE))
        }
        addChildView(backgroundImageView!!)

        val watchFaceIconResId = 2131232601
        trajectoryImageView = createScaledImageView()
        // The trajectory bitmap is loaded as a square whose sides equal the screen width.
        val bitmap = BitmapLoader.loadBitmap(context, watchFaceIconResId, screenBounds.width(), screenBounds.width())
        trajectoryImageView.setImageBitmap(bitmap)
        addChildView(trajectoryImageView)

        sunImageView = createScaledImageView()
        sunImageView.setImageResource(2131232389)
        addChildView(sunImageView)

        starImageView = createScaledImageView()
        starImageView.setImageResource(2131232583)
        addChildView(starImageView)

        minTempImageView = createScaledImageView()
        minTempImageView.setImageResource(2131232579)
        setMargins(minTempImageView, dpToPx(4), 0, dpToPx(2), 0)
        addChildView(minTempImageView)

        maxTempImageView = createScaledImageView()
        maxTempImageView.setImageResource(2131232578)
        setMargins(maxTempImageView, 0, 0, dpToPx(2), 0)
        addChildView(maxTempImageView)

        popImageView = createScaledImageView()
        popImageView.setImageResource(2131232580)
        setMargins(popImageView, dpToPx(4), 0, dpToPx(2), 0)
        addChildView(popImageView)

        // Time display
        digitalClockTextView = createTextView(R.style.WeatherClockTitle, false)
        addChildView(digitalClockTextView)

        digitalClockAmPmTextView = createTextView(R.style.WeatherClockCaption, false)
        addChildView(digitalClockAmPmTextView)

        dateTextView = createTextView(R.style.WeatherDate, false)
        addChildView(dateTextView)

        weatherMinTemperatureTextView = createTextView(R.style.TextAppearance_Watch_digital6, false)
        addChildView(weatherMinTemperatureTextView)

        weatherMaxTemperatureTextView = createTextView(R.style.TextAppearance_Watch_digital6, false)
        addChildView(weatherMaxTemperatureTextView)

        weatherPopTextView = createTextView(R.style.TextAppearance_Watch_digital6, false)
        addChildView(weatherPopTextView)

        sunsetTextView = createTextView(R.style.WeatherSunsetSunrise, false)
        addChildView(sunsetTextView)

        sunriseTextView = createTextView(R.style.WeatherSunsetSunrise, false)
        addChildView(sunriseTextView)

        weatherMessageTextView = createTextView(R.style.TextAppearance_Watch_digital2, false)
        weatherMessageTextView.gravity = Gravity.CENTER
        addChildView(weatherMessageTextView)

        // A throwaway TextView in the themed context resolves the size and typeface of the
        // digital6 style for the forecast row. Text size is scaled by screenScale only in headless
        // mode, but the icon size is always scaled. For example, 20 px text with screenScale 0.8
        // becomes 16 px.
        val text = getThemedContext()
        val textStyle = TextView(text)
        textStyle.setTextAppearance(R.style.TextAppearance_Watch_digital6)
        if (watchState.isHeadless) {
            val textSize = textStyle.textSize
            // The scaled value is taken in pixels, the same unit textSize returns.
            textStyle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale * textSize)
        }
        val size = textStyle.textSize
        val typeface = textStyle.typeface
        val dailyView = DailyWeatherView(
            this,
            size,
            (iconSize.toFloat() * screenScale).roundToInt(),
            typeface,
        )
        dailyView.layoutParams = createDefaultLayoutParams()
        daysForecastWeatherView = dailyView
        dailyView.setSettings(userPreferences)
        addChildView(daysForecastWeatherView)

        // Side margins for the sunrise and sunset labels: 16 dp on round screens and 4 dp
        // otherwise. layoutViews uses the left one as the sunrise label's x.
        if (isRoundScreen) {
            setLeftMargin(sunriseTextView, dpToPx(16))
            setRightMargin(sunsetTextView, dpToPx(16))
        } else {
            setLeftMargin(sunriseTextView, dpToPx(4))
            setRightMargin(sunsetTextView, dpToPx(4))
        }


        setTopMargin(dateTextView, dpToPx(8))
        setTopMargin(weatherMessageTextView, dpToPx(16))
        setTopMargin(digitalClockAmPmTextView, dpToPx(6))

    }

    /**
     * Resets child sizes before layout, as onLayoutComplete does; the tap-lock hooks skip the
     * reset but also refresh the marker position.
     */
    override fun initializeLayers() {
        resetChildSizes()
        layoutViews()
    }

    override fun layoutTapLockViews() {
        super.layoutTapLockViews()
        layoutViews()
        updateSunPosition()
    }


    override fun onLayoutComplete() {
        resetChildSizes()
        layoutViews()
    }

    /**
     * Seventeen color styles. Hex literals above 0x7FFFFFFF are Long in Kotlin, so toInt() keeps
     * the same 32 ARGB bits as an Int.
     */
    override fun loadColorStyles(): List<WatchFaceColorStyle> {
        return listOf(
            WatchFaceColorStyle(0xFF2095F2.toInt()),
            WatchFaceColorStyle(0xF0000001.toInt()),
            WatchFaceColorStyle(0xFFF34135.toInt()),
            WatchFaceColorStyle(0xFFE91D62.toInt()),
            WatchFaceColorStyle(0xFF9B27B0.toInt()),
            WatchFaceColorStyle(0xFF663AB6.toInt()),
            WatchFaceColorStyle(0xFF3E50B4.toInt()),
            WatchFaceColorStyle(0xFF02A8F4.toInt()),
            WatchFaceColorStyle(0xFF019587.toInt()),
            WatchFaceColorStyle(0xFF4BAF4F.toInt()),
            WatchFaceColorStyle(0xFF8AC149.toInt()),
            WatchFaceColorStyle(0xFFFF9700.toInt()),
            WatchFaceColorStyle(0xFFFD5621.toInt()),
            WatchFaceColorStyle(0xFF785446.toInt()),
            WatchFaceColorStyle(0xFF5F7C8A.toInt()),
            WatchFaceColorStyle(0xFF000000.toInt()),
            WatchFaceColorStyle(0xF0000002.toInt()),
        )
    }

    override fun layoutTapLockViewsLeft(leftHanded: Boolean) {
        super.layoutTapLockViewsLeft(leftHanded)
        // Both tap-lock hooks lay the views out again before placing the marker, so the marker
        // uses the latest measured sizes.
        layoutViews()
        updateSunPosition()
    }


    /**
     * Puts the sun on an arc of radius 0.92 × scaleFactor by day, or the star by night, centered
     * at (scaleFactor, scaleFactor). The y value is mirrored against the screen width. With
     * scaleFactor 200 on a 400 px wide screen the radius is 184. The sun's center is at (16, 200)
     * at sunrise, at (200, 16) halfway through the day, and at (384, 200) at sunset.
     */
    fun updateSunPosition() {
        val sunset = sunsetTime
        val sunrise = sunriseTime
        if (sunset == null || sunrise == null) {
            sunImageView.visibility = View.GONE
            starImageView.visibility = View.GONE
            return
        }

        val currentTime = Calendar.getInstance().getTimeInMillis()
        val rise = sunrise.getTimeInMillis()
        val setT = sunset.getTimeInMillis()

        val bounds = screenBounds
        val centerX = scaleFactor.toFloat()
        val centerY = scaleFactor.toFloat()
        val radius: Float = scaleFactor * 0.92f
        if (setT > rise && currentTime >= rise && currentTime <= setT) {
            // 白天
            val minTime = min(rise, setT)
            val maxTime = max(rise, setT)
            val totalTime = (maxTime - minTime).toDouble()
            val elapsedTime = (currentTime - minTime).toDouble()
            // Sweeps from -90° at sunrise to 90° at sunset.
            val angleRatio = elapsedTime / totalTime * 180.0f - 90.0f
            val angle = Math.toRadians(angleRatio)
            val sx: Float = (centerX + radius * sin(angle)).toFloat()
            val sy: Float = (centerY + radius * cos(angle)).toFloat()
            val oldX = sunImageView.x
            val oldY = sunImageView.y
            sunImageView.setX(sx - getScaledWidth(sunImageView) / 2)
            sunImageView.setY(bounds.width() - sy - getScaledHeight(sunImageView) / 2)

            // 只觸發必要的刷新
            if (oldX != sunImageView.x && oldY != sunImageView.y) {
                requestInvalidate()
            }
            sunImageView.visibility = View.VISIBLE
            starImageView.visibility = View.GONE
        } else {
            // 晚上
            val minTime = min(rise, setT)
            val maxTime = max(rise, setT)
            // totalTime is negative, so the angle runs past -90° after sunset and comes down
            // toward 90° before sunrise. With sunrise 06:00, sunset 18:00 and now 20:00: ratio =
            // 2/-12 × 180 - 90 = -120°. With scaleFactor 200 and radius 184, the star's center is
            // at x ≈ 41, y ≈ 108. The angle is ±180° at midnight, which puts the star at the top.
            val totalTime = (minTime - maxTime).toDouble()
            val elapsedTime = (currentTime - maxTime).toDouble()
            val angleRatio = elapsedTime / totalTime * 180.0f - 90.0f

            val angle = Math.toRadians(angleRatio)
            val sx: Float = (centerX + radius * sin(angle)).toFloat()
            val sy: Float = (centerY - radius * cos(angle)).toFloat()
            val oldX = starImageView.x
            val oldY = starImageView.y
            starImageView.setX(sx - getScaledWidth(starImageView) / 2)
            starImageView.setY(bounds.width() - sy - getScaledHeight(starImageView) / 2)

            // 只觸發必要的刷新
            if (oldX != starImageView.x && oldY != starImageView.y) {
                requestInvalidate()
            }
            // Only one marker is ever visible: the sun by day, the star by night.
            sunImageView.visibility = View.GONE
            starImageView.visibility = View.VISIBLE
        }
    }
}
