package app.map

import android.graphics.Point
import android.location.Location
import app.math.MathUtils
import app.weather.WeatherTileUrls
import com.google.android.gms.maps.model.LatLng

/**
 * Where a place stands on a radar map: the map is built of 256 px tiles, the tile of its centre
 * placed at (width / 2 - 128, height / 2 - 256), as the radar loaders compose it.
 */
object MapProjection {
    private const val TILE_SIZE = 256

    @JvmStatic
    fun toScreenPoint(latLng: LatLng, mapWidth: Int, mapHeight: Int, center: Location?, zoom: Int): Point {
        // Without a centre there is no map: the point lies outside of it.
        center ?: return Point(Int.MIN_VALUE / 2, Int.MIN_VALUE / 2)
        val tx = WeatherTileUrls.lonToTileX(center.longitude, zoom)
        val ty = WeatherTileUrls.latToTileY(center.latitude, zoom)
        val offsetX = mapWidth / 2 - TILE_SIZE / 2 - tx * TILE_SIZE
        val offsetY = mapHeight / 2 - TILE_SIZE - ty * TILE_SIZE
        return MathUtils.latLngToPoint(latLng, offsetX, offsetY, zoom, TILE_SIZE)
    }
}
