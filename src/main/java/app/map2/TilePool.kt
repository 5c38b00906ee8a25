/*
 * A shared list of tile slots kept for reuse.
 */
package app.map2

/** Tile slots freed when the map's grid is rebuilt, reused by the next grid. */
object TilePool {
    val freeTiles = ArrayList<TileKey>()
}
