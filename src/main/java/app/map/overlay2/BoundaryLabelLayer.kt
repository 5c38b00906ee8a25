/*
 * Collects boundary lines, country and state names, and city labels from decoded vector-tile
 * features, then paints them onto a canvas. The constructor sorts each feature into one of four
 * lists by its layer name, a single time. Draw then projects stored coordinates with x * scale +
 * dx and y * scale + dy. Country borders are drawn first, then city labels, then admin labels, so
 * later labels sit over earlier ones. The path and linePaint come from MapLayer and are reset and
 * recolored per border, and textPaint is one shared paint whose size, style and color drawLabel
 * rewrites on every pass.
 */
package app.map.overlay2

import org.locationtech.jts.geom.Coordinate as GeoPoint
import sorting.ZoomThresholdSelector
import app.fonts.FontLoader
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.text.TextPaint
import app.measurement.MapLayer
import no.ecc.vectortile.VectorTileDecoder.FeatureIterable as FeatureCollection

class BoundaryLabelLayer(context: Context, fc: FeatureCollection) :
    MapLayer(context, fc) {

    /**
     * Country and state name anchors kept in feature order; draw takes the first matches in this
     * order at low zoom.
     */
    val adminLabels = ArrayList<Admin>()
    /**
     * Each entry is one polyline; a MultiLineString contributes one entry per child line.
     */
    val stateBorders = ArrayList<List<GeoPoint>>()
    val countryBorders = ArrayList<List<GeoPoint>>()
    /**
     * City labels with their ranking attributes, filtered and sorted per zoom in draw.
     */
    val cityLabels = ArrayList<City>()

    /**
     * Shared by both drawLabel passes; the 3dp stroke width sets the black outline thickness,
     * while the textSize set here is overwritten on each drawLabel call.
     */
    val textPaint = TextPaint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        color = Color.WHITE
        textSize = dpToPx(16)
        strokeWidth = dpToPx(3)
        typeface = FontLoader.createRobotoCondensedBold()
    }

    init {
        // Features whose layer name is null or not one of the names below are skipped.
        fc.forEach { feature ->
            feature.run {
                layerName?.let {
                    // Name labels are anchored at the geometry's first coordinate; for cities, a
                    // missing city_priority, display_class or admin_class becomes Int.MAX_VALUE, a
                    // present one that is not an integer makes toInt throw, and state_capital
                    // counts only when its text is exactly "true".
                    attributes.let { ats ->
                        when (it) {
                            "Country border", "State border" -> {
                                // Picks the target list; geometries other than LineString and
                                // MultiLineString add nothing.
                                when (it) {
                                    "State border" -> stateBorders
                                    "Country border" -> countryBorders
                                    else -> null
                                }?.let { gBorders ->
                                    when (geometry!!.geometryType) {
                                        "LineString" -> gBorders.add(geometry!!.coordinates.toList())
                                        "MultiLineString" -> (0 until geometry!!.numGeometries).forEach { child ->
                                            gBorders.add(
                                                geometry!!.getGeometryN(child).coordinates.toList()
                                            )
                                        }
                                        else -> {}
                                    }
                                }
                            }
                            "Country name", "State name" -> adminLabels.add(
                                Admin(
                                    geometry!!.coordinate.x,
                                    geometry!!.coordinate.y,
                                    it,
                                    ats!!["name"].toString()
                                )
                            )
                            "Large city", "Medium city", "Small city", "Village" -> cityLabels.add(
                                City(
                                    geometry!!.coordinate.x,
                                    geometry!!.coordinate.y,
                                    it,
                                    ats!!["name"].toString(),
                                    if (ats["city_priority"] != null) (ats["city_priority"].toString()).toInt() else Int.MAX_VALUE,
                                    if (ats["display_class"] != null) (ats["display_class"].toString()).toInt() else Int.MAX_VALUE,
                                    if (ats["admin_class"] != null) (ats["admin_class"].toString()).toInt() else Int.MAX_VALUE,
                                    if (ats["state_capital"] != null) (ats["state_capital"].toString())  == "true" else false
                                )
                            )
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    override fun draw(canvas: Canvas, dx: Float, dy: Float, scale: Float, zoom: Int, isRecording: Boolean) {
        // Iterates a copy of the list, and each border rebuilds the shared path from scratch.
        countryBorders.toList().forEach { border ->
            (path as Path).run {
                reset()
                // The first point starts the subpath and every later point extends it, so a
                // two-point border yields one straight segment.
                border.forEachIndexed { cp, point ->
                    if (cp == 0) {
                        moveTo(
                            (point.x * scale + dx).toFloat(),
                            (point.y * scale + dy).toFloat()
                        )
                    } else {
                        lineTo(
                            (point.x * scale + dx).toFloat(),
                            (point.y * scale + dy).toFloat()
                        )
                    }
                }
                // A border with no points leaves the path empty and draws nothing.
                if (!isEmpty) {
                    (linePaint as Paint).run {
                        // Draw the country border shadow (black).
                        color = Color.BLACK // Black for shadow
                        // The wide black stroke goes down before the thin white one, so with 3dp
                        // under 1dp a 1dp black edge shows on each side of the white line.
                        strokeWidth = dpToPx(3)
                        canvas.drawPath(path as Path, this)

                        // Draw the country border (white).
                        color = Color.WHITE // White for border
                        strokeWidth = dpToPx(1)
                        canvas.drawPath(path as Path, this)
                    }
                }
            }
        }

        // Zoom 0 to 4 keeps only the first city after sorting with ZoomThresholdSelector(14), zoom
        // 5 the first with 15, and zoom 6 the first two with 16; any other zoom, including
        // negative ones, draws every city unsorted.
        val sortedCities = when (zoom) {
            0, 1, 2, 3, 4 -> cityLabels.sortedWith(ZoomThresholdSelector(14)).take(1)
            5 -> cityLabels.sortedWith(ZoomThresholdSelector(15)).take(1)
            6 -> cityLabels.sortedWith(ZoomThresholdSelector(16)).take(2)
            else -> cityLabels
        }.toList()
        // Screen positions are rounded to whole pixels before drawing.
        sortedCities.forEach {
            drawLabel(
                canvas,
                it.name,
                Math.round(
                    it.x * scale + dx
                ).toFloat(),
                Math.round(it.y * scale + dy).toFloat(),
                it.type
            )
        }

        val sortedAdminLabels = when (zoom) {
            // Low zooms keep the first two country names in feature order, with no sorting.
            0, 1, 2, 3, 4 -> adminLabels.filter { it.type == "Country name" }.take(2)
            // Zooms 5 and 6 behave identically: up to two countries followed by up to two states,
            // so at most four labels.
            5 -> {
                adminLabels.filter {
                    it.type == "Country name"
                }.take(2) + adminLabels.filter {
                    it.type == "State name"
                }.take(2)
            }
            6 -> {
                adminLabels.filter {
                    it.type == "Country name"
                }.take(2) + adminLabels.filter {
                    it.type == "State name"
                }.take(2)
            }
            else -> adminLabels
        }.toList()
        sortedAdminLabels.forEach {
            drawLabel(
                canvas,
                it.name,
                Math.round(
                    it.x * scale + dx,
                ).toFloat(),
                Math.round(
                    it.y * scale + dy,
                ).toFloat(),
                it.type
            )
        }
    }

    /**
     * Draws name centered horizontally on sx with sy as the text baseline, first as a black
     * stroked outline and then as a white fill; the fill must come second or the outline would
     * cover it.
     */
    fun drawLabel(canvas: Canvas, name: String, sx: Float, sy: Float, type: String) {
        // Unknown types get size zero, which draws no visible text; names use 15dp, and city sizes
        // shrink from 13dp for Large city to 10dp for Village.
        val labelSize = when (type) {
            "Large city" -> dpToPx(13)
            "Medium city" -> dpToPx(12)
            "Small city" -> dpToPx(11)
            "Village" -> dpToPx(10)
            "Country name", "State name" -> dpToPx(15)
            else -> dpToPx(0)
        }
        val x = sx
        val y = sy

        // Pass 1: Draw the shadow (black text).
        textPaint.run {
            // Both passes set textSize, style and color again because textPaint is shared and is
            // left in the fill state by the previous call.
            textSize = labelSize
            style = Paint.Style.STROKE
            color = Color.BLACK // Shadow color.
            canvas.drawText(name, x, y, this)
        }

        // Pass 2: Draw the main text (white fill).
        textPaint.run {
            textSize = labelSize
            style = Paint.Style.FILL
            color = Color.WHITE // Main text color.
            canvas.drawText(name, x, y, this)
        }
    }
}
