/*
 * An LruCache of MapTileSource values that keeps the same bookkeeping as TileMemoryCache. addTile
 * stores the value and records its key and insertion time. entryRemoved deletes both records
 * whenever the cache evicts, replaces or removes an entry. The constructor sets the capacity, and
 * resize changes it.
 */
package app.weather2

import android.util.Log
import androidx.collection.LruCache
import app.map.overlay2.MapTileSource

internal class TileValueCache internal constructor(maxSize: Int) : LruCache<String, MapTileSource>(maxSize) {

    // insertion ordered map of timestamps
    private val timestamps = linkedMapOf<String, Long>()
    private val keys: ArrayList<String> = arrayListOf<String>()

    override fun entryRemoved(evicted: Boolean, key: String, oldValue: MapTileSource, newValue: MapTileSource?) {
        Log.i(TileValueCache::class.java.name, "entryRemoved($key)")

        super.entryRemoved(evicted, key, oldValue, newValue)

        synchronized(keys) {
            keys.remove(key)
        }

        synchronized(timestamps) {
            timestamps.remove(key)
        }
    }

    /**
     * Keeps the vector tile with the time it was loaded.
     */
    internal fun addTile(key: String, tile: MapTileSource, fromDiscCache: Boolean, lastModified: Long) {
        Log.i(TileValueCache::class.java.name, "addTile($key) fromDiscCache->$fromDiscCache lastModified->$lastModified")

        // put comes first because replacing a key calls entryRemoved, which would otherwise erase
        // the new timestamp.
        put(key, tile)

        synchronized(keys) {
            keys.add(key)
        }

        synchronized(timestamps) {
            timestamps[key] = System.currentTimeMillis()
        }
    }

    override fun resize(maxSize: Int) {
        Log.i(TileValueCache::class.java.name, "resize->$maxSize")

        super.resize(maxSize)
    }
}
