/*
 * Holds storm cells keyed by string in a process-wide map, next to a list of cached bounds, and
 * returns only the cells not yet outdated at the current time.
 */
package app.fires

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal object StormCache {
    internal val cachedLocations = CopyOnWriteArrayList<CachedBounds>()
    internal val stormCells = ConcurrentHashMap<String, IStormCellData>()

    /**
     * Filters a snapshot of the map's values and keeps each cell whose isOutDated returns false
     * for now.
     */
    internal fun getActiveStormCells(): ArrayList<IStormCellData> {
        val currentTimeInMillis = Calendar.getInstance().timeInMillis
        val stormCells = StormCache.stormCells.values.toList()

        return arrayListOf<IStormCellData>().apply {
            stormCells.forEach { stormCellData ->
                if (!stormCellData.isOutDated(currentTimeInMillis)) {
                    add(stormCellData)
                }
            }
        }
    }
}
