/*
 * Draws a row of time labels for a forecast chart. The labels are hours from an hourly list or
 * labels from a daily list. Setting dataProvider, forecastPeriod or customMaxForecastSize reruns
 * updateAxis. updateAxis turns the period string into one flag, picks valueSpan and valueStep from
 * it, and copies up to span × step entries into values and axisNames. onDraw splits the padded
 * width into valueCount equal columns and draws each visible label centred in its column. Text
 * style comes from a hidden TextView that axisTextAppearance styles, and init fills appearance and
 * colour from XML attributes.
 */
package mobi.cylerix.instaweather.watchface.common.widget.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.google.android.gms.internal.ads.b8_2
import format.HourFormatter
import mobi.cylerix.instaweather.watchface.R
import provider.WeatherDataProvider
import settings.UserSettings
import style.TextStyles
import kotlin.math.min

class ChartTimelineAxis(
    context: Context, attrs: AttributeSet?
) : View(context, attrs, 0) {

    /**
     * Setting the provider recomputes the axis, and so does setting the period, so the two may be
     * set in either order.
     */
    var dataProvider: WeatherDataProvider? = null
        set(value) {
            field = value
            updateAxis()
            invalidate()
        }

    /**
     * Values of zero or below are ignored. A valid resource is applied to the hidden TextView, its
     * typeface and size are copied onto the paint, and textHeight is measured for onDraw's
     * vertical centring.
     */
    var axisTextAppearance: Int = 0
        set(value) {
            if (value > 0) {
                field = value
                TextStyles.setTextAppearance(dummyTextView, value)
                axisTextPaint.typeface = dummyTextView.typeface
                axisTextPaint.textSize = dummyTextView.textSize
                val rect = Rect()
                // Measuring a single digit gives a height with no descender, so hour labels centre
                // on their digits.
                axisTextPaint.getTextBounds("0", 0, 1, rect)
                textHeight = rect.height()
                invalidate()
            }
        }

    var axisTextColor: Int = Color.RED
        set(value) {
            field = value
            axisTextPaint.color = value
            invalidate()
        }

    /**
     * A string outside the thirteen recognised ones sets every flag false, and updateAxis then
     * keeps the span, step, values and labels from its previous run.
     */
    var forecastPeriod: String? = null
        set(value) {
            field = value
            updateAxis()
            invalidate()
        }

    /**
     * Each flag compares forecastPeriod against a different literal, so at most one is true after
     * updateAxis.
     */
    private var sixHourPeriod = false
    private var twelveHourPeriod = false
    private var twelveHourOneHourPeriod = false
    private var twentyFourHourPeriod = false
    private var weatherTeaserPeriod = false
    private var thirtySixHourOneHourPeriod = false
    private var thirtySixHourPeriod = false
    private var fiveDayPeriod = false
    private var sevenDayPeriod = false
    private var tenDayPeriod = false
    private var hourlyDynamicPeriod = false
    private var hourlyDynamicOneHourPeriod = false
    private var dailyDynamicPeriod = false

    /**
     * Only the three dynamic periods read this, as their span.
     */
    var customMaxForecastSize: Int = 10
        set(value) {
            field = value
            updateAxis()
            invalidate()
        }

    /**
     * Centred alignment makes the x passed to drawText the label's midpoint, which matches centerX
     * in onDraw.
     */
    private val axisTextPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
        }
    }
    /**
     * It is not added to any layout here and is used only to turn a text appearance resource into
     * a typeface and size.
     */
    private val dummyTextView by lazy { TextView(context) }

    /**
     * valueSpan × valueStep caps how many entries are taken; the defaults 6 × 3 allow 18.
     * valueCount is the real count, and values and axisNames hold one entry per column.
     */
    private var valueSpan: Int = 6
    private var valueStep: Int = 3
    private var valueCount: Int = 0
    private var values: IntArray = intArrayOf()
    private var axisNames: ArrayList<String> = arrayListOf()

    private fun updateAxis() {
        sixHourPeriod = forecastPeriod == "6h"
        twelveHourPeriod = forecastPeriod == "12h"
        twelveHourOneHourPeriod = forecastPeriod == "12h_1h"
        twentyFourHourPeriod = forecastPeriod == "24h"
        weatherTeaserPeriod = forecastPeriod == "weather_teaser"
        thirtySixHourOneHourPeriod = forecastPeriod == "36h_1h"
        thirtySixHourPeriod = forecastPeriod == "36h"
        fiveDayPeriod = forecastPeriod == "5d"
        sevenDayPeriod = forecastPeriod == "7d"
        tenDayPeriod = forecastPeriod == "10d"
        hourlyDynamicPeriod = forecastPeriod == "hourly_dynamic"
        hourlyDynamicOneHourPeriod = forecastPeriod == "hourly_dynamic_1h"
        dailyDynamicPeriod = forecastPeriod == "daily_dynamic"

        // There is no else branch, so an unknown period leaves span and step unchanged.
        when {
            sixHourPeriod -> {
                valueSpan = 8
                valueStep = 1
            }
            twelveHourPeriod -> {
                valueSpan = 6
                valueStep = 3
            }
            twelveHourOneHourPeriod -> {
                valueSpan = 12
                valueStep = 1
            }
            twentyFourHourPeriod -> {
                valueSpan = 8
                valueStep = 3
            }
            weatherTeaserPeriod -> {
                valueSpan = 12
                valueStep = 1
            }
            sevenDayPeriod -> {
                valueSpan = 7
                valueStep = 1
            }
            tenDayPeriod -> {
                valueSpan = 10
                valueStep = 1
            }
            thirtySixHourPeriod -> {
                valueSpan = 12
                valueStep = 3
            }
            dailyDynamicPeriod -> {
                valueSpan = customMaxForecastSize
                valueStep = 1
            }
            hourlyDynamicPeriod -> {
                valueSpan = customMaxForecastSize
                valueStep = 3
            }
            hourlyDynamicOneHourPeriod -> {
                valueSpan = customMaxForecastSize
                valueStep = 1
            }
            thirtySixHourOneHourPeriod -> {
                valueSpan = 36
                valueStep = 1
            }
            fiveDayPeriod -> {
                valueSpan = 5
                valueStep = 1
            }
        }


        // A null provider, or a null list of the needed kind, leaves the previous count, values
        // and labels in place.
        dataProvider?.run {
            val hourlyForecastItems = hourlyForecastList()?.items()
            val dailyForecastItems = dailyForecastList()?.items()

            if (sixHourPeriod || twelveHourPeriod || twelveHourOneHourPeriod || twentyFourHourPeriod || weatherTeaserPeriod
                || thirtySixHourPeriod || hourlyDynamicPeriod || hourlyDynamicOneHourPeriod || thirtySixHourOneHourPeriod
            ) {
                hourlyForecastItems?.let { list ->
                    val shortFormDay = UserSettings.use24HourFormat
                    // For example, twelve-hour mode allows 3 × 6 = 18 entries, so a list of 10
                    // gives valueCount 10 and a list of 48 gives 18.
                    valueCount = min(list.size, valueStep * valueSpan)
                    values = IntArray(valueCount)
                    axisNames = arrayListOf()
                    list.forEachIndexed { i, sample ->
                        if (i >= valueCount) return
                        val hour = sample.hour()
                        val value = if (shortFormDay) {
                            hour.toString()
                        } else {
                            HourFormatter.formatHour(hour)
                        }
                        axisNames.add(value)
                        // The raw hour is kept apart from its label so onDraw can test it against
                        // the 3-hour grid.
                        values[i] = hour
                    }
                }
            } else if (sevenDayPeriod || tenDayPeriod || dailyDynamicPeriod || fiveDayPeriod) {
                dailyForecastItems?.let { list ->
                    valueCount = min(list.size, valueStep * valueSpan)
                    values = IntArray(valueCount)
                    axisNames = arrayListOf()
                    list.forEachIndexed { i, sample ->
                        if (i >= valueCount) return
                        axisNames.add(sample.label())
                        values[i] = sample.value()
                    }
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (canvas == null) return

        // This also avoids dividing by zero in the column width below.
        if (valueCount == 0) return

        // The column width is the padded width divided by valueCount; for example, (200 − 10 − 10)
        // / 18 = 10.
        val valueHorizontalSpace = b8_2.h((width - paddingLeft - paddingRight).toFloat() / valueCount)

        // start moves on by one column on every pass, hidden labels included, so each label stays
        // over its own slot.
        var start = paddingLeft.toFloat()

        for (i in 0 until valueCount) {
            val end = start + valueHorizontalSpace
            val centerX = start + valueHorizontalSpace / 2
            start = end

            // Daily labels are always shown; hourly ones skip the edges and, for 3-hour steps, off-grid hours
            val visible = if (sevenDayPeriod || tenDayPeriod || dailyDynamicPeriod || fiveDayPeriod) {
                true
            } else {
                (i != 0 && i < valueCount - 1) && run {
                    val value = values[i]
                    sixHourPeriod ||
                        (twelveHourPeriod
                            && (value == 0 || value == 3 || value == 6 || value == 9
                            || value == 12 || value == 15 || value == 18 || value == 21
                            || value == 24)) ||
                        ((twentyFourHourPeriod || thirtySixHourPeriod || hourlyDynamicPeriod)
                            && (value == 0 || value == 3 || value == 6 || value == 9
                            || value == 12 || value == 15 || value == 18 || value == 21
                            || value == 24)
                            ) || thirtySixHourOneHourPeriod
                        || twelveHourOneHourPeriod || hourlyDynamicOneHourPeriod || weatherTeaserPeriod
                }
            }

            if (!visible) {
                continue
            }

            val text = axisNames[i]

            // A baseline at (height + textHeight) / 2 centres the digit box; a height of 40 and
            // textHeight of 10 put the baseline at 25, so the digit spans 15 to 25.
            canvas.drawText(text,
                centerX,
                (height.toFloat() + textHeight.toFloat()) / 2, axisTextPaint)
        }
    }

    /**
     * Properties initialise in declaration order, so this zero is set before init runs. If it were
     * declared after init, it would overwrite the height the appearance setter measures there.
     */
    private var textHeight: Int = 0

    /**
     * Assigning through this. runs the setters, so the paint style, textHeight and colour are
     * ready before the first draw. Without attrs, the appearance stays 0 and the colour stays red.
     */
    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.ChartTimelineAxis)
            val axisTextAppearance =
                array.getResourceId(0, R.style.TextAppearance_Material3_BodySmall)
            val axisTextColor = array.getColor(1, Color.MAGENTA)
            this.axisTextAppearance = axisTextAppearance
            this.axisTextColor = axisTextColor
            array.recycle()
        }
    }
}
