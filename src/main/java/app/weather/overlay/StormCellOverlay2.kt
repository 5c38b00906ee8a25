/*
 * Draws storm cell markers on a map canvas: a center icon, a rotated arrow for the direction of
 * motion, an optional forecast cone, a forecast path, a movement line and a speed label.
 * drawStormCell is the entry point. It skips cells that are out of time range or not moving, then
 * takes one of two routes: the "direction-line" visualization, which only draws a movement line
 * ending in an arrow, or the layered drawing that the other helpers serve. Each call reuses the
 * matrix, path and paints inherited from BaseOverlayRenderer and resets or reassigns them before
 * use, so the helpers depend on no state left by earlier calls. Bitmaps and colors are picked from
 * the cell flags in a fixed priority: hail, rotating, threat, tornado, then the fallback.
 */
package app.weather.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import app.fonts.FontLoader
import com.google.maps.android.SphericalUtil
import app.weather.prefs.WeatherMapPreferences
import app.widget.assets.StormCellMarkerAssets
import com.google.android.gms.maps.model.LatLng
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData

/**
 * Renders storm cells through the BaseOverlayRenderer text and paint setup; bitmaps supplies every
 * icon, arrow and forecast variant drawn here.
 */
public class StormCellOverlay2(
    context: Context,
    density: Int,
    @JvmField public val bitmaps: StormCellMarkerAssets
) : BaseOverlayRenderer(context, 10, FontLoader.createRobotoCondensedBold(), density, "smallest") {
    /**
     * Label box corner radius, padding and line spacing are set in dp and converted with dpToPx,
     * so their sizes follow the density passed in.
     */
    init {
        applyDarkTextShadow()
        cornerRadius = dpToPx(4).toFloat()
        paddingX = dpToPx(3).toFloat()
        paddingY = dpToPx(3).toFloat()
        lineSpacing = dpToPx(4).toFloat()
    }

    /**
     * Draws the arrow bitmap from getCellBitmap centered on point, turned to the movement bearing
     * and pushed outward along that bearing. The push distance is the larger side of the icon
     * variant times alpha, so the arrow clears the icon; alpha 0 leaves the arrow centered on
     * point.
     */
    public fun drawOffsetIcon(canvas: Canvas, data: IStormCellData, point: PointF, alpha: Float, forceLow: Boolean, norm: Boolean, prefs: WeatherMapPreferences, dimmed: Boolean) {
        val iconBitmap = getCellBitmapVariant(data, forceLow, norm)
        val overlayBitmap = getCellBitmap(data, forceLow, prefs)
        val halfWidth = overlayBitmap.width / 2f
        val halfHeight = overlayBitmap.height / 2f
        val left = point.x - halfWidth
        val top = point.y - halfHeight
        // The arrow is turned by the reported direction plus 180 degrees; values above 360 work
        // because both the rotation and cos/sin wrap.
        val bearing = data.movementDirectionDEG + 180
        matrix.reset()
        // Subtracting 90 maps a compass bearing (0 pointing up, clockwise) to a canvas angle (0
        // along +x, y downward). Example: bearing 0 gives -90°, sin = -1, so the arrow moves
        // straight up; bearing 90 gives 0°, so it moves right.
        val rotRad = Math.toRadians((bearing - 90).toDouble())
        // Push the arrow away from the cell icon along the movement direction
        val distance = Math.max(iconBitmap.width, iconBitmap.height) * alpha
        // Example: a 40x40 icon with alpha 0.8 gives distance 32, so at bearing 90 the arrow's
        // top-left lands 32 px to the right of the centered position.
        matrix.setTranslate((left + distance * Math.cos(rotRad)).toFloat(), (top + distance * Math.sin(rotRad)).toFloat())
        // preRotate runs in bitmap coordinates before the translation, so the arrow spins about
        // its own center rather than about the canvas origin.
        matrix.preRotate(bearing.toFloat(), halfWidth, halfHeight)
        bitmapPaint.colorFilter = getColorFilter(dimmed)
        canvas.drawBitmap(overlayBitmap, matrix, bitmapPaint)
    }

    /**
     * Here alpha is a rotation in degrees, not a factor: the arrow is centered on point and turned
     * by alpha around its own middle, with no outward push.
     */
    public fun drawRotatedIcon(canvas: Canvas, data: IStormCellData, point: PointF, alpha: Float, forceLow: Boolean, prefs: WeatherMapPreferences, dimmed: Boolean) {
        val overlayBitmap = getCellBitmap(data, forceLow, prefs)
        val halfWidth = overlayBitmap.width / 2f
        val halfHeight = overlayBitmap.height / 2f
        val left = point.x - halfWidth
        val top = point.y - halfHeight
        matrix.reset()
        matrix.setTranslate(left, top)
        matrix.preRotate(alpha, halfWidth, halfHeight)
        bitmapPaint.colorFilter = getColorFilter(dimmed)
        canvas.drawBitmap(overlayBitmap, matrix, bitmapPaint)
    }

    /**
     * Draws a straight line from the cell's location at calendar to a point ahead of it along the
     * bearing, then an arrow at the far end. The line is stroked twice: first black with the
     * primary paint, then in a cell color with the secondary paint on top.
     */
    public fun drawMovementLine(canvas: Canvas, data: IStormCellData, offsetX: Int, offsetY: Int, mapWidth: Int, mapHeight: Int, mapType: Int, density: Float, forceLow: Boolean, calendar: Calendar, alpha: Float, prefs: WeatherMapPreferences, dimmed: Boolean) {
        // The speed is always read in km/h here, whatever unit the user picked, so the line length
        // does not change with the display unit.
        val speed = data.getMovementSpeed("km/h").roundToInt()
        val bearing = (data.movementDirectionDEG + 180).toDouble()
        val pathLength = computeIconPadding(alpha, speed / 50f, 0)
        // The non-null assertion throws if the cell reports no location for this time.
        val location = data.getLocationForTimestamp(calendar)!!
        val startPoint = projectToPixel(location, offsetX, offsetY, mapWidth, mapHeight, mapType, density)
        // SphericalUtil.computeOffset takes a distance in meters and a heading clockwise from
        // north, so pathLength is scaled by 1000 and treated as kilometers.
        val endPoint = projectToPixel(SphericalUtil.computeOffset(location, 1000.0 * pathLength, bearing), offsetX, offsetY, mapWidth, mapHeight, mapType, density)
        path.reset()
        path.moveTo(startPoint.x, startPoint.y)
        path.lineTo(endPoint.x, endPoint.y)
        val outlinePaint = getPrimaryPaint(false)
        outlinePaint.color = Color.BLACK
        outlinePaint.colorFilter = getColorFilter(dimmed)
        canvas.drawPath(path, outlinePaint)
        val fillPaint = getSecondaryPaint(false)
        // In direction-line mode the fill is always white, matching the single direction-line
        // arrow that getCellBitmap returns in that mode.
        if (prefs.stormCellVisualization == "direction-line") {
            fillPaint.color = Color.WHITE
        } else {
            fillPaint.color = if (data.isHail) -5012481 else if (data.isRotating) -93883 else if (data.isThreat) -17352 else if (data.isTornado) -36488 else -25344
        }
        fillPaint.colorFilter = getColorFilter(dimmed)
        canvas.drawPath(path, fillPaint)
        // The arrow is placed at the line's end point and turned by the same bearing used for the
        // offset, so it points along the line.
        drawRotatedIcon(canvas, data, endPoint, bearing.toFloat(), forceLow, prefs, dimmed)
    }

    /**
     * Draws the cell icon centered on the projected location, with no rotation; norm picks the
     * selected variant.
     */
    public fun drawCenterIcon(canvas: Canvas, data: IStormCellData, location: LatLng, offsetX: Int, offsetY: Int, mapWidth: Int, mapHeight: Int, mapType: Int, density: Float, forceLow: Boolean, norm: Boolean, dimmed: Boolean) {
        val iconBitmap = getCellBitmapVariant(data, forceLow, norm)
        val halfWidth = iconBitmap.width / 2f
        val halfHeight = iconBitmap.height / 2f
        val centerPoint = projectToPixel(location, offsetX, offsetY, mapWidth, mapHeight, mapType, density)
        val left = centerPoint.x - halfWidth
        val top = centerPoint.y - halfHeight
        matrix.reset()
        matrix.setTranslate(left, top)
        bitmapPaint.colorFilter = getColorFilter(dimmed)
        canvas.drawBitmap(iconBitmap, matrix, bitmapPaint)
    }

    /**
     * Returns the arrow bitmap. In "direction-line" mode one shared arrow is used for every cell;
     * otherwise the first matching flag wins. For example, a cell flagged as both hail and tornado
     * gets the hail arrow.
     */
    public fun getCellBitmap(data: IStormCellData, forceLow: Boolean, prefs: WeatherMapPreferences): Bitmap {
        var isDefault = false
        if (prefs.stormCellVisualization == "direction-line") {
            isDefault = true
        }
        if (isDefault) {
            return bitmaps.directionLineArrowAsset
        }
        return when {
            data.isHail -> bitmaps.hailArrowAsset
            data.isRotating -> bitmaps.rotatingArrowAsset
            data.isThreat -> bitmaps.threatArrowAsset
            data.isTornado -> bitmaps.tornadoArrowAsset
            else -> bitmaps.notThreatArrowAsset
        }
    }

    /**
     * Picks the icon by the same flag priority as getCellBitmap; norm true returns the selected
     * variant of that kind.
     */
    public fun getCellBitmapVariant(data: IStormCellData, forceLow: Boolean, norm: Boolean): Bitmap {
        return when {
            data.isHail ->if (norm) bitmaps.hailAssetSelected else bitmaps.hailAsset
            data.isRotating ->if (norm) bitmaps.rotatingAssetSelected else bitmaps.rotatingAsset
            data.isThreat -> if (norm) bitmaps.threatAssetSelected else bitmaps.threatAsset
            data.isTornado -> if (norm) bitmaps.tornadoAssetSelected else bitmaps.tornadoAsset
            else -> if (norm) bitmaps.notThreatAssetSelected else bitmaps.notThreatAsset
        }
    }

    /**
     * Entries 0 to 19 come in groups of four per kind (icon, selected, forecast, arrow) in the
     * order hail, rotating, threat, tornado, not-threat; the direction-line arrow sits in the last
     * slot, index 35.
     */
    fun cacheBitmaps() {
        // 36 slots; unused ones are left null
        recycleBitmaps(listOf(bitmaps.hailAsset, bitmaps.hailAssetSelected, bitmaps.hailForecastAsset, bitmaps.hailArrowAsset, bitmaps.rotatingAsset, bitmaps.rotatingAssetSelected, bitmaps.rotatingForecastAsset, bitmaps.rotatingArrowAsset, bitmaps.threatAsset, bitmaps.threatAssetSelected, bitmaps.threatForecastAsset, bitmaps.threatArrowAsset, bitmaps.tornadoAsset, bitmaps.tornadoAssetSelected, bitmaps.tornadoForecastAsset, bitmaps.tornadoArrowAsset, bitmaps.notThreatAsset, bitmaps.notThreatAssetSelected, bitmaps.notThreatForecastAsset, bitmaps.notThreatArrowAsset, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, bitmaps.directionLineArrowAsset))
    }

    /**
     * Draws one storm cell for the moment in calendar. It returns early before or after the cell's
     * valid time span, and for a cell without movement. In "direction-line" mode only
     * drawMovementLine runs. Otherwise the cone, forecast path, arrow, movement line, center icon
     * and speed label are drawn in that order, so later layers paint over earlier ones.
     */
    public fun drawStormCell(canvas: Canvas, data: IStormCellData, offsetX: Int, offsetY: Int, mapWidth: Int, mapHeight: Int, mapType: Int, density: Float, prefs: WeatherMapPreferences, forceLow: Boolean, calendar: Calendar, alpha: Float, selectedIds: List<String>?, dimmed: Boolean) {
        if (data.isPreDated(calendar.getTimeInMillis())) {
            return
        }
        if (data.isOutDated(calendar.getTimeInMillis())) {
            return
        }
        if (!data.hasMovement()) {
            return
        }
        // The selection list holds its kind as the first entry
        val isSelected =selectedIds?.let { it.firstOrNull() == "StormCell"&& it.contains(data.id) } ?: run { false }
        // A null selectedIds or an empty list leaves isSelected false, because firstOrNull returns
        // null and the let block is skipped or compares false.
        if (prefs.stormCellVisualization != "direction-line") {
            // The pair holds a forecast index (first) and the interpolated position (second). An
            // index of -1 makes the full mode draw the whole forecast in the cell color, and it
            // changes which points get forecast icons.
            val location = data.getInterpolatedLocationForTimestamp(calendar)
            val index = location.first
            val interpolatedLocation = location.second
            // True when there is no forecast or the cell sits exactly on the first forecast point;
            // it later decides whether the arrow near the forecast start gets pushed outward.
            val forcesCurrentLocation = data.forecast == null || data.forecast?.firstOrNull()?.location == interpolatedLocation
            // The cone is drawn only on map types 7 and up, when it is not dimmed, and for cells
            // that are neither threat nor not-threat. Its points are joined in order into one path
            // and painted with backgroundPaint.
            if (prefs.isStormCellForecastConeEnabled && !dimmed && !data.isNotThreat && !data.isThreat && data.hasForecastCone() && mapType >= 7) {
                val cone = data.forecastCone
                if (cone != null) {
                    for (index1 in cone.withIndex()) {
                        val point = projectToPixel(index1.value, offsetX, offsetY, mapWidth, mapHeight, mapType, density)
                        if (index1.index == 0) {
                            path.reset()
                            path.moveTo(point.x, point.y)
                        } else {
                            path.lineTo(point.x, point.y)
                        }
                    }
                }
                backgroundPaint.color = if (data.isHail) 1622377471 else if (data.isRotating) 1627296069 else if (data.isThreat) 1627372600 else if (data.isTornado) 1627353464 else 1627052288
                canvas.drawPath(path, backgroundPaint)
            }
            if (prefs.isStormCellForecastPathEnabled) {
                // "full" draws the entire forecast track; any other mode draws only the segments
                // around the current position.
                if (prefs.stormCellForecastPathMode == "full") {
                    if (data.hasForecast() && mapType >= 7) {
                        // The forecast icon for each future point follows the same flag priority
                        // as the other bitmap pickers.
                        val forecastIconBitmap = if (data.isHail) {
                            bitmaps.hailForecastAsset
                        } else if (data.isRotating) {
                            bitmaps.rotatingForecastAsset
                        } else if (data.isThreat) {
                            bitmaps.threatForecastAsset
                        } else if (data.isTornado) {
                            bitmaps.tornadoForecastAsset
                        } else {
                            bitmaps.notThreatForecastAsset
                        }
                        val forecasts = data.forecast
                        val forecastLocations = forecasts
                        // With index -1 the forecast points form one polyline, stroked black and
                        // then in the cell color.
                        if (index == -1) {
                            for (index2 in forecastLocations.withIndex()) {
                                val point = projectToPixel(index2.value.location, offsetX, offsetY, mapWidth, mapHeight, mapType, density)
                                if (index2.index == 0) {
                                    path.reset()
                                    path.moveTo(point.x, point.y)
                                } else {
                                    path.lineTo(point.x, point.y)
                                }
                            }
                            val outline = getPrimaryPaint(false)
                            outline.color = Color.BLACK
                            outline.colorFilter = getColorFilter(dimmed)
                            canvas.drawPath(path, outline)
                            val fill = getSecondaryPaint(false)
                            fill.color = if (data.isHail) -5012481 else if (data.isRotating) -93883 else if (data.isThreat) -17352 else if (data.isTornado) -36488 else -25344
                            fill.colorFilter = getColorFilter(dimmed)
                            canvas.drawPath(path, fill)
                        } else {
                            // The part already travelled is drawn in grey, the rest in the cell color
                            val iconPoint = projectToPixel(interpolatedLocation, offsetX, offsetY, mapWidth, mapHeight, mapType, density)
                            // Example with five forecast points and index 2: points 0, 1 and 2
                            // plus the cell position form the travelled part. The path then
                            // restarts at the cell position and runs through points 3 and 4, which
                            // are drawn in the cell color.
                            for (indexedValue3 in forecastLocations.withIndex()) {
                                val point = projectToPixel(indexedValue3.value.location, offsetX, offsetY, mapWidth, mapHeight, mapType, density)
                                // The path is reset at point 0 only, so the travelled part is one
                                // continuous line until the index point closes it at the cell
                                // position.
                                if (indexedValue3.index <= index) {
                                    if (indexedValue3.index == 0) {
                                        path.reset()
                                        path.moveTo(point.x, point.y)
                                    } else {
                                        path.lineTo(point.x, point.y)
                                    }
                                    if (indexedValue3.index == index) {
                                        path.lineTo(iconPoint.x, iconPoint.y)
                                        val outline = getPrimaryPaint(false)
                                        outline.color = -15921907
                                        outline.colorFilter = getColorFilter(dimmed)
                                        canvas.drawPath(path, outline)
                                        val fill = getSecondaryPaint(false)
                                        fill.color = -7303024
                                        fill.colorFilter = getColorFilter(dimmed)
                                        canvas.drawPath(path, fill)
                                        path.reset()
                                        path.moveTo(iconPoint.x, iconPoint.y)
                                    }
                                } else {
                                    path.lineTo(point.x, point.y)
                                }
                            }
                            // The remaining part is stroked only when the path holds something
                            // after the travelled part was flushed.
                            if (!path.isEmpty) {
                                val outline = getPrimaryPaint(false)
                                outline.color = Color.BLACK
                                outline.colorFilter = getColorFilter(dimmed)
                                canvas.drawPath(path, outline)
                                val fill = getSecondaryPaint(false)
                                fill.color = if (data.isHail) -5012481 else if (data.isRotating) -93883 else if (data.isThreat) -17352 else if (data.isTornado) -36488 else -25344
                                fill.colorFilter = getColorFilter(dimmed)
                                canvas.drawPath(path, fill)
                            }
                        }
                        val total = forecastLocations.size
                        for (index1 in forecastLocations.withIndex()) {
                            // Icons go on points past the current index, but never on the last
                            // point and never for not-threat cells. Example: five points with
                            // index 2 put an icon only on point 3; index -1 puts icons on points 0
                            // to 3.
                            if (index1.index != total - 1&& index1.index > index&& !data.isNotThreat) {
                                val point = projectToPixel(index1.value.location, offsetX, offsetY, mapWidth, mapHeight, mapType, density)
                                val halfWidth = forecastIconBitmap.width / 2f
                                val halfHeight = forecastIconBitmap.height / 2f
                                val left = point.x - halfWidth
                                val top = point.y - halfHeight
                                matrix.reset()
                                matrix.setTranslate(left, top)
                                bitmapPaint.colorFilter = getColorFilter(dimmed)
                                canvas.drawBitmap(forecastIconBitmap, matrix, bitmapPaint)
                            }
                        }
                    }
                    // This block places the direction arrow; it runs after the path so the arrow
                    // sits on top of the line.
                    if (data.hasForecast() && mapType >= 7) {
                        val originalBitmap = getCellBitmapVariant(data, forceLow, isSelected)
                        // The threshold is 90% of half the icon width, rounded. For a 40 px icon
                        // it is 18 px, measured as straight-line pixel distance between the cell
                        // position and the first forecast point.
                        val offset = (originalBitmap.width * 0.9f / 2f).roundToInt()
                        val iconPoint = projectToPixel(interpolatedLocation, offsetX, offsetY, mapWidth, mapHeight, mapType, density)
                        if (prefs.isStormCellForecastPathEnabled) {
                            val firstForecast = data.forecast?.firstOrNull()
                            firstForecast?.let {
                                val forecastStartPoint = projectToPixel(it.location, offsetX, offsetY, mapWidth, mapHeight, mapType, density)
                                // Close to the forecast start, the arrow is anchored at the current position
                                if (Math.sqrt((iconPoint.x - forecastStartPoint.x).toDouble() * (iconPoint.x - forecastStartPoint.x).toDouble() + (iconPoint.y - forecastStartPoint.y).toDouble() * (iconPoint.y - forecastStartPoint.y).toDouble()) < offset) {
                                    drawOffsetIcon(canvas, data, iconPoint, 0.8f, forceLow, isSelected, prefs, dimmed)
                                } else if (forcesCurrentLocation) {
                                    drawOffsetIcon(canvas, data, forecastStartPoint, 0.8f, forceLow, isSelected, prefs, dimmed)
                                } else {
                                    // An alpha of 0 puts the arrow centered on the forecast start
                                    // with no outward push. If the forecast list is empty,
                                    // firstOrNull gives null and no arrow is drawn.
                                    drawOffsetIcon(canvas, data, forecastStartPoint, 0.0f, forceLow, isSelected, prefs, dimmed)
                                }
                            }
                        } else {
                            drawOffsetIcon(canvas, data, iconPoint, 0.8f, forceLow, isSelected, prefs, dimmed)
                        }
                    }
                } else {
                    if (data.hasForecast() && mapType >= 7) {
                        val iconPoint = projectToPixel(interpolatedLocation, offsetX, offsetY, mapWidth, mapHeight, mapType, density)
                        val forecastLocations = data.forecast
                        val forecastLocations1 = forecastLocations
                        val total = forecastLocations1.size - 1
                        // Only the segments around the current position are drawn
                        val prevIndex = if (index - 1 < 0) 0 else index - 1
                        val nextIndex = if (index + 1 > total) total else index + 1
                        // prevIndex and nextIndex are clamped to the list bounds. Example: six
                        // points with index 3 give prevIndex 2 and nextIndex 4. The grey part runs
                        // from point 2 straight to the cell position, and the colored part runs
                        // from there to point 4, where an arrow is drawn.
                        for (index2 in forecastLocations1.withIndex()) {
                            val point = projectToPixel(index2.value.location, offsetX, offsetY, mapWidth, mapHeight, mapType, density)
                            // When index is 0, prevIndex equals index, so the grey part starts and
                            // ends in this branch. When index is -1, prevIndex and nextIndex are
                            // both 0; this branch wins, so only a moveTo happens and nothing is
                            // stroked.
                            if (index2.index == prevIndex) {
                                path.reset()
                                path.moveTo(point.x, point.y)
                                if (index2.index == index) {
                                    path.lineTo(iconPoint.x, iconPoint.y)
                                    val outline = getPrimaryPaint(false)
                                    outline.color = -15921907
                                    outline.colorFilter = getColorFilter(dimmed)
                                    canvas.drawPath(path, outline)
                                    val fill = getSecondaryPaint(false)
                                    fill.color = -7303024
                                    fill.colorFilter = getColorFilter(dimmed)
                                    canvas.drawPath(path, fill)
                                    path.reset()
                                    path.moveTo(iconPoint.x, iconPoint.y)
                                }
                            } else if (index2.index == index) {
                                path.lineTo(iconPoint.x, iconPoint.y)
                                val outline = getPrimaryPaint(false)
                                outline.color = -15921907
                                outline.colorFilter = getColorFilter(dimmed)
                                canvas.drawPath(path, outline)
                                val fill = getSecondaryPaint(false)
                                fill.color = -7303024
                                fill.colorFilter = getColorFilter(dimmed)
                                canvas.drawPath(path, fill)
                                path.reset()
                                path.moveTo(iconPoint.x, iconPoint.y)
                            } else if (index2.index == nextIndex) {
                                path.lineTo(point.x, point.y)
                                if (!path.isEmpty) {
                                    val outline = getPrimaryPaint(false)
                                    outline.color = Color.BLACK
                                    outline.colorFilter = getColorFilter(dimmed)
                                    canvas.drawPath(path, outline)
                                    val fill = getSecondaryPaint(false)
                                    fill.color = if (data.isHail) -5012481 else if (data.isRotating) -93883 else if (data.isThreat) -17352 else if (data.isTornado) -36488 else -25344
                                    fill.colorFilter = getColorFilter(dimmed)
                                    canvas.drawPath(path, fill)
                                }
                                drawRotatedIcon(canvas, data, point, (data.movementDirectionDEG + 180).toFloat(), forceLow, prefs, dimmed)
                            }
                        }
                    }
                }
            } else {
                // With the forecast path turned off, the arrow is pushed out from the interpolated
                // position with a factor of 0.8.
                val point = projectToPixel(interpolatedLocation, offsetX, offsetY, mapWidth, mapHeight, mapType, density)
                drawOffsetIcon(canvas, data, point, 0.8f, forceLow, isSelected, prefs, dimmed)
            }
            // Map types below 7 draw the simple movement line instead of forecast geometry.
            if (data.hasMovement() && mapType < 7) {
                drawMovementLine(canvas, data, offsetX, offsetY, mapWidth, mapHeight, mapType, density, forceLow, calendar, alpha, prefs, dimmed)
            }
            // On map types below 7, a not-threat cell shows its center icon only while selected,
            // and then as the selected variant; all other cases always draw the icon with the
            // current selection state.
            if (data.isNotThreat && mapType < 7) {
                if (isSelected) {
                    drawCenterIcon(canvas, data, interpolatedLocation, offsetX, offsetY, mapWidth, mapHeight, mapType, density, forceLow, true, dimmed)
                } else if (isSelected) {
                    throw NoWhenBranchMatchedException()
                }
            } else {
                drawCenterIcon(canvas, data, interpolatedLocation, offsetX, offsetY, mapWidth, mapHeight, mapType, density, forceLow, isSelected, dimmed)
            }
            // The speed label appears only on map types 7 and up, while not dimmed, and for moving
            // cells.
            if (prefs.isStormCellMovementSpeedEnabled && !dimmed) {
                val date = Date(data.getTimeForTimestamp(calendar))
                if (mapType >= 7) {
                    val movementDirection = data.movementDirection
                    // The check is case-insensitive, so a direction text such as "NE" or "n"
                    // counts as starting with n.
                    val startsWithNorth = movementDirection.lowercase().startsWith("n", false)
                    if (data.hasMovement()) {
                        val selectedBitmap = getCellBitmapVariant(data, forceLow, isSelected)
                        val movementHeight = selectedBitmap.height
                        val movementSpeedUnit = prefs.windSpeedUnit
                        // The label is the speed in the user's wind unit, rounded to a whole
                        // number and followed by the unit, for example "25 km/h".
                        val location = listOf(data.getMovementSpeed(movementSpeedUnit).roundToInt().toString() + " " + movementSpeedUnit)
                        // Northbound cells get their label below the icon, others above
                        val textAlpha = !startsWithNorth
                        val textColor = if (data.isHail) -5012481 else if (data.isRotating) -93883 else if (data.isThreat) -17352 else if (data.isTornado) -36488 else -337664
                        val outlineStrokeWidth = dpToPx(3)
                        if (location.isNotEmpty()) {
                            val spacing = 0f + dpToPx(2).toFloat()
                            val firstSpacing = spacing
                            val textHeightSum = location.sumOf { measureTextBounds(it).height() }
                            val textHeightHalf = measureTextBounds(location.first()).height()
                            val textHeightTotal = ((location.size - 1) * lineSpacing).toFloat()
                            val textPoint = toPoint(interpolatedLocation, mapWidth, mapHeight, mapType, density)
                            val startX = (textPoint.x + offsetX).toFloat()
                            val startY = textPoint.y + offsetY
                            // When the direction text does not start with n, the baseline goes
                            // below the icon. Example with one line of height 10, icon height 40
                            // and spacing 4: startY + 5 + 20 + 10 + 0 + 4 = startY + 39. Otherwise
                            // it goes above the icon: startY + 5 - 20 - 10 - 4 = startY - 29.
                            var textY = if (textAlpha) {
                                startY + textHeightHalf / 2 + movementHeight / 2 + textHeightSum + textHeightTotal + firstSpacing
                            } else {
                                startY + textHeightHalf / 2 - movementHeight / 2 - textHeightHalf - firstSpacing
                            }
                            for (index4 in location) {
                                val paint = textOutlinePaint
                                paint.style = Paint.Style.STROKE
                                paint.color = Color.BLACK
                                paint.strokeWidth = outlineStrokeWidth.toFloat()
                                canvas.drawText(index4, startX, textY, paint)
                                paint.style = Paint.Style.FILL
                                paint.color = textColor
                                paint.strokeWidth = 0f
                                canvas.drawText(index4, startX, textY, paint)
                                // Each line is drawn as a black stroke under a colored fill. The
                                // baseline then moves up by the first line's height plus
                                // lineSpacing, so extra lines stack above the first one.
                                textY -= (textHeightHalf + lineSpacing).toFloat()
                            }
                        }
                    }
                }
            }
        } else {
            // In direction-line mode the cell is shown only by its movement line and arrow, with
            // no icon, forecast or label.
            if (data.hasMovement()) {
                drawMovementLine(canvas, data, offsetX, offsetY, mapWidth, mapHeight, mapType, density, forceLow, calendar, alpha, prefs, dimmed)
            }
        }
    }
}
