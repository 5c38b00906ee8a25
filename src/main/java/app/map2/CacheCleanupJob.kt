/*
 * Deletes expired tiles from the map loader's disk cache, running the cleaner on the IO dispatcher
 * so the calling coroutine's thread is not blocked.
 */
package app.map2

import android.util.Log
import app.weather2.ExpiredTileCleaner
import app.weather2.TileDiskCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun cacheCleanupJob(map: TileMapView) {
  val cache = map.mapRenderer.loader.diskCache

  val clearHours = 12L
  Log.i(TileDiskCache::class.java.name, "deleteExpiredCache($clearHours" + "h)")
  withContext(Dispatchers.IO){
    ExpiredTileCleaner(cache).deleteExpiredCache()
  }
}
