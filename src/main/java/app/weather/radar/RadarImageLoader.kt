/*
 * Gathers the radar helpers for faces and complications. loadForecaCache keeps one capabilities
 * answer in memory with its fetch time, serving it until it ages past the radar fresh interval.
 * computeTileLayout works out which tiles and pixel offsets cover an image, and fetchBitmap
 * downloads and decodes one tile. The network calls go through WeatherHelper's shared client and
 * block the calling thread.
 */
package app.weather.radar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.PowerManager
import android.util.Log
import app.weather.loader.WeatherHelper
import auth.ForecaAuth
import okhttp3.Request
import org.json.JSONObject

/** Radar images for the faces and complications: the Foreca token and layers, the tile layout and tile downloads. */
object RadarImageLoader {
    private var forecaCache: ForecaResponse? = null
    private var forecaCacheMillis = 0L

    /** Radar is fetched only when asked for while the watch saves battery: a cached image then stays in use. */
    fun isOnDemand(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode

    /** Every radar API serves tiles of 256 pixels. */
    fun radarTileSize(radarProvider: String): Int = 256

    /** The Foreca token that the weather provider bought, while it is valid. */
    fun getAccessToken(context: Context): String? = ForecaAuth.loadToken(context)

    /** The Foreca layers, asked for again once the kept answer is older than the radar's fresh interval. */
    fun loadForecaCache(context: Context, accessToken: String): ForecaResponse {
        val cached = forecaCache
        // A kept answer is returned while it is younger than the interval; the first call finds
        // none and goes to the network.
        if (cached != null && System.currentTimeMillis() - forecaCacheMillis < WeatherHelper.RADAR_2_DEFAULT_FRESH_INTERVAL) {
            return cached
        }
        // The system property foreca.url, when set, replaces the base address.
        val url = System.getProperty("foreca.url", "https://map-eu.foreca.com/") + "api/v1/capabilities?token=" + accessToken
        val response = try {
            WeatherHelper.lazyValue.value.newCall(Request.Builder().url(url).build()).execute().use { answer ->
                if (answer.isSuccessful) ForecaResponse.parse(JSONObject(answer.body!!.string())) else null
            }
        } catch (e: Exception) {
            Log.w(RadarImageLoader::class.java.name, "loadForecaCache: $e")
            null
        } ?: return ForecaResponse(null)
        forecaCache = response
        forecaCacheMillis = System.currentTimeMillis()
        return response
    }

    /**
     * The tiles that cover a width x height image whose tile (tx, ty) has its top left corner at
     * (offsetX, offsetY): offsetsTiles gets the first and last column and row, offsetsPixels the
     * top left corner of the first tile and the bottom right corner of the last.
     */
    fun computeTileLayout(
        width: Int, height: Int, size: Int, offsetX: Int, offsetY: Int, tx: Int, ty: Int,
        offsetsPixels: FloatArray, offsetsTiles: IntArray
    ) {
        // before and above round up; after and below round down. With size 256, a 450 by 450
        // image, offset (100, -50) and tile (10, 20): before 1, above 0, after 1 and below 1. That
        // gives columns 9 to 11, rows 20 to 21 and pixels from (-156, -50) to (612, 462), covering
        // the image.
        val before = (offsetX + size - 1).coerceAtLeast(0) / size
        val above = (offsetY + size - 1).coerceAtLeast(0) / size
        // coerceAtLeast(0) keeps a count at 0 when the anchor tile lies beyond that side of the
        // image.
        val after = (width - offsetX - 1).coerceAtLeast(0) / size
        val below = (height - offsetY - 1).coerceAtLeast(0) / size
        offsetsTiles[0] = tx - before
        offsetsTiles[1] = ty - above
        offsetsTiles[2] = tx + after
        offsetsTiles[3] = ty + below
        offsetsPixels[0] = (offsetX - before * size).toFloat()
        offsetsPixels[1] = (offsetY - above * size).toFloat()
        offsetsPixels[2] = (offsetX + (after + 1) * size).toFloat()
        offsetsPixels[3] = (offsetY + (below + 1) * size).toFloat()
    }

    /** One image from the network, or null when it fails. */
    fun fetchBitmap(request: Request): Bitmap? = try {
        // A failed status, an empty body, or bytes that BitmapFactory cannot decode give null.
        WeatherHelper.lazyValue.value.newCall(request).execute().use { answer ->
            if (answer.isSuccessful) answer.body?.bytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } else null
        }
    } catch (e: Exception) {
        Log.w(RadarImageLoader::class.java.name, "fetchBitmap: $e")
        null
    }
}
