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
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData
import kotlin.math.roundToInt

/**
 * The hourly forecast chart of a face: the temperature of the coming hours as a line, with the
 * temperature and hour written at every third hour.
 */
class HourlyChartView(host: ChartHost) : BaseChartView(host) {

    /** Left edge of the chart's texts (a face with an info box beside the chart moves it). */
    var infoLeftBound = 0

    private var weatherIconStyle = "svg_mini_weather_"
    private var windIconStyle = "svg_mini_wind_"
    private var chartStyle = 0
    private var settings: ApplicationPreferences? = null
    private var hours: List<IHourlyWeatherData> = emptyList()
    private var allHours: List<IHourlyWeatherData> = emptyList()

    /** Width taken from the chart's right side (a face with a box beside the chart sets it). */
    var widthOffset = 0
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
        hours = allHours.take(hourCount)
        invalidateChart()
    }

    /** Low-bit or burn-in ambient screens get a thin line and no fills. */
    fun setChartSize(lowBitAmbient: Boolean, burnInProtection: Boolean) {
        thinLine = lowBitAmbient || burnInProtection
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

    fun isLeftHalf(x: Float): Boolean = x >= 0 && x < getWidth() / 2f

    fun isRightHalf(x: Float): Boolean = x >= getWidth() / 2f && x <= getWidth()

    private fun valueOf(hour: IHourlyWeatherData, type: String): Float {
        val metric = settings?.isTemperatureUnitsMetric ?: true
        return when (type) {
            "feels_like" -> hour.getFeelsLike(if (metric) "C" else "F")
            "dew_point" -> hour.getDewPoint(if (metric) "C" else "F")
            "pop" -> hour.precipProbability * 100
            "precipitation" -> hour.precipIntensity
            "humidity" -> hour.humidity
            "cloud_cover" -> hour.cloudCover
            "wind_speed" -> hour.getWindSpeed(settings?.windSpeedUnit ?: "km/h")
            "wind_gust" -> hour.getWindGust(settings?.windSpeedUnit ?: "km/h")
            "pressure" -> hour.pressure
            else -> hour.getTemperature(if (metric) "C" else "F")
        }
    }

    private fun label(value: Float, type: String): String = when (type) {
        "pop", "humidity", "cloud_cover" -> "${value.roundToInt()}%"
        "temperature", "feels_like", "dew_point" -> "${value.roundToInt()}°"
        else -> "${value.roundToInt()}"
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (isRecycled || hours.size < 2) return
        val values = hours.map { valueOf(it, topChartType) }
        val min = values.minOrNull() ?: return
        val max = values.maxOrNull() ?: return
        val left = (paddingLeft + infoLeftBound).toFloat()
        val width = (getWidth() - paddingRight - widthOffset).toFloat() - left
        val textHeight = textPaint.textSize
        val top = textHeight * 2
        val bottom = getHeight() - textHeight * 2.5f
        val step = width / (values.size - 1)
        val path = Path()
        val labelEvery = maxOf(1, values.size / 4)
        values.forEachIndexed { index, value ->
            val x = left + index * step
            val y = if (max > min) bottom - (value - min) / (max - min) * (bottom - top) else (top + bottom) / 2
            if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
            if (index % labelEvery == 0) {
                canvas.drawText(label(value, topChartType), x, y - textHeight / 2, valuePaint)
                if (showAxisX) canvas.drawText("${hours[index].hour}", x, getHeight() - textHeight / 2, textPaint)
            }
        }
        val colors = gradientColors
        if (drawGradient && !ambient && !thinLine && colors != null && colors.size > 1) {
            val fill = Path(path)
            fill.lineTo(left + width, bottom)
            fill.lineTo(left, bottom)
            fill.close()
            fillPaint.shader = LinearGradient(0f, top, 0f, bottom, colors, null, Shader.TileMode.CLAMP)
            canvas.drawPath(fill, fillPaint)
        }
        // The bottom type as bars along the axis, a quarter of the chart high at most.
        val bars = hours.map { valueOf(it, bottomChartType) }
        val barMax = if (bottomChartType == "pop" || bottomChartType == "humidity" || bottomChartType == "cloud_cover") 100f else (bars.maxOrNull() ?: 0f)
        if (!thinLine && barMax > 0f) {
            val barHeight = (bottom - top) / 4
            val barPaint = Paint(linePaint).apply { style = Paint.Style.FILL; alpha = 0x60 }
            bars.forEachIndexed { index, value ->
                val x = left + index * step
                canvas.drawRect(x - step / 3, bottom - barHeight * (value / barMax), x + step / 3, bottom, barPaint)
            }
        }
        canvas.drawPath(path, linePaint)
        val infoX = infoWindowX
        if (infoX != null) {
            val index = ((infoX - left) / step).roundToInt().coerceIn(0, values.size - 1)
            val x = left + index * step
            canvas.drawLine(x, top, x, bottom, linePaint)
            canvas.drawText("${hours[index].hour}:00 ${label(values[index], topChartType)} ${label(bars[index], bottomChartType)}", getWidth() / 2f, textHeight, textPaint)
        }
    }

    private companion object {
        const val HOURS = 13
    }
}
