/*
 * Caches one radar bitmap per name. saveRadarCache writes the image as a PNG in the app's files
 * directory and records position, save time, zoom, size and type in a private SharedPreferences
 * file. loadRadarCache returns that image only when a request matches the record. Both build the
 * file name through buildRadarKey, so a load finds the file only with the same name, zoom, type
 * and style as the save. getStringResource reads a string resource from the composition's context.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import app.fires.ComposeSupport
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

/**
 * The app's part of the merged RadarUiUtils class: the radar image cache and the string lookup of
 * the watch screens. The rest of RadarUiUtils.kt is library code, left out of the build.
 */
object RadarUiUtils {

    /**
     * Runs the checks in order (distance, age, type, size, zoom) and returns null at the first
     * that fails, logging which one. The file is decoded only when all of them pass. The record it
     * checks is the last one saved for name, whatever zoom or style that save used.
     */
    @JvmStatic
    fun loadRadarCache(context: Context, latitude: Double, longitude: Double, timeUpateIntervalInMin: Long, rangeInMeterToLoadOffset: Int, name: String, zoom: Int, type: String?, outWidth: Int, outHeight: Int, style: String?): Bitmap? {
        val cachedBitmap: Bitmap?
        val shared: SharedPreferences = context.getSharedPreferences(RadarUiUtils::class.java.name, 0)
        // Each read falls back to -1, or null for the type, while no save has written that key for
        // this name.
        val timestamp = shared.getLong("radar_timestamp_$name", -1)
        val cachedLatitude = shared.getFloat("radar_latitude_$name", -1f)
        val cachedLongitude = shared.getFloat("radar_longitude_$name", -1f)
        val cachedZoom = shared.getInt("radar_zoom_$name", -1)
        val cachedOutWidth = shared.getInt("radar_width_$name", -1)
        val cachedOutHeight = shared.getInt("radar_height_$name", -1)
        val cachedType = shared.getString("radar_type_$name", null)

        // -1f marks an unset coordinate. The distance check runs only when both coordinates
        // are stored and rangeInMeterToLoadOffset is positive, so a non-positive range accepts
        // any position.
        if (cachedLatitude!=-1f && cachedLongitude!=-1f && rangeInMeterToLoadOffset > 0) {
            val result= floatArrayOf(0f)
            // distanceBetween writes the metres between the stored and the requested point into
            // result[0]. Truncation to Int then compares whole metres: with range 1000, a point
            // 1000.9 m away passes as 1000, and one 1001.2 m away fails.
            Location.distanceBetween(cachedLatitude.toDouble(), cachedLongitude.toDouble(), latitude, longitude, result)
            val distance : Int = result[0].toInt()
            if(distance > rangeInMeterToLoadOffset) {
                Log.i(RadarUiUtils::class.java.name, "Error: Not valid cache distance.")
                return null
            }
        }

        if (timestamp != -1L) {
            val time = Date().time
            val deltaTime = time - timestamp
            // A missing timestamp or a non-positive interval skips the age check.
            if (timeUpateIntervalInMin > 0 && deltaTime > timeUpateIntervalInMin) {
                Log.i(RadarUiUtils::class.java.name, "Error: Not valid cache time.")
                return null
            }
        }

        // A cache saved without a type accepts any requested type.
        if (cachedType!=null && cachedType != type) {
            Log.i(RadarUiUtils::class.java.name, "Error: Not valid cached radar type.")
            return null
        }
        // An empty cache holds -1 for width, height and zoom. A first run therefore returns
        // null here before any file is read, unless -1 is requested.
        if (cachedOutWidth != outWidth || cachedOutHeight != outHeight) {
            Log.i(RadarUiUtils::class.java.name, "Error: Not valid cached size.")
            return null
        }
        if (cachedZoom != zoom) {
            Log.i(RadarUiUtils::class.java.name, "Error: Not valid cached zoom.")
            return null
        }
        // Style is part of the file name but not of the stored metadata. A style change is
        // therefore caught only when that file is missing.
        val imageName: String? = "radar_filename_" + buildRadarKey(name, zoom, type, style)
        cachedBitmap = if (imageName != null) {
            val image = File(context.filesDir, imageName)
            if (image.exists()) {
                // decodeFile yields null for a file it cannot decode, which ends in the
                // failure log below.
                BitmapFactory.decodeFile(image.absolutePath)
            } else {
                null
            }
        } else {
            null
        }
        if (cachedBitmap != null) {
            Log.i(RadarUiUtils::class.java.name, "Use cached file.")
        } else {
            Log.i(RadarUiUtils::class.java.name, "Error: Can't load cached file.")
        }
        return cachedBitmap
    }

