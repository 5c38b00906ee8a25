package app.weather2

import android.util.Log
import androidx.collection.LruCache
import app.map.overlay2.OverlayTile

/**
 * sizeOf isn't overridden, so maxSize is a count of entries.
 */
internal class TileValueCache internal constructor(maxSize: Int) : LruCache<String, OverlayTile>(maxSize) {

    // insertion ordered map of timestamps
    private val timestamps = linkedMapOf<String, Long>()
    private val keys: ArrayList<String> = arrayListOf<String>()

    /**
     * Drops the key's bookkeeping whenever an entry is evicted, removed or replaced.
     */
    override fun entryRemoved(evicted: Boolean, key: String, oldValue: OverlayTile, newValue: OverlayTile?) {
        Log.i(TileValueCache::class.java.name, "entryRemoved($key)")

        super.entryRemoved(evicted, key, oldValue, newValue)

        synchronized(keys) {
            keys.remove(key)
        }

        synchronized(timestamps) {
            timestamps.remove(key)
        }
    }

    override fun resize(maxSize: Int) {
        Log.i(TileValueCache::class.java.name, "resize->$maxSize")

        super.resize(maxSize)
    }
}
