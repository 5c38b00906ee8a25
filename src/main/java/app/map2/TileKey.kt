/*
 * Identifies one tile slot of the map's grid.
 */
package app.map2

/** One slot of the map's tile grid: the tile's column, row and zoom, and its size in pixels. */
data class TileKey(val tileX: Int, val tileY: Int, val zoom: Int, val size: Int) {
    /**
     * Leaves out size, so zoom 5, x 3, y 9 is "5-3-9" at any tile size.
     */
    val key: String
        get() = "$zoom-$tileX-$tileY"
}
