package app.math

import android.content.Context
import android.graphics.Point
import com.google.android.gms.maps.model.LatLng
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
     * The point's pixel on the map: its Web Mercator position in a world of tileSize * 2^zoom
     * pixels, moved by the map's offset. Example: 0,0 at zoom 1 with 256 px tiles and no offset
     * gives 256,256.
     */
    @JvmStatic
    fun latLngToPoint(point: LatLng, offsetX: Int, offsetY: Int, zoom: Int, tileSize: Int): Point {
        val worldSize = tileSize * 2.0.pow(zoom)
        val sinLat = sin(point.latitude.coerceIn(-85.05112878, 85.05112878) * PI / 180)
        val x = (point.longitude + 180) / 360 * worldSize
        val y = (0.5 - ln((1 + sinLat) / (1 - sinLat)) / (4 * PI)) * worldSize
        return Point(x.roundToInt() + offsetX, y.roundToInt() + offsetY)
    }

    /** The world pixel row of a latitude in a world of tileSize * 2^zoom pixels (Web Mercator). */
    @JvmStatic
    fun latToPixelY(lat: Double, zoom: Int, tileSize: Int): Int {
        val sinLat = sin(lat.coerceIn(-85.05112878, 85.05112878) * PI / 180)
        return ((0.5 - ln((1 + sinLat) / (1 - sinLat)) / (4 * PI)) * tileSize * 2.0.pow(zoom)).roundToInt()
    }

    /**
     * The place under a map offset: the offsets are the negated world pixel of the view's corner,
     * so offset -512,-512 at zoom 1 with 256 px tiles is the world's far corner, 180 E 85 S.
     */
    @JvmStatic
    fun pixelToLatLng(offsetX: Int, offsetY: Int, zoom: Int, tileSize: Int): LatLng {
        val worldSize = tileSize * 2.0.pow(zoom)
        val lng = -offsetX / worldSize * 360 - 180
        val n = PI - 2 * PI * (-offsetY / worldSize)
        val lat = atan(0.5 * (exp(n) - exp(-n))) * 180 / PI
        return LatLng(lat, lng)
    }
}
