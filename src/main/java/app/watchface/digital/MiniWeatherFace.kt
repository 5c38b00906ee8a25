/*
 * Draws an analog watch face on top of WatchFaceRenderer, with shadow image views that follow the
 * hands, a weekday/day/month row, and three forecast columns that each hold an hour label, a
 * temperature and a weather icon. applyScreenType has to run first: it creates every lateinit
 * view, and the time, visibility and layout methods all use those views. Colours come from
 * loadColorStyles through applyColorStyle or onPaletteChanged into textColor2,
 * colorLeft/Middle/Right and the inherited highlightColor and dateTextColor. In interactive mode
 * updateVisibility applies those colours, while in ambient mode showAllViews uses one ambient
 * colour. setChartDataProvider fills the columns from the hourly forecast, and every layout entry
 * point calls layoutViews with the same column offset.
 */
package app.watchface.digital

import android.content.Context
import android.support.v7.graphics.Palette
import android.support.v7.graphics.Target
import android.graphics.Rect
import android.graphics.Shader
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchState
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.dimension.DimensionUtils
import app.geo.ShapeType
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import app.text.StringFormatter
import app.text.StringUtils
import app.weather.model.WeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeather
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits
import watchface.data.WatchFaceColorStyle
import watchface.data.WatchFaceVignetteStyle
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt
import mobi.cylerix.instaweather.watchface.R

/**
 * Every lateinit view below is assigned only in applyScreenType, so reading one before that call
 * throws UninitializedPropertyAccessException.
 */
