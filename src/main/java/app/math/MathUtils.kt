package app.math

import android.content.Context
import android.graphics.Point
import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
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
}
