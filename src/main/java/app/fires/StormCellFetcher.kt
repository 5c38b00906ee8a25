/*
 * Decides whether storm cells for the requested map bounds can come from the shared StormCache or
 * must be downloaded. fetch walks the cached areas in order and compares each with the request by
 * the number of contained points, then by centre distance. It stops at the first area that fits
 * and has not expired. Otherwise it queries the stormcells endpoint, parses the JSON with
 * AerisWeatherProvider, records the new area with its expiry and merges the cells by id into
 * StormCache. Every path that completes hands the cache's active cells to scope on
 * Dispatchers.Main.immediate.
 */
package app.fires

import android.util.Log
import app.map.overlay.ErrorCallback
import app.format.HttpClientHolder
import app.format.StringResponse
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import java.util.Calendar
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.AerisWeatherProvider
import org.json.JSONObject

/**
 * Serves storm cells for [bounds] from [StormCache] when a fresh cached area covers them; otherwise
 * downloads them from the Aeris storm cell API, caches them and hands the active cells to [scope]
 * on the main thread.
 */
internal class StormCellFetcher(
    private val bounds: LatLngBounds,
    private val zoom: Int,
    private val minDistance: Int,
    private val maxDistance: Int,
    private val repository: StormCellRepository,
    private val scope: ErrorCallback,
) {

    private val clientId: String = "YOUR_CLIENT_ID"
    private val clientSecret: String = "YOUR_CLIENT_SECRET"

    suspend fun fetch() {
        val currentTime = Calendar.getInstance().timeInMillis
        StormCache.cachedLocations.forEachIndexed { index, cachedItem ->
            val containedPoints = ComposeSupport.countPointsInside(cachedItem.bounds, bounds)
            val expiryTimestamp = cachedItem.expiryTimestampInMillis

            // A count of exactly 5 is the only case treated as fully in bounds.
            if (containedPoints == 5) {
                // Expiry is strict, so a cached area whose expiry equals the current time still
                // counts as fresh. An expired match only logs, and the loop moves on to the next
                // cached area.
                if (currentTime > expiryTimestamp) {
                    Log.i(
                        StormCache::class.java.name,
                        "index:$index isCached() false -> FULL_IN_BOUNDS but TIME_EXPIRED"
                    )
                } else {
                    Log.i(
                        StormCache::class.java.name,
                        "index:$index isCached() true -> FULL_IN_BOUNDS"
                    )
                    val data = StormCache.getActiveStormCells()
                    withContext(Dispatchers.Main.immediate) {
                        scope(data)
                    }
                    // forEachIndexed is inline, so this return leaves fetch itself and skips the
                    // download.
                    return
                }
            } else if (1 <= containedPoints && containedPoints < 5) {
                // Centre-to-centre distance in whole kilometres; for example, 12,400 m becomes
                // 12.4, which rounds to 12.
                val currentDistance =
                    (SphericalUtil.computeDistanceBetween(cachedItem.bounds.center, bounds.center) / 1000).roundToInt()

                val validDistanceKm = getValidDistanceKm(currentDistance, zoom, minDistance, maxDistance)

                // A partial overlap is reused only if the centres are no farther apart than the
                // limit derived from zoom, minDistance and maxDistance.
                if (currentDistance <= validDistanceKm) {
                    if (currentTime > expiryTimestamp) {
                        Log.i(
                            StormCache::class.java.name,
                            "index:$index isCached() false -> CONTAINS_POINTS:$containedPoints IN_DISTANCE:$currentDistance" + "km but TIME_EXPIRED"
                        )
                    } else {
                        Log.i(
                            StormCache::class.java.name,
                            "index:$index isCached() true -> IN_DISTANCE:$currentDistance" + "km CONTAINS_POINTS:$containedPoints"
                        )
                        val data = StormCache.getActiveStormCells()
                        withContext(Dispatchers.Main.immediate) {
                            scope(data)
                        }
                        return
                    }
                } else {
                    Log.i(
                        StormCache::class.java.name,
                        "index:$index isCached() false -> DISTANCE_TO_FAR:$currentDistance" + "km CONTAINS_POINTS:$containedPoints"
                    )
                }
            } else if (containedPoints == 0) {
                // Counts below 0 or above 5 match none of these branches and are skipped without a
                // log line.
                Log.i(
                    StormCache::class.java.name,
                    "index:$index isCached() false -> NO_CONTAINS_POINTS"
                )
            }
        }

        Log.i(StormCache::class.java.name, "isCached() false")

        val httpClient = repository.httpClient.value
        val southwest = bounds.southwest
        val northeast = bounds.northeast
        // These are the north-west corner (north latitude, west longitude) and the south-east
        // corner, sent in that order as the p parameter.
        val topRight = LatLng(northeast.latitude, southwest.longitude)
        val bottomLeft = LatLng(southwest.latitude, northeast.longitude)

        // The base URL can be overridden through the weatherprovider.aeris.url system property,
        // and at most 250 cells are requested.
        val urlValue =
            System.getProperty("weatherprovider.aeris.url", "https://api.aerisapi.com/") + "stormcells/within" +
            "?p=${topRight.latitude},${topRight.longitude},${bottomLeft.latitude},${bottomLeft.longitude}" +
            "&limit=250" +
            "&filter=geo" +
            "&format=json" +
            "&client_id=$clientId" +
            "&client_secret=$clientSecret"
        // Suspends until fetchText resumes the continuation; the resulting text may be null.
        val data = suspendCoroutineUninterceptedOrReturn<StringResponse> { continuation ->
            HttpClientHolder.fetchText(httpClient, urlValue, continuation)
        }.result
        val aerisWeatherProvider =
            AerisWeatherProvider(-1.0, -1.0).apply {
                // A null body is replaced by an empty successful response, so parsing yields no
                // cells rather than throwing.
                createFromJSON(
                    // The storm cells are the sixth argument.
                    null, null, null, null, null,
                    JSONObject(data ?: "{\"success\": true, \"error\": null, \"response\": []}"),
                    null, null, null, null,
                )
            }
        val stormCells = aerisWeatherProvider.stormCells
        val stormCellList = stormCells?.data

        // Only a non-empty result records a cached area, so an empty area is downloaded again on
        // every fetch.
        if (!stormCellList.isNullOrEmpty()) {
            // The cached area stays valid until the newest cell's timestamp
            val latestTimestamp = stormCellList.maxOf { it.newestTimestamp }
            StormCache.cachedLocations.add(
                CachedBounds(
                    bounds = bounds,
                    expiryTimestampInMillis = latestTimestamp
                )
            )
        }

        // Cells are keyed by id, so a re-downloaded cell replaces its earlier entry instead of
        // being added twice.
        stormCellList?.forEach { stormCellData ->
            StormCache.stormCells[stormCellData.id] = stormCellData
        }

        // Cells are taken from the whole cache, not just this download, so cells from other cached
        // areas are included as well.
        val activeStormCells = StormCache.getActiveStormCells()
        withContext(Dispatchers.Main.immediate) {
            scope(activeStormCells)
        }
    }
}
