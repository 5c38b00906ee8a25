/*
 * Builds a digital weather watch face on top of WatchFaceRenderer: it creates its labels, weather
 * icons and clock-hand images, places them on screen and switches them between interactive and
 * ambient looks. applyScreenType must run first, because it creates every lateinit view and loads
 * the ambient bitmap that the other overrides use. applyColorStyle copies a chosen
 * WatchFaceColorStyle into the colour fields, and the two private styling methods,
 * applyInteractiveLayout and applyAmbientStyle, read those fields. Weather data arrives through
 * setChartDataProvider and fills the current temperature, the sunrise and sunset times and two
 * three-hourly forecast rows. The layout hooks all rerun layoutViews, which positions views by
 * chaining each one off others placed earlier in the same pass.
 */
package app.watchface.digital

import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.RenderParameters
import androidx.wear.watchface.WatchState
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.format.FormatUtils
import app.geo.ShapeType
import app.graphics.BitmapLoader
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import app.dimension.DimensionUtils.dpToPx
import app.weather.model.WeatherData
import watchface.data.WatchFaceColorStyle
import watchface.data.WatchFaceVignetteStyle

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt

import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits

/**
 * Passes every constructor argument straight to WatchFaceRenderer; context and screenBounds are
 * used here through the base class to load resources and size bitmaps.
 */
