/*
 * Fetches fire data around one point for one zoom level and stores it in the shared FireCache. It
 * marks the cache as loading and sizes a search radius from half the larger screen dimension times
 * a per-zoom factor. It then requests through the cache's client and parses the reply with
 * AerisWeatherProvider. Finally it records the fetch time, location and zoom that
 * FireCache.shouldRefresh later compares against.
 */
package app.fires

import android.content.Context
import android.util.Log
import app.format.HttpClientHolder
import app.format.StringResponse
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFires
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherProviderInfo
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.AerisWeatherProvider
import mobi.cylerix.instaweather.watchface.common.weatherprovider.request.AerisWeatherHTTPRequest
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.roundToInt

internal class FireFetcher(private val fireCache: FireCache, private val latitude: Double, private val longitude: Double, private val context: Context, private val zoomLevel: Int) {

    suspend operator fun invoke(): IFires? {
        // set loading state
        fireCache.loading = true
        try {

        val request = AerisWeatherHTTPRequest(false, WeatherProviderInfo.getProviderInfo("aeris_weather_api"))

        val client = HttpClientHolder.client
        val clientRef = fireCache.client

        // cap circle request based on largest screen bound and zoom level
        val radiusInPixels =
            max(context.resources.displayMetrics.widthPixels, context.resources.displayMetrics.heightPixels)/2

        // Example: a 1080x2340 screen gives radiusInPixels 1170, and at zoom 10 that is
        // 1170*152.874/1000 ≈ 178.9, sent as 179 km. Zoom levels above 19 use the last factor.
        val radiusInKM = radiusInPixels * when(zoomLevel) {
            0 -> 156543f
            1 -> 78272f
            2 -> 39136f
            3 -> 19568f
            4 -> 9784f
            5 -> 4892f
            6 -> 2446f
            7 -> 1223f
            8 -> 611.496f
            9 -> 305.748f
            10 -> 152.874f
            11 -> 76.437f
            12 -> 38.219f
            13 -> 19.109f
            14 -> 9.555f
            15 -> 4.777f
            16 -> 2.389f
            17 -> 1.194f
            18 -> 0.597f
            19 -> 0.299f
            else -> 0.149f
        }/1000

        Log.i("createFireRequestRadius","radiusInPixels:$radiusInPixels radiusInKM:$radiusInKM")

        // Suspends until fetchText resumes the continuation with a StringResponse, unless the
        // lambda returns a value directly.
        val fetchReqqResult = suspendCoroutineUninterceptedOrReturn<StringResponse> { continuation ->
                HttpClientHolder.fetchText(clientRef, request.createFireRequest(latitude, longitude, radiusInKM.roundToInt()), continuation)
            }

        // A null result becomes an empty successful response, so parsing still runs, on an empty
        // list.
        val responseJson = fetchReqqResult.result ?: """{"success": true, "error": null, "response": []}"""

        val json = JSONObject(responseJson)
        val provider = AerisWeatherProvider(latitude, longitude)
        provider.createFromJSON(
            null, null, null,
            null, null, null,
            null, json, null, null
        )

        // update state
        fireCache.fetchedAtMillis = System.currentTimeMillis()
        // The next FireCache.shouldRefresh call compares against these, so a refresh is skipped
        // until time, distance or zoom change enough.
        fireCache.latitude = latitude
        fireCache.longitude = longitude
        fireCache.zoomLevel = zoomLevel

        // reset loading state
        fireCache.loading = false

        fireCache.fires = provider.fires

        return fireCache.fires
        } finally {
            // Runs on success or exception, so a throw during the request or parsing doesn't leave
            // loading set.
            fireCache.loading = false
        }
    }
}
