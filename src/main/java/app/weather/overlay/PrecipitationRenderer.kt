/*
 * Draws route overlays onto a canvas. drawPolyline draws a whole route as a black outline with a
 * white line on top. drawSegments colors each leg of the route from a color table. drawIcon places
 * precipitation icons at points and skips any within 10 km of an icon already drawn. The shared
 * path and stroke paints are rebuilt or reset on each call. shownLocations builds up across calls
 * until a caller clears it.
 */
package app.weather.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import app.fonts.FontLoader
import app.widget.assets.RouteMarkerAssets
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import mobi.cylerix.instaweather.watchface.R
import java.util.Calendar

class PrecipitationRenderer(
    context: Context,
    private val iconProvider: RouteMarkerAssets?,
    zoom: Int
) : BaseOverlayRenderer(context, 10, FontLoader.createRobotoCondensedBold(), zoom, "medium") {
    /**
     * Icon cache keyed by "text-type", separate from the base cache. It lets a repeat call skip
     * the type-to-size lookup.
     */
    private val iconCache: MutableMap<String?, Bitmap?> = LinkedHashMap<String?, Bitmap?>()
    /**
     * Points where an icon was drawn. drawIcon checks against these to keep icons apart.
     */
    internal val shownLocations: MutableList<LatLng> = ArrayList<LatLng>()
    /**
     * Base widths are read once, after the base init has set them. Highlight then scales from this
     * value each time instead of compounding on the shared paint.
     */
    private val strokeWidth: Float = getPrimaryPaint(false).strokeWidth
    private val innerStrokeWidth: Float = getSecondaryPaint(false).strokeWidth

    /**
     * An empty text draws nothing. Any earlier icon within 10 km also suppresses this one, and the
     * point is recorded only when a bitmap is drawn.
     */
    internal fun drawIcon(
        canvas: Canvas,
        text: String,
        point: LatLng,
        pos: PointF,
        type: Int
    ) {
        if(text.isEmpty()) return ;
        val shown = this.shownLocations.iterator()
        while (shown.hasNext()) {
            val previousLocation = shown.next()
            // SphericalUtil measures in meters, so the limit is 10 km.
            if (SphericalUtil.computeDistanceBetween(previousLocation, point) < 10000) {
                return
            }
        }
        val key = text + "-" + type
        var bitmap: Bitmap? = null
        if (this.iconCache.containsKey(key)) {
            bitmap = this.iconCache.get(key)!!
        } else {
            // Types 5 to 11 map to 20 to 34 dp. Any other type gets 24 dp.
            val size = when (type) {
                5 -> this.dpToPx(20)
                6 -> this.dpToPx(22)
                7 -> this.dpToPx(26)
                8 -> this.dpToPx(28)
                9 -> this.dpToPx(30)
                10 -> this.dpToPx(32)
                11 -> this.dpToPx(34)
                else -> this.dpToPx(24)
            }
            if (size > 0) {
                // Throws when no RouteMarkerAssets was given, even though the icon itself comes
                // from resources.
                iconProvider!!
                // Any text other than the four listed gets the generic wet icon.
                val icon = when (text) {
                    "SNOW" -> R.drawable.stroke_snow
                    "SLUSH" -> R.drawable.stroke_slush
                    "ICE" -> R.drawable.stroke_icicles
                    "MOIST" -> R.drawable.stroke_water
                    else -> R.drawable.ic_stroke_wet
                }
                bitmap = getIconBitmap(icon, size)
                if (!this.iconCache.containsKey(key)) {
                    this.iconCache.put(key, bitmap)
                }
            }
        }
        if (bitmap != null) {
            // Centres the bitmap on pos. A 48 px bitmap at (100, 100) is drawn from (76, 76).
            val x = pos.x - bitmap.width / 2.0f
            val y = pos.y - bitmap.height / 2.0f
            this.matrix.reset()
            this.matrix.setTranslate(x, y)
            canvas.drawBitmap(bitmap, this.matrix, this.bitmapPaint)
            this.shownLocations.add(point)
        }
    }

    /**
     * Joins all points into one path and draws it twice: black outline first, then the white line
     * on top. Highlight makes both 1.5 times wider.
     */
    internal fun drawPolyline(
        canvas: Canvas,
        points: MutableList<LatLng?>,
        shiftX: Int,
        shiftY: Int,
        offsetX: Int,
        offsetY: Int,
        tileSize: Int,
        scale: Float,
        highlight: Boolean
    ) {
        var index = 0
        val pointIterator = points.iterator() as Iterator<*>
        while (pointIterator.hasNext()) {
            // A null entry makes this cast throw.
            val location = pointIterator.next() as LatLng
            val point = projectToPixel(location, shiftX, shiftY, offsetX, offsetY, tileSize, scale)
            if (index == 0) {
                this.path.reset()
                this.path.moveTo(point.x, point.y)
            } else {
                this.path.lineTo(point.x, point.y)
            }
            ++index
        }
        if (!this.path.isEmpty) {
            val primary = getPrimaryPaint(false)
            // Width and color are set again on every call because drawSegments leaves other values
            // on these shared paints.
            primary.setStrokeWidth(if (highlight) this.strokeWidth * 1.5f else this.strokeWidth)
            primary.setColor(-16777216)
            canvas.drawPath(this.path, primary)
            val secondary = getSecondaryPaint(false)
            secondary.setStrokeWidth(if (highlight) this.innerStrokeWidth * 1.5f else this.innerStrokeWidth)
            secondary.setColor(-1)
            canvas.drawPath(this.path, secondary)
        }
    }

    /**
     * Draws the whole route's outline first, then each leg between neighbouring points as its own
     * path. Each leg takes its color from row index of colors. The row needs at least one entry
     * per point, or get throws.
     */
    internal fun drawSegments(
        canvas: Canvas,
        points: MutableList<LatLng?>,
        colors: MutableList<MutableList<Number?>?>,
        index: Int,
        shiftX: Int,
        shiftY: Int,
        offsetX: Int,
        offsetY: Int,
        tileSize: Int,
        scale: Float,
        highlight: Boolean
    ) {
        var position = 0
        var pointIterator = points.iterator() as Iterator<*>
        while (pointIterator.hasNext()) {
            val location = pointIterator.next() as LatLng
            val point = projectToPixel(location, shiftX, shiftY, offsetX, offsetY, tileSize, scale)
            if (position == 0) {
                this.path.reset()
                this.path.moveTo(point.x, point.y)
            } else {
                this.path.lineTo(point.x, point.y)
            }
            ++position
        }
        if (!this.path.isEmpty) {
            val primary = getPrimaryPaint(false)
            primary.setStrokeWidth(if (highlight) this.strokeWidth * 1.5f else this.strokeWidth)
            // A highlighted route gets a white outline instead of black.
            primary.setColor(if (highlight) -1 else -16777216)
            canvas.drawPath(this.path, primary)
        }
        // A zero entry keeps the previous color, starting from white. Row [0, c1, 0, c2] colors
        // the legs white, c1, c1 and c2.
        var color = -1
        var i = 0
        pointIterator = points.iterator() as Iterator<*>
        while (pointIterator.hasNext()) {
            val start = pointIterator.next() as LatLng
            val segmentIndex = i++
            if ((colors.get(index) as MutableList<Number?>).get(segmentIndex)!!
                    .toInt() != 0
            ) {
                color =
                    (colors.get(index) as MutableList<Number?>).get(segmentIndex)!!.toInt()
            }
            // The last point has no next point, so it starts no leg. Its color entry is still
            // read.
            val end = points.getOrNull(i)
            if (end != null) {
                val startPoint = this.projectToPixel(
                    start,
                    shiftX,
                    shiftY,
                    offsetX,
                    offsetY,
                    tileSize,
                    scale
                )
                val endPoint = this.projectToPixel(end, shiftX, shiftY, offsetX, offsetY, tileSize, scale)
                this.path.reset()
                this.path.moveTo(startPoint.x, startPoint.y)
                this.path.lineTo(endPoint.x, endPoint.y)
                val secondary = getSecondaryPaint(false)
                secondary.setStrokeWidth(if (highlight) this.innerStrokeWidth * 1.5f else this.innerStrokeWidth)
                secondary.setColor(color)
                canvas.drawPath(this.path, secondary)
            }
        }
    }

    companion object {
        /**
         * Returns the latest timestamp at or before time, clamped to the ends, rather than the
         * closest one. The list must be non-empty and in ascending order. Example: [100, 200, 300]
         * gives 100 for 50, 200 for 250 and 300 for 300 or later.
         */
        internal fun findNearestTimestamp(timestamps: MutableList<Number?>, time: Calendar): Long {
            val target = time.getTimeInMillis()
            val count = timestamps.size
            val first = timestamps.first()!!.toLong()
            val last = timestamps.last()!!.toLong()
            // The two clamps also cover a one-element list, so the loop below only runs for times
            // strictly inside the range.
            if (target < first) {
                return first
            }
            if (target >= last) {
                return last
            }
            var index = 0
            while (index < count) {
                val nextIndex = index + 1
                if (nextIndex < count) {
                    val testFirst = timestamps.get(index)!!.toLong()
                    val testNext = timestamps.get(nextIndex)!!.toLong()
                    if (testFirst <= target && target < testNext) {
                        return testFirst
                    }
                }
                index = nextIndex
            }
            return first
        }
    }
}