class DigitalWeatherWatchFace(
        context: Context,
        screenBounds: Rect,
        screenType: ShapeType?,
        watchState: WatchState,
        preferences: ApplicationPreferences,
        preferencesRepository: PreferencesRepository,
        complicationSlotsManager: ComplicationSlotsManager,
        audioRepository: AlertPlayer) :
        WatchFaceRenderer(context, screenBounds, screenType, watchState, preferences, preferencesRepository,
                complicationSlotsManager, audioRepository) {

    /**
     * Pixel size from a dimension resource, rounded; layoutViews uses it as both width and height
     * of the three weather icons.
     */
    private val iconSize = context.resources.getDimension(R.dimen.iw_watchface_weather_steady_dark_big_condition_icon_size).roundToInt()
    /**
     * Rounded pixel dimension; each layout pass multiplies it by screenScale and rounds again to
     * get the vertical offset ts used by layoutViews.
     */
    private val textScale = context.resources.getDimension(R.dimen.iw_watchface_weather_steady_dark_big_day_temp_letter_size).roundToInt()

    /**
     * Paint for the ambient overlay bitmap; drawBackgroundImage replaces its colour filter on
     * every ambient draw, so it carries no other per-frame state.
     */
    private val bitmapPaint3 = Paint().apply {
        isFilterBitmap = true
    }

    /**
     * Rounded plates for the three date labels, built in applyScreenType with the backgroundColor
     * current at that moment; ambient mode removes them from the labels and interactive mode puts
     * the same objects back.
     */
    private var dayBackgroundDrawable: Drawable? = null
    private var monthBackgroundDrawable: Drawable? = null
    private var weekdayBackgroundDrawable: Drawable? = null

    /**
     * All lateinit views are created in applyScreenType; touching one before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var weekdayNameTextView: TextView
    private lateinit var monthNameTextView: TextView
    private lateinit var dayTextView5: TextView
    private lateinit var analogClockAmbientHourImageView: ImageView
    private lateinit var analogClockAmbientMinuteImageView: ImageView
    private lateinit var sunsetSunriseIconImageView: ImageView
    private lateinit var sunriseTextView: TextView
    private lateinit var sunsetTextView: TextView
    private lateinit var currentTemperatureTextView: TextView
    /**
     * Each ghost text view sits at the same y and right edge as its value view and shows a row of
     * 8s from maskDigits in ghostTextColor; ambient mode hides all three ghosts.
     */
    private lateinit var currentTemperatureGhostTextView: TextView
    private lateinit var currentWeatherIconImageView: ImageView
    private lateinit var hourTextViewTop: TextView
    private lateinit var hourTextViewBottom: TextView
    private lateinit var temperatureTextViewTop: TextView
    private lateinit var temperatureTextViewBottom: TextView
    private lateinit var temperatureGhostTextViewTop: TextView
    private lateinit var temperatureGhostTextViewBottom: TextView
    private lateinit var weatherIconImageViewTop: ImageView
    private lateinit var weatherIconImageViewBottom: ImageView

    /**
     * Full-screen background loaded by loadBackgroundBitmap; selectBackground hands it to the base
     * class again, and onDestroy recycles it and sets it to null.
     */
    private var backgroundBitmap2: Bitmap? = null
    /**
     * Ambient overlay sized to screenBounds, loaded once in applyScreenType and tinted at draw
     * time rather than stored in a colour.
     */
    private var ambientBitmap2: Bitmap? = null
    /**
     * All four colours start as Color.MAGENTA and keep that value until applyColorStyle finds a
     * non-null styleColors.
     */
    private var weekdayColor: Int = Color.MAGENTA
    private var ghostTextColor: Int = Color.MAGENTA
    private var textColor3: Int = Color.MAGENTA
    private var accentColor: Int = Color.MAGENTA

    /**
     * Complications use backgroundColor and textColor3, so their colours follow the last
     * applyColorStyle call.
     */
    override fun prepareInteractiveComplications(renderParameters: RenderParameters,
            complicationSlotsManager: ComplicationSlotsManager) {
        applyComplicationColors(renderParameters, complicationSlotsManager, backgroundColor, textColor3)
    }

    /**
     * Returns no vignette shader for any style.
     */
    override fun createBackgroundShader(style: WatchFaceVignetteStyle): Shader? = null

    /**
     * The second argument of applyInteractiveLayout decides whether the second hand is shown; this
     * override feeds it showStoreLink.
     */
    override fun showInteractiveUiTinted(showFullClock: Boolean, showStoreLink: Boolean, rightSide: Boolean) {
        super.showInteractiveUiTinted(showFullClock, showStoreLink, rightSide)
        // Runs after super so the colours and visibilities set here are not overwritten by the
        // base class.
        applyInteractiveLayout(showStoreLink)
    }

    /**
     * Both ambient entry points apply the same restyle after the base class has done its own work.
     */
    override fun showAmbientText(inFastStartup: Boolean) {
        super.showAmbientText(inFastStartup)
        applyAmbientStyle()
    }

    /**
     * Here rightSide is the value that decides second-hand visibility inside
     * applyInteractiveLayout.
     */
    override fun showInteractiveUi(showFullClock: Boolean, rightSide: Boolean) {
        super.showInteractiveUi(showFullClock, rightSide)
        applyInteractiveLayout(rightSide)
    }

    override fun showAmbientTextAlt(showFullClock: Boolean, rightSide: Boolean) {
        super.showAmbientTextAlt(showFullClock, rightSide)
        applyAmbientStyle()
    }

    override fun drawBackgroundImage(canvas: Canvas?, isAmbient: Boolean, isPreview: Boolean) {
        super.drawBackgroundImage(canvas, isAmbient, isPreview)
        // The ambient bitmap is overlaid only in ambient mode and never in preview. It is null
        // before applyScreenType and after release, and both cases skip the draw.
        if (isAmbient && !isPreview) {
            val ambientBg = ambientBitmap2
            if (ambientBg != null && canvas != null) {
                // SRC_ATOP keeps the bitmap's alpha and replaces its colour, so the overlay's
                // shape is drawn in the current ambient text colour.
                bitmapPaint3.colorFilter = PorterDuffColorFilter(getAmbientTextColor(), PorterDuff.Mode.SRC_ATOP)
                canvas.drawBitmap(ambientBg, 0F, 0F, bitmapPaint3)
            }
        }
    }

    override fun updateAmbientTime(utcTime: ZonedDateTime?) {
        super.updateAmbientTime(utcTime)
        // Patterns use the default locale for month and weekday names, which are then uppercased;
        // "dd" gives a zero-padded day. For example 2 March gives "MAR", a weekday such as "MON",
        // and "02". A null time sets null text on all three labels.
        monthNameTextView.text =
                utcTime?.format(DateTimeFormatter.ofPattern("MMM"))?.uppercase(Locale.getDefault())
        weekdayNameTextView.text =
                utcTime?.format(DateTimeFormatter.ofPattern("EEE"))?.uppercase(Locale.getDefault())
        dayTextView5.text = utcTime?.format(DateTimeFormatter.ofPattern("dd"))
    }

    /**
     * Fixed prefix returned to the base class for this face.
     */
    override val weatherIconPrefix: String get() = "digital_weather_"

    /**
     * The style fields are copied under other names: textColor becomes weekdayColor, accentColor
     * becomes highlightColor, backgroundColor becomes accentColor, valueColor becomes textColor3,
     * customColor2 becomes ghostTextColor and backgroundComplicationsColor becomes
     * backgroundColor. If styleColors is null the previous colours stay.
     */
    override fun applyColorStyle(style: Int) {
        super.applyColorStyle(style)
        styleColors?.let {
            weekdayColor = it.textColor
            highlightColor = it.accentColor
            accentColor = it.backgroundColor
            textColor3 = it.valueColor
            ghostTextColor = it.customColor2
            backgroundColor = it.backgroundComplicationsColor
        }
        // Replaces the hand images for this style, reloads and re-sets the background bitmap, and
        // tints the sun icon. sunsetSunriseIconImageView must already exist, so this override
        // needs applyScreenType to have run first.
        updateClockHandsStyle(style)
        loadBackgroundBitmap()
        setComplicationBackgrounds(ColorDrawable(mColorDefault), null)
        sunsetSunriseIconImageView.setColorFilter(textColor3)
    }

    /**
     * The ambient hand images copy the interactive hands' rotations on every update, so both sets
     * point the same way when the mode changes; a missing hand gives 0 degrees.
     */
    override fun updateTimeDisplay(zonedDateTime: ZonedDateTime) {
        super.updateTimeDisplay(zonedDateTime)
        analogClockAmbientHourImageView.rotation = hourHandView?.rotation ?: 0f
        analogClockAmbientMinuteImageView.rotation = minuteHandView?.rotation ?: 0f
    }

    override fun setChartDataProvider(dataProvider: WeatherData) {
        // Converts to the user's units, rounds, formats and appends "°". A missing value shows as
        // "-°", and its ghost becomes "8°".
        val temperature = dataProvider.getTemperature2(userPreferences.isTemperatureUnitsMetric)
        val roundedTemperature = temperature.roundToInt()
        val temperatureString = formatTemperature(roundedTemperature) + "°"
        currentTemperatureTextView.text = temperatureString
        currentTemperatureGhostTextView.text = maskDigits(temperatureString, true)
        loadIcon(this, currentWeatherIconImageView, dataProvider.iconName)
        if (dataProvider.hasDailyForecast()) {
            // Uses the first daily entry from now; if there is none, it falls back to the last
            // known daily entry. If neither exists the sun labels keep their old text.
            val data = dataProvider.dailyWeather?.dataFromNow?.firstOrNull() ?:
            dataProvider.dailyWeather?.data?.lastOrNull()
            data?.let {
                sunriseTextView.text =
                        formatSunTime(it.sunriseHour, it.sunriseMinute, (sunriseTextView.textSize * 0.75f).toInt())
                sunsetTextView.text =
                        formatSunTime(it.sunsetHour, it.sunsetMinute, (sunsetTextView.textSize * 0.75f).toInt())
            }
        } else {
            // With no daily forecast both sun labels are cleared. A missing hourly forecast, by
            // contrast, leaves the forecast rows unchanged.
            sunsetTextView.text = ""
            sunriseTextView.text = ""
        }
        if (dataProvider.hasHourlyForecast()) {
            val temperatureUnit =
                    WeatherUnits.getTemperatureUnit(userPreferences.isTemperatureUnitsMetric)
            val dataFromNow = dataProvider.getHourlyWeather()?.dataFromNow
            dataFromNow?.let {
                var count = 0
                // Skips the first hourly entry and takes the next two whose hour is a multiple of
                // three, top row first. For hours 13,14,15,16,17,18 it drops 13, puts 15 in the
                // top row and 18 in the bottom row, then returns. If fewer than two matches are
                // found, the unfilled row keeps its previous content.
                for (hourlyWeatherData in it.drop(1)) {
                    val hourOfDay = hourlyWeatherData.hour
                    when (hourOfDay) {
                        0, 3, 6, 9, 12, 15, 18, 21, 24 -> {
                            when (count) {
                                0 -> {
                                    hourTextViewTop.text = getHourString(hourOfDay)
                                    temperatureTextViewTop.text =
                                            formatTemperature(hourlyWeatherData.getTemperature(temperatureUnit).roundToInt()) +
                                                    "°"
                                    // Hourly ghosts pass false, so a minus sign is always masked
                                    // to "8".
                                    temperatureGhostTextViewTop.text =
                                            maskDigits(temperatureTextViewTop.text, false)
                                    loadIcon(this, weatherIconImageViewTop, hourlyWeatherData.projectIconName)
                                }
                                1 -> {
                                    hourTextViewBottom.text = getHourString(hourOfDay)
                                    temperatureTextViewBottom.text =
                                            formatTemperature(hourlyWeatherData.getTemperature(temperatureUnit).roundToInt()) +
                                                    "°"
                                    temperatureGhostTextViewBottom.text =
                                            maskDigits(temperatureTextViewBottom.text, false)
                                    loadIcon(this, weatherIconImageViewBottom, hourlyWeatherData.projectIconName)
                                }
                            }
                            count++
                        }
                    }
                    if (count == 2) {
                        // Returns from setChartDataProvider itself, not just from the loop;
                        // nothing follows the hourly block, so the effect is the same.
                        return
                    }
                }
            }
        }
    }

    override fun applyScreenType(shape: ShapeType) {
        super.applyScreenType(shape)
        // Marks the layout as not done, and turns any pending redraw flag into a single invalidate
        // request before the views are rebuilt.
        isLayoutComplete = false
        if (mRedrawScheduled) {
            mRedrawScheduled = false
            requestInvalidate()
        }
        // All three plates use 2px-scale horizontal padding and 1dp vertical padding, and take
        // backgroundColor as it stands now; a later style change does not recolour them.
        dayBackgroundDrawable = loadBackgroundPatch(
                dpToPx(2), dpToPx(2), dpToPx(1))
        monthBackgroundDrawable = loadBackgroundPatch(
                dpToPx(2), dpToPx(2), dpToPx(1))
        weekdayBackgroundDrawable = loadBackgroundPatch(
                dpToPx(2), dpToPx(2), dpToPx(1))
        val context = this.context
        // Each view is created, configured and then added; the order of the addChildView calls is
        // the order of the children, and each ghost view is added before its value view.
        sunsetTextView = createTextView(R.style.iw_secondary_text_style_clear, true)
        sunsetTextView.apply {
            typeface = RobotoFontFamily.createRobotoMedium()
            setTopMargin(this, dpToPx(4))
        }
        addChildView(sunsetTextView)
        sunriseTextView = createTextView(R.style.iw_secondary_text_style_clear, true)
        sunriseTextView.apply {
            typeface = RobotoFontFamily.createRobotoMedium()
            setTopMargin(this, dpToPx(8))
        }
        addChildView(sunriseTextView)
        weekdayNameTextView = createTextView(R.style.iw_secondary_text_style, false)
        weekdayNameTextView.apply {
            typeface = RobotoFontFamily.createRobotoRegular()
            background = weekdayBackgroundDrawable
        }
        addChildView(weekdayNameTextView)
        dayTextView5 = createTextView(R.style.iw_secondary_text_style, false)
        dayTextView5.apply {
            typeface = RobotoFontFamily.createRobotoRegular()
            background = dayBackgroundDrawable
            setLeftMargin(this, dpToPx(2))
        }
        addChildView(dayTextView5)
        monthNameTextView = createTextView(R.style.iw_secondary_text_style, false)
        monthNameTextView.apply {
            typeface = RobotoFontFamily.createRobotoRegular()
            background = monthBackgroundDrawable
            setRightMargin(this, dpToPx(24))
            setLeftMargin(this, dpToPx(2))
        }
        addChildView(monthNameTextView)
        hourTextViewTop = createTextView(R.style.iw_primary_standart_text_style, false)
        hourTextViewTop.apply {
            typeface = RobotoFontFamily.createRobotoRegular()
            gravity = Gravity.CENTER_HORIZONTAL
        }
        addChildView(hourTextViewTop)
        hourTextViewBottom = createTextView(R.style.iw_primary_standart_text_style, false)
        hourTextViewBottom.apply {
            typeface = RobotoFontFamily.createRobotoRegular()
            gravity = Gravity.CENTER_HORIZONTAL
        }
        addChildView(hourTextViewBottom)
        // Gives the two hour labels 3dp sides and 1dp top padding around their filled background.
        val horizontalPadding = dpToPx(3)
        val verticalPadding = dpToPx(1)
        hourTextViewTop.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0)
        hourTextViewBottom.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0)
        currentTemperatureGhostTextView = createTextView(R.style.iw_standart_text_style_clear, true)
        currentTemperatureGhostTextView.apply {
            typeface = RobotoFontFamily.createRobotoMedium()
        }
        addChildView(currentTemperatureGhostTextView)
        currentTemperatureTextView = createTextView(R.style.iw_standart_text_style_clear, true)
        currentTemperatureTextView.apply {
            typeface = RobotoFontFamily.createRobotoMedium()
        }
        addChildView(currentTemperatureTextView)
        temperatureGhostTextViewTop = createTextView(R.style.iw_primary_standart_text_style_clear, true)
        temperatureGhostTextViewTop.apply {
            typeface = RobotoFontFamily.createRobotoMedium()
        }
        addChildView(temperatureGhostTextViewTop)
        temperatureGhostTextViewBottom = createTextView(R.style.iw_primary_standart_text_style_clear, true)
        temperatureGhostTextViewBottom.apply {
            typeface = RobotoFontFamily.createRobotoMedium()
        }
        addChildView(temperatureGhostTextViewBottom)
        temperatureTextViewTop = createTextView(R.style.iw_primary_standart_text_style_clear, true)
        temperatureTextViewTop.apply {
            typeface = RobotoFontFamily.createRobotoMedium()
            setLeftMargin(this, dpToPx(4))
        }
        addChildView(temperatureTextViewTop)
        temperatureTextViewBottom = createTextView(R.style.iw_primary_standart_text_style_clear, true)
        temperatureTextViewBottom.apply {
            typeface = RobotoFontFamily.createRobotoMedium()
            setLeftMargin(this, dpToPx(4))
        }
        addChildView(temperatureTextViewBottom)
        currentWeatherIconImageView = createScaledImageView()
        addChildView(currentWeatherIconImageView)
        weatherIconImageViewTop = createScaledImageView()
        addChildView(weatherIconImageViewTop)
        weatherIconImageViewBottom = createScaledImageView()
        addChildView(weatherIconImageViewBottom)
        setLeftMargin(weatherIconImageViewTop, dpToPx(4))
        setLeftMargin(weatherIconImageViewBottom, dpToPx(4))
        // These weather hand images are replaced straight away by updateClockHandsStyle(0) at the
        // end of this method.
        setHourHandImage(R.drawable.iw_digital_weatherhand_a)
        setMinuteHandImage(R.drawable.iw_digital_weatherhand_b)
        setSecondHandImage(R.drawable.iw_digital_weatherhand_c)
        // The ambient hands are separate images, shown only in ambient mode; updateTimeDisplay
        // keeps their rotation in step with the interactive hands.
        analogClockAmbientHourImageView = createHandImage(R.drawable.iw_digital_weatherhand_b_ambient)
        addChildView(analogClockAmbientHourImageView)
        analogClockAmbientMinuteImageView = createHandImage(R.drawable.iw_digital_weatherhand_c_ambient)
        addChildView(analogClockAmbientMinuteImageView)
        // The ambient overlay has one round and one shared square/rectangle variant, scaled to the
        // screen bounds.
        val ambientBackgroundResourceId = when (screenType) {
            ShapeType.ROUND -> R.drawable.iw_digital_weatherbackground_round_ambient
            ShapeType.SQUARE, ShapeType.RECTANGLE -> R.drawable.iw_digital_weatherbackground_square_ambient
        }
        ambientBitmap2 = BitmapLoader.loadBitmap(context, ambientBackgroundResourceId, screenBounds.width(), screenBounds.height())
        sunsetSunriseIconImageView = createScaledImageView()
        sunsetSunriseIconImageView.apply {
            setImageResource(R.drawable.iw_digital_weatherbackground_sunsymbol)
            setLeftMargin(this, dpToPx(4))
            setRightMargin(this, dpToPx(4))
        }
        addChildView(sunsetSunriseIconImageView)
        // Finishes with style 0 hands, the shape-specific background and default-colour
        // complication backgrounds; applyColorStyle later redoes the same three steps for the
        // chosen style.
        updateClockHandsStyle(0)
        loadBackgroundBitmap()
        setComplicationBackgrounds(ColorDrawable(mColorDefault), null)
    }

    /**
     * Chooses the background by screen shape (rectangle uses its own chin variant), loads it at
     * screen size, stores it for selectBackground and shows it.
     */
    private fun loadBackgroundBitmap() {
        val backgroundResourceId = when (screenType) {
            ShapeType.SQUARE -> R.drawable.iw_digital_weatherbackground_square
            ShapeType.ROUND -> R.drawable.iw_digital_weatherbackground_round
            ShapeType.RECTANGLE -> R.drawable.iw_digital_weatherbackground_chin
        }
        backgroundBitmap2 = BitmapLoader.loadBitmap(context, backgroundResourceId, screenBounds.width(), screenBounds.height())
        setBackground(backgroundBitmap2)
        setBackgroundVisible(true)
    }

    /**
     * Recycles and clears both bitmaps before the base teardown; the cleared ambient field makes
     * drawBackgroundImage skip its overlay.
     */
    override fun onDestroy() {
        ambientBitmap2?.recycle()
        ambientBitmap2 = null
        backgroundBitmap2?.recycle()
        backgroundBitmap2 = null
        super.onDestroy()
    }

    /**
     * Positions views in dependency order: each placeRightOf, alignRightTo or placeAboveView call
     * reads coordinates set earlier in this pass, so reordering these steps places views against
     * stale positions. ts is the vertical offset added below unitSize.
     */
    private fun layoutViews(ts: Int) {
        measureAndLayout(currentWeatherIconImageView, iconSize, iconSize)
        measureAndLayout(weatherIconImageViewTop, iconSize, iconSize)
        measureAndLayout(weatherIconImageViewBottom, iconSize, iconSize)
        centerInScreen(hourHandView)
        centerInScreen(minuteHandView)
        centerInScreen(secondHandView)
        centerInScreen(analogClockAmbientHourImageView)
        centerInScreen(analogClockAmbientMinuteImageView)

        // The date labels are chained from the right: month against the right edge, then day to
        // its left, then weekday to the day's left, so the month must be placed first.
        centerVertically(weekdayNameTextView)
        centerVertically(dayTextView5)
        centerVertically(monthNameTextView)
        alignRightEdge(monthNameTextView)
        placeLeftOf(dayTextView5, monthNameTextView)
        placeLeftOf(weekdayNameTextView, dayTextView5)

        // scaleFactor is used as the horizontal centre line. The current temperature ends 4dp left
        // of it and the forecast rows start 4dp right of it.
        val contentTopY = unitSize.toInt() + ts
        val contentCenterX = scaleFactor
        val rightSideWidth = dpToPx(4)
        currentTemperatureTextView.x = contentCenterX - getScaledWidth(currentTemperatureTextView) - rightSideWidth
        currentTemperatureTextView.y = contentTopY.toFloat()
        currentTemperatureGhostTextView.y = currentTemperatureTextView.y
        alignRightTo(currentTemperatureGhostTextView, currentTemperatureTextView)
        alignBottomTo(currentWeatherIconImageView, currentTemperatureTextView)
        placeRightOf(currentWeatherIconImageView, currentTemperatureTextView)
        // After being placed right of the temperature, the current icon is pulled 16dp back to the
        // left.
        val offsetX = dpToPx(-16)
        currentWeatherIconImageView.x += offsetX
        // Both hour labels are measured to the wider of their two widths so the forecast columns
        // line up; for widths of 30 and 36 px, both become 36 px.
        val topMaxRightSideMargin = max(getScaledWidth(hourTextViewTop), getScaledWidth(hourTextViewBottom))
        measureAndLayout(hourTextViewTop, topMaxRightSideMargin, ViewGroup.LayoutParams.WRAP_CONTENT)
        measureAndLayout(hourTextViewBottom, topMaxRightSideMargin, ViewGroup.LayoutParams.WRAP_CONTENT)
        hourTextViewTop.x = contentCenterX + dpToPx(4)
        hourTextViewTop.y = currentTemperatureTextView.y
        hourTextViewBottom.x = hourTextViewTop.x
        // The bottom row's hour label sits on the current temperature's bottom edge and is then
        // raised 2dp; the top row shares the temperature's top y.
        alignBottomTo(hourTextViewBottom, currentTemperatureTextView)
        shiftViewY(hourTextViewBottom, dpToPx(-2))
        placeRightOf(weatherIconImageViewTop, hourTextViewTop)
        alignCenterVertically(weatherIconImageViewTop, hourTextViewTop)
        placeRightOf(weatherIconImageViewBottom, hourTextViewBottom)
        alignCenterVertically(weatherIconImageViewBottom, hourTextViewBottom)
        alignCenterVertically(temperatureTextViewTop, hourTextViewTop)
        placeRightOf(temperatureTextViewTop, weatherIconImageViewTop)
        // Each ghost is placed after its value view so it can copy the final y and right edge.
        temperatureGhostTextViewTop.y = temperatureTextViewTop.y
        alignRightTo(temperatureGhostTextViewTop, temperatureTextViewTop)
        alignCenterVertically(temperatureTextViewBottom, hourTextViewBottom)
        placeRightOf(temperatureTextViewBottom, weatherIconImageViewBottom)
        temperatureGhostTextViewBottom.y = temperatureTextViewBottom.y
        alignRightTo(temperatureGhostTextViewBottom, temperatureTextViewBottom)
        // On round screens the sunrise label ends 2dp left of centre and the sunset label starts
        // 2dp right of it, both above the current temperature, with the sun icon centred above
        // them.
        if (isRoundScreen) {
            sunriseTextView.x =
                    contentCenterX - getScaledWidth(sunriseTextView) - dpToPx(2)
            sunsetTextView.x = contentCenterX + dpToPx(2)
            placeAboveView(sunriseTextView, currentTemperatureTextView)
            sunsetTextView.y = sunriseTextView.y
            centerHorizontally(sunsetSunriseIconImageView)
            placeAboveView(sunsetSunriseIconImageView, sunsetTextView)
            shiftViewY(sunsetSunriseIconImageView, -dpToPx(2))
        } else {
            // On other shapes, sunrise, sun icon and sunset are laid out in one row 10dp below the
            // offset computed from the temperature view.
            val sunsetSunsetRiseOffsetY =
                    currentTemperatureTextView.y + getViewBottom(currentTemperatureTextView) +
                            dpToPx(10)
            layoutHorizontally(contentCenterX, sunsetSunsetRiseOffsetY, listOf(sunriseTextView,
                    sunsetSunriseIconImageView, sunsetTextView))
        }
        if (isRoundScreen) {
            // Only on round screens, the tap-lock view gets an 8dp bottom margin and is centred
            // above the day number.
            tapLockView?.let {
                setMargins(it, dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(8))
                placeAboveView(it, dayTextView5)
                setViewCenterX(it, dayTextView5.x + getScaledWidth(dayTextView5) / 2)
            }
        }
    }

    override fun initializeLayers() {
        super.initializeLayers()
        // initializeLayers, layoutTapLockViewsLeft, layoutTapLockViews and onLayoutComplete all
        // rerun the same layout; the last two first call resetChildSizes so measurements start
        // fresh.
        layoutViews((textScale * screenScale).roundToInt())
    }

    override fun selectBackground() {
        // Re-applies the bitmap from loadBackgroundBitmap; before that call the field is null.
        setBackground(backgroundBitmap2)
        setBackgroundVisible(true)
    }

    override fun layoutTapLockViewsLeft(tapLockViews: Boolean) {
        super.layoutTapLockViewsLeft(tapLockViews)
        layoutViews((textScale * screenScale).roundToInt())
    }

    override fun layoutTapLockViews() {
        resetChildSizes()
        layoutViews((textScale * screenScale).roundToInt())
    }

    /**
     * Five colour styles; applyColorStyle copies their fields into this class's colours through
     * the renaming shown there.
     */
    override fun loadColorStyles(): List<WatchFaceColorStyle> {
        return listOf(
                WatchFaceColorStyle(
                        backgroundColor = -3878978,
                        valueColor = -16777216,
                        customColor2 = 1083481224,
                        backgroundComplicationsColor = -8353924
                ),
                WatchFaceColorStyle(
                        backgroundColor = -2491457,
                        valueColor = -16777216,
                        customColor2 = 1085130904,
                        backgroundComplicationsColor = -7429505
                ),
                WatchFaceColorStyle(
                        backgroundColor = -16777216,
                        valueColor = -7798785,
                        customColor2 = -2146031062,
                        backgroundComplicationsColor = -13477543
                ),
                WatchFaceColorStyle(
                        backgroundColor = -41672,
                        valueColor = -16777216,
                        customColor2 = 1087130156,
                        backgroundComplicationsColor = -6144466
                ),
                WatchFaceColorStyle(
                        backgroundColor = -14926591,
                        valueColor = -11407868,
                        customColor2 = 1076256769,
                        backgroundComplicationsColor = -13273059
                )
        )
    }

    private fun updateClockHandsStyle(style: Int) {
        val resources: Resources = context.resources
        val packageName = context.packageName
        // Styles 0 to 5 map to group 1 with index style + 1, and styles from 6 up map to group 2
        // with index style - 5. Style 7, for example, gives "iw_classic_hand_hour_style_2_2", and
        // the second hand depends on the group alone.
        val styleGroup = if (style >= 0 && style < 6) 1 else 2
        val styleIndex = if (styleGroup == 2) style - 5 else style + 1
        setHourHandImage(resources.getIdentifier("iw_classic_hand_hour_style_${styleGroup}_$styleIndex", "drawable", packageName))
        setMinuteHandImage(resources.getIdentifier("iw_classic_hand_min_style_${styleGroup}_$styleIndex", "drawable", packageName))
        setSecondHandImage(resources.getIdentifier("iw_classic_hand_sec_style_$styleGroup", "drawable", packageName))
    }

    override fun onLayoutComplete() {
        resetChildSizes()
        layoutViews((textScale * screenScale).roundToInt())
    }

    /**
     * Interactive look: shows the real hands and hides the ambient ones, puts the date plates
     * back, shows the ghosts and sun icon, and applies the style colours. The day label uses
     * dateTextColor in both modes.
     */
    private fun applyInteractiveLayout(showFull: Boolean) {
        tapLockView?.setTintColor(accentColor)
        sunsetSunriseIconImageView.visibility = View.VISIBLE
        sunsetTextView.visibility = View.VISIBLE
        sunriseTextView.visibility = View.VISIBLE
        sunsetTextView.setTextColor(textColor3)
        sunriseTextView.setTextColor(textColor3)
        hourHandView?.visibility = View.VISIBLE
        minuteHandView?.visibility = View.VISIBLE
        // The second hand is hidden when showFull is true and shown otherwise.
        secondHandView?.visibility = if (!showFull) View.VISIBLE else View.GONE
        analogClockAmbientHourImageView.visibility = View.GONE
        analogClockAmbientMinuteImageView.visibility = View.GONE
        weekdayNameTextView.background = weekdayBackgroundDrawable
        dayTextView5.background = dayBackgroundDrawable
        monthNameTextView.background = monthBackgroundDrawable
        weekdayNameTextView.visibility = View.VISIBLE
        monthNameTextView.visibility = View.VISIBLE
        dayTextView5.visibility = View.VISIBLE
        hourTextViewTop.visibility = View.VISIBLE
        hourTextViewBottom.visibility = View.VISIBLE
        currentTemperatureTextView.visibility = View.VISIBLE
        currentTemperatureGhostTextView.visibility = View.VISIBLE
        temperatureTextViewTop.visibility = View.VISIBLE
        temperatureTextViewBottom.visibility = View.VISIBLE
        temperatureGhostTextViewTop.visibility = View.VISIBLE
        temperatureGhostTextViewBottom.visibility = View.VISIBLE
        currentWeatherIconImageView.visibility = View.VISIBLE
        weatherIconImageViewTop.visibility = View.VISIBLE
        weatherIconImageViewBottom.visibility = View.VISIBLE
        weekdayNameTextView.setTextColor(weekdayColor)
        monthNameTextView.setTextColor(weekdayColor)
        dayTextView5.setTextColor(dateTextColor)
        hourTextViewTop.setTextColor(mColorDefault)
        hourTextViewBottom.setTextColor(mColorDefault)
        hourTextViewTop.background = ColorDrawable(backgroundColor)
        hourTextViewBottom.background = ColorDrawable(backgroundColor)
        currentTemperatureTextView.setTextColor(textColor3)
        currentTemperatureGhostTextView.setTextColor(ghostTextColor)
        currentWeatherIconImageView.setColorFilter(textColor3)
        temperatureTextViewTop.setTextColor(textColor3)
        temperatureTextViewBottom.setTextColor(textColor3)
        temperatureGhostTextViewTop.setTextColor(ghostTextColor)
        temperatureGhostTextViewBottom.setTextColor(ghostTextColor)
        weatherIconImageViewTop.setColorFilter(textColor3)
        weatherIconImageViewBottom.setColorFilter(textColor3)
    }

    /**
     * Ambient look: hides the interactive hands, ghost texts and sun icon, removes the date and
     * hour backgrounds, and tints every remaining text and icon with the ambient colour, except
     * the day label.
     */
    private fun applyAmbientStyle() {
        val ambientColor = getAmbientTextColor()
        sunsetSunriseIconImageView.visibility = View.GONE
        sunsetTextView.visibility = View.VISIBLE
        sunriseTextView.visibility = View.VISIBLE
        sunsetTextView.setTextColor(ambientColor)
        sunriseTextView.setTextColor(ambientColor)
        analogClockAmbientHourImageView.visibility = View.VISIBLE
        analogClockAmbientMinuteImageView.visibility = View.VISIBLE
        hourHandView?.visibility = View.GONE
        minuteHandView?.visibility = View.GONE
        secondHandView?.visibility = View.GONE
        weekdayNameTextView.background = null
        dayTextView5.background = null
        monthNameTextView.background = null
        weekdayNameTextView.visibility = View.VISIBLE
        monthNameTextView.visibility = View.VISIBLE
        dayTextView5.visibility = View.VISIBLE
        hourTextViewTop.visibility = View.VISIBLE
        hourTextViewBottom.visibility = View.VISIBLE
        currentTemperatureTextView.visibility = View.VISIBLE
        currentTemperatureGhostTextView.visibility = View.GONE
        temperatureTextViewTop.visibility = View.VISIBLE
        temperatureTextViewBottom.visibility = View.VISIBLE
        temperatureGhostTextViewTop.visibility = View.GONE
        temperatureGhostTextViewBottom.visibility = View.GONE
        currentWeatherIconImageView.visibility = View.VISIBLE
        weatherIconImageViewTop.visibility = View.VISIBLE
        weatherIconImageViewBottom.visibility = View.VISIBLE
        weekdayNameTextView.setTextColor(ambientColor)
        monthNameTextView.setTextColor(ambientColor)
        dayTextView5.setTextColor(dateTextColor)
        hourTextViewTop.setTextColor(ambientColor)
        hourTextViewBottom.setTextColor(ambientColor)
        hourTextViewTop.background = null
        hourTextViewBottom.background = null
        currentTemperatureTextView.setTextColor(ambientColor)
        currentWeatherIconImageView.setColorFilter(ambientColor)
        temperatureTextViewTop.setTextColor(ambientColor)
        temperatureTextViewBottom.setTextColor(ambientColor)
        weatherIconImageViewTop.setColorFilter(ambientColor)
        weatherIconImageViewBottom.setColorFilter(ambientColor)
    }

    /**
     * Builds today's date at the given hour and minute and formats it as short time, then
     * lowercases it. In 12-hour mode it strips spaces, "am" and "pm" and appends the matching
     * suffix in a smaller span. For example "6:42 PM" becomes "6:42 pm", which has no "am", so the
     * result is "6:42" followed by a small "pm".
     */
    private fun formatSunTime(hour: Int, minute: Int, textSize: Int): CharSequence {
        val is24Hr = userPreferences.isTimeFormat24h
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, minute)
        val time = FormatUtils.formatShortTime(is24Hr, Date(cal.timeInMillis)).lowercase(Locale.getDefault())
        if (!is24Hr) {
            val sunriseSuffix =
                    SpannableString("am").apply {
                        setSpan(AbsoluteSizeSpan(textSize), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    }
            val sunsetSuffix =
                    SpannableString("pm").apply {
                        setSpan(AbsoluteSizeSpan(textSize), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    }
            // Any text without "am" gets the "pm" suffix.
            return if (time.contains("am")) {
                TextUtils.concat(time.replace(" ", "").replace("am", "")
                        .replace("pm", ""), sunriseSuffix)
            } else {
                TextUtils.concat(time.replace(" ", "").replace("am", "")
                        .replace("pm", ""), sunsetSuffix)
            }
        }
        return time
    }

    /** A label's background: a plate of the label colour, padded by [left], [right] and [top]. */
    private fun loadBackgroundPatch(left: Int, right: Int, top: Int): Drawable =
            GradientDrawable().apply {
                // Uses backgroundColor at build time, with 2dp corners and the top padding
                // repeated at the bottom.
                setColor(backgroundColor)
                cornerRadius = dpToPx(2).toFloat()
                setPadding(left, top, right, top)
            }

    // Builds the ghost text: every character becomes "8" except the degree sign
    // and, when allowed, the minus of a four-character value.
    private fun maskDigits(value: CharSequence, skipLeadingMinus: Boolean): String {
        val builder = StringBuilder()
        val length = value.length
        for (i: Int in 0 until length) {
            // For example "-12°" with skipLeadingMinus gives "-88°", "-3°" gives "88°" because its
            // length is 3, "~5°" gives "88°", and "-12°" without skipLeadingMinus gives "888°".
            when (val digit = value[i].toString()) {
                "°" -> builder.append("°")
                "-" -> if (skipLeadingMinus) {
                    if (i == 0 && length == 4) {
                        builder.append("-")
                    } else {
                        builder.append("8")
                    }
                } else {
                    builder.append("8")
                }
                else -> builder.append("8")
            }
        }
        return builder.toString()
    }

    companion object {
        private fun formatTemperature(temp: Int): String {
            // A missing value is shown as a lone "-" before "°" is added.
            if (WeatherData.isMissingInt(temp)) {
                return "-"
            }
            // single-digit values are prefixed with "~" so they take two characters
            return if (temp in 0..9) {
                "~$temp"
            } else {
                temp.toString()
            }
        }
    }
}
