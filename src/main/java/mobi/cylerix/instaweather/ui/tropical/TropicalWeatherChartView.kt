/*
 * Draws a tropical-storm chart for one of several ChartType values from a list of WeatherData,
 * marking the current time and a selected position. Setting dataProvider or laying out the view
 * triggers rebuildPaths, which turns the data into ChartData point lists for wind speed, gust,
 * pressure and movement through createChartPoints. It then builds the Path objects from those
 * lists with buildCurvePath and buildDots. onDraw only picks which prebuilt paths to stroke for
 * the current chartType, so changing chartType or a color just invalidates. Paths are split into
 * tracked and forecast parts by each point's isForecast flag, and forecast parts are drawn dotted.
 */
package mobi.cylerix.instaweather.ui.tropical

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import chart.ChartType
import com.google.android.gms.internal.ads.b8_2
import com.google.android.gms.internal.ads.gh_2
import config.Constants
import config.Settings
import curve.CurveUtils
import graphics.BitmapUtils
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import util.DensityUtils
import weather.WeatherData

class TropicalWeatherChartView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    companion object {
        const val DEFAULT_FLAG = 0


        /**
         * Marks every point with a 2dp circle, starting a new subpath at each point; returns an
         * empty path for an empty list and null for a null list.
         */
        fun buildDots(list: ArrayList<ChartData>?): Path? {
            if (list == null) {
                return null
            }
            val dotsPath = Path()
            val maxIndex = list.size - 1
            if (maxIndex >= 0) {
                var i = 0
                while (true) {
                    val point = list[i].chartPoint
                    dotsPath.moveTo(point.x, point.y)
                    dotsPath.addCircle(point.x, point.y, DensityUtils.dpToPx(2).toFloat(), Path.Direction.CW)
                    if (i == maxIndex) {
                        break
                    }
                    i++
                }
            }
            return dotsPath
        }
    }


    /**
     * rebuildPaths returns early while the view has no size, so needsUpdate stays true in that
     * case and onDraw builds the paths once layout has happened.
     */
    var dataProvider: ArrayList<WeatherData>? = null
        set(value) {
            field = value
            dataCount = value?.size ?: DEFAULT_FLAG
            needsUpdate = true
            rebuildPaths()
            needsUpdate = width == 0 && height == 0
            invalidate()
        }

    private var windSpeedForecastPath : Path? =  null
    private var windSpeedPath : Path? =  null


    private var windGustPath : Path? =  null
    private var windGustForecastPath : Path? =  null
    private var pressurePath : Path? =  null

    private var movementPath : Path? =  null
    private var movementForecastPath : Path? =  null

    private var windSpeedPoints :  ArrayList<ChartData>? = null

    private var windGustPoints :  ArrayList<ChartData>? = null

    private var pressurePoints :  ArrayList<ChartData>? = null

    private var movementPoints :  ArrayList<ChartData>? = null

    private var needsUpdate = false
    private var dataCount = DEFAULT_FLAG

    /**
     * Number of leading items that are tracked history; index trackDataSize-1 is the "now" point,
     * where the now line is drawn and where forecast paths are joined to the track.
     */
    var trackDataSize = DEFAULT_FLAG
    private val curveSteps = 8

    /**
     * A zero-length dash with a 6dp gap: with the paint's round cap, each dash renders as a dot,
     * so lines drawn with this effect appear dotted.
     */
    private val dashEffect = DashPathEffect(floatArrayOf(
        DensityUtils.dpToPx(0).toFloat(),DensityUtils.dpToPx(6).toFloat()),0f)
    private var speedUnit = "km/h"
    private var pressureUnit = "hPa"

    var forecastDataSize = DEFAULT_FLAG

    /**
     * Only the unit strings are refreshed here; existing points keep their old units until
     * rebuildPaths runs again.
     */
    var settings: Settings? = null
        set(value) {
            field = value
            speedUnit = value?.speedUnit ?: "km/h"
            pressureUnit = value?.pressureUnit() ?: "hPa"
            invalidate()
        }

    /**
     * Horizontal distance between neighbouring points, using integer division. For example, width
     * 1000, padding 20 on each side and 5 items give 960 / 4 = 240px.
     */
    private val stepX: Int
        get() = if (dataCount > 1) (width - paddingLeft - paddingRight) / (dataCount - 1) else width - paddingLeft - paddingRight


    /**
     * With the example above, index 2 maps to 20 + 240 * 2 = 500px.
     */
    fun getXForIndex(dataIndex : Int): Float {
        return paddingLeft + (stepX * dataIndex).toFloat()
    }

    /**
     * One Paint is shared by every draw call, so each drawing step in onDraw sets all the
     * properties it depends on before drawing.
     */
    private val paint : Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = DensityUtils.dpToPx(2).toFloat()
        strokeCap = Paint.Cap.ROUND
        color = Color.GREEN

    }

    /**
     * All four point sets are already built, so a type change only needs a redraw.
     */
    var chartType: ChartType = ChartType.WIND_SPEED
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }



    /**
     * Converts every data item into a screen point for the given type, plus its label and, for
     * movement and precipitation, an icon bitmap. Returns an empty list when there is no data or
     * fewer than two items. The vertical scale spans the values of all items, including forecast
     * ones.
     */
    fun createChartPoints(chartType: ChartType): ArrayList<ChartData> {
        val dataList = ArrayList<ChartData>()
        dataProvider?.let { dataProviderArrayList ->

            val use24HourFormat = settings?.use24HourFormat ?: true

            if (dataCount < 2) {
                return dataList
            }

            // For the wind types the scale covers both speed and gust, so the speed curve and the
            // gust dots share one axis. Zero pressures become the smallest positive float here and
            // the largest float in minOf, so missing readings never lower the minimum.
            val maxSpeed = dataProviderArrayList.maxOf { dataItem ->
                when (chartType) {
                    ChartType.WIND_SPEED, ChartType.WIND_GUST -> max(
                        dataItem.getWindSpeed(speedUnit),
                        dataItem.getWindGust(speedUnit)
                    )
                    ChartType.MOVEMENT_SPEED -> dataItem.getMovementSpeed(speedUnit)
                    ChartType.PRECIPITATION_INTENSITY -> dataItem.getPrecipitationIntensity()
                    ChartType.PRESSURE -> dataItem.getPressure(pressureUnit).let { if (it == 0f) Float.MIN_VALUE else it }
                }
            }

            val minSpeed = dataProviderArrayList.minOf { dataItem ->
                when (chartType) {
                    ChartType.WIND_SPEED, ChartType.WIND_GUST -> min(
                        dataItem.getWindSpeed(speedUnit),
                        dataItem.getWindGust(speedUnit)
                    )
                    ChartType.MOVEMENT_SPEED -> dataItem.getMovementSpeed(speedUnit)
                    ChartType.PRECIPITATION_INTENSITY -> dataItem.getPrecipitationIntensity()
                    ChartType.PRESSURE -> dataItem.getPressure(pressureUnit).let { if (it == 0f) Float.MAX_VALUE else it }
                }
            }

            var x = paddingLeft.toFloat()
            val step = stepX
            for (item in dataProviderArrayList) {

                val dateTime = item.getTimestamp()
                // calendar is a shared field, reused here for each item.
                calendar.timeInMillis = dateTime
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                // Calendar.MONTH counts from zero, hence the +1; the label reads "day.month hour".
                val month = calendar.get(Calendar.MONTH) + 1
                val hour = if (use24HourFormat) calendar.get(Calendar.HOUR_OF_DAY) else calendar.get(Calendar.HOUR)
                val hourAndMinute = "$day.$month $hour"
                val value = when (chartType) {
                    ChartType.WIND_SPEED -> item.getWindSpeed(speedUnit)
                    ChartType.WIND_GUST -> item.getWindGust(speedUnit)
                    ChartType.MOVEMENT_SPEED -> item.getMovementSpeed(speedUnit)
                    ChartType.PRECIPITATION_INTENSITY -> item.getPrecipitationIntensity()
                    ChartType.PRESSURE -> item.getPressure(pressureUnit)
                }
                val iconSize = when (chartType) {
                    ChartType.WIND_SPEED, ChartType.WIND_GUST -> 0
                    ChartType.MOVEMENT_SPEED,
                    ChartType.PRECIPITATION_INTENSITY -> { DensityUtils.dpToPx(20) }
                    ChartType.PRESSURE -> 0
                }
                // The curve takes 60% of the height left after the icon and is centred vertically.
                // For example, height 500 with no icon gives range 300 and offset 100.
                val range = (height - iconSize) * 0.6f
                val offset = (height - range) / 2
                val maxSpeedShift = calculateYOnChart(range,offset,value,minSpeed,maxSpeed)
                val icon = when (chartType) {
                    ChartType.WIND_SPEED, ChartType.WIND_GUST -> null
                    ChartType.MOVEMENT_SPEED,
                    ChartType.PRECIPITATION_INTENSITY -> {
                        val iconUrl = item.getIconName()
                        if (iconUrl.isNullOrEmpty()) {
                            null
                        } else {
                            val resultName = Constants.ICON_RESOURCE_TYPE
                            // The icon name is looked up with Constants.ICON_RESOURCE_TYPE and the
                            // bitmap is loaded as an iconSize square; items with no icon name get
                            // no bitmap.
                            val iconName = gh_2.j(context, resultName, iconUrl)
                            BitmapUtils.loadBitmap(context, iconName, iconSize, iconSize)
                        }
                    }
                    ChartType.PRESSURE -> null
                }
                dataList.add(
                    ChartData(
                        value,
                        hourAndMinute,
                        PointF(x, maxSpeedShift),
                        icon,
                        item.isForecast()
                    )
                )
                // Every item advances x by stepX, so point i sits at the same x that
                // getXForIndex(i) returns.
                x += step
            }
        }
        return dataList
    }


    /**
     * Maps a value to a y coordinate, with larger values higher on screen. With range 300, offset
     * 100, min 10 and max 20: value 15 gives 100 + 300 - 150 = 250, value 20 gives 100 and value
     * 10 gives 400. A flat data set is placed at the vertical middle of the range.
     */
    private fun calculateYOnChart(
        range: Float,
        offset : Float,
        pointValue: Float,
        minScaleValue: Float,
        maxScaleValue: Float
    ): Float {
        if (maxScaleValue == minScaleValue) {
            return offset + range / 2
        }
        return offset + range - range * ((pointValue - minScaleValue) / (maxScaleValue - minScaleValue))
    }

    private val calendar = Calendar.getInstance()

    /**
     * Builds a smooth line through the points. Each segment from index to index+1 is sampled at
     * curveSteps + 1 (9) positions by CurveUtils.interpolate. The sampling uses the point before
     * and the point after the segment, and reuses the segment's own endpoint when one is missing
     * at either end. Only the very first sample starts the path with moveTo. A list of zero or one
     * points yields an empty path.
     */
    fun buildCurvePath(list: ArrayList<ChartData>?): Path? {
        if (list == null) {
            return null
        }
        val path = Path()
        val size = list.size
        if (size >= 0) {
            var index = 0
            while (true) {
                if (index < size - 1) {
                    val midPoint = list[index].chartPoint
                    val startPoint = if (index == 0) list[index].chartPoint else list[index - 1].chartPoint
                    val endPoint = if (index == size - 2) list[index + 1].chartPoint else list[index + 2].chartPoint
                    val ctrlEndPoint = list[index + 1].chartPoint
                    if (curveSteps >= 0) {
                        var step = 0
                        while (true) {
                            val pointX = CurveUtils.interpolate(startPoint.x, midPoint.x, ctrlEndPoint.x, endPoint.x, curveSteps, step)
                            val pointY = CurveUtils.interpolate(startPoint.y, midPoint.y, ctrlEndPoint.y, endPoint.y, curveSteps, step)
                            if (index == 0 && step == 0) {
                                path.moveTo(pointX, pointY)
                            } else {
                                path.lineTo(pointX, pointY)
                            }
                            if (step == curveSteps) {
                                break
                            }
                            step++
                        }
                    }
                }
                if (index == size) {
                    break
                }
                index++
            }
        }
        return path
    }

    /**
     * Converts a touch x into a data index by dividing by stepX, flooring and passing the result
     * through b8_2.h, then clamps it to the range 0..dataCount-1.
     */
    fun getIndexForX(x: Float): Int {
        return b8_2.h(floor(x / stepX)).let {
            val clamped = if (it < 0) 0 else it
            if (clamped > dataCount - 1) dataCount - 1 else clamped
        }
    }

    /**
     * -1 marks "not set": onDraw then derives selectedX from selectedIndex.
     */
    private var selectedX = -1f
    private var selectedIndex = -1

    /**
     * Rebuilds all point lists and paths from dataProvider. Does nothing before layout or with no
     * data.
     */
    fun rebuildPaths() {
        if (width == 0 && height == 0) {
            return
        }
        if (dataProvider.isNullOrEmpty() || dataProvider == null) {
            return
        }
        // The old icon bitmaps are recycled before their lists are replaced, because the replaced
        // ChartData objects are no longer drawn.
        windSpeedPoints?.forEach {
            it.recycleIcon()
        }
        windGustPoints?.forEach {
            it.recycleIcon()
        }
        pressurePoints?.forEach {
            it.recycleIcon()
        }
        movementPoints?.forEach {
            it.recycleIcon()
        }

        windSpeedPoints?.clear()
        windGustPoints?.clear()
        pressurePoints?.clear()
        movementPoints?.clear()

        windSpeedPoints = createChartPoints(ChartType.WIND_SPEED)
        windGustPoints = createChartPoints(ChartType.WIND_GUST)
        pressurePoints = createChartPoints(ChartType.PRESSURE)
        movementPoints = createChartPoints(ChartType.MOVEMENT_SPEED)


        // Only tracked (non-forecast) points go into the solid paths; forecast points go into the
        // dotted paths built below.
        windSpeedPath = buildCurvePath(windSpeedPoints?.filter { !it.isForecast } as ArrayList<ChartData>?)
        val gust = windGustPoints?.filter { !it.isForecast }
        val gustSum = gust?.sumOf { b8_2.h(it.realValueY) } ?: 0
        // Gusts that all total zero would draw as a row of dots along the bottom, so the existing
        // path is emptied instead of building new dots.
        if (gustSum == 0) {
            windGustPath?.reset()
        } else {
            windGustPath = buildDots(gust as ArrayList<ChartData>?)
        }

        // Zero pressure readings are left out, so the curve connects only real readings.
        val pressure = pressurePoints?.filter { !it.isForecast && it.realValueY != 0f }
        val pressureSum = pressure?.sumOf { b8_2.h(it.realValueY) } ?: 0
        if (pressureSum == 0) {
            pressurePath?.reset()
        } else {
            pressurePath = buildCurvePath(pressure as ArrayList<ChartData>?)
        }
        movementPath = buildCurvePath(movementPoints?.filter { !it.isForecast } as ArrayList<ChartData>?)

        val movementForecast = movementPoints?.filter { it.isForecast }
        // Stays null when movementPoints is null; the check below then treats it as 0.
        val movementForecastSum = movementForecast?.sumOf { b8_2.h(it.realValueY) }


        // The last tracked point is marked as forecast for a moment so that the forecast paths start where the track ends
        (windSpeedPoints?.getOrNull(trackDataSize-1))?.isForecast = true
        (movementPoints?.getOrNull(trackDataSize-1))?.isForecast = true

        // These filters run while the now point is temporarily flagged as forecast, so the dotted
        // forecast curve begins at the last tracked point.
        windSpeedForecastPath = buildCurvePath(windSpeedPoints?.filter { it.isForecast } as ArrayList<ChartData>?)
        windGustForecastPath = buildDots(windGustPoints?.filter { it.isForecast } as ArrayList<ChartData>?)

        // The elvis operator binds tighter than >, so this compares (movementForecastSum ?: 0)
        // with 0.
        if (movementForecastSum?:0 > 0) {
            movementForecastPath = buildCurvePath(movementPoints?.filter { it.isForecast } as ArrayList<ChartData>?)
        } else {
            movementForecastPath?.reset()
        }

        (windSpeedPoints?.getOrNull(trackDataSize-1))?.isForecast = false
        (movementPoints?.getOrNull(trackDataSize-1))?.isForecast = false
    }


    /**
     * Color for both the wind-speed curve and the gust dots, tracked and forecast.
     */
    var windColor: Int = Color.BLUE
        set(value) {
            field = value
            invalidate()
        }

    var pressureColor: Int = Color.BLUE
        set(value) {
            field = value
            invalidate()
        }

    var movementColor: Int = Color.BLUE
        set(value) {
            field = value
            invalidate()
        }

    var selectedColor: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }

    var nowColor: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Makes sure onDraw is called for this view.
     */
    init {
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            // Catches a dataProvider set before layout, when rebuildPaths could not run yet.
            if (needsUpdate) {
                rebuildPaths()
                needsUpdate = false
            }
            when (chartType) {
                ChartType.WIND_SPEED, ChartType.WIND_GUST -> {
                    windSpeedPath?.let {
                        paint.apply {
                            colorFilter = null
                            pathEffect = null
                            style = Paint.Style.STROKE
                            strokeWidth = DensityUtils.dpToPx(2).toFloat()
                            color = windColor
                        }
                        canvas.drawPath(it, paint)
                    }

                    windGustPath?.let {
                        paint.apply {
                            colorFilter = null
                            pathEffect = null
                            style = Paint.Style.STROKE
                            strokeWidth = DensityUtils.dpToPx(1).toFloat()
                            color = windColor
                        }
                        canvas.drawPath(it, paint)
                    }

                    windSpeedForecastPath?.let {  windSpeedPathForecast ->
                        paint.apply {
                            colorFilter = null
                            pathEffect = dashEffect
                            style = Paint.Style.STROKE
                            strokeWidth = DensityUtils.dpToPx(2).toFloat()
                            color = windColor
                        }
                        canvas.drawPath(windSpeedPathForecast,paint)
                    }

                    windGustForecastPath?.let {
                        paint.apply {
                            colorFilter = null
                            pathEffect = null
                            style = Paint.Style.STROKE
                            strokeWidth = DensityUtils.dpToPx(1).toFloat()
                            color = windColor
                        }
                        canvas.drawPath(it, paint)
                    }
                }
                // PRECIPITATION_INTENSITY has no paths of its own, so it draws the movement paths
                // and icons.
                ChartType.MOVEMENT_SPEED, ChartType.PRECIPITATION_INTENSITY -> {
                    movementPath?.let {
                        paint.apply {
                            colorFilter = null
                            pathEffect = null
                            style = Paint.Style.STROKE
                            strokeWidth = DensityUtils.dpToPx(2).toFloat()
                            color = movementColor
                        }
                        canvas.drawPath(it, paint)
                    }

                    movementForecastPath?.let {
                        paint.apply {
                            colorFilter = null
                            pathEffect = dashEffect
                            style = Paint.Style.STROKE
                            strokeWidth = DensityUtils.dpToPx(2).toFloat()
                            color = movementColor
                        }
                        canvas.drawPath(it, paint)
                    }


                    // SRC_IN with the current paint color tints each icon. That color is
                    // movementColor once either movement path above has been drawn.
                    paint.colorFilter = PorterDuffColorFilter(paint.color, PorterDuff.Mode.SRC_IN)
                    movementPoints?.forEach {
                        it.icon?.let { bmp ->
                            val bitmapWidth = bmp.width
                            val bitmapHeight = bmp.height
                            val pointX = it.chartPoint.x
                            val pointY = it.chartPoint.y
                            canvas.drawBitmap(
                                bmp,
                                (pointX - bitmapWidth / 2),
                                (pointY - bitmapHeight),
                                paint
                            )
                        }
                    }
                }
                ChartType.PRESSURE -> {
                    pressurePath?.let {
                        paint.apply {
                            pathEffect = null
                            color = pressureColor
                            colorFilter = null
                            style = Paint.Style.STROKE
                            strokeWidth = DensityUtils.dpToPx(2).toFloat()
                        }
                        canvas.drawPath(it, paint)
                    }
                }
            }


            // The now line sits at the last tracked point. Within one stroke width of the left
            // edge it is moved to half the stroke width, so it is not clipped off the view.
            val nowX = b8_2.h(getXForIndex(trackDataSize-1)).toFloat().let { xPos ->
                if (xPos < paint.strokeWidth) paint.strokeWidth / 2 else xPos
            }


            paint.apply {
                colorFilter = null
                pathEffect = dashEffect
                style = Paint.Style.STROKE
                strokeWidth = DensityUtils.dpToPx(1).toFloat()
                color = nowColor
            }
            canvas.drawLine(nowX, 0f, nowX, height.toFloat(), paint)
            // With selectedIndex still -1, this gives paddingLeft - stepX, which the clamp below
            // pulls back to half the stroke width.
            if (selectedX == -1f) {
                selectedX = getXForIndex(selectedIndex)
            }
            var selectedXSnap = b8_2.h(selectedX).toFloat()
            if (selectedXSnap < paint.strokeWidth) {
                selectedXSnap = paint.strokeWidth / 2
            }
            paint.apply {
                colorFilter = null
                pathEffect = null
                strokeWidth = DensityUtils.dpToPx(1).toFloat()
                color = selectedColor
            }
            val dotHeight = height.toFloat()

            val radius = DensityUtils.dpToPx(4).toFloat()


            // The selection is drawn as a solid vertical line, followed by two filled circles of
            // 4dp radius touching the top and bottom edges.
            paint.style = Paint.Style.STROKE
            canvas.drawLine(selectedXSnap, 0f, selectedXSnap, dotHeight, paint)
            paint.style = Paint.Style.FILL
            canvas.drawCircle(selectedXSnap, 0f + radius, radius, paint)
            canvas.drawCircle(selectedXSnap, dotHeight - radius, radius, paint)
        }
    }


    /**
     * One plotted point: its value in display units, its "day.month hour" label, its screen
     * position, an optional icon, and whether it belongs to the forecast. isForecast is mutable
     * because rebuildPaths toggles it on the now point.
     */
    data class ChartData(
        val realValueY: Float,
        val axisXName: String,
        val chartPoint: PointF,
        val icon: Bitmap?,
        var isForecast: Boolean
    ) {
        /**
         * Checks isRecycled first, so calling this more than once on the same bitmap is harmless.
         */
        fun recycleIcon () {
            icon?.let {
                if (!it.isRecycled) {
                    it.recycle()
                }
            }
        }
    }

}
