/*
 * Holds decoded tile bitmaps in an LruCache that starts with room for one entry, because the
 * default sizeOf counts each bitmap as 1. Beside the cache it keeps a key list and the time each
 * key was added. addTile stores the bitmap and records that time, and getTile returns the bitmap
 * only while the recorded time is recent enough. entryRemoved keeps both records in step with
 * every entry the LruCache drops through eviction, replacement or removal.
 */
package app.weather2

import android.graphics.Bitmap
import android.util.Log
import androidx.collection.LruCache
import java.util.concurrent.TimeUnit

public class TileMemoryCache : LruCache<String, Bitmap>(1) {
    private val keys: ArrayList<String> = arrayListOf<String>()
    private val timestamps = linkedMapOf<String, Long>()

    init {
        Log.i(TileMemoryCache::class.java.name, "size->1")
    }

    /**
     * LruCache calls this outside its own lock, which is why each collection is guarded by its own
     * synchronized block.
     */
    override fun entryRemoved(evicted: Boolean, key: String, oldValue: Bitmap, newValue: Bitmap?) {
        Log.i(TileMemoryCache::class.java.name, "entryRemoved($key)")

        super.entryRemoved(evicted, key, oldValue, newValue)

        synchronized(keys) {
            keys.remove(key)
        }

        synchronized(timestamps) {
            timestamps.remove(key)
        }
    }

    internal fun getTile(
        key: String,
        expirationTimeInMinutes: Long
        ): Bitmap? {
        val tile = get(key)
        // Starting as expired makes a cache miss return null.
        var isExpired = true

        tile?.let {
            Log.i(TileMemoryCache::class.java.name, "isExpired($key, $expirationTimeInMinutes) timestamp->${timestamps[key]} key->${keys.contains(key)}")

            synchronized(timestamps) {
                // A bitmap with no recorded time counts as expired.
                isExpired = timestamps[key]?.let { timeStamp ->
                    val diff = System.currentTimeMillis() - timeStamp

                    // Minutes are truncated and the test is strict. A tile added 10 minutes 30
                    // seconds ago, checked with a limit of 10, gives 10 > 10, which is false, so
                    // it is returned.
                    TimeUnit.MILLISECONDS.toMinutes(diff) > expirationTimeInMinutes

                }?: true
            }
        }

        Log.i(TileMemoryCache::class.java.name, "getTile($key) $tile expirationTimeInMinutes:${expirationTimeInMinutes}min isExpired($isExpired)")

        return if (isExpired) null else tile
    }

    /**
     * Keeps the tile with the time it was loaded, from which getTile tells its age.
     */
    internal fun addTile(key: String, tile: Bitmap, fromDiscCache: Boolean, lastModified: Long) {
        Log.i(TileMemoryCache::class.java.name, "addTile($key) fromDiscCache->$fromDiscCache lastModified->$lastModified")

        // put must run before the time is stamped. Replacing a key calls entryRemoved, which would
        // erase a timestamp written earlier. With capacity 1, adding a new key also evicts the
        // previous key and drops its records.
        put(key, tile)

        synchronized(keys) {
            keys.add(key)
        }

        synchronized(timestamps) {
            // The stamp is the current time. lastModified and fromDiscCache are only logged.
            timestamps[key] = System.currentTimeMillis()
        }
    }

    fun clearAll() {
        synchronized(keys) {
            keys.clear()
        }

        synchronized(timestamps) {
            timestamps.clear()
        }

        // No size can be at or below -1, so this evicts every entry. Each eviction calls
        // entryRemoved on collections that are already empty.
        trimToSize(-1)
    }

    internal fun removeTile2(key: String) {
        Log.i(TileMemoryCache::class.java.name, "removeTile($key)")

        remove(key)

        synchronized(keys) {
            keys.remove(key)
        }

        synchronized(timestamps) {
            timestamps.remove(key)
        }
    }

    override fun resize(maxSize: Int) {
        Log.i(TileMemoryCache::class.java.name, "resize->$maxSize")

        super.resize(maxSize)
    }
}
