/*
 * Builds one cache and queue key per tile from its type, loader name, zoom and coordinates.
 */
package app.tiles

import app.map2.MapOverlay
import app.map2.TileKey

/**
 * The name a tile is cached and queued under: its type first (the disk cleaner picks radar tiles
 * by that prefix), then the loader, zoom, column and row. Radar and satellite frames add the time
 * offset, so each frame is a tile of its own.
 */
fun buildTileUrl(tile: TileKey, type: String, overlay: MapOverlay?, offsetString: String): String {
    // A null overlay leaves its part empty: radar, zoom 5, x 3, y 7 gives "radar--5-3-7".
    val name = "$type-${overlay?.getName() ?: ""}-${tile.zoom}-${tile.tileX}-${tile.tileY}"
    return if (type == "radar-overlay" || type == "satellite-overlay") "$name-$offsetString" else name
}