class MiniWeatherFace(
    context: Context,
    screenSize: Rect,
    screenType: ShapeType?,
    watchState: WatchState,
    preferences: ApplicationPreferences,
    preferencesRepository: PreferencesRepository,
    complicationSlotsManager: ComplicationSlotsManager,
    alertPlayer: AlertPlayer
) : WatchFaceRenderer(
    context,
    screenSize,
    screenType,
    watchState,
    preferences,
    preferencesRepository,
    complicationSlotsManager,
    alertPlayer
) {
    /**
     * The date row: weekday and month show upper-cased abbreviations, and the day view is filled
     * through StringFormatter with the pattern dd.
     */
    lateinit var weekdayNameTextView: TextView
    lateinit var monthNameTextView: TextView
    lateinit var dayTextView: TextView
    /**
     * Left, middle and right forecast columns. Each column has an hour view, a temperature view
     * and an icon view that share one colour (colorLeft, colorMiddle or colorRight) and one X
     * centre.
     */
    lateinit var hourTextViewLeft: TextView
    lateinit var hourTextViewMiddle: TextView
    lateinit var hourTextViewRight: TextView

    lateinit var temperatureTextViewLeft: TextView
    lateinit var temperatureTextViewMiddle: TextView
    lateinit var temperatureTextViewRight: TextView

    lateinit var weatherIconImageViewLeft: ImageView
    lateinit var weatherIconImageViewMiddle: ImageView
    lateinit var weatherIconImageViewRight: ImageView

    /**
     * Shadow copies of the three hands. They get their rotation only by copying it from
     * hourHandView, minuteHandView and secondHandView.
     */
    lateinit var analogClockHourShadowImageView: ImageView
    lateinit var analogClockMinuteShadowImageView: ImageView
    lateinit var analogClockSecondShadowImageView: ImageView

    /**
     * Colour of the weekday and month names in interactive mode. It stays 0 until applyColorStyle
     * or onPaletteChanged assigns it.
     */
    var textColor2 = 0

    /**
     * Per-column colours that updateVisibility applies to hour text, temperature text and icon
     * tint.
     */
    var colorLeft: Int = 0
    var colorMiddle: Int = 0
    var colorRight: Int = 0

    /**
     * After the base class switches modes, showAllViews hides the second hand and every shadow and
     * repaints the rest in the ambient colour.
     */
    override fun showAmbientText(alternateColors: Boolean) {
        super.showAmbientText(alternateColors)
        showAllViews()
    }

    /**
     * alternateColors is passed on as updateVisibility's ambient argument, so true hides the
     * second hand and its shadow.
     */
    override fun showInteractiveUi(shadows: Boolean, alternateColors: Boolean) {
        super.showInteractiveUi(shadows, alternateColors)
        updateVisibility(alternateColors)
    }

    /**
     * Behaves like showAmbientText. In this class the low-bit and burn-in flags reach only the
     * base class.
     */
    override fun showAmbientTextAlt(hasLowBitAmbient: Boolean, burnInProtection: Boolean) {
        super.showAmbientTextAlt(hasLowBitAmbient, burnInProtection)
        showAllViews()
    }

    /**
     * As in showInteractiveUi, alternateColors decides whether the second hand and its shadow are
     * shown.
     */
    override fun showInteractiveUiTinted(shadowsTinted: Boolean, alternateColors: Boolean, white: Boolean) {
        super.showInteractiveUiTinted(shadowsTinted, alternateColors, white)
        updateVisibility(alternateColors)
    }

    /**
     * Returns null for every vignette style, so this face supplies no background shader of its
     * own.
     */
    override fun createBackgroundShader(style: WatchFaceVignetteStyle): Shader? {
        return null
    }

    override fun applyColorStyle(index: Int) {
        super.applyColorStyle(index)
        // The base call runs first, then styleColors is read. In custom-colour mode these fields
        // keep their previous values. textColor feeds both textColor2 and dateTextColor, and
        // customColor1 to customColor3 go to the left, middle and right columns.
        if (!useCustomColors) {
            val style = styleColors
            if (style != null) {
                textColor2 = style.textColor
                colorLeft = style.customColor1
                colorMiddle = style.customColor2
                colorRight = style.customColor3
                dateTextColor = textColor2
            }
        }
    }

    /**
     * Swatches are tried in the order VIBRANT, LIGHT_VIBRANT, DARK_VIBRANT. Whichever is found
     * first, the same fixed set of colours is assigned. If none of the three is present, every
     * colour field is left unchanged.
     */
    fun onPaletteChanged(palette: Palette) {
        if (palette.getSwatchForTarget(Target.VIBRANT) != null) {
            palette.getSwatchForTarget(Target.VIBRANT)!!
            highlightColor = -65536
            textColor2 = -1
            colorLeft = -1
            colorMiddle = -1
            colorRight = -1
            dateTextColor = -1
        } else if (palette.getSwatchForTarget(Target.LIGHT_VIBRANT) != null) {
            palette.getSwatchForTarget(Target.LIGHT_VIBRANT)!!
            highlightColor = -65536
            textColor2 = -1
            colorLeft = -1
            colorMiddle = -1
            colorRight = -1
            dateTextColor = -1
        } else if (palette.getSwatchForTarget(Target.DARK_VIBRANT) != null) {
            palette.getSwatchForTarget(Target.DARK_VIBRANT)!!
            highlightColor = -65536
            textColor2 = -1
            colorLeft = -1
            colorMiddle = -1
            colorRight = -1
            dateTextColor = -1
        }
    }

    override fun updateTimeDisplay(zonedDateTime: ZonedDateTime) {
        // The base call comes first, so the hands already hold the new angle. Each shadow then
        // copies its hand's rotation, or 0 degrees when that hand view is null.
        super.updateTimeDisplay(zonedDateTime)

        // update shadows
        analogClockHourShadowImageView.rotation = hourHandView?.rotation ?: 0f
        analogClockMinuteShadowImageView.rotation = minuteHandView?.rotation ?: 0f
        analogClockSecondShadowImageView.rotation = secondHandView?.rotation ?: 0f
    }

    /**
     * Each per-second tick updates only the second shadow. The hour and minute shadows keep the
     * angles set by updateTimeDisplay.
     */
    override fun updateSecondsDisplay(zonedDateTime: ZonedDateTime) {
        super.updateSecondsDisplay(zonedDateTime)
        analogClockSecondShadowImageView.rotation = secondHandView?.rotation ?: 0f
    }

    override fun updateAmbientTime(currentTime: ZonedDateTime?) {
        // A null time returns before the base class is called, so neither the base state nor the
        // date views change.
        currentTime ?: return
        super.updateAmbientTime(currentTime)

        // MMM is formatted in the JVM default locale and then upper-cased. For example, a March
        // date in an English locale gives MAR.
        val monthString = currentTime.format(DateTimeFormatter.ofPattern("MMM")).uppercase(Locale.getDefault())
        monthNameTextView.text = monthString

        val dayOfWeekString = currentTime.format(DateTimeFormatter.ofPattern("EEE")).uppercase(Locale.getDefault())
        weekdayNameTextView.text = dayOfWeekString

        StringFormatter.setFormattedTime("dd", currentTime, dayTextView)
    }

    /**
     * Interactive state: every view is VISIBLE and coloured per column. When ambient is true, only
     * the second hand and its shadow become GONE.
     */
    fun updateVisibility(ambient: Boolean) {
        hourHandView?.visibility = View.VISIBLE
        minuteHandView?.visibility = View.VISIBLE
        secondHandView?.visibility = if (ambient) View.GONE else View.VISIBLE

        // update shadows
        analogClockHourShadowImageView.visibility = View.VISIBLE
        analogClockMinuteShadowImageView.visibility = View.VISIBLE
        analogClockSecondShadowImageView.visibility = if (ambient) View.GONE else View.VISIBLE

        weekdayNameTextView.visibility = View.VISIBLE
        monthNameTextView.visibility = View.VISIBLE
        dayTextView.visibility = View.VISIBLE

        hourTextViewLeft.visibility = View.VISIBLE
        hourTextViewMiddle.visibility = View.VISIBLE
        hourTextViewRight.visibility = View.VISIBLE

        temperatureTextViewLeft.visibility = View.VISIBLE
        temperatureTextViewMiddle.visibility = View.VISIBLE
        temperatureTextViewRight.visibility = View.VISIBLE

        weatherIconImageViewLeft.visibility = View.VISIBLE
        weatherIconImageViewMiddle.visibility = View.VISIBLE
        weatherIconImageViewRight.visibility = View.VISIBLE

        // The hands and the day number share highlightColor, while weekday and month use
        // textColor2.
        hourHandView?.setColorFilter(highlightColor)
        minuteHandView?.setColorFilter(highlightColor)
        secondHandView?.setColorFilter(highlightColor)

        weekdayNameTextView.setTextColor(textColor2)
        monthNameTextView.setTextColor(textColor2)
        dayTextView.setTextColor(highlightColor)
        // A column's hour text, temperature text and icon all use the same colour, so each column
        // reads as one unit. Icons are ImageViews, so they are tinted with setColorFilter rather
        // than setTextColor.
        hourTextViewLeft.setTextColor(colorLeft)
        hourTextViewMiddle.setTextColor(colorMiddle)
        hourTextViewRight.setTextColor(colorRight)
        temperatureTextViewLeft.setTextColor(colorLeft)
        temperatureTextViewMiddle.setTextColor(colorMiddle)
        temperatureTextViewRight.setTextColor(colorRight)
        weatherIconImageViewLeft.setColorFilter(colorLeft)
        weatherIconImageViewMiddle.setColorFilter(colorMiddle)
        weatherIconImageViewRight.setColorFilter(colorRight)
    }

    /**
     * Ambient state: the second hand and every shadow are GONE. The hands and the day number keep
     * highlightColor, and all other text and icons use getAmbientColor(), which is read once at
     * the top.
     */
    fun showAllViews() {
        val ambientColor = getAmbientColor()
        hourHandView?.visibility = View.VISIBLE
        minuteHandView?.visibility = View.VISIBLE
        secondHandView?.visibility = View.GONE

        // shadows are hidden in this mode
        analogClockHourShadowImageView.visibility = View.GONE
        analogClockMinuteShadowImageView.visibility = View.GONE
        analogClockSecondShadowImageView.visibility = View.GONE

        weekdayNameTextView.visibility = View.VISIBLE
        monthNameTextView.visibility = View.VISIBLE
        dayTextView.visibility = View.VISIBLE

        hourTextViewLeft.visibility = View.VISIBLE
        hourTextViewMiddle.visibility = View.VISIBLE
        hourTextViewRight.visibility = View.VISIBLE

        temperatureTextViewLeft.visibility = View.VISIBLE
        temperatureTextViewMiddle.visibility = View.VISIBLE
        temperatureTextViewRight.visibility = View.VISIBLE

        weatherIconImageViewLeft.visibility = View.VISIBLE
        weatherIconImageViewMiddle.visibility = View.VISIBLE
        weatherIconImageViewRight.visibility = View.VISIBLE

        // Only the two visible hands are tinted here. The hidden second hand keeps whatever filter
        // it had before.
        hourHandView?.setColorFilter(highlightColor)
        minuteHandView?.setColorFilter(highlightColor)

        weekdayNameTextView.setTextColor(ambientColor)
        monthNameTextView.setTextColor(ambientColor)
        dayTextView.setTextColor(highlightColor)
        hourTextViewLeft.setTextColor(ambientColor)
        hourTextViewMiddle.setTextColor(ambientColor)
        hourTextViewRight.setTextColor(ambientColor)
        temperatureTextViewLeft.setTextColor(ambientColor)
        temperatureTextViewMiddle.setTextColor(ambientColor)
        temperatureTextViewRight.setTextColor(ambientColor)
        weatherIconImageViewLeft.setColorFilter(ambientColor)
        weatherIconImageViewMiddle.setColorFilter(ambientColor)
        weatherIconImageViewRight.setColorFilter(ambientColor)
    }

    override val weatherIconPrefix: String
        get() = "svg_mini_white_weather_"

    /**
     * Fills the three columns from the hourly forecast. Without one, all hour and temperature text
     * is cleared and each icon is reset with resource id 0.
     */
    override fun setChartDataProvider(provider: WeatherData) {
        if (provider.hasHourlyForecast()) {
            // The unit letter comes from the metric preference and is passed to getTemperature, so
            // the number shown follows that preference.
            val temperatureUnit: String = if (userPreferences.isTemperatureUnitsMetric) "C" else "F"
            val hourlyWeather: IHourlyWeather? = provider.getHourlyWeather()
            val hourlyData = hourlyWeather?.getDataFromNow()
            // If getHourlyWeather or getDataFromNow gives null, nothing is changed and the columns
            // keep their previous contents.
            if (hourlyData != null) {
                // mode counts filled columns: 0 means left, 1 middle, 2 right. It rises only on a
                // qualifying hour, and the loop stops once it reaches 3.
                var mode = 0
                for (i in 0..<hourlyData.size) {
                    val data = hourlyData.get(i)
                    val hour = data.hour
                    // Only hours divisible by three qualify. For example, entries for hours 14 to
                    // 21 give 15 on the left, 18 in the middle and 21 on the right. If fewer than
                    // three entries qualify, the unfilled columns keep their earlier text and
                    // icons.
                    if (hour == 0 || hour == 3 || hour == 6 || hour == 9 || hour == 12 || hour == 15 || hour == 18 || hour == 21 || hour == 24) {
                        if (mode == 0) {
                            // The AM/PM suffix size is three quarters of the hour view's pixel
                            // text size, rounded. A 24 px text size gives an 18 px suffix.
                            hourTextViewLeft.setText(
                                formatHour(
                                    hour,
                                    (hourTextViewLeft.getTextSize() * 0.75f).roundToInt()
                                )
                            )
                            // The temperature is rounded to a whole number and set, with a degree
                            // sign, through StringUtils.
                            StringUtils.setValueWithUnit(
                                (data.getTemperature(temperatureUnit)).roundToInt(),
                                "°",
                                temperatureTextViewLeft
                            )
                            loadIcon(this, weatherIconImageViewLeft, data.getProjectIconName())
                        } else if (mode == 1) {
                            hourTextViewMiddle.setText(
                                formatHour(
                                    hour,
                                    (hourTextViewMiddle.getTextSize() * 0.75f).roundToInt()
                                )
                            )
                            StringUtils.setValueWithUnit(
                                (data.getTemperature(temperatureUnit)).roundToInt(),
                                "°",
                                temperatureTextViewMiddle
                            )
                            loadIcon(this, weatherIconImageViewMiddle, data.getProjectIconName())
                        } else if (mode == 2) {
                            hourTextViewRight.setText(
                                formatHour(
                                    hour,
                                    (hourTextViewRight.getTextSize() * 0.75f).roundToInt()
                                )
                            )
                            StringUtils.setValueWithUnit(
                                (data.getTemperature(temperatureUnit)).roundToInt(),
                                "°",
                                temperatureTextViewRight
                            )
                            loadIcon(this, weatherIconImageViewRight, data.getProjectIconName())
                        }
                        mode++
                    }
                    if (mode == 3) {
                        break
                    }
                }
            }
        } else {
            hourTextViewLeft.setText("")
            hourTextViewMiddle.setText("")
            hourTextViewRight.setText("")
            temperatureTextViewLeft.setText("")
            temperatureTextViewRight.setText("")
            temperatureTextViewMiddle.setText("")
            // Passing resource id 0 to setImageResource leaves the icon view without a drawable.
            weatherIconImageViewLeft.setImageResource(0)
            weatherIconImageViewRight.setImageResource(0)
            weatherIconImageViewMiddle.setImageResource(0)
        }
    }

    /**
     * In 24-hour mode the hour is returned as plain digits, for example 15. Otherwise the text
     * from getHourString is lower-cased and stripped of am and pm, and a new upper-case AM or PM
     * span sized textSize pixels is appended. Any string that does not contain am gets the PM
     * suffix.
     */
    fun formatHour(hour: Int, textSize: Int): CharSequence {
        if (userPreferences.isTimeFormat24h) {
            return hour.toString()
        }

        val amString: Spannable = SpannableString("AM")
        // SPAN_INCLUSIVE_INCLUSIVE from index 0 to 2 covers both letters of the two-character
        // string.
        amString.setSpan(AbsoluteSizeSpan(textSize), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        val pmString: Spannable = SpannableString("PM")
        pmString.setSpan(AbsoluteSizeSpan(textSize), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        // Lower-casing with Locale.ROOT makes the am and pm checks independent of the device
        // locale and of the case that getHourString returns.
        val hourString = getHourString(hour).lowercase(Locale.ROOT)
        val isAm: Boolean = hourString.contains("am")
        val timeString: CharSequence = TextUtils.concat(
            hourString.replace("am", "").replace("pm", ""),
            if (isAm) amString else pmString
        )

        return timeString
    }

    override fun applyScreenType(screenType: ShapeType) {
        super.applyScreenType(screenType)
        // If a redraw was pending, the flag is cleared and one invalidate is requested before the
        // child views are built.
        if (mRedrawScheduled) {
            mRedrawScheduled = false
            requestInvalidate()
        }

        // Weekday and day use the DateComplication style, while the month uses the secondary
        // style.
        weekdayNameTextView = createTextView(R.style.DateComplication, false)
        addChildView(weekdayNameTextView);
        dayTextView = createTextView(R.style.DateComplication, false)
        addChildView(dayTextView);
        monthNameTextView = createTextView(R.style.DateComplicationSecondary, false)
        addChildView(monthNameTextView);

        hourTextViewLeft = createTextView(R.style.HourComplication, false)
        addChildView(hourTextViewLeft);
        hourTextViewMiddle = createTextView(R.style.HourComplication, false)
        addChildView(hourTextViewMiddle);
        hourTextViewRight = createTextView(R.style.HourComplication, false)
        addChildView(hourTextViewRight);

        temperatureTextViewLeft = createTextView(R.style.TemperatureComplicationSmall, false)
        addChildView(temperatureTextViewLeft);
        temperatureTextViewMiddle = createTextView(R.style.TemperatureComplicationSmall, false)
        addChildView(temperatureTextViewMiddle);
        temperatureTextViewRight = createTextView(R.style.TemperatureComplicationSmall, false)
        addChildView(temperatureTextViewRight);

        weatherIconImageViewLeft = createScaledImageView()
        addChildView(weatherIconImageViewLeft);
        weatherIconImageViewMiddle = createScaledImageView()
        addChildView(weatherIconImageViewMiddle);
        weatherIconImageViewRight = createScaledImageView()
        addChildView(weatherIconImageViewRight);

        // All three temperature views get the same 2 dp and 8 dp margins, so the columns stay
        // aligned.
        setMargins(
            temperatureTextViewLeft,
            0,
            DimensionUtils.dpToPx(2),
            0,
            DimensionUtils.dpToPx(8)
        )
        setMargins(
            temperatureTextViewMiddle,
            0,
            DimensionUtils.dpToPx(2),
            0,
            DimensionUtils.dpToPx(8)
        )
        setMargins(
            temperatureTextViewRight,
            0,
            DimensionUtils.dpToPx(2),
            0,
            DimensionUtils.dpToPx(8)
        )

        // Shadows are built with createHandImage and added as child views here, while the hands
        // themselves are set through setHourHandImage, setMinuteHandImage and setSecondHandImage.
        analogClockHourShadowImageView = createHandImage(R.drawable.hour_shadow)
        addChildView(analogClockHourShadowImageView)
        setHourHandImage(R.drawable.hour)

        analogClockMinuteShadowImageView = createHandImage(R.drawable.minute_shadow)
        addChildView(analogClockMinuteShadowImageView)
        setMinuteHandImage(R.drawable.minute)

        analogClockSecondShadowImageView = createHandImage(R.drawable.second_shadow)
        addChildView(analogClockSecondShadowImageView)
        setSecondHandImage(R.drawable.second)
    }

    /**
     * offset is the horizontal distance of the left and right columns from scaleFactor. The left
     * column sits at scaleFactor - offset and the right at scaleFactor + offset, so the two mirror
     * each other.
     */
    fun layoutViews(offset: Int) {
        // Icons are measured as iconSize squares before any position is computed, because the
        // vertical layout below reads their scaled heights.
        val size = iconSize
        measureAndLayout(weatherIconImageViewLeft, size, size)
        measureAndLayout(weatherIconImageViewMiddle, size, size)
        measureAndLayout(weatherIconImageViewRight, size, size)

        // When the tap-lock view exists, it is pinned to the right edge and centred vertically.
        tapLockView?.let {
            alignRightEdge(it)
            centerVertically(it)
        }

        centerInScreen(hourHandView);
        centerInScreen(minuteHandView);
        centerInScreen(secondHandView);

        centerInScreen(analogClockHourShadowImageView)
        centerInScreen(analogClockMinuteShadowImageView)
        centerInScreen(analogClockSecondShadowImageView)

        // The shift comes after centerInScreen, so it is measured from the centred position and
        // leaves each shadow 2 dp from its hand.
        shiftViewY(analogClockHourShadowImageView, DimensionUtils.dpToPx(2))
        shiftViewY(analogClockMinuteShadowImageView, DimensionUtils.dpToPx(2))
        shiftViewY(analogClockSecondShadowImageView, DimensionUtils.dpToPx(2))

        // The date row is laid out with scaleFactor and half of unitSize as the arguments to
        // layoutHorizontally.
        layoutHorizontally(
            scaleFactor.toFloat(),
            unitSize * 0.5f,
            listOf(
                weekdayNameTextView,
                dayTextView,
                monthNameTextView
            )
        )

        // Vertical chain: start at unitSize, subtract the icon, temperature and hour heights plus
        // 10 dp, then halve the result. Example with unitSize 200, icon 20, temperature 30, hour
        // 20 and 10 dp equal to 10 px: weatherIconTopY is 180, temperatureY is 150, and
        // bottomRegionY is (150 - 20 - 10) / 2 = 60. The icon row therefore sits at Y 260.
        val bottomY: Int = unitSize.toInt()
        val weatherIconTopY = bottomY - getScaledHeight(weatherIconImageViewMiddle)
        val temperatureY = weatherIconTopY - getScaledHeight(temperatureTextViewMiddle)
        val bottomRegionY = (temperatureY - getScaledHeight(hourTextViewMiddle) - DimensionUtils.dpToPx(10)) / 2
        centerHorizontally(weatherIconImageViewMiddle)
        weatherIconImageViewMiddle.setY((bottomY + bottomRegionY).toFloat())
        weatherIconImageViewLeft.setY(weatherIconImageViewMiddle.getY())
        weatherIconImageViewRight.setY(weatherIconImageViewMiddle.getY())

        // The temperature is placed below the middle icon and the hour below the temperature. The
        // side columns copy each middle Y, so every row is level.
        placeBelowView(temperatureTextViewMiddle, weatherIconImageViewMiddle)
        temperatureTextViewLeft.setY(temperatureTextViewMiddle.getY())
        temperatureTextViewRight.setY(temperatureTextViewMiddle.getY())

        placeBelowView(hourTextViewMiddle, temperatureTextViewMiddle)
        hourTextViewLeft.setY(hourTextViewMiddle.getY())
        hourTextViewRight.setY(hourTextViewMiddle.getY())

        // The middle column is centred horizontally, and the side columns are placed from
        // scaleFactor plus or minus offset below.
        centerHorizontally(temperatureTextViewMiddle)
        centerHorizontally(hourTextViewMiddle)

        // Subtracting half the scaled width puts the view's center, not its left edge, at
        // scaleFactor + offset.
        weatherIconImageViewRight.setX((scaleFactor + offset).toFloat() - getScaledWidth(weatherIconImageViewRight) / 2.0f)
        // Example: with scaleFactor 225, offset 92 and a view width of 40, X = 225 + 92 - 20 =
        // 297.
        temperatureTextViewRight.setX((scaleFactor + offset).toFloat() - getScaledWidth(temperatureTextViewRight) / 2.0f)
        hourTextViewRight.setX((scaleFactor + offset).toFloat() - getScaledWidth(hourTextViewRight) / 2.0f)

        // The left column mirrors the right: with the same numbers, X = 225 - 92 - 20 = 113.
        weatherIconImageViewLeft.setX((scaleFactor - offset).toFloat() - getScaledWidth(weatherIconImageViewLeft) / 2.0f)
        temperatureTextViewLeft.setX((scaleFactor - offset).toFloat() - getScaledWidth(temperatureTextViewLeft) / 2.0f)
        hourTextViewLeft.setX((scaleFactor - offset).toFloat() - getScaledWidth(hourTextViewLeft) / 2.0f)
    }

    override fun layoutTapLockViewsLeft(visible: Boolean) {
        super.layoutTapLockViewsLeft(visible)
        // The column offset is 46 dp times screenScale, rounded. If dpToPx(46) returns 92 and
        // screenScale is 1.5, the offset is 138.
        layoutViews((DimensionUtils.dpToPx(46) * screenScale).roundToInt())
    }

    override fun layoutTapLockViews() {
        super.layoutTapLockViews()
        // Uses the same offset as layoutTapLockViewsLeft, so both tap-lock layouts leave the
        // columns in the same place.
        layoutViews((DimensionUtils.dpToPx(46) * screenScale).roundToInt())
    }

    override fun initializeLayers() {
        // Child sizes are reset before layoutViews measures and positions the views.
        resetChildSizes()
        layoutViews((DimensionUtils.dpToPx(46) * screenScale).roundToInt())
    }

    override fun onLayoutComplete() {
        // Follows the same reset-then-layout sequence as initializeLayers.
        resetChildSizes()
        layoutViews((DimensionUtils.dpToPx(46) * screenScale).roundToInt())
    }

    companion object {
        @JvmField
        val iconSize: Int = DimensionUtils.dpToPx(20)
    }

    /**
     * Twenty-four styles: one leading style, fourteen that share a backgroundColor and differ only
     * in accentColor, six more that share another backgroundColor and also differ only in
     * accentColor, and three final styles. Styles without interactiveUIColor get that parameter's
     * default from WatchFaceColorStyle.
     */
    override fun loadColorStyles(): List<WatchFaceColorStyle> {
        val list: List<WatchFaceColorStyle> = listOf(
            WatchFaceColorStyle(backgroundColor = -268435455, textColor = -1, accentColor = -2939612, customColor1 = -1, customColor2 = -1, customColor3 = -1),
            WatchFaceColorStyle(backgroundColor = -1, textColor = -16777216, accentColor = -2939612, interactiveUIColor = -16777216, customColor1 = -14145496, customColor2 = -10526881, customColor3 = -7105645),
            WatchFaceColorStyle(backgroundColor = -1, textColor = -16777216, accentColor = -1499806, interactiveUIColor = -16777216, customColor1 = -14145496, customColor2 = -10526881, customColor3 = -7105645),
            WatchFaceColorStyle(backgroundColor = -1, textColor = -16777216, accentColor = -6608976, interactiveUIColor = -16777216, customColor1 = -14145496, customColor2 = -10526881, customColor3 = -7105645),
            WatchFaceColorStyle(backgroundColor = -1, textColor = -16777216, accentColor = -10077514, interactiveUIColor = -16777216, customColor1 = -14145496, customColor2 = -10526881, customColor3 = -7105645),
            WatchFaceColorStyle(backgroundColor = -1, textColor = -16777216, accentColor = -12693324, interactiveUIColor = -16777216, customColor1 = -14145496, customColor2 = -10526881, customColor3 = -7105645),
            WatchFaceColorStyle(backgroundColor = -1, textColor = -16777216, accentColor = -14641678, interactiveUIColor = -16777216, customColor1 = -14145496, customColor2 = -10526881, customColor3 = -7105645),
            WatchFaceColorStyle(backgroundColor = -1, textColor = -16777216, accentColor = -16602892, interactiveUIColor = -16777216, customColor1 = -14145496, customColor2 = -10526881, customColor3 = -7105645),
            WatchFaceColorStyle(backgroundColor = -1, textColor = -16777216, accentColor = -16673401, interactiveUIColor = -16777216, customColor1 = -14145496, customColor2 = -10526881, customColor3 = -7105645),
            WatchFaceColorStyle(backgroundColor = -1, textColor = -16777216, accentColor = -11817137, interactiveUIColor = -16777216, customColor1 = -14145496, customColor2 = -10526881, customColor3 = -7105645),
            WatchFaceColorStyle(backgroundColor = -1, textColor = -16777216, accentColor = -7683767, interactiveUIColor = -16777216, customColor1 = -14145496, customColor2 = -10526881, customColor3 = -7105645),
            WatchFaceColorStyle(backgroundColor = -1, textColor = -16777216, accentColor = -26880, interactiveUIColor = -16777216, customColor1 = -14145496, customColor2 = -10526881, customColor3 = -7105645),
            WatchFaceColorStyle(backgroundColor = -1, textColor = -16777216, accentColor = -174559, interactiveUIColor = -16777216, customColor1 = -14145496, customColor2 = -10526881, customColor3 = -7105645),
            WatchFaceColorStyle(backgroundColor = -1, textColor = -16777216, accentColor = -8891322, interactiveUIColor = -16777216, customColor1 = -14145496, customColor2 = -10526881, customColor3 = -7105645),
            WatchFaceColorStyle(backgroundColor = -1, textColor = -16777216, accentColor = -10519414, interactiveUIColor = -16777216, customColor1 = -14145496, customColor2 = -10526881, customColor3 = -7105645),
            WatchFaceColorStyle(backgroundColor = -13816531, textColor = -1, accentColor = -15087718, customColor1 = -1, customColor2 = -3487030, customColor3 = -6908266),
            WatchFaceColorStyle(backgroundColor = -13816531, textColor = -1, accentColor = -11776, customColor1 = -1, customColor2 = -3487030, customColor3 = -6908266),
            WatchFaceColorStyle(backgroundColor = -13816531, textColor = -1, accentColor = -4593875, customColor1 = -1, customColor2 = -3487030, customColor3 = -6908266),
            WatchFaceColorStyle(backgroundColor = -13816531, textColor = -1, accentColor = -1543645, customColor1 = -1, customColor2 = -3487030, customColor3 = -6908266),
            WatchFaceColorStyle(backgroundColor = -13816531, textColor = -1, accentColor = -769167, customColor1 = -1, customColor2 = -3487030, customColor3 = -6908266),
            WatchFaceColorStyle(backgroundColor = -13816531, textColor = -1, accentColor = -9448961, customColor1 = -1, customColor2 = -3487030, customColor3 = -6908266),
            WatchFaceColorStyle(backgroundColor = -837319, textColor = -1, accentColor = -16777216, customColor1 = -1, customColor2 = -209459, customColor3 = -418660),
            WatchFaceColorStyle(backgroundColor = -16777216, textColor = -1, accentColor = -2939612, customColor1 = -1, customColor2 = -1, customColor3 = -1),
            WatchFaceColorStyle(backgroundColor = -268435454, textColor = -1, accentColor = -2939612, customColor1 = -1, customColor2 = -1, customColor3 = -1)
        )
        return list
    }
}
