/*
 * Projects both the point and the centre with MathUtils at the zoom on 256 px tiles, scales their
 * difference by 1.3 and offsets it from the map's middle to get the point's pixel position.
 */
package app.map

import android.graphics.Point
import android.location.Location
import app.math.MathUtils
import com.google.android.gms.maps.model.LatLng
import kotlin.math.roundToInt

/**
 * Where a place stands on the radar face's map: the map stage's static map is centred on the face's
 * place at the map zoom and drawn 1.3 times its size (WeatherMapCoroutine), so the centre lies in the
 * middle of the map and every other place 1.3 times as far from it as on 256 px tiles.
 */
object MapProjection {
    private const val TILE_SIZE = 256
    private const val MAP_SCALE = 1.3f

    @JvmStatic
    fun toScreenPoint(latLng: LatLng, mapWidth: Int, mapHeight: Int, center: Location?, zoom: Int): Point {
        // Without a centre there is no map: the point lies outside of it.
        center ?: return Point(Int.MIN_VALUE / 2, Int.MIN_VALUE / 2)
        // Both use origin 0,0, since only the difference between them matters.
        val c = MathUtils.latLngToPoint(LatLng(center.latitude, center.longitude), 0, 0, zoom, TILE_SIZE)
        val p = MathUtils.latLngToPoint(latLng, 0, 0, zoom, TILE_SIZE)
        // A point 100 px right of the centre on tiles, on a map 400 px wide: 200 + 130 = 330.
        return Point(mapWidth / 2 + ((p.x - c.x) * MAP_SCALE).roundToInt(), mapHeight / 2 + ((p.y - c.y) * MAP_SCALE).roundToInt())
    }
}
