/*
 * setDataProvider keeps every forecast hour from now in allHours and the first hourCount of them
 * in hours; setChartPeriod changes hourCount and trims again. Every setter stores its value and
 * calls invalidateChart, so the next draw picks it up. draw turns each hour into a value with
 * valueOf and scales the top type between its own minimum and maximum. It writes labels every few
 * hours, then paints the gradient fill, the bottom-type bars, the line and the optional gust line
 * in that order, and finally the info text for a touched hour.
 */
package app.chart

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Path
import android.graphics.Typeface
import app.host.ChartHost
import app.prefs.ApplicationPreferences
import app.weather.model.WeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IAirQuality
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The hourly forecast chart of a face (and of the tile): from the current hour on, the top chart type
 * as a line and the bottom type as bars, with the value and hour written at every few hours.
 */
class HourlyChartView(host: ChartHost) : BaseChartView(host) {

    /** Left edge of the chart's texts (a face with an info box beside the chart moves it). */
    var infoLeftBound = 0

    private var weatherIconStyle = "svg_mini_weather_"
    private var windIconStyle = "svg_mini_wind_"
    private var chartStyle = 0
    private var settings: ApplicationPreferences? = null
    /**
     * hours is always a prefix of allHours, so a period change re-trims without new data.
     */
    private var hours: List<IHourlyWeatherData> = emptyList()
    private var allHours: List<IHourlyWeatherData> = emptyList()
    private var airQuality: IAirQuality? = null

