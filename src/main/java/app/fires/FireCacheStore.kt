/*
 * Process-wide shared state for the map's fires: both collections are concurrent, so code on any
 * thread can read and update them without extra locking.
 */
package app.fires

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The map's fires by id, and the areas they were fetched for with the time each stays fresh. */
internal object FireCacheStore {
    internal val cachedBounds = CopyOnWriteArrayList<CachedBounds>()
    internal val fires = ConcurrentHashMap<String, IFireData>()
}