    /**
     * Names the image file for both save and load, so a change here leaves files saved under the
     * old names unreachable.
     */
    @JvmStatic
    fun buildRadarKey(name: String, zoom: Int , type: String?, style: String?) : String{
        // A null type becomes the text "null", while a null style adds nothing. Name "eu",
        // zoom 5, type null and style "dark" give "eu_5_null_dark".
        return name + "_" + zoom + "_" + type + if(style!=null){"_" + style}else{""}
    }

    @JvmStatic
    fun saveRadarCache(context: Context, bitmap: Bitmap, latitude: Double, longitude: Double, name: String, zoom: Int, type: String?, outWidth: Int, outHeight: Int, style: String?) {
        val bitmapPng : ByteArray?
        val logoBaos = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, logoBaos)
        bitmapPng = logoBaos.toByteArray()
        try {
            // Closing a ByteArrayOutputStream has no effect, and toByteArray has already copied
            // its bytes out.
            logoBaos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (bitmapPng != null) {
            var fos: FileOutputStream? = null
            try {
                // Metadata is keyed by name alone, while files are keyed by name, zoom, type
                // and style. Saving another zoom under the same name makes loads of the
                // earlier zoom fail the zoom check.
                fos = context.openFileOutput("radar_filename_" + buildRadarKey(name, zoom, type, style), Context.MODE_PRIVATE)
                // MODE_PRIVATE replaces an earlier file of this name instead of appending to it.
                fos.write(bitmapPng)
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed open or write returns here, leaving the stored metadata as it was.
                return
            } finally {
                // fos stays null when openFileOutput itself threw, so only an opened stream is
                // closed. This finally block also runs before the early return in the catch.
                if (fos != null) {
                    try {
                        fos.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Metadata is written only after the image bytes were written, so it is not
            // updated for a file that could not be written.
            val shared: SharedPreferences = context.getSharedPreferences(RadarUiUtils::class.java.name, 0)
            val editor: SharedPreferences.Editor = shared.edit()
            // Stores the save time in epoch milliseconds. loadRadarCache measures the cache's age
            // from it.
            editor.putLong("radar_timestamp_$name", Date().time)
            editor.putFloat("radar_latitude_$name", latitude.toFloat())
            editor.putFloat("radar_longitude_$name", longitude.toFloat())
            editor.putInt("radar_zoom_$name", zoom)
            editor.putInt("radar_width_$name", outWidth)
            editor.putInt("radar_height_$name", outHeight)
            // SharedPreferences treats a null value as removing the key. A save without a type
            // therefore makes loadRadarCache read null and accept any type.
            editor.putString("radar_type_$name", type)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a load right after this call already sees the new values.
            editor.apply()
        }
    }

    @JvmStatic
    @Composable
    fun getStringResource(id: Int): String {

        // Reading LocalConfiguration subscribes this composable to configuration changes, so a
        // locale change recomposes it and looks the string up again.
        LocalConfiguration.current
        return LocalContext.current.resources.getString(id)

    }

    /** The same lookup for callers holding the composer. */
    @JvmStatic
    fun getStringResource(id: Int, composer: Composer): String =
        ComposeSupport.composeValue(composer) { getStringResource(id) }
}
