/*
 * Builds the map's data holders once, when constructed: a fire cache reporting to Firebase
 * Analytics, a provider cache and a storm cell repository.
 */
package app.fires

import android.content.Context
import app.alerts.RadarAnalytics
import app.cache.CacheState
import com.google.firebase.analytics.FirebaseAnalytics

/** The map's fires, lightning and storm cell data, cached for the life of the face or screen that holds it. */
class WeatherRepository2(val context: Context) {
    internal val fireCache = FireCache(RadarAnalytics(FirebaseAnalytics.getInstance(context)))
    /**
     * Reads fireCache.client, so it must stay declared after fireCache.
     */
    val providerCache = CacheState(fireCache.client)
    internal val stormCellRepository = StormCellRepository(context)
}
