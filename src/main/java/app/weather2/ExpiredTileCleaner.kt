/*
 * Deletes radar overlay files from the tile directory of a TileDiskCache. A file is deleted only
 * if its name starts with "radar-overlay" and it was last modified more than maxAgeHours ago. Each
 * deletion is logged.
 */
package app.weather2

import android.util.Log
import java.io.File
import java.util.concurrent.TimeUnit

internal class ExpiredTileCleaner(val cache: TileDiskCache) {
    fun deleteExpiredCache() {
        val maxAge = maxAgeHours

        // If listFiles returns null, such as when the directory can't be read, nothing is deleted.
        cache.getTileDirectory().listFiles()?.let { files ->
            val filesToDelete = files.filter { file ->
                file.name.startsWith("radar-overlay")
            }.filter { file ->
                val timeSinceModified = System.currentTimeMillis() - file.lastModified()

                // The comparison is strict, so with maxAge 12 a file must be older than 43,200,000
                // ms before it is deleted.
                timeSinceModified > TimeUnit.HOURS.toMillis(maxAge)
            }

            filesToDelete.forEach { file ->
                Log.i(TileDiskCache::class.java.name, "deleteExpiredCache() file->" + file)

                file.delete()
            }
        }
    }

    companion object {
        val maxAgeHours = 12L
    }
}
