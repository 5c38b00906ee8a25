package app.chart

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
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
        hours = data.hourlyWeather?.dataFromNow?.take(HOURS) ?: emptyList()
        invalidateChart()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (isRecycled || hours.size < 2) return
        val metric = settings?.isTemperatureUnitsMetric ?: true
        val values = hours.map { it.getTemperature(if (metric) "C" else "F") }
        val min = values.minOrNull() ?: return
        val max = values.maxOrNull() ?: return
        val left = (paddingLeft + infoLeftBound).toFloat()
        val width = (getWidth() - paddingRight).toFloat() - left
        val textHeight = textPaint.textSize
        val top = textHeight * 2
        val bottom = getHeight() - textHeight * 2.5f
        val step = width / (values.size - 1)
        val path = Path()
        values.forEachIndexed { index, value ->
            val x = left + index * step
            val y = if (max > min) bottom - (value - min) / (max - min) * (bottom - top) else (top + bottom) / 2
            if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
            if (index % 3 == 0) {
                canvas.drawText("${value.roundToInt()}°", x, y - textHeight / 2, textPaint)
                canvas.drawText("${hours[index].hour}", x, getHeight() - textHeight / 2, textPaint)
            }
        }
        canvas.drawPath(path, linePaint)
    }

    private companion object {
        const val HOURS = 13
    }
}
