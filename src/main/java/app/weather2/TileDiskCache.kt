/*
 * Stores map tiles as files in a fixed subdirectory of the app cache directory and reads them back
 * as bitmaps. Every path starts from getTileDirectory, which creates that subdirectory when it is
 * missing. getTileFile turns a name into an existing file or null. getTile measures the file's age
 * from its modification time before readBitmap decodes it. putTile writes raw bytes under a name,
 * so a later getTile sees the fresh write time.
 */
package app.weather2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import okio.buffer
import okio.source
import java.io.File
import java.util.concurrent.TimeUnit

internal class TileDiskCache(val applicationContext: Context) {
    fun getTileDirectory() = File(
        "${applicationContext.cacheDir.absolutePath}${File.separator}${tileDirName}${File.separator}"
    ).also { file ->
        if (!file.exists())
            // mkdir creates only the last level, which works because cacheDir is its parent.
            file.mkdir()
    }

    fun getTileFile(fileName: String) = File(
        "${getTileDirectory().absolutePath}${File.separator}${fileName}"
    ).let { file ->
        if (!file.exists()) null else file
    }

    fun readBitmap(key: String, inPreferredConfig: Bitmap.Config): Bitmap? {
        Log.i(TileDiskCache::class.java.name, "readBitmap($key)")

        var bitmap: Bitmap? = null

        // A missing file, or one that can't be opened, returns null before any bytes are read.
        val source = (getTileFile(key))?.let { file ->
            try {
                file.source()
            }catch (e: Exception) {
                return bitmap
            }
        } ?: return bitmap

        // read the whole file and close it before decoding
        source.buffer().let { bufferedSource ->
            bufferedSource.readByteArray().also { bufferedSource.close() }
        }.let { rawMapItem ->
            val length = rawMapItem.size

            try {
                // decodeByteArray returns null for bytes it can't decode, so a damaged file also
                // makes this method return null.
                bitmap = BitmapFactory.decodeByteArray(
                    rawMapItem,
                    0,
                    length,
                    BitmapFactory.Options().also { options ->
                        options.inMutable = false
                        options.inPreferredConfig = inPreferredConfig
                    }
                )
            }catch(ex: Exception) {
                ex.printStackTrace()
            }

        }

        Log.i(TileDiskCache::class.java.name, "readBitmap($key) $bitmap")

        return bitmap
    }

    /**
     * The tile kept under this name, or null when there is none or it is older than
     * maxAgeMinutes.
     */
    fun getTile(fileName: String, maxAgeMinutes: Long): Bitmap? {
        val file = getTileFile(fileName) ?: return null
        // The age is truncated to whole minutes. A file 59 minutes and 50 seconds old counts as
        // 59, so with maxAgeMinutes 59 it is still returned.
        val age = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - file.lastModified())
        if (age > maxAgeMinutes) return null
        return readBitmap(fileName, Bitmap.Config.ARGB_8888)
    }

    /**
     * Keeps a tile's bytes as they came from its server.
     */
    fun putTile(fileName: String, bytes: ByteArray) {
        Log.i(TileDiskCache::class.java.name, "putTile($fileName)")
        try {
            // Writing replaces any earlier file of the same name and resets its modification time,
            // which restarts the age that getTile measures.
            File(getTileDirectory(), fileName).writeBytes(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val tileDirName = "weather-map-tiles"
        val NO_FLAGS = 0

        /**
         * This is 365 × 1440 = 525,600 minutes.
         */
        val MAX_AGE_MINUTES = TimeUnit.DAYS.toMinutes(365L)
    }
}
