/*
 * Keeps the caches that finished tiles land in, and reports which bitmaps are ready for one
 * frame's set of tile keys. getTiles reads memoryTileCache first and asks the owned TileLoader to
 * fetch every miss. The loader later fills memoryTileCache or rasterCache, clears the matching
 * diskTileCache entry and calls onRender, so a later getTiles call sees the new tile. The caches
 * are declared before the loader, so they already exist when the loader receives them and this
 * instance as its listener.
 */
package app.map2

import android.content.Context
import android.graphics.Bitmap
import java.util.ArrayList
import java.util.HashMap
import app.weather2.TileMemoryCache
import app.weather2.TileValueCache
import app.widget.assets.TileMapPlaceholderAssets
import app.map.ClockTimeOffset
import app.tiles.buildTileUrl

class TileLayer(
    context: Context,
    private val zoomLevels: Int,
    private val tileSource: TileMapPlaceholderAssets,
    internal val onRender: () -> Unit,
    tileRenderer: (String?, String, Boolean?, Int?, Int?, Int, Long?) -> Unit,
    onMapServerStatus: (String, Int, Boolean) -> Unit
) {

    /**
     * Exposed as internal so TileLoader can invoke it with per-type pending request counts each
     * time a tile arrives.
     */
    internal val tileRenderer: (String?, String, Boolean?, Int?, Int?, Int, Long?) -> Unit = tileRenderer

    internal val rasterCache = TileValueCache(1)
    internal val memoryTileCache = TileMemoryCache()
    internal val diskTileCache = TileMemoryCache()

    private val enabled = true
    private val darkMode = true

    internal val loader = TileLoader(
        context, zoomLevels, this, memoryTileCache, rasterCache, onMapServerStatus
    )

    private val cacheLazy by lazy {
        HashMap<String, Bitmap>()
    }
    private val renderLazy by lazy {
        HashMap<String, Bitmap>()
    }

    /**
     * Returns null when no overlay is registered for type; otherwise one value per collected tile.
     */
    fun getTiles(type: String, tiles: ArrayList<TileKey>, frame: ClockTimeOffset): List<Bitmap?>? {
        if (!loader.hasOverlay(type)) {
            return null
        }
        val size = tiles.size
        val tiles2 = HashMap<Int, Bitmap?>(zoomLevels)
        var count = 0
        // while animating only a complete set of tiles is returned
        val enabled = frame.isAnimate
        for ((index, item) in tiles.withIndex()) {
            val url = buildTileUrl(
                item, type, loader.findOverlay(type), frame.offsetString
            )
            // A memory miss always queues a load, even when diskTileCache still holds an older
            // copy, so a fresh tile replaces the fallback later; the loader ignores keys already
            // queued.
            var bitmap = memoryTileCache.getTile(url, loader.getCacheDuration(type))
            if (bitmap == null) {
                loader.load(type, item, frame)
            }
            if (bitmap != null) {
                tiles2[index] = bitmap
                count++
            } else {
                // The disk fallback accepts any age (Long.MAX_VALUE), so a stale tile can be shown
                // while the fresh one loads.
                bitmap = diskTileCache.getTile(url, Long.MAX_VALUE)
                if (bitmap == null) {
                    // When not animating, a missing tile still counts as a null slot so a partial
                    // set can be drawn; while animating it is left out, which keeps count short.
                    if (!enabled) {
                        tiles2[index] = null
                        count++
                    }
                } else {
                    tiles2[index] = bitmap
                    count++
                }
            }
        }
        // Example: 4 tiles with 3 found while animating gives count 3 against size 4, so null is
        // returned.
        if (enabled && count != size) {
            return null
        }
        return tiles2.values.toList()
    }

}
