/*
 * Loads one raster tile, trying the memory cache first and falling back to a network fetch through
 * the overlay for the request's type. load first checks whether the entry under request.name has
 * expired. A fresh hit is delivered at once. An expired one is swapped for the entry under
 * nameIfNotExists, which is shown as stale and then refetched. Each finished attempt reports
 * through TileLoader's companion callbacks, updates the request's flags or retry count and calls
 * processQueue2 so the next queued tile can start; offline paths call cancel2 instead.
 */
package app.map2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.format.BitmapRequest
import app.weather2.DiscCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

internal class TileCacheLoader(
    private val manager: TileLoader,
    private val request: TileLoadData,
    private val expirationMinutes: Long,
    private val allowNetwork: Boolean
) {
    suspend fun load() {
        val cache = manager.getMemoryCache()
        val key = request.name
        // Map tiles decode as RGB_565, two bytes per pixel with no alpha, which halves memory
        // against ARGB_8888; every other type keeps ARGB_8888.
        val config = if (request.type == "map") Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888
        val keyIfNotExists = request.nameIfNotExists
        // Expiry is judged only on the main key. This flag picks which name is looked up below,
        // and later picks between fresh delivery and stale-then-refetch.
        val isExpiredMain = cache.isCacheExpired(key, expirationMinutes)
        val discCache: DiscCache = if (!isExpiredMain) {
            cache.get(key, config)
        } else {
            cache.get(keyIfNotExists, config)
        } ?: run {
            // Offline requests stop here without calling processQueue2, and the request's flags
            // and retry count are left as they were.
            if (!manager.hasInternet()) {
                manager.cancel2()
                return
            }

            // The wait of TileLoader.TIMEOUT_MILLIS happens only when allowNetwork is set.
            if (allowNetwork) {
                delay(TileLoader.TIMEOUT_MILLIS)
            }
            val bitmap = manager.getOverlay(request.type)?.let { overlay ->
                withContext(Dispatchers.IO) {

                    // Overlays without sub-layers build the URL straight from x, y and zoom, and
                    // those with sub-layers go through loadCompositeTile. A null URL yields a null
                    // bitmap, which counts as a failed load.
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

                        val options = if (request.type == "map") {
                            BitmapFactory.Options().apply {
                                inPreferredConfig = Bitmap.Config.RGB_565
                                inMutable = false
                            }
                        } else {
                            null
                        }

                        val response = withContext(Dispatchers.IO) {
                            BitmapRequest(client, userAgent, url, options)
                        }
                        // Status is reported per layer, with the variant appended after an
                        // underscore when present. Layer radar with variant b reports as radar_b.
                        val layerName = if (overlay.variant() == null) {
                            overlay.layerName()

                        } else {
                            overlay.layerName() +
                                    "_" +
                                    overlay.variant()
                        }

                        val bitmap = response.result

                        if (bitmap != null) {
                            manager.onMapServerStatus(
                                layerName,
                                response.httpStatusCode,
                                response.isCanceled
                            )
                        } else {
                            // A missing bitmap reports status -1 and not canceled, whatever the
                            // response itself held.
                            manager.onMapServerStatus(
                                layerName,
                                -1,
                                false
                            )
                        }

                        // On a 512-pixel tile grid, a source 256 pixels wide is stretched to 512
                        // by 512 with filtering. The source is then recycled, so only the scaled
                        // copy stays alive. Only the width is checked, so a 256 by 200 image also
                        // ends up 512 by 512.
                        if (bitmap != null && manager.getSize()==512 && bitmap.width == 256) {
                            val scaled = Bitmap.createScaledBitmap(bitmap, 512, 512, true)
                            bitmap.recycle()
                            scaled
                        } else {
                            bitmap
                        }

                    } else {
                        null
                    }
                }
            }
            // On success the new bitmap is delivered with the cache flag false and the current
            // time. It is then stored in memory under the main key, not the fallback name, and
            // removed from the queue.
            if (bitmap != null) {
                TileLoader.Companion.setRequestState(request, false, true)
                val now = System.currentTimeMillis()

                TileLoader.Companion.onRasterTileLoaded(
                    manager,
                    request.type,
                    request.key,
                    request.name,
                    bitmap,
                    false,
                    now
                )

                cache.set(key, bitmap)
                TileLoader.Companion.removeFromQueue2(manager, request)
            } else {
                // The retry count is raised before the callback, so the first failure reports 1.
                // The request is not removed from the queue here.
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
            return
        }

        // Fresh cache hit: the flags are set directly and the entry's own lastModified becomes the
        // tile's time. The queue then moves on without any network use.
        if (!isExpiredMain) {
            request.isLoading = false
            request.isLoadError = false
            request.isLoaded = true

            TileLoader.Companion.onRasterTileLoaded(
                manager,
                request.type,
                request.key,
                request.name,
                discCache.bitmap,
                true,
                discCache.lastModified
            )

            TileLoader.Companion.removeFromQueue2(manager, request)
            manager.processQueue2()
            return
        }

        // The stale tile is shown with a timestamp that expires it within a minute
        val nowTime = System.currentTimeMillis()
        // With expirationMinutes 30, the timestamp lies 29 minutes back. The stale tile is
        // delivered before the internet check below, so it stays on screen even when the device is
        // offline.
        val threshold =
            nowTime  - TimeUnit.MINUTES.toMillis(expirationMinutes - 1)

        TileLoader.Companion.onRasterTileLoaded(
            manager,
            request.type,
            request.key,
            request.name,
            discCache.bitmap,
            true,
            threshold
        )

        if (!manager.hasInternet()) {
            manager.cancel2()
            return
        }


        if (allowNetwork) {
            delay(TileLoader.TIMEOUT_MILLIS)
        }
        // This repeats the fetch above, including URL choice, status reporting and 256-to-512
        // upscaling, but starts after a stale tile has already been shown.
        val bitmap = manager.getOverlay(request.type)?.let { overlay ->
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
                    val options = if (request.type == "map") {
                        BitmapFactory.Options().apply {
                            inPreferredConfig = Bitmap.Config.RGB_565
                            inMutable = false
                        }
                    } else {
                        null
                    }

                    val response = withContext(Dispatchers.IO) {
                        BitmapRequest(client, userAgent, url, options)
                    }

                    val layerName = if (overlay.variant() == null) {
                        overlay.layerName()

                    } else {
                        overlay.layerName() +
                                "_" +
                                overlay.variant()
                    }

                    val rawBitmap = response.result

                    if (rawBitmap != null) {
                        manager.onMapServerStatus(
                            layerName,
                            response.httpStatusCode,
                            response.isCanceled
                        )
                    } else {
                        manager.onMapServerStatus(
                            layerName,
                            -1,
                            false
                        )
                    }

                    if (rawBitmap != null && manager.getSize()==512 && rawBitmap.width == 256) {
                        val scaled = Bitmap.createScaledBitmap(rawBitmap, 512, 512, true)
                        rawBitmap.recycle()
                        scaled
                    } else {
                        rawBitmap
                    }
                } else {
                    null
                }
            }
        }



        // The fresh bitmap replaces the stale one under the main key, even though the stale one
        // was read from nameIfNotExists.
        if (bitmap != null) {
            TileLoader.Companion.setRequestState(request, false, true)
            val fetchTime = System.currentTimeMillis()

            TileLoader.Companion.onRasterTileLoaded(
                manager,
                request.type,
                request.key,
                request.name,
                bitmap,
                false,
                fetchTime
            )

            cache.set(key, bitmap)
            TileLoader.Companion.removeFromQueue2(manager, request)
        } else {
            // A failed refetch leaves the stale tile delivered above in place, sets the error
            // state and reports the raised retry count.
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