    /** Width taken from the chart's right side (a face with a box beside the chart sets it). */
    var widthOffset = 0
    /**
     * Thirteen points span twelve hours, the current hour included.
     */
    private var hourCount = HOURS
    private var topChartType = "temperature"
    private var bottomChartType = "pop"
    private var showAxisX = true
    private var ambient = false
    private var drawGradient = false
    private var gradientColors: IntArray? = null
    private var thinLine = false
    private var infoWindowX: Float? = null
    private val fillPaint = Paint()

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = lineThickness.toFloat()
        color = Color.WHITE
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL)
        textAlign = Paint.Align.CENTER
        textSize = dpToPx(11).toFloat()
        color = Color.WHITE
    }
    /**
     * A copy of textPaint as it is at construction; later size changes to either paint stay
     * separate.
     */
    private val valuePaint = Paint(textPaint)

    /** Size of the hour labels (the axis). */
    var textSize: Float
        get() = textPaint.textSize
        set(value) {
            textPaint.textSize = value
        }

    /** Size of the value labels along the line. */
    var valueTextSize: Float
        get() = valuePaint.textSize
        set(value) {
            valuePaint.textSize = value
        }

    fun setWeatherIconStyle(style: String) {
        weatherIconStyle = style
    }

    fun setWindIconStyle(style: String) {
        windIconStyle = style
    }

    fun setStyle(style: Int) {
        chartStyle = style
        invalidateChart()
    }

    fun setSettings(settings: ApplicationPreferences) {
        this.settings = settings
        invalidateChart()
    }

    fun setDataProvider(data: WeatherData) {
        allHours = data.hourlyWeather?.dataFromNow ?: emptyList()
        airQuality = data.airQuality
        // A forecast shorter than hourCount keeps all of its hours.
        hours = allHours.take(hourCount)
        invalidateChart()
    }

    /** Low-bit or burn-in ambient screens get a thin line and no fills. */
    fun setChartSize(lowBitAmbient: Boolean, burnInProtection: Boolean) {
        thinLine = lowBitAmbient || burnInProtection
        // Thin mode draws a 1 px line, and draw also skips the gradient fill and the bars while it
        // is on.
        linePaint.strokeWidth = if (thinLine) 1f else lineThickness.toFloat()
        invalidateChart()
    }

    fun setTextColor(color: Int) {
        linePaint.color = color
        textPaint.color = color
        valuePaint.color = color
        invalidateChart()
    }

    fun setAntiAliasing(antiAlias: Boolean) {
        linePaint.isAntiAlias = antiAlias
        textPaint.isAntiAlias = antiAlias
        valuePaint.isAntiAlias = antiAlias
        invalidateChart()
    }

    fun setIsInAmbientMode(ambient: Boolean) {
        this.ambient = ambient
        invalidateChart()
    }

    fun setCanDrawDayAndNightGradient(draw: Boolean) {
        drawGradient = draw
        invalidateChart()
    }

    /** Stops of the gradient under the line, top to bottom. */
    fun setDayAndNightGradientColors(colors: IntArray) {
        gradientColors = colors
        invalidateChart()
    }

    /** The period ("12h", "36h_6h", "2d", ...) is the number of hours shown; dynamic ones show 12. */
    fun setChartPeriod(period: String) {
        val match = Regex("^(\\d+)([hd])").find(period)
        // Only the leading number and unit count: "36h_6h" gives 36 hours and 37 points, "2d"
        // gives 48 and 49, and a period without a leading number gives 12 and 13.
        val hoursOfPeriod = match?.let { it.groupValues[1].toInt() * if (it.groupValues[2] == "d") 24 else 1 } ?: (HOURS - 1)
        hourCount = hoursOfPeriod + 1
        hours = allHours.take(hourCount)
        invalidateChart()
    }

    /** The line shows the top type; the bottom type is drawn as bars along the axis. */
    fun setChartType2(top: String, bottom: String) {
        topChartType = top
        bottomChartType = bottom
        invalidateChart()
    }

    fun setCanShowAxisX(show: Boolean) {
        showAxisX = show
        invalidateChart()
    }

    /** Shows the values of the hour under x (measured from the chart's left edge). */
    fun setInfoWindowPosition(x: Float) {
        infoWindowX = x
        invalidateChart()
    }

    fun hideInfoWindow() {
        if (infoWindowX == null) return
        infoWindowX = null
        invalidateChart()
    }

    /**
     * x equal to half the width belongs to the right half, as does x equal to the full width;
     * negative x is in neither.
     */
    fun isLeftHalf(x: Float): Boolean = x >= 0 && x < getWidth() / 2f

    fun isRightHalf(x: Float): Boolean = x >= getWidth() / 2f && x <= getWidth()

    /** The hour's value of a chart type as the chart settings name it; null for "none" or an hour without it. */
    internal fun valueOf(hour: IHourlyWeatherData, type: String): Float? {
        // Without settings, Celsius, km/h and hPa are used.
        val temperatureUnit = if (settings?.isTemperatureUnitsMetric ?: true) "C" else "F"
        val windUnit = settings?.windSpeedUnit ?: "km/h"
        // Percent types arrive as fractions and are scaled by 100, so 0.35 becomes 35; air quality
        // values are looked up by the hour's timestamp and give null when no entry or pollutant
        // matches.
        return when (type) {
            "temperature" -> hour.getTemperature(temperatureUnit)
            "feels_like" -> hour.getFeelsLike(temperatureUnit)
            "dew_point" -> hour.getDewPoint(temperatureUnit)
            "wind_speed", "wind_and_gust_speed" -> hour.getWindSpeed(windUnit)
            "gust_speed" -> hour.getWindGust(windUnit)
            "mslp" -> hour.getPressure(settings?.pressureUnit ?: "hPa")
            "pop" -> hour.precipProbability * 100
            "humidity" -> hour.humidity * 100
            "sky" -> hour.cloudCover * 100
            "uvi" -> hour.uvIndex.toFloat()
            "aqi" -> airQuality?.getDataForTimestamp(hour.timeInMillis)?.aqi?.toFloat()
            // aqi_pm25 is the pollutant "pm2.5"; the others are named as they are after "aqi_".
            "aqi_pm25", "aqi_pm10", "aqi_pm1", "aqi_no2", "aqi_so2", "aqi_co", "aqi_o3" -> {
                val pollutant = if (type == "aqi_pm25") "pm2.5" else type.removePrefix("aqi_")
                airQuality?.getDataForTimestamp(hour.timeInMillis)?.pollutants?.firstOrNull { it.type == pollutant }?.aqi?.toFloat()
            }
            else -> null
        }
    }

    /**
     * Rounds to whole numbers except inches of mercury, which keep two decimals with a dot from
     * Locale.ROOT: 21.6 °C gives "22°", 29.917 inHg gives "29.92".
     */
    private fun label(value: Float, type: String): String = when (type) {
        "pop", "humidity", "sky" -> "${value.roundToInt()}%"
        "mslp" -> if (settings?.pressureUnit == "inHg") String.format(Locale.ROOT, "%.2f", value) else "${value.roundToInt()}"
        "temperature", "feels_like", "dew_point" -> "${value.roundToInt()}°"
        else -> "${value.roundToInt()}"
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // At least two hours are needed, since step divides the width by the number of gaps
        // between points.
        if (isRecycled || hours.size < 2) return
        val values = hours.map { valueOf(it, topChartType) }
        // Wind and gust speed: the gusts are a second line on the wind's scale.
        val gusts = if (topChartType == "wind_and_gust_speed") hours.map { valueOf(it, "gust_speed") } else emptyList()
        // Both lines share one scale; when no hour has a value, min and max are both 0 and every
        // point sits midway.
        val min = (values + gusts).filterNotNull().minOrNull() ?: 0f
        val max = (values + gusts).filterNotNull().maxOrNull() ?: 0f
        val left = (paddingLeft + infoLeftBound).toFloat()
        // With a width of 200, no padding, infoLeftBound 20 and widthOffset 30, left is 20 and the
        // plotting width is 150.
        val width = (getWidth() - paddingRight - widthOffset).toFloat() - left
        val textHeight = textPaint.textSize
        // Two text heights are kept above for the value labels and the info text, two and a half
        // below for the hour labels.
        val top = textHeight * 2
        val bottom = getHeight() - textHeight * 2.5f
        val step = width / (values.size - 1)
        // With min 10, max 20, top 22 and bottom 100, the value 15 maps to 100 − 0.5 × 78 = 61;
        // equal min and max put the line in the vertical middle.
        val y = { value: Float -> if (max > min) bottom - (value - min) / (max - min) * (bottom - top) else (top + bottom) / 2 }
        val path = linePath(values, left, step, y)
        // Thirteen points give labels every third hour, at indexes 0, 3, 6, 9 and 12; forty-nine
        // points give every twelfth.
        val labelEvery = maxOf(1, values.size / 4)
        values.forEachIndexed { index, value ->
            val x = left + index * step
            if (index % labelEvery == 0) {
                // Value labels sit half a text height above their point; a missing value skips its
                // label but not the hour label.
                if (value != null) canvas.drawText(label(value, topChartType), x, y(value) - textHeight / 2, valuePaint)
                if (showAxisX) canvas.drawText("${hours[index].hour}", x, getHeight() - textHeight / 2, textPaint)
            }
        }
        val colors = gradientColors
        // The fill needs every hour to have a value, so the path runs unbroken from the left edge
        // to the right edge before it is closed along the bottom.
        if (drawGradient && !ambient && !thinLine && colors != null && colors.size > 1 && values.all { it != null }) {
            val fill = Path(path)
            fill.lineTo(left + width, bottom)
            fill.lineTo(left, bottom)
            fill.close()
            // A null positions array spaces the colour stops evenly between top and bottom.
            fillPaint.shader = LinearGradient(0f, top, 0f, bottom, colors, null, Shader.TileMode.CLAMP)
            canvas.drawPath(fill, fillPaint)
        }
        // The bottom type as bars along the axis, a quarter of the chart high at most.
        val bars = hours.map { valueOf(it, bottomChartType) }
        // Percent types are scaled against a fixed 100, so 50% fills half the bar height; other
        // types are scaled against their own largest value, so the tallest bar is full.
        val barMax = if (bottomChartType == "pop" || bottomChartType == "humidity" || bottomChartType == "sky") 100f else (bars.filterNotNull().maxOrNull() ?: 0f)
        // Bars are skipped in thin mode and when there is no positive maximum.
        if (!thinLine && barMax > 0f) {
            val barHeight = (bottom - top) / 4
            val barPaint = Paint(linePaint).apply { style = Paint.Style.FILL; alpha = 0x60 }
            bars.forEachIndexed { index, value ->
                val x = left + index * step
                // Each bar is two thirds of a step wide, centred on its hour.
                if (value != null) canvas.drawRect(x - step / 3, bottom - barHeight * (value / barMax), x + step / 3, bottom, barPaint)
            }
        }
        // Drawn after the fill and the bars so the line stays on top of them.
        canvas.drawPath(path, linePaint)
        // The gust line reuses y, so it shares the wind line's scale, and it is drawn with a lower
        // alpha.
        if (gusts.isNotEmpty()) canvas.drawPath(linePath(gusts, left, step, y), Paint(linePaint).apply { alpha = 0x90 })
        val infoX = infoWindowX
        if (infoX != null) {
            // With left 20, step 10 and x 44, (44 − 20) / 10 = 2.4 rounds to index 2; touches
            // beyond either end snap to the first or last hour.
            val index = ((infoX - left) / step).roundToInt().coerceIn(0, values.size - 1)
            val x = left + index * step
            canvas.drawLine(x, top, x, bottom, linePaint)
            val texts = listOfNotNull(values[index]?.let { label(it, topChartType) }, bars[index]?.let { label(it, bottomChartType) })
            // Centred across the whole view on the first text line, for example "14:00 22° 35%"
            // for temperature over rain chance.
            canvas.drawText("${hours[index].hour}:00 ${texts.joinToString(" ")}", getWidth() / 2f, textHeight, textPaint)
        }
    }

    /** The line through the hours' values, broken where an hour has none. */
    private fun linePath(values: List<Float?>, left: Float, step: Float, y: (Float) -> Float): Path {
        val path = Path()
        var previous: Float? = null
        values.forEachIndexed { index, value ->
            if (value != null) {
                // moveTo starts a new piece after a missing value: values [1, null, 3, 4] give a
                // lone moveTo at index 0, which draws nothing, and a segment from index 2 to 3.
                if (previous == null) path.moveTo(left + index * step, y(value)) else path.lineTo(left + index * step, y(value))
            }
            previous = value
        }
        return path
    }

    private companion object {
        const val HOURS = 13
    }
}
