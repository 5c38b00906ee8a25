/*
 * Serves fires for a map viewport. A recent cached area that covers or lies near the viewport lets
 * it reuse the shared FireCacheStore; otherwise it queries the fires endpoint for the viewport's
 * corners. Fetched fires are merged into the store by id, and a non-empty result records the
 * viewport as a cached area for 60 minutes. Each path ends by giving the whole store to scope on
 * the main thread.
 */
package app.fires

import android.util.Log
import app.format.HttpClientHolder
import app.format.StringResponse
import app.geo.centralAngle
import app.map.overlay.ErrorCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.math.roundToInt
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.AerisWeatherProvider
import org.json.JSONObject
import java.util.Calendar
import java.util.concurrent.TimeUnit

internal suspend fun FiresCacheLoader(
	bounds: LatLngBounds,
	zoom: Int,
	widthInKm: Int,
	heightInKm: Int,
	cacheEntry: FireCache,
	scope: ErrorCallback
) {
	val clientId = "YOUR_CLIENT_ID"
	val clientSecret = "YOUR_CLIENT_SECRET"

	val fullBounds = bounds

	val timeInMillis = Calendar.getInstance().timeInMillis

	// Entries are checked in insertion order, and the first fresh match returns. Expired or
	// distant entries are skipped but stay in the list.
	for ((i, iterator) in FireCacheStore.cachedBounds.withIndex()) {
		val countPointsInside = ComposeSupport.countPointsInside(iterator.bounds, fullBounds)
		val isExpired = timeInMillis > iterator.expiryTimestampInMillis
		// Five points inside is the full-coverage case, where only expiry can reject the entry.
		if (countPointsInside == 5) {
			if (isExpired) {
				Log.i(
					FireCacheStore::class.java.name,
					"index:$i isCached() false -> FULL_IN_BOUNDS but TIME_EXPIRED"
				)
			} else {
				Log.i(
					FireCacheStore::class.java.name,
					"index:$i isCached() true -> FULL_IN_BOUNDS"
				)
				// The whole store is served, not only the fires inside this viewport.
				val map = FireCacheStore.fires.values.toList()
				withContext(Dispatchers.Main.immediate) {
					scope(map)
				}
				return
			}
		} else if (1 <= countPointsInside && countPointsInside < 5) {
			val centralAngle = centralAngle(iterator.bounds.center, fullBounds.center)
			// Earth radius in meters, converted to kilometers
			val distance = (6371009.0 * centralAngle / 1000).roundToInt()
			// For a 40 by 20 km viewport the limit is 5 km, so a 13 km offset is rejected.
			val validDistance = getValidDistanceKm(distance, zoom, widthInKm, heightInKm)
			if (distance > validDistance) {
				Log.i(
					FireCacheStore::class.java.name,
					"index:$i isCached() false -> DISTANCE_TO_FAR:${distance}km CONTAINS_POINTS:$countPointsInside"
				)
			} else if (isExpired) {
				Log.i(
					FireCacheStore::class.java.name,
					"index:$i isCached() false -> CONTAINS_POINTS:$countPointsInside IN_DISTANCE:${distance}km but TIME_EXPIRED"
				)
			} else {
				Log.i(
					FireCacheStore::class.java.name,
					"index:$i isCached() true -> IN_DISTANCE:${distance}km CONTAINS_POINTS:$countPointsInside"
				)
				val _cachedFires = FireCacheStore.fires.values.toList()
				withContext(Dispatchers.Main.immediate) {
					scope(_cachedFires)
				}
				return
			}
		} else if (countPointsInside == 0) {
			Log.i(
				FireCacheStore::class.java.name,
				"index:$i isCached() false -> NO_CONTAINS_POINTS"
			)
		}
	}

	Log.i(FireCacheStore::class.java.name, "isCached() false")

	val httpClient = cacheEntry.client

	val southWest = fullBounds.southwest
	val northEast = fullBounds.northeast

	// Create a LatLng object representing the northwest corner (top-left corner)
	val northwest = LatLng(northEast.latitude, southWest.longitude)

	// Create a LatLng object representing the southeast corner (bottom-right corner)
	val southeast = LatLng(southWest.latitude, northEast.longitude)

	// A system property can override the base URL. The p parameter lists the north-west corner,
	// then the south-east corner, and at most 250 fires are requested.
	val apiUrl =
		System.getProperty("weatherprovider.aeris.url", "https://api.aerisapi.com/") + "fires/within?p=${northwest.latitude},${northwest.longitude},${southeast.latitude},${southeast.longitude}&limit=250&format=json&client_id=$clientId&client_secret=$clientSecret"

	// Suspends until HttpClientHolder.fetchText supplies a StringResponse through the
	// continuation.
	val textResponse = suspendCoroutineUninterceptedOrReturn<StringResponse> { continuation ->
		HttpClientHolder.fetchText(httpClient, apiUrl, continuation)
	}

	// A missing body becomes an empty successful reply, so parsing yields no fires and the
	// existing store is still delivered.
	val response = textResponse.result ?: "{\"success\": true, \"error\": null, \"response\": []}"

	val responseObj = JSONObject(response)

	val aerisWeatherProvider = AerisWeatherProvider(-1.0, -1.0)

	// Only the fires slot of createFromJSON receives the parsed reply.
	aerisWeatherProvider.createFromJSON(
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		responseObj,
		null,
		null
	)

	val fires = aerisWeatherProvider.fires
	val arrayList = fires?.data

	if (arrayList != null) {
		// An empty result records no cached area, so the same viewport is queried again on the
		// next call.
		if (arrayList.isNotEmpty()) {
			val expiryTimestamp =
				System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(60)
			FireCacheStore.cachedBounds.add(
				CachedBounds(
					bounds = fullBounds,
					expiryTimestampInMillis = expiryTimestamp
				)
			)
		}
	}

	if (arrayList != null) {
		for (iFireData in arrayList) {
			// Keying by id lets overlapping fetches replace a fire instead of duplicating it.
			FireCacheStore.fires[iFireData.getId()] = iFireData
		}
	}

	val values = FireCacheStore.fires.values.toList()
	withContext(Dispatchers.Main.immediate) {
		scope(values)
	}
}

/**
 * How far, in km, the centre of a cached area may lie from the asked area's centre for the cached
 * items to serve it: a quarter of the asked area's smaller side, so a small pan reuses them.
 */
internal fun getValidDistanceKm(distance: Int, zoom: Int, widthInKm: Int, heightInKm: Int): Int =
	minOf(widthInKm, heightInKm) / 4
