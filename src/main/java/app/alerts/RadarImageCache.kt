/*
 * Holds a context with lazily opened SharedPreferences for radar image data and one shared editor,
 * plus a directory prefix and a PNG encoder.
 */
package app.alerts

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

class RadarImageCache internal constructor(internal val context: Context) {

    internal val prefs = lazy(RadarCachePrefsInit(this, 0))
    private val prefsEditor = lazy(RadarCachePrefsInit(this, 1))

    companion object {
        // Built with the platform separator, so on Android this is radar/.
        val RADAR_DIR = "radar${File.separator}"

        fun RadarImageCache.editor(): SharedPreferences.Editor {
            // Returns the one editor the lazy property creates, so edits from separate calls
            // accumulate until they are committed.
            return prefsEditor.value as SharedPreferences.Editor
        }

        fun RadarImageCache.bitmapToPng(bitmap: Bitmap?): ByteArray? {
            if (bitmap == null) {
                return null
            }

            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            val byteArray = stream.toByteArray()
            try {
                stream.close()
            } catch (error: IOException) {
                error.printStackTrace()
            }
            return byteArray
        }
    }
}
