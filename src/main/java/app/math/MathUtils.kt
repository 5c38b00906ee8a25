/*
 * Stateless helpers: drawable lookup by name, rounding, spline interpolation, and Web Mercator
 * conversions between coordinates and pixels. The three map functions share one world size,
 * tileSize * 2^zoom, so results from one match the others for the same zoom and tile size.
 */
package app.math

import android.content.Context
import android.graphics.Point
import com.google.android.gms.maps.model.LatLng
import java.util.Locale
import mobi.cylerix.instaweather.watchface.common.utils.CardinalSplineUtils
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

/** Number and resource helpers of the watch faces. */
object MathUtils {

    /** The drawable named prefix + name (a weather icon of one icon set), or 0 when there is none. */
    @JvmStatic
    fun getDrawableIdentifier(context: Context, prefix: String, name: String?): Int =
        if (name == null) 0 else context.resources.getIdentifier(prefix + name, "drawable", context.packageName)

    /**
     * The drawable named prefix + name in lower case (resource names are lower case, the names
     * that it is given, such as Aeris' movement directions "NNW", need not be), or 0 when there
     * is none.
     */
    @JvmStatic
    fun getResourceId(context: Context, prefix: String, name: String): Int =
        context.resources.getIdentifier(prefix + name.lowercase(Locale.ROOT), "drawable", context.packageName)

    /** The nearest whole number (a half rounds up). */
    @JvmStatic
    fun round(value: Float): Int = Math.round(value)

    /**
     * The value between p1 and p2 at step of steps on the curve through p0..p3 (a cardinal
     * spline of tension 0.5, eased at both ends, as the charts draw their curves).
     */
    @JvmStatic
    fun interpolate(p0: Float, p1: Float, p2: Float, p3: Float, steps: Int, step: Int): Float =
        CardinalSplineUtils.getCardinalSplinePoint(p0, p1, p2, p3, steps, step, CardinalSplineUtils.EASE_IN_OUT, 0.5f)

    /**
     * The point's pixel on the map: its Web Mercator position in a world of tileSize * 2^zoom
     * pixels, moved by the map's offset. Example: 0,0 at zoom 1 with 256 px tiles and no offset
     * gives 256,256.
     */
    @JvmStatic
    fun latLngToPoint(point: LatLng, offsetX: Int, offsetY: Int, zoom: Int, tileSize: Int): Point {
        // At zoom 3 with 256 px tiles the world is 2048 px wide and high.
        val worldSize = tileSize * 2.0.pow(zoom)
        // Latitude is clamped to the Mercator limit; at ±90 the ratio below would be a division by
        // zero or the log of zero.
        val sinLat = sin(point.latitude.coerceIn(-85.05112878, 85.05112878) * PI / 180)
        // Longitude maps linearly: -180 gives 0 and +180 gives worldSize.
        val x = (point.longitude + 180) / 360 * worldSize
        // The equator gives y = worldSize / 2; northern points get smaller y.
        val y = (0.5 - ln((1 + sinLat) / (1 - sinLat)) / (4 * PI)) * worldSize
        // Rounding happens before the offset is added, so the offset stays an exact pixel shift.
        return Point(x.roundToInt() + offsetX, y.roundToInt() + offsetY)
    }

    /** The world pixel row of a latitude in a world of tileSize * 2^zoom pixels (Web Mercator). */
    @JvmStatic
    fun latToPixelY(lat: Double, zoom: Int, tileSize: Int): Int {
        val sinLat = sin(lat.coerceIn(-85.05112878, 85.05112878) * PI / 180)
        // Same formula as latLngToPoint's y, without an offset.
        return ((0.5 - ln((1 + sinLat) / (1 - sinLat)) / (4 * PI)) * tileSize * 2.0.pow(zoom)).roundToInt()
    }

    /**
     * The place under a map offset: the offsets are the negated world pixel of the view's corner,
     * so offset -512,-512 at zoom 1 with 256 px tiles is the world's far corner, 180 E 85 S.
     */
    @JvmStatic
    fun pixelToLatLng(offsetX: Int, offsetY: Int, zoom: Int, tileSize: Int): LatLng {
        val worldSize = tileSize * 2.0.pow(zoom)
        // The offset is negated back into a world pixel; offset -512 at zoom 1 with 256 px tiles
        // gives 512 / 512 * 360 - 180 = 180.
        val lng = -offsetX / worldSize * 360 - 180
        // n runs from π at the top row to -π at the bottom; offset -512 gives π - 2π = -π.
        val n = PI - 2 * PI * (-offsetY / worldSize)
        // This is atan(sinh(n)), the inverse Mercator; n = -π gives about -85.05. No clamp is
        // applied, so offsets outside the world give coordinates beyond the map's range.
        val lat = atan(0.5 * (exp(n) - exp(-n))) * 180 / PI
        return LatLng(lat, lng)
    }
}
