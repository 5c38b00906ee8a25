/*
 * Queues tile requests by layer type, runs them on an IO coroutine scope within per-type parallel
 * limits, and hands finished tiles back to the owning TileLayer. load adds one TileLoadData per
 * key and type and calls processQueue, which starts requests up to radarLimit, mapLimit or
 * satelliteLimit; each finished or failed request calls processQueue again, so the queue drains
 * itself. Raster tiles come from the disk cache or are downloaded, decoded and stored; vector
 * tiles are always downloaded and decoded into a MapTileSource. Success removes the entry and
 * notifies the listener, while failures keep it with a raised retry count for up to four retries.
 */
package app.map2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.map.ClockTimeOffset
import app.map.overlay2.BoundaryLabelLayer
import app.map.overlay2.MapTileSource
import app.map.overlay2.RoadConditionLayer
import app.tiles.buildTileUrl
import app.weather2.TileDiskCache
import app.weather2.TileMemoryCache
import app.weather2.TileValueCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import no.ecc.vectortile.VectorTileDecoder
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

internal class TileLoader(
    private val context: Context, private val size: Int, private var listener: TileLayer?,
    memoryCache: TileMemoryCache, rasterCache: TileValueCache,
    private val onMapServerStatus: (String, Int, Boolean) -> Unit
) {

    private val userAgent = "AcmeForecast/WearOS"

    /**
     * Maximum parallel loads per type; all start at 0, so processQueue starts nothing until the
     * owner sets them. mapLimit is shared by map, map-overlay and vector-overlay, and each of
     * those is counted against it separately.
     */
    var mapLimit = 0
    var radarLimit = 0
    var satelliteLimit = 0

    private val paint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
    }

    private val connectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    /**
     * Holds raw raster tile bytes keyed by the request name; loadBitmapIntent reads it before
     * going to the network.
     */
    val diskCache = TileDiskCache(context)
    private val diskCache2 = TileDiskCache(context)

    /**
     * The list allows iteration while IO coroutines remove entries, and the synchronized blocks
     * also keep the check-then-add in load in one step.
     */
    private val requestQueue = CopyOnWriteArrayList<TileLoadData>()
    var vectorOverlay: MapOverlay? = null
    var satelliteOverlay: MapOverlay? = null
    var mapOverlay: MapOverlay? = null
    var radarOverlay: MapOverlay? = null
    var mapLayer: MapOverlay? = null

    /**
     * Expiry for radar and satellite tiles (and vector tiles while their overlay is available); at
     * Long.MAX_VALUE such tiles never expire until the owner sets a value.
     */
    var expiryMinutes = Long.MAX_VALUE

    private val client: OkHttpClient by lazy {
        OkHttpClient()
    }

    /**
     * SupervisorJob keeps one failed download coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Requires both INTERNET and VALIDATED capabilities; a missing manager, active network or
     * capability set gives false.
     */
    fun hasInternet(): Boolean {
        val manager = connectivityManager ?: return false
        val activeNetwork = manager.activeNetwork ?: return false
        val networkCapabilities =
            manager.getNetworkCapabilities(activeNetwork) ?: return false
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * Counts only satellite requests that are currently in flight. Example: with satelliteLimit 2
     * and two loading, this returns false.
     */
    fun canLoadSatellite(): Boolean {
        synchronized(requestQueue) {
            return requestQueue.count {
                it.isLoading && !it.isLoaded && !it.isLoadError && it.type == "satellite-overlay"
            } < satelliteLimit
        }
    }

    fun getCacheDuration(type: String): Long {
        // without a validated connection any cached tile is accepted
        if (!hasInternet()) {
            return Long.MAX_VALUE
        }
        // Unknown types get 0; vector tiles use expiryMinutes only while their overlay reports
        // itself available, and map-overlay tiles never expire.
        return when (type) {
            "satellite-overlay" -> expiryMinutes
            "vector-overlay" -> if (getOverlay(type)?.isAvailable() == true) expiryMinutes else TileDiskCache.MAX_AGE_MINUTES
            "radar-overlay" -> expiryMinutes
            "map" -> TileDiskCache.MAX_AGE_MINUTES
            "map-overlay" -> Long.MAX_VALUE
            else -> 0L
        }
    }

    /**
     * Cancels both waiting and running calls that carry the loader's request tag; the queue
     * entries themselves are left to cancel().
     */
    fun cancelCalls() {
        for (call in client.dispatcher.queuedCalls()) {
            if (call.request().tag() == "mobi.cylerix.weather.map.internal.request.tag") {
                call.cancel()
            }
        }
        for (call in client.dispatcher.runningCalls()) {
            if (call.request().tag() == "mobi.cylerix.weather.map.internal.request.tag") {
                call.cancel()
            }
        }
    }

    /**
     * Coroutines that are already running still finish; a cancelled call ends in the IOException
     * path, and removeFromQueue on a cleared queue does nothing.
     */
    fun cancel() {
        Log.i(TileLoader::class.java.name, "cancel()")
        cancelCalls()
        requestQueue.clear()
    }

    /**
     * Counts radar entries that are still pending, whether waiting or loading; these counts are
     * passed to tileRenderer after each tile.
     */
    fun countRadarRequests(): Int {
        synchronized(requestQueue) {
            return requestQueue.count {
                it.type == "radar-overlay" && !it.isLoaded && !it.isLoadError
            }
        }
    }

    fun countSatelliteRequests(): Int {
        synchronized(requestQueue) {
            return requestQueue.count {
                it.type == "satellite-overlay" && !it.isLoaded && !it.isLoadError
            }
        }
    }

    fun countMapRequests(): Int {
        synchronized(requestQueue) {
            return requestQueue.count {
                it.type == "map" && !it.isLoaded && !it.isLoadError
            }
        }
    }

    /**
     * Duplicates are matched by key and type. Failed entries stay in the queue, so load will not
     * re-add them; they come back only through findRetryRequest.
     */
    fun isInQueue(key: String, type: String): Boolean {
        synchronized(requestQueue) {
            for (entry in requestQueue) {
                if (entry.key == key && entry.type == type) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Does nothing when no overlay is set for type. The URL built from the current offset matches
     * the one TileLayer.getTiles uses for its cache lookup.
     */
    fun load(type: String, item: TileKey, frame: ClockTimeOffset) {
        Log.i(TileLoader::class.java.name, "load($type) $item")
        getOverlay(type)?.let { overlay ->
            val name = overlay.getName()
            val url = buildTileUrl(item, type, findOverlay(type), frame.offsetString)
            val queueItem =
                TileLoadData(type, item.key, url, buildTileUrl(item, type, findOverlay(type), frame.previousOffsetString), x = item.tileX, y = item.tileY, zoom = item.zoom)
            // Holding the lock across the check and the add stops two callers from queueing the
            // same tile; the lock is reentrant, so the nested synchronized in isInQueue does not
            // block.
            synchronized(requestQueue) {
                if (!isInQueue(item.key, type)) {
                    Log.i(TileLoader::class.java.name, "addToQueue($type, $name, $url) $item")
                    requestQueue.add(queueItem)
                    processQueue()
                } else {
                    Log.i(TileLoader::class.java.name, "inQueue($type, $name) $item")
                }
            }
        }
    }

    /**
     * Same mapping as findOverlay; unknown types give null, which makes load and the intents skip
     * or fail the request.
     */
    fun getOverlay(type: String): MapOverlay? {
        return when (type) {
            "map-overlay" -> mapOverlay
            "radar-overlay" -> radarOverlay
            "satellite-overlay" -> satelliteOverlay
            "vector-overlay" -> vectorOverlay
            "map" -> mapLayer
            else -> null
        }
    }

    fun findOverlay(type: String): MapOverlay? {
        return when (type) {
            "map-overlay" -> mapOverlay
            "radar-overlay" -> radarOverlay
            "satellite-overlay" -> satelliteOverlay
            "vector-overlay" -> vectorOverlay
            "map" -> mapLayer
            else -> null
        }
    }

    /**
     * TileLayer.getTiles returns null for a type that has no overlay here.
     */
    fun hasOverlay(type: String): Boolean {
        return when (type) {
            "map-overlay" -> mapOverlay != null
            "radar-overlay" -> radarOverlay != null
            "satellite-overlay" -> satelliteOverlay != null
            "vector-overlay" -> vectorOverlay != null
            "map" -> mapLayer != null
            else -> false
        }
    }

    /**
     * Returns the oldest entry that was never started, in insertion order.
     */
    fun findQueuedRequest(type: String): TileLoadData? {
        synchronized(requestQueue) {
            return requestQueue.firstOrNull {
                !it.isLoading && !it.isLoaded && !it.isLoadError && it.type == type
            }
        }
    }

    /**
     * Only failed entries with retry 1 to 4 qualify, so an entry that fails a fifth time (retry 5)
     * is never picked again.
     */
    fun findRetryRequest(type: String): TileLoadData? {
        synchronized(requestQueue) {
            return requestQueue.firstOrNull {
                !it.isLoading && !it.isLoaded && it.isLoadError && it.retry in 1..4 && it.type == type
            }
        }
    }

    /**
     * Each repeat pass starts at most one request per type, so repeating limit times can fill
     * every free slot. The intents set isLoading before they return, so the next pass counts the
     * new request. Example: radarLimit 3 with 1 loading; passes one and two start requests, and
     * pass three sees 3 and starts none.
     */
    fun processQueue() {
        Log.i(TileLoader::class.java.name, "processQueue(isDarkModeEnabled=true)")
        repeat(radarLimit) {
            val currentParallelRequests = synchronized(requestQueue) {
                return@synchronized requestQueue.count {
                    it.isLoading && !it.isLoaded && !it.isLoadError && it.type == "radar-overlay"
                }
            }
            if (currentParallelRequests < radarLimit) {
                // A fresh request is preferred; the retry lookup runs only when findQueuedRequest
                // returns null, because the let block returns Unit.
                findQueuedRequest("radar-overlay")?.let { nextRequest ->
                    loadBitmapIntent(nextRequest, false)
                } ?: findRetryRequest("radar-overlay")?.let { request ->
                    loadBitmapIntent(request, true)
                }
            }
        }
        // In each pass, map, map-overlay and vector-overlay each get one chance, and each is
        // compared to mapLimit on its own.
        repeat(mapLimit) {
            val currentParallelRequests = synchronized(requestQueue) {
                return@synchronized requestQueue.count {
                    it.isLoading && !it.isLoaded && !it.isLoadError && it.type == "map"
                }
            }
            if (currentParallelRequests < mapLimit) {
                findQueuedRequest("map")?.let { nextRequest ->
                    loadBitmapIntent(nextRequest, false)
                } ?: findRetryRequest("map")?.let { request ->
                    loadBitmapIntent(request, true)
                }
            }
            val currentParallelRequests2 = synchronized(requestQueue) {
                return@synchronized requestQueue.count {
                    it.isLoading && !it.isLoaded && !it.isLoadError && it.type == "map-overlay"
                }
            }
            if (currentParallelRequests2 < mapLimit) {
                findQueuedRequest("map-overlay")?.let { nextRequest ->
                    loadBitmapIntent(nextRequest, false)
                } ?: findRetryRequest("map-overlay")?.let { request ->
                    loadBitmapIntent(request, true)
                }
            }
            val currentParallelRequests3 = synchronized(requestQueue) {
                return@synchronized requestQueue.count {
                    it.isLoading && !it.isLoaded && !it.isLoadError && it.type == "vector-overlay"
                }
            }
            if (currentParallelRequests3 < mapLimit) {
                // Vector entries go through loadVectorIntent, which does not use the disk cache.
                findQueuedRequest("vector-overlay")?.let { nextRequest ->
                    loadVectorIntent(nextRequest, false)
                } ?: findRetryRequest("vector-overlay")?.let { request ->
                    loadVectorIntent(request, true)
                }
            }
        }
        // Satellite slots are checked through canLoadSatellite, which counts in-flight satellite
        // requests only.
        repeat(satelliteLimit) {
            if (canLoadSatellite()) {
                findQueuedRequest("satellite-overlay")?.let { nextRequest ->
                    loadBitmapIntent(nextRequest, false)
                } ?: findRetryRequest("satellite-overlay")?.let { request ->
                    loadBitmapIntent(request, true)
                }
            }
        }
    }

    fun loadBitmapIntent(load: TileLoadData, isRetry: Boolean) {
        Log.i(TileLoader::class.java.name, "loadBitmapIntent() ${load.name} hasCapabilityInternet()->${hasInternet()}")
        // The flags are set on the calling thread before launch, so processQueue's counts include
        // this request at once.
        load.isLoading = true
        load.isLoadError = false
        load.isLoaded = false
        // The expiry is read before launch, so it reflects connectivity at the time of queueing.
        val maxAge = getCacheDuration(load.type)
        scope.launch(Dispatchers.IO) {
            if (isRetry) {
                // A retry waits TIMEOUT_MILLIS (3 s) first, which spaces out repeated failures.
                delay(TIMEOUT_MILLIS)
            }
            val cached = diskCache.getTile(load.name, maxAge)
            if (cached != null) {
                // A disk hit finishes without the network and reports fromDiscCache true with
                // lastModified 0.
                setRequestState(load, isLoadError = false, isCompleted = true)
                removeFromQueue(load)
                onTileLoaded(load.type, load.key, load.name, cached, true, 0L)
            } else {
                // The queue holds the tile's name; its address comes from its layer, built at
                // once or found with the requests that the layer needs (dark style).
                val url = tileUrl(load)
                if (url == null) {
                    // A missing URL counts as a failure with code NONE and uses up a retry;
                    // processQueue is called here because the early return skips the call at the
                    // end.
                    load.retry++
                    setRequestState(load, isLoadError = true, isCompleted = false)
                    onTileLoadError(load.type, load.key, load.name, NONE)
                    processQueue()
                    return@launch
                }
                val request = Request.Builder()
                    .url(url)
                    .header("User-Agent", userAgent)
                    .tag("mobi.cylerix.weather.map.internal.request.tag")
                    .build()
                try {
                    client.newCall(request).execute().use { response ->
                        val bytes = if (response.isSuccessful) response.body?.bytes() else null
                        val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                        if (bytes != null && bitmap != null) {
                            diskCache.putTile(load.name, bytes)
                            setRequestState(load, isLoadError = false, isCompleted = true)
                            removeFromQueue(load)
                            onTileLoaded(
                                load.type, load.key, load.name, bitmap, false,
                                response.headers.getDate("Last-Modified")?.time ?: 0L
                            )
                        } else {
                            // A non-success response, an empty body or undecodable bytes fail with
                            // the HTTP code.
                            load.retry++
                            setRequestState(load, isLoadError = true, isCompleted = false)
                            onTileLoadError(load.type, load.key, load.name, response.code)
                        }
                    }
                } catch (e: IOException) {
                    // Network failures, including calls cancelled by cancelCalls, fail with code
                    // NONE.
                    load.retry++
                    setRequestState(load, isLoadError = true, isCompleted = false)
                    onTileLoadError(load.type, load.key, load.name, NONE)
                }
            }
            processQueue()
        }
    }

    /**
     * Unlike raster tiles, every vector request goes to the network, and the bytes are not stored
     * on disk.
     */
    fun loadVectorIntent(load: TileLoadData, isRetry: Boolean) {
        // The overlay is resolved before launch, and its name later selects the layer renderer in
        // createVectorTile.
        val overlay = getOverlay(load.type)
        Log.i(TileLoader::class.java.name, "loadVectorIntent() ${load.name} hasCapabilityInternet()->${hasInternet()} loader->${overlay?.getName()}")
        load.isLoading = true
        load.isLoadError = false
        load.isLoaded = false
        scope.launch(Dispatchers.IO) {
            if (isRetry) {
                delay(TIMEOUT_MILLIS)
            }
            // Resolving the URL may suspend in fetchTile, which is why this runs inside the
            // coroutine.
            val url = tileUrl(load)
            if (url == null) {
                load.retry++
                setRequestState(load, isLoadError = true, isCompleted = false)
                onTileLoadError(load.type, load.key, load.name, NONE)
                processQueue()
                return@launch
            }
            val request = Request.Builder()
                .url(url)
                .header("User-Agent", userAgent)
                .tag("mobi.cylerix.weather.map.internal.request.tag")
                .build()
            try {
                client.newCall(request).execute().use { response ->
                    val bytes = if (response.isSuccessful) response.body?.bytes() else null
                    if (bytes != null) {
                        // Decoding happens inside the try, so only IOException is turned into a
                        // load error here.
                        val tile = createVectorTile(bytes, overlay?.getName())
                        setRequestState(load, isLoadError = false, isCompleted = true)
                        removeFromQueue(load)
                        onVectorTileLoaded(
                            load.type, load.key, load.name, tile, false,
                            response.headers.getDate("Last-Modified")?.time ?: 0L
                        )
                    } else {
                        load.retry++
                        setRequestState(load, isLoadError = true, isCompleted = false)
                        onTileLoadError(load.type, load.key, load.name, response.code)
                    }
                }
            } catch (e: IOException) {
                load.retry++
                setRequestState(load, isLoadError = true, isCompleted = false)
                onTileLoadError(load.type, load.key, load.name, NONE)
            }
            processQueue()
        }
    }

    /**
     * Gives null when no overlay is set for the type; otherwise it takes the overlay's direct URL
     * first and falls back to fetchTile only when that is null.
     */
    private suspend fun tileUrl(load: TileLoadData): String? {
        val overlay = getOverlay(load.type) ?: return null
        return overlay.getTileUrl(load.x, load.y, load.zoom) ?: overlay.fetchTile(load.x, load.y, load.zoom, true)
    }

    // picks the layer renderer that matches the vector loader
    private fun createVectorTile(bytes: ByteArray, loaderName: String?): MapTileSource {
        // All layers in the tile are decoded; the loader name then picks a dedicated layer
        // renderer for two known name groups, and any other name leaves layer null while the tile
        // is still delivered.
        val features = VectorTileDecoder().decode(bytes)
        val tile = MapTileSource(context, features)
        tile.layer = when (loaderName) {
            "AerisWeather-Radar-Vector-Road-Weather-Summary" -> RoadConditionLayer(context, features)
            "TomTom-VectorMap-Hybrid", "TomTom-VectorMap-Basic" -> BoundaryLabelLayer(context, features)
            else -> null
        }
        return tile
    }

    /**
     * Errors are only logged; the listener is not told, so the tile stays missing in TileLayer
     * until a retry succeeds.
     */
    private fun onTileLoadError(type: String, key: String, name: String, error: Int) {
        Log.i(TileLoader::class.java.name, "onTileLoadError($type, $key, $name, $error)")
        if (listener != null) {
            Log.i(TileLayer::class.java.name, "onTileLoadError($type, $key, $name, $error)")
        }
    }

    private fun onTileLoaded(
        type: String,
        key: String,
        name: String,
        bitmap: Bitmap,
        fromDiscCache: Boolean,
        lastModified: Long
    ) {
        Log.i(
            TileLoader::class.java.name,
            "onTileLoaded($type, $key, $name, $fromDiscCache, $lastModified)"
        )
        // The counts are taken after removeFromQueue, so the finished tile is no longer counted as
        // pending.
        listener?.let {
            val radarVisibleRequests = countRadarRequests()
            val satelliteVisibleRequests = countSatelliteRequests()
            val mapVisibleRequests = countMapRequests()
            it.tileRenderer.invoke(
                type,
                name,
                fromDiscCache,
                radarVisibleRequests,
                satelliteVisibleRequests,
                mapVisibleRequests,
                lastModified
            )
            // The disk copy is dropped from the layer and the bitmap is added to memory before
            // onRender, so the render that follows sees the new tile and getTiles stops using the
            // stale fallback.
            it.diskTileCache.removeTile2(name)
            it.memoryTileCache.addTile(name, bitmap, fromDiscCache, lastModified)
            it.onRender.invoke()
        }
    }

    private fun onVectorTileLoaded(
        type: String,
        key: String,
        name: String,
        tile: MapTileSource,
        fromDiscCache: Boolean,
        lastModified: Long
    ) {
        Log.i(
            TileLoader::class.java.name,
            "onTileLoaded($type, $key, $name, $fromDiscCache, $lastModified)"
        )
        listener?.let {
            val radarVisibleRequests = countRadarRequests()
            val satelliteVisibleRequests = countSatelliteRequests()
            val mapVisibleRequests = countMapRequests()
            it.tileRenderer.invoke(
                type,
                name,
                fromDiscCache,
                radarVisibleRequests,
                satelliteVisibleRequests,
                mapVisibleRequests,
                lastModified
            )
            it.diskTileCache.removeTile2(name)
            // Vector tiles go to rasterCache rather than memoryTileCache.
            it.rasterCache.addTile(name, tile, fromDiscCache, lastModified)
            it.onRender.invoke()
        }
    }

    private fun removeFromQueue(load: TileLoadData) {
        Log.i(TileLoader::class.java.name, "removeFromQueue() $load")
        synchronized(requestQueue) {
            // Removal uses equality; after cancel() has cleared the queue it removes nothing.
            requestQueue.remove(load)
        }
        Log.i(TileLoader::class.java.name, "removeFromQueue() size->${requestQueue.size}")
    }

    companion object {
        const val NONE = 0
        val TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(3L)

        /**
         * Clearing isLoading takes the entry out of the parallel counts; with isLoadError set it
         * becomes eligible for findRetryRequest.
         */
        fun setRequestState(
            load: TileLoadData, isLoadError: Boolean, isCompleted: Boolean
        ) {
            load.isLoading = false
            load.isLoadError = isLoadError
            load.isLoaded = isCompleted
        }
    }
}
