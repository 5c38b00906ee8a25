package app.watchface.digital

import app.wear.ComplicationSlotsManager
import app.wear.WatchState
import android.content.Context
import android.graphics.Rect
import android.graphics.Shader
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.core.lists.listOfElements
import app.dates.StringFormatter
import app.geo.ShapeType
import app.math.MathUtils
import app.palette.Palette
import app.palette.PaletteTarget
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import app.settings.MultiTypeHolder
import app.strings.StringPredicates
import app.strings.StringSearch
import app.ui.DimensionUtils
import app.views.StringUtils
import app.weather.model.WeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeather
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits
import watchface.data.WatchFaceColorStyle
import watchface.data.WatchFaceVignetteStyle
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class MiniWeatherFace(
    context: Context?,
    screenSize: Rect?,
    screenType: ShapeType?,
    watchState: WatchState?,
    preferences: ApplicationPreferences?,
    preferencesRepository: PreferencesRepository?,
    complicationSlotsManager: ComplicationSlotsManager?,
    multiTypeHolder: MultiTypeHolder?,
    alertPlayer: AlertPlayer?
) : WatchFaceRenderer(
    context,
    screenSize,
    screenType,
    watchState,
    preferences,
    preferencesRepository,
    complicationSlotsManager,
    multiTypeHolder,
    alertPlayer
) {
    lateinit var weekdayNameTextView: TextView
    lateinit var monthNameTextView: TextView
    lateinit var dayTextView: TextView
    lateinit var hourTextViewLeft: TextView
    lateinit var hourTextViewMiddle: TextView
    lateinit var hourTextViewRight: TextView

    lateinit var temperatureTextViewLeft: TextView
    lateinit var temperatureTextViewMiddle: TextView
    lateinit var temperatureTextViewRight: TextView

    lateinit var weatherIconImageViewLeft: ImageView
    lateinit var weatherIconImageViewMiddle: ImageView
    lateinit var weatherIconImageViewRight: ImageView

    lateinit var analogClockHourShadowImageView: ImageView
    lateinit var analogClockMinuteShadowImageView: ImageView
    lateinit var analogClockSecondShadowImageView: ImageView

    var textColor2 = 0

    var colorLeft: Int = 0
    var colorMiddle: Int = 0
    var colorRight: Int = 0

    override fun showAmbientText(alternateColors: Boolean) {
        super.showAmbientText(alternateColors)
        showAllViews()
    }

    override fun showInteractiveUi(shadows: Boolean, alternateColors: Boolean) {
        super.showInteractiveUi(shadows, alternateColors)
        updateVisibility(alternateColors)
    }

    override fun showAmbientTextAlt(hasLowBitAmbient: Boolean, burnInProtection: Boolean) {
        super.showAmbientTextAlt(hasLowBitAmbient, burnInProtection)
        showAllViews()
    }

    override fun showInteractiveUiTinted(shadowsTinted: Boolean, alternateColors: Boolean, white: Boolean) {
        super.showInteractiveUiTinted(shadowsTinted, alternateColors, white)
        updateVisibility(alternateColors)
    }

    /**
     * No radial shader is supplied for any vignette style.
     */
    override fun createRadialShader(style: WatchFaceVignetteStyle): Shader? {
        return null
    }

    /**
     * colorStyle is read only after super has run. With custom colors on, the per-column colors
     * and textColor2 keep their previous values.
     */
    override fun applyColorStyle(index: Int) {
        super.applyColorStyle(index)
        if (!useCustomColors) {
            val style = colorStyle
            if (style != null) {
                textColor2 = style.textColor
                colorLeft = style.leftColor
                colorMiddle = style.middleColor
                colorRight = style.rightColor
                // The date color always follows textColor2 when a built-in style is applied.
                dateTextColor = textColor2
            }
        }
    }

    /**
     * Only whether a swatch exists matters; its colors are not read. The first target found sets
     * the same fixed colors, and -1 is opaque white. If no target has a swatch, nothing changes.
     */
    override fun onPaletteChanged(palette: Palette) {
        if (palette.swatchFor(PaletteTarget.first) != null) {
            palette.swatchFor(PaletteTarget.first)!!
            highlightColor = -65536
            textColor2 = -1
            colorLeft = -1
            colorMiddle = -1
            colorRight = -1
            dateTextColor = -1
        } else if (palette.swatchFor(PaletteTarget.second) != null) {
            palette.swatchFor(PaletteTarget.second)!!
            highlightColor = -65536
            textColor2 = -1
            colorLeft = -1
            colorMiddle = -1
            colorRight = -1
            dateTextColor = -1
        } else if (palette.swatchFor(PaletteTarget.third) != null) {
            palette.swatchFor(PaletteTarget.third)!!
            highlightColor = -65536
            textColor2 = -1
            colorLeft = -1
            colorMiddle = -1
            colorRight = -1
            dateTextColor = -1
        }
    }

    /**
     * super runs first so the hands already hold their new rotation. Each shadow then copies its
     * hand's angle, or 0 if that hand is null.
     */
    override fun updateClockHands(zonedDateTime: ZonedDateTime) {
        super.updateClockHands(zonedDateTime)

        // update shadows
        analogClockHourShadowImageView.rotation = hourHandView?.rotation ?: 0f
        analogClockMinuteShadowImageView.rotation = minuteHandView?.rotation ?: 0f
        analogClockSecondShadowImageView.rotation = secondHandView?.rotation ?: 0f
    }

    /**
     * Only the second hand moves here, so only its shadow is rotated again.
     */
    override fun updateSecondHand(zonedDateTime: ZonedDateTime) {
        super.updateSecondHand(zonedDateTime)
        analogClockSecondShadowImageView.rotation = secondHandView?.rotation ?: 0f
    }

    /**
     * Month and weekday names are formatted, then uppercased, in the default locale; for example,
     * "Mar" becomes "MAR". "dd" gives a two-digit day such as 05.
     */
    override fun updateAmbientTime(currentTime: ZonedDateTime) {
        super.updateAmbientTime(currentTime)

        val monthString = currentTime.format(DateTimeFormatter.ofPattern("MMM")).uppercase(Locale.getDefault())
        monthNameTextView.text = monthString

        val dayOfWeekString = currentTime.format(DateTimeFormatter.ofPattern("EEE")).uppercase(Locale.getDefault())
        weekdayNameTextView.text = dayOfWeekString

        StringFormatter.setDateText("dd", currentTime, dayTextView)
    }

    /**
     * When the flag is true, the second hand and its shadow are GONE. Everything else stays
     * VISIBLE and takes the colors from the current style or palette.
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

        hourHandView?.setColorFilter(highlightColor)
        minuteHandView?.setColorFilter(highlightColor)
        secondHandView?.setColorFilter(highlightColor)

        weekdayNameTextView.setTextColor(textColor2)
        monthNameTextView.setTextColor(textColor2)
        dayTextView.setTextColor(highlightColor)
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
     * This is the ambient layout. The second hand and all three shadows are hidden, all text and
     * icons use the ambient color, and the hour and minute hands and the day number keep
     * highlightColor.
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

        // The second hand is hidden above, so it gets no color filter here.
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

    override fun getIconPrefix(): String {
        return "svg_mini_white_weather_"
    }

    override fun setChartDataProvider(provider: WeatherData) {
        if (provider.hasHourlyForecast()) {
            // The unit is read once, so all three columns show temperatures in the same unit.
            val temperatureUnit: String = WeatherUnits.getTemperatureUnit(AppConfig.preferences)
            val hourlyWeather: IHourlyWeather? = provider.getHourlyForecast()
            // A null hourly forecast or a null data list leaves all three columns as they were.
            // They are only cleared when hasHourlyForecast is false.
            val hourlyData = hourlyWeather?.getDataFromNow()
            if (hourlyData != null) {
                // mode counts the filled slots: 0 fills the left column, 1 the middle and 2 the
                // right.
                var mode = 0
                // Only forecast entries whose hour is a multiple of 3 (0 through 24) fill a slot.
                // Slots are filled left, middle, right in list order. If fewer than three entries
                // match, the unfilled slots keep whatever they showed before.
                for (i in 0..<hourlyData.size) {
                    val data = hourlyData.get(i)
                    val hour = data.hour
                    if (hour == 0 || hour == 3 || hour == 6 || hour == 9 || hour == 12 || hour == 15 || hour == 18 || hour == 21 || hour == 24) {
                        if (mode == 0) {
                            hourTextViewLeft.setText(
                                formatHour(
                                    hour,
                                    MathUtils.roundToInt(hourTextViewLeft.getTextSize() * 0.75f)
                                )
                            )
                            // The temperature is rounded to a whole number before the degree sign
                            // is appended.
                            StringUtils.setTextWithSuffix(
                                MathUtils.roundToInt(data.getTemperature(temperatureUnit)),
                                "°",
                                temperatureTextViewLeft
                            )
                            loadIcon(weatherIconImageViewLeft, data.getProjectIconName())
                        } else if (mode == 1) {
                            hourTextViewMiddle.setText(
                                formatHour(
                                    hour,
                                    MathUtils.roundToInt(hourTextViewMiddle.getTextSize() * 0.75f)
                                )
                            )
                            StringUtils.setTextWithSuffix(
                                MathUtils.roundToInt(data.getTemperature(temperatureUnit)),
                                "°",
                                temperatureTextViewMiddle
                            )
                            loadIcon(weatherIconImageViewMiddle, data.getProjectIconName())
                        } else if (mode == 2) {
                            hourTextViewRight.setText(
                                formatHour(
                                    hour,
                                    MathUtils.roundToInt(hourTextViewRight.getTextSize() * 0.75f)
                                )
                            )
                            StringUtils.setTextWithSuffix(
                                MathUtils.roundToInt(data.getTemperature(temperatureUnit)),
                                "°",
                                temperatureTextViewRight
                            )
                            loadIcon(weatherIconImageViewRight, data.getProjectIconName())
                        }
                        mode++
                    }
                    // Checked after every entry, so the loop stops as soon as the third slot is
                    // filled.
                    if (mode == 3) {
                        break
                    }
                }
            }
        } else {
            // With no hourly forecast, every hour, temperature and icon is cleared.
            // setImageResource(0) removes the drawable.
            hourTextViewLeft.setText("")
            hourTextViewMiddle.setText("")
            hourTextViewRight.setText("")
            temperatureTextViewLeft.setText("")
            temperatureTextViewRight.setText("")
            temperatureTextViewMiddle.setText("")
            weatherIconImageViewLeft.setImageResource(0)
            weatherIconImageViewRight.setImageResource(0)
            weatherIconImageViewMiddle.setImageResource(0)
        }
    }

    /**
     * In 24-hour mode the bare number is returned, e.g. 15 becomes "15". Otherwise the text from
     * getHourString is lowercased, any "am"/"pm" is removed, and an uppercase marker at textSize
     * pixels is appended.
     */
    fun formatHour(hour: Int, textSize: Int): CharSequence {
        if (AppConfig.is24HourFormat) {
            return hour.toString()
        }

        val amString: Spannable = SpannableString("AM")
        // The size span covers both characters of the marker.
        amString.setSpan(AbsoluteSizeSpan(textSize), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        val pmString: Spannable = SpannableString("PM")
        pmString.setSpan(AbsoluteSizeSpan(textSize), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        val hourString = getHourString(hour).lowercase(Locale.ROOT)
        // The marker is AM only when "am" is found. Any other string, including one with neither
        // "am" nor "pm", gets PM.
        val isAm: Boolean = StringSearch.contains(hourString, "am", false)
        val timeString: CharSequence = TextUtils.concat(
            StringPredicates.replaceText(
                StringPredicates.replaceText(
                    hourString,
                    "am",
                    ""
                ), "pm", ""
            ),
            if (isAm) amString else pmString
        )

        return timeString
    }

    /**
     * All lateinit views are created here. Every update and layout method reads them, so this must
     * run before any of those methods is called.
     */
    override fun applyScreenType(screenType: ShapeType) {
        super.applyScreenType(screenType)
        // The flag is cleared before requestRedraw, so the pending redraw is issued only once.
        if (redrawPending) {
            redrawPending = false
            requestRedraw()
        }

        isLayoutPending = false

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

        setMargins(
            temperatureTextViewLeft,
            0,
            DimensionUtils.dp(2),
            0,
            DimensionUtils.dp(8)
        )
        setMargins(
            temperatureTextViewMiddle,
            0,
            DimensionUtils.dp(2),
            0,
            DimensionUtils.dp(8)
        )
        setMargins(
            temperatureTextViewRight,
            0,
            DimensionUtils.dp(2),
            0,
            DimensionUtils.dp(8)
        )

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
     * offset is the horizontal distance of the left and right columns from screenWidth. The left
     * column sits at screenWidth - offset and the right at screenWidth + offset, so the two mirror
     * each other.
     */
    fun layoutViews(offset: Int) {
        val size = iconSize
        // All three icons are measured square at the same fixed iconSize.
        measureAndLayout(weatherIconImageViewLeft, size, size)
        measureAndLayout(weatherIconImageViewMiddle, size, size)
        measureAndLayout(weatherIconImageViewRight, size, size)

        alignRightEdge(tapLockView)
        centerVertically(tapLockView)

        centerInScreen(hourHandView);
        centerInScreen(minuteHandView);
        centerInScreen(secondHandView);

        centerInScreen(analogClockHourShadowImageView)
        centerInScreen(analogClockMinuteShadowImageView)
        centerInScreen(analogClockSecondShadowImageView)

        // The 2dp downward shift is relative, so it must come after centering, or centering would
        // place the shadows exactly under the hands.
        shiftViewY(analogClockHourShadowImageView, DimensionUtils.dp(2))
        shiftViewY(analogClockMinuteShadowImageView, DimensionUtils.dp(2))
        shiftViewY(analogClockSecondShadowImageView, DimensionUtils.dp(2))

        // The weekday, day and month are laid out as one row across the full width at half the
        // screen height.
        layoutHorizontally(
            screenWidth.toFloat(),
            screenHeight * 0.5f,
            listOfElements(
                weekdayNameTextView,
                dayTextView,
                monthNameTextView
            )
        )

        // Heights are stacked upward from the bottom edge: icon, then temperature, then hour plus
        // 10dp of spacing.
        val bottomY: Int = screenHeight
        val weatherIconTopY = bottomY - getScaledHeight(weatherIconImageViewMiddle)
        val temperatureY = weatherIconTopY - getScaledHeight(temperatureTextViewMiddle)
        val bottomRegionY = (temperatureY - getScaledHeight(hourTextViewMiddle) - DimensionUtils.dp(10)) / 2
        centerHorizontally(weatherIconImageViewMiddle)
        weatherIconImageViewMiddle.setY((bottomY + bottomRegionY).toFloat())
        // The left and right icons copy the middle icon's Y, so the middle icon must be placed
        // first.
        weatherIconImageViewLeft.setY(weatherIconImageViewMiddle.getY())
        weatherIconImageViewRight.setY(weatherIconImageViewMiddle.getY())

        // Each row is placed below the one set just before it: temperature below icon, then hour
        // below temperature. Reordering these calls would read stale Y values.
        placeBelowView(temperatureTextViewMiddle, weatherIconImageViewMiddle)
        temperatureTextViewLeft.setY(temperatureTextViewMiddle.getY())
        temperatureTextViewRight.setY(temperatureTextViewMiddle.getY())

        placeBelowView(hourTextViewMiddle, temperatureTextViewMiddle)
        hourTextViewLeft.setY(hourTextViewMiddle.getY())
        hourTextViewRight.setY(hourTextViewMiddle.getY())

        centerHorizontally(temperatureTextViewMiddle)
        centerHorizontally(hourTextViewMiddle)

        // Subtracting half the scaled width puts the view's center, not its left edge, at
        // screenWidth + offset.
        weatherIconImageViewRight.setX((screenWidth + offset).toFloat() - getScaledWidth(weatherIconImageViewRight) / 2.0f)
        temperatureTextViewRight.setX((screenWidth + offset).toFloat() - getScaledWidth(temperatureTextViewRight) / 2.0f)
        hourTextViewRight.setX((screenWidth + offset).toFloat() - getScaledWidth(hourTextViewRight) / 2.0f)

        weatherIconImageViewLeft.setX((screenWidth - offset).toFloat() - getScaledWidth(weatherIconImageViewLeft) / 2.0f)
        temperatureTextViewLeft.setX((screenWidth - offset).toFloat() - getScaledWidth(temperatureTextViewLeft) / 2.0f)
        hourTextViewLeft.setX((screenWidth - offset).toFloat() - getScaledWidth(hourTextViewLeft) / 2.0f)
    }

    override fun layoutTapLockViewsLeft(visible: Boolean) {
        super.layoutTapLockViewsLeft(visible)
        // The offset is dp(46) scaled to the screen and rounded. For example, if dp(46) is 92px
        // and the scale is 1.0, the offset is 92; at scale 0.5 it is 46.
        layoutViews(MathUtils.roundToInt(DimensionUtils.dp(46) * getScreenScale()))
    }

    override fun layoutTapLockViews() {
        super.layoutTapLockViews()
        layoutViews(MathUtils.roundToInt(DimensionUtils.dp(46) * getScreenScale()))
    }

    override fun initializeLayers() {
        // Child sizes are reset before layoutViews measures and places the views again.
        resetChildSizes()
        layoutViews(MathUtils.roundToInt(DimensionUtils.dp(46) * getScreenScale()))
    }

    override fun onLayoutComplete() {
        resetChildSizes()
        layoutViews(MathUtils.roundToInt(DimensionUtils.dp(46) * getScreenScale()))
    }

    /**
     * iconSize is computed once, when the class is first loaded, from dp(20).
     */
    companion object {
        @JvmField
        val iconSize: Int = DimensionUtils.dp(20)
    }

    /**
     * Holds 24 styles. Their position in this list is the index that applyColorStyle receives.
     */
    override fun createColorStyles(): List<WatchFaceColorStyle?> {
        val list: List<WatchFaceColorStyle?> = listOfElements(
            WatchFaceColorStyle(-268435455, 0, -2939612, 0, -1, 0, false, null, null, -1, -1, -1, 0, 0, null, 33540054,),
            WatchFaceColorStyle(-1, 0, -2939612, 0, -16777216, -16777216, false, null, null, -14145496, -10526881, -7105645, 0, 0, null, 33539990,),
            WatchFaceColorStyle(-1, 0, -1499806, 0, -16777216, -16777216, false, null, null, -14145496, -10526881, -7105645, 0, 0, null, 33539990),
            WatchFaceColorStyle(-1, 0, -6608976, 0, -16777216, -16777216, false, null, null, -14145496, -10526881, -7105645, 0, 0, null, 33539990),
            WatchFaceColorStyle(-1, 0, -10077514, 0, -16777216, -16777216, false, null, null, -14145496, -10526881, -7105645, 0, 0, null, 33539990),
            WatchFaceColorStyle(-1, 0, -12693324, 0, -16777216, -16777216, false, null, null, -14145496, -10526881, -7105645, 0, 0, null, 33539990),
            WatchFaceColorStyle(-1, 0, -14641678, 0, -16777216, -16777216, false, null, null, -14145496, -10526881, -7105645, 0, 0, null, 33539990),
            WatchFaceColorStyle(-1, 0, -16602892, 0, -16777216, -16777216, false, null, null, -14145496, -10526881, -7105645, 0, 0, null, 33539990),
            WatchFaceColorStyle(-1, 0, -16673401, 0, -16777216, -16777216, false, null, null, -14145496, -10526881, -7105645, 0, 0, null, 33539990),
            WatchFaceColorStyle(-1, 0, -11817137, 0, -16777216, -16777216, false, null, null, -14145496, -10526881, -7105645, 0, 0, null, 33539990),
            WatchFaceColorStyle(-1, 0, -7683767, 0, -16777216, -16777216, false, null, null, -14145496, -10526881, -7105645, 0, 0, null, 33539990),
            WatchFaceColorStyle(-1, 0, -26880, 0, -16777216, -16777216, false, null, null, -14145496, -10526881, -7105645, 0, 0, null, 33539990),
            WatchFaceColorStyle(-1, 0, -174559, 0, -16777216, -16777216, false, null, null, -14145496, -10526881, -7105645, 0, 0, null, 33539990),
            WatchFaceColorStyle(-1, 0, -8891322, 0, -16777216, -16777216, false, null, null, -14145496, -10526881, -7105645, 0, 0, null, 33539990),
            WatchFaceColorStyle(-1, 0, -10519414, 0, -16777216, -16777216, false, null, null, -14145496, -10526881, -7105645, 0, 0, null, 33539990),
            WatchFaceColorStyle(-13816531, 0, -15087718, 0, -1, 0, false, null, null, -1, -3487030, -6908266, 0, 0, null, 33540054,),
            WatchFaceColorStyle(-13816531, 0, -11776, 0, -1, 0, false, null, null, -1, -3487030, -6908266, 0, 0, null, 33540054,),
            WatchFaceColorStyle(-13816531, 0, -4593875, 0, -1, 0, false, null, null, -1, -3487030, -6908266, 0, 0, null, 33540054,),
            WatchFaceColorStyle(-13816531, 0, -1543645, 0, -1, 0, false, null, null, -1, -3487030, -6908266, 0, 0, null, 33540054,),
            WatchFaceColorStyle(-13816531, 0, -769167, 0, -1, 0, false, null, null, -1, -3487030, -6908266, 0, 0, null, 33540054,),
            WatchFaceColorStyle(-13816531, 0, -9448961, 0, -1, 0, false, null, null, -1, -3487030, -6908266, 0, 0, null, 33540054,),
            WatchFaceColorStyle(-837319, 0, -16777216, 0, -1, 0, false, null, null, -1, -209459, -418660, 0, 0, null, 33540054,),
            WatchFaceColorStyle(-16777216, 0, -2939612, 0, -1, 0, false, null, null, -1, -1, -1, 0, 0, null, 33540054,),
            WatchFaceColorStyle(-268435454, 0, -2939612, 0, -1, 0, false, null, null, -1, -1, -1, 0, 0, null, 33540054,)
        )
        return list
    }
}
