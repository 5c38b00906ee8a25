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
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightningThreatsData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.AerisWeatherProvider
import org.json.JSONObject
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.roundToInt

/** Called onto the main dispatcher/thread with the now-available lightning data. */
internal typealias ZoomCallback = (List<ILightningThreatsData>) -> Unit

/** Runs [block] and hands its list to this callback on the main dispatcher. */
internal suspend operator fun ZoomCallback.invoke(block: suspend () -> List<ILightningThreatsData>) {
    // The block runs on the caller's dispatcher; only delivery moves to main, and Main.immediate
    // skips redispatch when already there.
    val lightningThreats = block()

    withContext(Dispatchers.Main.immediate) { this@invoke(lightningThreats) }
}

/**
 * Fetches the closest lightning threats from Aeris; fetched data is cached by location to avoid
 * repeated requests.
 */
internal class LightningThreatsFetcher(
    private val latitude: Double,
    private val longitude: Double,
    private val cacheState: CacheState,
    private val collector: ZoomCallback
) {
    private val radiusKm = 100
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

            // Central angle times the mean Earth radius in meters, rounded to whole km, so 49.6 km
            // counts as 50 and passes a 50 km limit.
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
     * True for one minute after threatsFetchedAt, which is stamped when a fetch starts, while
     * cache entries last five minutes. An empty result adds no entry, so calls within that minute
     * get an empty list.
     */
    private fun isFetching(currentTimeInMillis: Long): Boolean {
        val fetchedAtMillis = cacheState.threatsFetchedAt
        if (fetchedAtMillis == -1L) return false

        val cacheTTLMillis = 1L.let(TimeUnit.MINUTES::toMillis)
        return currentTimeInMillis - fetchedAtMillis <= cacheTTLMillis
    }

    suspend operator fun invoke() {
        val currentLocation = LatLng(latitude, longitude)
        val currentTimeInMillis = Calendar.getInstance().timeInMillis
        val latitude = latitude
        val longitude = longitude

        // no need to perform any new data fetches if we have already cached this location data
        if (isCached(currentLocation, currentTimeInMillis)) {
            Log.i(LightningThreatsFetcher::class.java.name, "isCached() true")
            // Returns the threats of the last fetch, the one whose place covers this location.
            return collector { threatsMap.values.toList() }
        } else Log.i(LightningThreatsFetcher::class.java.name, "isCached() false")

        // deliver an empty list if a fetch started less than one minute ago
        if (isFetching(currentTimeInMillis = System.currentTimeMillis())) return collector { listOf() }

        collector {
            // capture now
            cacheState.threatsFetchedAt = System.currentTimeMillis()

            // format request url

            val radiusRequest = max(radiusKm.toDouble(), 100.0)

            // With radiusKm at 100 this is always 100.
            val radius = radiusRequest.roundToInt()

            val client = HttpClientHolder.client
            val clientRef = cacheState.client

            val fetchReqqResult = suspendCoroutineUninterceptedOrReturn<StringResponse> { continuation ->
                HttpClientHolder.fetchText(clientRef, System.getProperty("weatherprovider.aeris.url", "https://api.aerisapi.com/") + "lightning/threats/closest?" +
                    "p=$latitude,$longitude" +
                    "&radius=${radius}km" +
                    "&limit=25" +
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
                null,
                json
            )

            Log.i("getLightningThreatsWeatherProvider","lightningThreatsData -> ${provider.lightning?.lightningThreatsData}")

            // add the cached location and coverage radius to our cache
            cachedLocations.apply {
                val lightningData = provider.lightning?.lightningThreatsData
                val expirationInterval = 5L.let(TimeUnit.MINUTES::toMillis)

                // A fetch replaces the threats of earlier fetches and the places they covered.
                clear()
                threatsMap.clear()
                // Only a non-empty result is cached. The entry covers 50 km, half the 100 km
                // request, for five minutes.
                if (!lightningData.isNullOrEmpty()) {
                    val expirationTimestampInMillis =
                        System.currentTimeMillis() + expirationInterval

                    add(
                        CachedLocation(
                            location = currentLocation,
                            expiryTimestampInMillis = expirationTimestampInMillis,
                            expiryDistanceInKM = radiusKm / 2
                        )
                    )
                }

                // A threat with a repeated id replaces the earlier entry.
                lightningData?.forEach { data ->
                        val id = data.id
                        threatsMap[id] = data
                }
            }

            threatsMap.values.toList()
        }
    }

    companion object {
        /**
         * Shared by all instances for the life of the process.
         */
        internal val cachedLocations = CopyOnWriteArrayList<CachedLocation>()
        internal val threatsMap = ConcurrentHashMap<String, ILightningThreatsData>()
    }
}
