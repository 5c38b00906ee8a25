package app.fires

import app.cache.CacheState
import app.format.HttpClientHolder
import app.format.StringResponse
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import app.geo.centralAngle
import android.util.Log
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightningData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.AerisWeatherProvider
import org.json.JSONObject
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.roundToInt

/** Called onto the main dispatcher/thread with the now-available lightning data. */
internal typealias ErrorCallback = (List<ILightningData>) -> Unit

/** Runs [block] and hands its list to this callback on the main dispatcher. */
internal suspend operator fun ErrorCallback.invoke(block: suspend () -> List<ILightningData>) {
    // The block runs on the caller's dispatcher; only delivery moves to main, and Main.immediate
    // skips redispatch when already there.
    val lightningData = block()

    withContext(Dispatchers.Main.immediate) { this@invoke(lightningData) }
}

/**
 * Fetches lightning data from Aeris; fetched data is cached by location to avoid repeated requests.
 */
internal class LightningFetcher(
    private val latitude: Double,
    private val longitude: Double,
    private val cacheState: CacheState,
    private val errorCall: ErrorCallback
) {
    private val radiusKm = 40
    private val apiClientId = "YOUR_AERIS_CLIENT_ID"
    private val apiClientSecret = "YOUR_AERIS_CLIENT_SECRET"

    /**
     * True when an entry lies within its expiryDistanceInKM and has not expired. Expired entries
     * stay in the list and are skipped.
     */
    private fun isCached(
        currentLocation: LatLng,
        currentTimeInMillis: Long,
    ): Boolean {
        for (cachedLocation in cachedLocations) {
            val centralAngle = centralAngle(currentLocation, cachedLocation.location)
            val earthRadiusMeters = 6371009.0

            // Central angle times the mean Earth radius in meters, rounded to whole km, so 19.6 km
            // counts as 20 and passes a 20 km limit.
            val distanceInKm = (centralAngle * earthRadiusMeters / 1000).roundToInt()

            // skip if the new location isn't within previously fetched location
            if (distanceInKm > cachedLocation.expiryDistanceInKM) {
                continue
            }

            // cached if previously fetched data is still fresh
            if (currentTimeInMillis <= cachedLocation.expiryTimestampInMillis) {
                return true
            }
        }

        return false
    }

    /**
     * True for five minutes after lightningFetchedAt, which is stamped when a fetch starts. A
     * fetch that found no strikes adds no cache entry, so callers get an empty list until then.
     */
    private fun isFetching(currentTimeInMillis: Long): Boolean {
        val fetchedAtMillis = cacheState.lightningFetchedAt
        if (fetchedAtMillis == -1L) return false

        val cacheTTLMillis = 5L.let(TimeUnit.MINUTES::toMillis)
        return currentTimeInMillis - fetchedAtMillis <= cacheTTLMillis
    }

    suspend operator fun invoke() {
        val currentLocation = LatLng(latitude, longitude)
        val currentTimeInMillis = Calendar.getInstance().timeInMillis
        val latitude = latitude
        val longitude = longitude

        // no need to perform any new data fetches if we have already cached this location data
        if (isCached(currentLocation, currentTimeInMillis)) {
            Log.i(LightningFetcher::class.java.name, "isCached() true")
            // Returns the strikes of the last fetch, the one whose place covers this location.
            return errorCall { lightningDataMap.values.toList() }
        } else Log.i(LightningFetcher::class.java.name, "isCached() false")

        // deliver an empty list if a fetch started less than five minutes ago
        if (isFetching(currentTimeInMillis = System.currentTimeMillis())) return errorCall { listOf() }

        errorCall {
            // capture now
            cacheState.lightningFetchedAt = System.currentTimeMillis()

            // format request url
            val client = HttpClientHolder.client
            val clientRef = cacheState.client
            // With radiusKm at 40 this is always 40.
            val radiusRequest = max(radiusKm.toDouble(), 40.0)

            val radius = radiusRequest.roundToInt()

            val fetchReqqResult = suspendCoroutineUninterceptedOrReturn<StringResponse> { continuation ->
                HttpClientHolder.fetchText(clientRef, System.getProperty("weatherprovider.aeris.url", "https://api.aerisapi.com/") + "lightning/" +
                    "$latitude,$longitude" +
                    "?from=-5minutes" +
                    "&radius=${radius}km" +
                    "&limit=250" +
                    "&format=json" +
                    "&client_id=$apiClientId" +
                    "&client_secret=$apiClientSecret"
            , continuation)
            }

            val responseJson = fetchReqqResult.result
                ?: """{"success": true, "error": null, "response": []}"""

            // parse data to Weather Provider based on our request
            val json = JSONObject(responseJson)
            val provider = AerisWeatherProvider(
                -1.0,
                -1.0,
            )

            provider.createFromJSON(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                json,
                null
            )

            // add the cached location and coverage radius to our cache
            cachedLocations.apply {
                val lightningData = provider.lightning?.lightningData
                val expirationInterval =
                    5L.let(TimeUnit.MINUTES::toMillis)

                // A fetch replaces the strikes of earlier fetches and the places they covered.
                clear()
                lightningDataMap.clear()
                // Only a non-empty result is cached. The entry covers half the request radius, 20
                // km, so any point inside it still has at least 20 km of fetched area around it.
                if (!lightningData.isNullOrEmpty()) {
                    val expirationTimestampInMillis =
                        System.currentTimeMillis() + expirationInterval

                    add(
                        CachedLocation(
                            location = currentLocation,
                            expiryTimestampInMillis = expirationTimestampInMillis,
                            expiryDistanceInKM = radiusKm / 2,
                        )
                    )
                }

                // A strike with a repeated id replaces the earlier entry.
                lightningData?.forEach { data ->
                    lightningDataMap[data.id] = data
                }
            }

            lightningDataMap.values.toList()
        }
    }

    companion object {
        /**
         * Shared by all instances for the life of the process.
         */
        internal val cachedLocations = CopyOnWriteArrayList<CachedLocation>()
        internal val lightningDataMap = ConcurrentHashMap<String, ILightningData>()
    }
}
