/*
 * Returns a Google Static Maps bitmap for a location. It reuses a PNG copy in app-private storage
 * when the saved metadata still fits the request, and otherwise downloads, re-encodes and stores a
 * new one. fetchImage first reads the timestamp, coordinates, zoom and style stored under keys
 * ending in the caller's suffix, then either decodes the stored file or builds a request URL and
 * fetches it through the OkHttp client. After a successful file write it records the new metadata
 * through one shared editor, so each suffix owns one image file and one set of preference keys.
 */
package app.alerts

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.util.Log
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.math.roundToInt

/**
 * Loads and caches Google Static Map images.
 */
class GoogleMapsImageLoader internal constructor(internal val context: Context, private val httpClient: OkHttpClient) {

    /**
     * Both are created on first use by ImageLoaderPrefsInit; the editor is taken from prefs once
     * and then reused for every later write by this loader.
     */
    private val prefs = lazy(ImageLoaderPrefsInit(this, 0))
    private val prefsEditor = lazy(ImageLoaderPrefsInit(this, 1))

    suspend fun fetchImage(
        latitude: Double,
        longitude: Double,
        w: Int,
        h: Int,
        zoom: Int,
        fileNameSuffix: String,
        style: String?
    ): Bitmap? {
        val now = System.currentTimeMillis()
        var image: Bitmap? = null
        var validCache = true
        val cachedLatitude = prefs().getFloat("google_maps_image_latitude_$fileNameSuffix", -1f).toDouble()
        val cachedLongitude = prefs().getFloat("google_maps_image_longitude_$fileNameSuffix", -1f).toDouble()
        // A zoom of -1 means none was stored and does not invalidate the cache; only a stored zoom
        // that differs from the requested one does.
        val cachedZoom = prefs().getInt("google_maps_image_zoom_$fileNameSuffix", -1)
        val cachedStyle = prefs().getString("google_maps_image_style_$fileNameSuffix", null)
        // A missing timestamp reads as -1, so now - (-1) exceeds 30 days (2,592,000,000 ms) and
        // the first call for a suffix goes to the network.
        if (now - prefs().getLong("google_maps_image_timestamp_$fileNameSuffix", -1L) >= TimeUnit.DAYS.toMillis(30)) {
            Log.i(GoogleMapsImageLoader::class.java.name, "loadStoredGoogleMapsImage() not valid timestamp")
            validCache = false
        } else if (cachedZoom != -1 && cachedZoom != zoom) {
            Log.i(GoogleMapsImageLoader::class.java.name, "loadStoredGoogleMapsImage() not valid cached zoom")
            validCache = false
        }

        // -1 marks a coordinate that was never stored; the distance test runs only when both
        // stored coordinates differ from it.
        if (validCache && cachedLatitude != -1.0 && cachedLongitude != -1.0) {
            val result = floatArrayOf(0f)
            Location.distanceBetween(cachedLatitude, cachedLongitude, latitude, longitude, result)
            // Distance is in metres, and a move over 10 km invalidates the cache. A stored
            // latitude 0.1 degree away is about 11.1 km and forces a download, while a NaN result
            // counts as 0 and keeps the cache.
            if ((if (result[0].isNaN()) 0 else result[0].roundToInt()) > 10000) {
                Log.i(GoogleMapsImageLoader::class.java.name, "loadStoredGoogleMapsImage() not valid cache distance")
                validCache = false
            }
        }

        if (validCache) {
            val imageFile = File(context.filesDir, "google_maps_image_$fileNameSuffix")
            if (imageFile.exists()) {
                // A missing stored style, or one not equal to the requested style, leaves image
                // null so the network path runs; this includes a null request against a stored
                // value.
                if (cachedStyle == null) {
                    Log.i(GoogleMapsImageLoader::class.java.name, "loadStoredGoogleMapsImage() not valid image style")
                } else if (cachedStyle == style) {
                    val bmOptions = BitmapFactory.Options()
                    // Both the cached and the network path decode with inMutable set, so callers
                    // get a mutable bitmap either way.
                    bmOptions.inMutable = true
                    try {
                        image = BitmapFactory.decodeFile(imageFile.absolutePath, bmOptions)
                    } catch (error: Exception) {
                        error.printStackTrace()
                        image = null
                    }

                } else {
                    Log.i(GoogleMapsImageLoader::class.java.name, "loadStoredGoogleMapsImage() not valid image style")
                }
            }
        }

        // Every invalid case above leaves image null; only a successfully decoded file returns
        // early.
        if (image != null) {
            Log.i(GoogleMapsImageLoader::class.java.name, "getGoogleMapsImage() Use cached")
            return image
        }

        val language = Locale.getDefault().language
        // The Google Maps APIs server; the system property googlemaps.url points it elsewhere.
        val baseUrl = System.getProperty("googlemaps.url", "https://maps.googleapis.com/maps/api/")
        val urlBuilder = StringBuilder(baseUrl + "staticmap?key=YOUR_GOOGLE_MAPS_API_KEY")
        // Doubles are appended in their default decimal form, so 51.5 and -0.12 give
        // center=51.5,-0.12.
        urlBuilder.append("&center=").append(latitude).append(",").append(longitude)
        urlBuilder.append("&zoom=").append(zoom)
        urlBuilder.append("&size=").append(w).append("x").append(h)
        urlBuilder.append("&format=png&scale=1&language=").append(language).append("&visual_refresh=true")
        // style must already start with & and hold complete query parameters, as the strings built
        // in fetchMapLayers do.
        if (style != null) {
            urlBuilder.append(style)
        }
        val url = urlBuilder.toString()
        val bmOptions = BitmapFactory.Options()
        bmOptions.inMutable = true
        val requestBuilder = Request.Builder()
        // FORCE_NETWORK skips OkHttp's own HTTP cache, which leaves the file written below as the
        // only cache layer.
        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK)
        requestBuilder.url(url)
        val request = requestBuilder.build()
        try {
            // The Firebase Performance wrapper runs the call synchronously and records its
            // metrics. Any exception is printed and leaves image null, and null is then returned
            // with nothing written.
            FirebasePerfOkHttpClient.execute(httpClient.newCall(request)).let {
                it.body?.use { body ->
                    BufferedInputStream(body.byteStream()).use { stream ->
                        image = BitmapFactory.decodeStream(stream, null, bmOptions)
                    }
                }
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
        val imageTime = System.currentTimeMillis()
        // The decoded bitmap is re-encoded as PNG rather than the response bytes being stored; a
        // null image skips both the write and the metadata update.
        bitmapToPng(image)?.let {
            var success = true
            var outputStream: FileOutputStream? = null
            try {
                // openFileOutput writes into filesDir under the same name the cache check reads
                // with File(context.filesDir, ...), replacing any earlier file.
                outputStream = context.openFileOutput(
                        "google_maps_image_$fileNameSuffix",
                        Context.MODE_PRIVATE
                                                           )
                outputStream.write(it)
            } catch (error: Exception) {
                error.printStackTrace()
                success = false
            } finally {
                try {
                    outputStream?.close()
                } catch (error: Exception) {
                    error.printStackTrace()
                }
            }

            // Metadata is saved only after the file write succeeded, so a failed write leaves the
            // previous metadata in place. Coordinates are stored as Float, precise to well under
            // the 10 km test.
            if (success) {
                prefsEditor().putLong("google_maps_image_timestamp_$fileNameSuffix", imageTime)
                prefsEditor().putFloat("google_maps_image_latitude_$fileNameSuffix", latitude.toFloat())
                prefsEditor().putFloat("google_maps_image_longitude_$fileNameSuffix", longitude.toFloat())
                // The putLong and putFloat calls above go to the same editor, so this single
                // commit writes all five values synchronously.
                prefsEditor().putString("google_maps_image_style_$fileNameSuffix", style).putInt("google_maps_image_zoom_$fileNameSuffix", zoom).commit()
            }
        }
        Log.i(GoogleMapsImageLoader::class.java.name, "getGoogleMapsImage() Loaded from Network")
        return image
    }

    /**
     * Used only by the network path; PNG is lossless, so the quality value 100 has no effect.
     */
    private fun bitmapToPng(bitmap: Bitmap?): ByteArray? {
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

    fun prefs() = prefs.value as SharedPreferences

    fun prefsEditor() = prefsEditor.value as SharedPreferences.Editor
}
