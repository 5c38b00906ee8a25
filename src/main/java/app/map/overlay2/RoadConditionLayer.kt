/*
 * Turns a sequence of decoded road-condition features into colored dots on the map. Construction
 * walks the features once. It records each feature's first coordinate with its condition text and
 * groups consecutive points that share a severity value into line segments. Draw then renders each
 * segment as a set of circles colored by that severity.
 */
package app.map.overlay2

import org.locationtech.jts.geom.Coordinate as GeoPoint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.Log
import app.measurement.MapLayer
import no.ecc.vectortile.VectorTileDecoder.FeatureIterable as FeatureCollection

class RoadConditionLayer(context: Context, fc: FeatureCollection) :
    MapLayer(context, fc) {

    /**
     * Must stay declared before lineSegments, whose initializer adds to it during construction; if
     * moved below, it would still be null at that point.
     */
    val pointSegments = ArrayList<RoadPointSegment>()

    // Points of consecutive features with the same severity are grouped into line segments.
    val lineSegments = ArrayList<RoadLineSegment>().also { lineSegments ->
        ArrayList<GeoPoint>().also { points ->
            val lastSeverity = fc.withIndex().fold("") { severities, (i, feature) ->
                feature.run {
                    Log.i(
                        RoadConditionLayer::class.java.name,
                        "$i: layerName->$layerName\nattributes->${attributes}\ngeometry->$geometry"
                    )
                    // Missing attribute values become empty strings; a null attributes map or
                    // geometry throws.
                    val condition = attributes!! ["roadCondition_0-SFC"]?.toString() ?: ""
                    val severity = attributes!!["roadSeverity_0-SFC"]?.toString() ?: ""
                    val point = geometry!!.coordinate
                    pointSegments.add(RoadPointSegment(condition, point))
                    if (severities != severity) {
                        // Points are empty only before the first run starts, so no empty segment
                        // is ever stored.
                        if (points.isNotEmpty()) {
                            lineSegments.add(
                                RoadLineSegment(
                                    severities,
                                    points.toList()
                                )
                            )
                            // toList above copies the points, so clearing the buffer leaves the
                            // stored segment intact.
                            points.clear()
                        }
                        points.add(point)
                        severity
                    } else {
                        points.add(point);
                        severities
                    }
                }
            }
            // Flushes the last run, which no severity change ever closed.
            if (points.isNotEmpty()) {
                lineSegments.add(RoadLineSegment(lastSeverity, points.toList()))
            }
        }
    }

    override fun draw(canvas: Canvas, dx: Float, dy: Float, scale: Float, zoom: Int, isRecording: Boolean) {
        lineSegments.forEach { rls ->
            val coordinates = rls.coordinates
            val diameter = dpToPx(8)
            (path as Path).run {
                reset()
                // Each coordinate adds its own closed circle of 8dp diameter to the path, so a
                // segment draws as dots rather than a line.
                coordinates.forEach {
                    val x = (it.x * scale + dx).toFloat()
                    val y = (it.y * scale + dy).toFloat()
                    moveTo(x, y)
                    addCircle(x, y, diameter / 2f, Path.Direction.CW)
                }
            }
            (pointPaint as Paint).run {
                // The segment's condition field holds the severity value from construction; values
                // not listed here draw magenta.
                color = when(rls.condition) {
                    "GREEN" -> 0xff35c759.toInt()
                    "MOIST" -> Color.CYAN
                    "WET" -> Color.BLUE
                    "DRY" -> Color.GREEN
                    "YELLOW" -> 0xffffcc00.toInt()
                    "RED" -> 0xffff3b30.toInt()
                    "SLUSH" -> Color.YELLOW
                    "SNOW" -> Color.WHITE
                    "ICE" -> 0xffcccccc.toInt()
                    else -> Color.MAGENTA
                }
            }
            // The whole segment is drawn with one call after its color is set, using pointPaint's
            // existing style.
            canvas.drawPath(path as Path, pointPaint as Paint)
        }
    }
}
