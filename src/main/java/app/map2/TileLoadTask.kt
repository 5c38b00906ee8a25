/*
 * Loads one vector tile as raw bytes, first from the disk cache and otherwise over the network. A
 * disk hit, read with the per-type duration from getCacheDuration, is turned into a tile source
 * and delivered with its stored lastModified. On a miss the URL is built from the overlay, the
 * bytes are fetched with BytesRequest, and the server status is reported. Any success is delivered
 * and then written back to the disk cache. Both outcomes end with processQueue2, except the
 * offline path, which calls cancel2 and returns.
 */
package app.map2

import app.format.BytesRequest
import app.weather2.DiskCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class TileLoadTask(
    private val manager: TileLoader,
    private val request: TileLoadData,
    private val useCache: Boolean,
    private val tile: MapLayer?
) {
    suspend fun load() {

        val cached: DiskCache? =
            manager.getDiskCache().read(request.name, manager.getCacheDuration(request.type))

        if (cached != null) {
            request.isLoading = false
            request.isLoadError = false
            request.isLoaded = true
            // The style name comes from the optional tile layer, so a null tile passes a null
            // style to createTileSource.
            val styleType = tile?.layerName()

            val tileSource = TileLoader.Companion.createTileSource(manager,
                cached.bytes,
                styleType
            )
            TileLoader.Companion.onVectorTileLoaded(
                manager,
                request.type,
                request.key,
                request.name,
                tileSource,
                true,
                cached.lastModified
            )
            TileLoader.Companion.removeFromQueue2(manager, request)
            manager.processQueue2()
        } else {
            // Offline misses stop before processQueue2, leaving the request's flags and retry
            // count untouched.
            if (!manager.hasInternet()) {
                manager.cancel2()

                return
            }
            // The delay runs only when useCache is set.
            if (useCache) {
                delay(TileLoader.TIMEOUT_MILLIS)

            }


            val payload = manager.getOverlay(request.type)?.let { overlay ->
                withContext(Dispatchers.IO) {
                    val url = if (!overlay.hasSubLayers()) {
                        overlay.tileKey(request.x, request.y, request.zoom)
                    } else {
                        overlay.loadCompositeTile(
                            x = request.x,
                            y = request.y,
                            zoom = request.zoom,
                            testMode = true
                        )
                    }
                    if (url != null) {
                        val client = manager.getClient()
                        val userAgent = manager.getUserAgent()


                        val response = withContext(Dispatchers.IO) {

                            BytesRequest(client, userAgent, tileName = null,  url = url)
                        }
                        val payload = response.result

                        if (payload != null) {
                            // Unlike raster tiles, status here uses the bare layer name with no
                            // variant suffix; a null payload reports -1 and not canceled.
                            manager.onMapServerStatus(
                                overlay.layerName(),
                                response.httpStatusCode,
                                response.isCanceled
                            )
                        } else {
                            manager.onMapServerStatus(
                                overlay.layerName(),
                                -1,
                                false
                            )
                        }


                        payload

                    } else {
                        null
                    }
                }
            }
            // On success the tile is delivered with the cache flag false and the current time,
            // then removed from the queue. Only after that are the raw bytes written to disk, so
            // the next call can hit the cache.
            if (payload != null) {

                TileLoader.Companion.setRequestState(request, false, true)
                val styleType = tile?.layerName()
                val tileSource = TileLoader.Companion.createTileSource(manager,
                    payload,
                    styleType
                )
                val now = System.currentTimeMillis()
                TileLoader.Companion.onVectorTileLoaded(
                    manager,
                    request.type,
                    request.key,
                    request.name,
                    tileSource,
                    false,
                    now
                )
                TileLoader.Companion.removeFromQueue2(manager, request)
                manager.getDiskCache().write(request.name, payload)
            } else {
                // The retry count is raised before the error callback, so the first failure
                // reports 1, and the request is not removed from the queue.
                TileLoader.Companion.setRequestState(request, true, false)
                request.retry += 1
                TileLoader.Companion.onTileLoadError2(
                    manager,
                    request.type,
                    request.key,
                    request.name,
                    request.retry
                )
            }
            manager.processQueue2()
        }
    }
}
