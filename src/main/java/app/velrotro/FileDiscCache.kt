/*
 * Keeps byte files in a fixed subfolder of the app's cache directory, each treated as fresh for a
 * given number of minutes after its last modification. Every path goes through getCacheDirPath,
 * which creates the folder when it is absent. readCache returns null for a missing or stale file
 * and deletes a stale one; otherwise it wraps the file's bytes and modification time in a
 * DiscCache.
 */
package app.velrotro

import android.content.Context
import android.util.Log
import okio.buffer
import okio.source
import java.io.File
import java.util.concurrent.TimeUnit

internal class FileDiscCache(private val applicationContext: Context) {

    fun getCacheDirPath(): String = (applicationContext
        .cacheDir
        .absolutePath + File.separator + "weather-map-road-weather" + File.separator)
        .run {

            val file = File(this)
            if (!file.exists()) {
                file.mkdir()
            }
            // java.io.File drops the trailing separator, so callers append File.separator
            // themselves.
            file.absolutePath
        }


    fun getExistingFile(fileName: String): File? {
        val path = "${getCacheDirPath()}${File.separator}$fileName"
        val existingFile = File(path)
        if (!existingFile.exists()) {
            return null
        }
        return existingFile
    }

    fun getOrCreateFile(fileName: String): File {
        val path = "${getCacheDirPath()}${File.separator}$fileName"
        val existingFile = File(path)
        if (!existingFile.exists()) {
            existingFile.createNewFile()
        }
        return existingFile
    }

    /**
     * Creates the file if needed, then overwrites its whole contents.
     */
    fun write(fileName: String, bytes: ByteArray) = getOrCreateFile(fileName).writeBytes(bytes)

    fun readCache(fileName: String, expirationTimeInMinutes: Long): DiscCache? {
        Log.i(
            FileDiscCache::class.java.name,
            "read($fileName) ${File("${getCacheDirPath()}${File.separator}$fileName").exists()} expirationTimeInMinutes:$expirationTimeInMinutes"
        )
        fun isCacheExpired(): Boolean {
            val existingFile = getExistingFile(fileName)
            var cacheExpired = true
            if (existingFile != null) {
                val lastModified = existingFile.lastModified()
                // Expired means strictly older than the limit: with 30 minutes the limit is
                // 1,800,000 ms, so a file modified 31 minutes ago is expired and one modified 29
                // minutes ago is not.
                cacheExpired = System.currentTimeMillis() - lastModified > TimeUnit.MINUTES.toMillis(expirationTimeInMinutes);
                Log.i(
                    FileDiscCache::class.java.name,
                    "isCacheExpired($fileName) $cacheExpired expirationTimeInMinutes:$expirationTimeInMinutes" +
                            "min"
                )
            } else {
                Log.i(FileDiscCache::class.java.name, "isCacheExpired($fileName) true")
            }
            return cacheExpired
        }

        // A missing file also counts as expired and yields null.
        if (isCacheExpired()) {
            getExistingFile(fileName)?.let {
                Log.i(FileDiscCache::class.java.name, "delete($fileName)")
                it.delete()
            }
            return null
        }
        val file = getOrCreateFile(fileName)
        // If the file cannot be opened, the method returns null instead of throwing.
        val source = try {
            file.source()
        } catch (e: Exception) {
            return null
        }
        val buffer = source.buffer()
        val bytes = buffer.readByteArray()
        // Closing the buffered source also closes the underlying file source.
        buffer.close()
        Log.i(FileDiscCache::class.java.name, "read($fileName) $bytes")
        return DiscCache(bytes, file.lastModified())
    }
}
