/*
 * Plots a tropical storm track as a line chart for one measure at a time: wind speed with gusts,
 * storm movement speed with direction icons, or pressure. Assigning dataProvider turns each track
 * entry into ChartData points per measure through createPoints, then into prebuilt Paths through
 * createCurvePath and createDotPath. onDraw strokes only the paths for chartType, then a dashed
 * "now" line at the last observed entry and a cursor line with end dots. If the view has no size
 * yet, needsRebuild defers building to onDraw. trackDataSize is read during rebuild, so it must be
 * set before dataProvider is assigned.
 */
package app.tropical

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import app.core.common.Resettable
import app.dimension.DimensionUtils.dpToPx
import app.graphics.BitmapLoader
import app.math.MathUtils
import app.prefs.ApplicationPreferences
import java.util.ArrayList
import java.util.Calendar
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherTrackData
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class TropicalWeatherChartView @JvmOverloads constructor(context: Context) :
    View(context, null, 0), Resettable {

    /**
     * Solid paths hold observed entries and the matching forecast paths hold forecast entries; all
     * are rebuilt together in rebuild and only chosen among in onDraw.
     */
    private var pressurePath: Path? = null
    private var windGustPath: Path? = null
    private var windGustForecastPath: Path? = null
    private var windSpeedPath: Path? = null
    private var windSpeedForecastPath: Path? = null

    private var movementPath: Path? = null
    private var movementForecastPath: Path? = null

    /**
     * Point lists keep their icon bitmaps, so they are recycled before a list is cleared or
     * replaced.
     */
    private var windSpeedPoints: ArrayList<ChartData>? = null
    private var windGustPoints: ArrayList<ChartData>? = null
    private var pressurePoints: ArrayList<ChartData>? = null
    private var movementPoints: ArrayList<ChartData>? = null

    /**
     * True when data arrived while width and height were both 0, so onDraw must build the points
     * once the view has a size.
     */
    private var needsRebuild = false
    var pointCount = 0
        private set
    /**
     * Count of observed (non-forecast) entries; index trackDataSize - 1 marks the "now" line and
     * joins the forecast curves to the observed ones.
     */
    var trackDataSize = 0
    var forecastDataSize = 0

    var settings: ApplicationPreferences? = null
        set(value) {
            field = value
            // Null settings fall back to km/h and hPa; only a redraw follows, so points built with
            // earlier units stay until the next rebuild.
            windUnit = field?.windSpeedUnit ?: "km/h"
            pressureUnit = field?.pressureUnit ?: "hPa"

            invalidate()
        }

    var dataProvider: ArrayList<ITropicalWeatherTrackData>? = null
        set(value) {
            field = value
            pointCount = field?.size ?: 0
            needsRebuild = true
            // rebuild returns early on a zero-size view, so needsRebuild is left true exactly in
            // that case for onDraw to retry.
            rebuild()
            needsRebuild = width == 0 && height == 0
            invalidate()
        }

    /**
     * Each segment between two data points is sampled at smoothSteps + 1 = 9 positions.
     */
    private val smoothSteps = 8
    private var windUnit = "km/h"
    private var pressureUnit = "hPa"
    /**
     * Reused for every entry in createPoints to split the timestamp into day, month and hour.
     */
    private val calendar = Calendar.getInstance()

    /**
     * -1 means unset; onDraw then derives it from cursorIndex and stores the result.
     */
    var cursorX = -1f
    var cursorIndex = -1
    var chartType = WeatherMeasure.WIND_SPEED
        set(value) {
            // Every path is already built for all measures, so switching type only needs a redraw.
            if (field != value) {
                field = value
                invalidate()
            }
        }

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(2).toFloat()
        strokeCap = Paint.Cap.ROUND
        color =-0xff0100
    }
    /**
     * Intervals of 0 dp drawn and 6 dp skipped; with the round cap set on paint each zero-length
     * dash shows as a dot.
     */
    private val dashEffect = DashPathEffect(floatArrayOf(dpToPx(0).toFloat(), dpToPx(6).toFloat()), 0f)

    init {
        // Makes sure onDraw runs for this plain View.
        setWillNotDraw(false)
    }

    override fun reset() {
        windSpeedPoints?.onEach { it.recycleIcon() }
        windGustPoints?.onEach { it.recycleIcon() }
        pressurePoints?.onEach { it.recycleIcon() }

        windSpeedPoints?.clear()
        windGustPoints?.clear()
        pressurePoints?.clear()

        windSpeedPath?.reset()
        windGustPath?.reset()
        pressurePath?.reset()
        windSpeedForecastPath?.reset()
        windGustForecastPath?.reset()

        // The setter stores the caller's list by reference, so clearing here also empties the
        // caller's list; assigning null then sets pointCount to 0.
        dataProvider?.clear()
        dataProvider = null
        // Going through the setter restores the default km/h and hPa units.
        settings = null
    }

    /**
     * Integer division drops leftover pixels: width 300 with padding 10 and 10 and 5 points gives
     * 280 / 4 = 70, while 290 / 4 gives 72 and leaves 2 px unused.
     */
    private val stepX: Int
        get() {
            return if (pointCount > 1)
                (width - paddingLeft - paddingRight) / (pointCount - 1)
            else
                width - paddingLeft - paddingRight
        }

    /**
     * Floors cursorX over stepX and clamps to 0..pointCount - 1; with stepX 70, cursorX 150 gives
     * 2 and cursorX -5 gives 0.
     */
    val currentIndexPosition: Int
        get() {
            var position = MathUtils.round(floor(cursorX / stepX))
            if (position < 0) {
                position = 0
            }
            if (position > pointCount - 1) {
                position = pointCount - 1
            }
            return position
        }

    fun indexToX(index: Int): Float {
        // With stepX 70 and paddingLeft 10, index 3 maps to 220.
        return (paddingLeft + index * stepX).toFloat()
    }

    fun xToIndex(x: Float): Int {
        // Divides the raw x without subtracting paddingLeft, then clamps like
        // currentIndexPosition.
        var index = MathUtils.round(floor(x / stepX))
        if (index < 0) {
            index = 0
        }
        if (index > pointCount - 1) {
            index = pointCount - 1
        }
        return index
    }

    /**
     * Builds one ChartData per track entry, with x spaced by stepX and y scaled between the
     * measure's min and max; returns an empty list with no data or fewer than 2 entries.
     */
    private fun createPoints(chartType: WeatherMeasure): ArrayList<ChartData> {
        val chartData = ArrayList<ChartData>()
        val trackData = dataProvider ?: return chartData
        val is24Hour = settings?.isTimeFormat24h ?: true
        if (pointCount < 2) return chartData

        // region max min value
        var maxY = when (chartType) {
            WeatherMeasure.WIND_SPEED, WeatherMeasure.WIND_GUST -> max(
                trackData.first().getWindSpeed(windUnit),
                trackData.first().getWindGust(windUnit)
            )
            WeatherMeasure.MOVEMENT_SPEED -> trackData.first().getStormMovementSpeed(windUnit)
            WeatherMeasure.MOVEMENT_DIRECTION -> trackData.first().getStormMovementDirectionDEG().toFloat()
            WeatherMeasure.PRESSURE -> trackData.first().getPressure(pressureUnit).takeIf { it != 0f }
                ?: Float.MIN_VALUE
        }
        for (wtd in trackData) {
            val value = when (chartType) {
                WeatherMeasure.WIND_SPEED, WeatherMeasure.WIND_GUST -> max(wtd.getWindSpeed(windUnit), wtd.getWindGust(windUnit))
                WeatherMeasure.MOVEMENT_SPEED -> wtd.getStormMovementSpeed(windUnit)
                WeatherMeasure.MOVEMENT_DIRECTION -> wtd.getStormMovementDirectionDEG().toFloat()
                WeatherMeasure.PRESSURE -> wtd.getPressure(pressureUnit).takeIf { it != 0f } ?: Float.MIN_VALUE
            }

            maxY = max(maxY, value)
        }

        // A pressure of 0 becomes Float.MAX_VALUE here so it never lowers the min.
        var minY = when (chartType) {
            WeatherMeasure.WIND_SPEED, WeatherMeasure.WIND_GUST -> min(
                trackData.first().getWindSpeed(windUnit),
                trackData.first().getWindGust(windUnit)
            )
            WeatherMeasure.MOVEMENT_SPEED -> trackData.first().getStormMovementSpeed(windUnit)
            WeatherMeasure.MOVEMENT_DIRECTION -> trackData.first().getStormMovementDirectionDEG().toFloat()

            WeatherMeasure.PRESSURE -> trackData.first().getPressure(pressureUnit).takeIf { it != 0f }
                ?: Float.MAX_VALUE
        }
        for (wtd in trackData) {
            val value = when (chartType) {
                WeatherMeasure.WIND_SPEED, WeatherMeasure.WIND_GUST -> min(wtd.getWindSpeed(windUnit), wtd.getWindGust(windUnit))
                WeatherMeasure.MOVEMENT_SPEED -> wtd.getStormMovementSpeed(windUnit)
                WeatherMeasure.MOVEMENT_DIRECTION -> wtd.getStormMovementDirectionDEG().toFloat()
                WeatherMeasure.PRESSURE -> wtd.getPressure(pressureUnit).takeIf { it != 0f } ?: Float.MAX_VALUE
            }

            minY = min(minY, value)
        }
        // endregion

        var x = paddingLeft
        val stepX = stepX
        for (wtd in trackData) {
            val time = wtd.timeInMillis
            calendar.timeInMillis = time
            val day = calendar[Calendar.DAY_OF_MONTH]
            // Calendar.MONTH starts at 0, so 1 is added; a 12-hour setting uses HOUR, which runs
            // 0..11.
            val month = calendar[Calendar.MONTH] + 1

            val hourText = if (is24Hour) calendar[Calendar.HOUR_OF_DAY] else calendar[Calendar.HOUR]
            val title = "$day.$month $hourText"
            val realValue = when (chartType) {
                WeatherMeasure.WIND_SPEED -> wtd.getWindSpeed(windUnit)
                WeatherMeasure.WIND_GUST -> wtd.getWindGust(windUnit)
                WeatherMeasure.MOVEMENT_SPEED -> wtd.getStormMovementSpeed(windUnit)
                WeatherMeasure.MOVEMENT_DIRECTION -> wtd.getStormMovementDirectionDEG().toFloat()
                WeatherMeasure.PRESSURE -> wtd.getPressure(pressureUnit)
            }
            val offsetIcon = when (chartType) {
                // Movement charts keep 20 dp for the direction icons, which shrinks the plot band
                // and also sets the icon size.
                WeatherMeasure.MOVEMENT_SPEED, WeatherMeasure.MOVEMENT_DIRECTION -> dpToPx(20)
                WeatherMeasure.PRESSURE -> 0
                WeatherMeasure.WIND_SPEED, WeatherMeasure.WIND_GUST -> 0
            }
            // The band is 60% of the remaining height, centered in the full height: with height
            // 200 and no offset, chartHeight 120 and chartTop 40, so minY maps to 160, maxY to 40
            // and a midway value to 100. When maxY equals minY every point sits at 100.
            val chartHeight = (height - offsetIcon) * 0.6f
            val chartTop = (height - chartHeight) / 2
            val y = (chartTop + chartHeight - chartHeight *
                (if (maxY > minY) (realValue - minY) / (maxY - minY) else 0.5f))

            // A pressure value of 0 would map below the band; rebuild leaves such points out of
            // the pressure curve.
            var icon: Bitmap? = null
            if (chartType == WeatherMeasure.MOVEMENT_SPEED ||
                    chartType == WeatherMeasure.MOVEMENT_DIRECTION) {
                val direction = wtd.getStormMovementDirection()
                if (!direction.isNullOrEmpty()) {
                    // The icon resource is found from the prefix plus the entry's direction text;
                    // entries with no direction get no icon.
                    val resId = MathUtils.getResourceId(context, "ic_svg_small_wind_", direction)
                    icon = BitmapLoader.loadBitmap(context, resId, offsetIcon, offsetIcon)
                }
            }
            chartData.add(ChartData(realValue, title,
                PointF(x.toFloat(), y.toFloat()), icon, wtd.isForecast()))
            x += stepX
        }

        return chartData
    }

    /**
     * For each pair of neighbouring points, MathUtils.interpolate is given the point before, the
     * pair and the point after, repeating the end points at either end, and 9 samples are joined
     * by lines. Fewer than 2 points give an empty path.
     */
    private fun createCurvePath(data: ArrayList<ChartData>?): Path? {
        data ?: return null

        val p = Path()
        val dataLast = data.size
        var j = 0
        while (j < dataLast - 1) {

            val point0 = if (j == 0) data[j].chartPoint else data[j - 1].chartPoint
            val point1 = data[j].chartPoint
            val point2 = data[j + 1].chartPoint
            val point3 = if (j == dataLast - 2) data[j + 1].chartPoint else data[j + 2].chartPoint

            (0..smoothSteps).forEach { index->
                val x = MathUtils.interpolate(point0.x, point1.x, point2.x, point3.x, smoothSteps, index)
                val y = MathUtils.interpolate(point0.y, point1.y, point2.y, point3.y, smoothSteps, index)

                // Only the very first sample starts the path; all later ones continue it, so the
                // curve is one connected stroke.
                if (j == 0 && index == 0) {
                    p.moveTo(x, y)
                } else {
                    p.lineTo(x, y)
                }
            }
            j++
        }

        return p
    }

    private fun rebuild() {
        // Matches the check in the dataProvider setter, which leaves needsRebuild true for this
        // case.
        if (width == 0 && height == 0) {
            return
        }

        val tmpData = dataProvider ?: return
        if (tmpData.isEmpty()) return

        windSpeedPoints?.onEach { it.recycleIcon() }
        windGustPoints?.onEach { it.recycleIcon() }
        pressurePoints?.onEach { it.recycleIcon() }
        movementPoints?.onEach { it.recycleIcon() }

        windSpeedPoints?.clear()
        windGustPoints?.clear()
        pressurePoints?.clear()
        movementPoints?.clear()

        windSpeedPoints = createPoints(WeatherMeasure.WIND_SPEED)
        windGustPoints = createPoints(WeatherMeasure.WIND_GUST)
        pressurePoints = createPoints(WeatherMeasure.PRESSURE)
        // Movement points are built as MOVEMENT_SPEED, so their y values follow speed while their
        // icons show direction.
        movementPoints = createPoints(WeatherMeasure.MOVEMENT_SPEED)

        windSpeedPath = windSpeedPoints?.filter { !it.isForecast }?.let {
            createCurvePath(ArrayList(it)) }

        // Gust dots are drawn only when the rounded observed gusts sum to more than 0; otherwise
        // an existing gust path is emptied.
        if ((windGustPoints?.filter { !it.isForecast }
                ?.sumOf { MathUtils.round(it.realValueY) } ?: 0) == 0) {
            windGustPath?.reset()
        } else {
            windGustPath = windGustPoints?.filter { !it.isForecast }
                ?.let { createDotPath(ArrayList(it)) }
        }

        if ((pressurePoints?.filter { !it.isForecast }
                ?.sumOf { MathUtils.round(it.realValueY) } ?: 0) == 0) {
            pressurePath?.reset()
        } else {
            // Zero-pressure entries are left out, so the curve joins the neighbouring valid points
            // across them.
            pressurePath = pressurePoints?.filter { !it.isForecast && it.realValueY != 0f }
                ?.let { createCurvePath(ArrayList(it)) }
        }

        movementPath = movementPoints?.filter { !it.isForecast }
            ?.let { createCurvePath(ArrayList(it)) }

        // This sum is taken before the last track point is flagged below, so only real forecast
        // points count. If it is 0, movementForecastPath is cleared.
        val forecastMovementSpeedSum = movementPoints?.filter { it.isForecast }
            ?.sumOf { MathUtils.round(it.realValueY) } ?: 0

        // Forecast speed range connected.
        windSpeedPoints?.getOrNull(trackDataSize - 1)?.isForecast = true
        // Flagging the last observed point makes it the first point of the forecast curves,
        // joining them to the solid curves. With trackDataSize 5, index 4 ends up in both, and
        // getOrNull makes an index out of range a no-op.
        movementPoints?.getOrNull(trackDataSize - 1)?.isForecast = true

        windSpeedForecastPath = windSpeedPoints?.filter { it.isForecast }
            ?.let { createCurvePath(ArrayList(it)) }

        // Gust points are not flagged, so forecast gust dots start at the first true forecast
        // point.
        windGustForecastPath = windGustPoints?.filter { it.isForecast }
            ?.let { createDotPath(ArrayList(it)) }

        // Forecast movement is only drawn when some forecast speed rounds above 0.
        if (forecastMovementSpeedSum > 0) {
            movementForecastPath = movementPoints
                ?.filter { it.isForecast }
                ?.let { createCurvePath(ArrayList(it)) }
        } else {
            movementForecastPath = null
        }

        // Clear forecast for lines that are not forecast.
        windSpeedPoints?.getOrNull(trackDataSize - 1)?.isForecast = false
        movementPoints?.getOrNull(trackDataSize - 1)?.isForecast = false
    }

    /**
     * Adds a 2 dp circle at every point, with no lines between them; an empty list gives an empty
     * path.
     */
    private fun createDotPath(data: ArrayList<ChartData>?): Path? {
        data ?: return null

        val p = Path()
        val dataLast = data.size
        var j = 0
        while (j < dataLast) {
            val point1 = data[j].chartPoint
            // Draw a circle at the data point
            p.moveTo(point1.x, point1.y)
            p.addCircle(point1.x, point1.y, dpToPx(2).toFloat(), Path.Direction.CW)
            j++
        }

        return p
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Deferred build for data that arrived before layout.
        if (needsRebuild) {
            rebuild()
            needsRebuild = false
        }
        when (chartType) {
            // WIND_SPEED and WIND_GUST draw the same layers: the speed curve plus the gust dots.
            WeatherMeasure.WIND_SPEED,
            WeatherMeasure.WIND_GUST -> {
                // The shared paint keeps whatever the previous layer set, so every layer sets all
                // five properties before drawing.
                windSpeedPath?.let {
                    paint.colorFilter = null
                    paint.pathEffect = null
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = dpToPx(2).toFloat()
                    paint.color = windColor
                    canvas.drawPath(it, paint)
                }

                windGustPath?.let {
                    paint.colorFilter = null
                    paint.pathEffect = null
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = dpToPx(1).toFloat()
                    paint.color = windColor
                    canvas.drawPath(it, paint)
                }

                // forecast layer
                windSpeedForecastPath?.let {
                    paint.colorFilter = null
                    paint.pathEffect = dashEffect
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = dpToPx(2).toFloat()
                    paint.color = windColor
                    canvas.drawPath(it, paint)
                }

                windGustForecastPath?.let {
                    paint.colorFilter = null
                    paint.pathEffect = null
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = dpToPx(1).toFloat()
                    paint.color = windColor
                    canvas.drawPath(it, paint)
                }
            }
            WeatherMeasure.MOVEMENT_SPEED,
            WeatherMeasure.MOVEMENT_DIRECTION -> {
                movementPath?.let {
                    paint.colorFilter = null
                    paint.pathEffect = null
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = dpToPx(2).toFloat()
                    paint.color = movementColor
                    canvas.drawPath(it, paint)
                }

                // forecast layer
                movementForecastPath?.let {
                    paint.colorFilter = null
                    paint.pathEffect = dashEffect
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = dpToPx(2).toFloat()
                    paint.color = movementColor
                    canvas.drawPath(it, paint)
                }

                // Tints the icons with paint.color, which is movementColor whenever either
                // movement path was drawn just before.
                paint.colorFilter = PorterDuffColorFilter(paint.color, PorterDuff.Mode.SRC_IN)
                movementPoints?.forEach { cd ->
                    cd.icon?.let { movementDegBitmap ->
                        val bw = movementDegBitmap.width
                        val bh = movementDegBitmap.height
                        val point = cd.chartPoint
                        // Each icon is centered horizontally on its point and sits with its bottom
                        // edge on the point.
                        canvas.drawBitmap(movementDegBitmap, point.x - bw / 2, point.y - bh, paint)
                    }
                }
            }
            WeatherMeasure.PRESSURE -> {
                pressurePath?.let {
                    paint.colorFilter = null
                    paint.pathEffect = null
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = dpToPx(2).toFloat()
                    paint.color = pressureColor
                    canvas.drawPath(it, paint)
                }
            }
        }

        var nowX = MathUtils.round(indexToX(trackDataSize - 1)).toFloat()
        // Uses the stroke width left by the last layer drawn and pulls an x at the left edge in to
        // half of it so the line stays visible.
        if (nowX < paint.strokeWidth) {
            nowX = paint.strokeWidth / 2
        }
        val padding1Dp = dpToPx(1).toFloat()
        paint.colorFilter = null
        paint.pathEffect = dashEffect
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dpToPx(1).toFloat()
        paint.color = nowColor
        // Dashed "now" line, inset 1 dp from top and bottom.
        canvas.drawLine(nowX, padding1Dp, nowX, height.toFloat() - padding1Dp, paint)

        if (cursorX == -1f) {
            // With cursorIndex also -1 this gives paddingLeft - stepX, which the clamp below pulls
            // to the left edge.
            cursorX = indexToX(cursorIndex)
        }

        var x = MathUtils.round(cursorX).toFloat()
        if (x < paint.strokeWidth) {
            x = paint.strokeWidth / 2
        }
        val y1 = 0f
        val y2 = height.toFloat()
        val lineWidth = dpToPx(1)
        val dotRadius = dpToPx(4).toFloat()
        paint.colorFilter = null
        paint.pathEffect = null
        paint.strokeWidth = lineWidth.toFloat()
        paint.color = selectedColor
        paint.style = Paint.Style.STROKE
        // The line stops 2 radii from each edge, which is where the end dots, centered one radius
        // in, have their inner edge.
        canvas.drawLine(x, y1 + 2 * dotRadius, x, y2 - 2 * dotRadius, paint)
        paint.style = Paint.Style.FILL
        canvas.drawCircle(x, y1 + dotRadius, dotRadius, paint)
        canvas.drawCircle(x, y2 - dotRadius, dotRadius, paint)
    }

    /**
     * Each color setter redraws without rebuilding, since colors are only applied in onDraw.
     */
    var windColor = -0xffff01
        set(value) {
            field = value
            invalidate()
        }
    var pressureColor = -0xffff01
        set(value) {
            field = value
            invalidate()
        }
    var movementColor = -0xffff01
        set(value) {
            field = value
            invalidate()
        }
    var selectedColor = -0x1000000
        set(value) {
            field = value
            invalidate()
        }
    var nowColor = -0x1000000
        set(value) {
            field = value
            invalidate()
        }
}
