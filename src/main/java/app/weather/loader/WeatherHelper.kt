/*
 * Gathers the outside data a watch face needs: a one-shot location fix, a radar image for a point
 * on the map, the weather model, and a street address for coordinates. loadRadar is the radar
 * entry point. It checks the radar cache first. On a miss it picks one of four provider loaders by
 * the provider string, logs the request to analytics, and saves any bitmap it got back under the
 * same cache key. Three loaders stitch a grid of map tiles onto one canvas, while the Aeris loader
 * fetches a single image. loadAddress tries a nearby cached address, then a web geocode request,
 * then the platform Geocoder, and stores the first usable result. The object keeps no var fields;
 * caching lives in RadarUiUtils, SharedPreferences and the cached-location helpers.
 */
package app.weather.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.util.Log
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import app.alerts.RadarAnalytics
import app.prefs.ApplicationPreferences
import app.ui.RadarUiUtils
import app.wear.complication.WearComposeUtils
import app.weather.TileUrlProvider
import app.weather.WeatherTileUrls
import app.weather.model.LocationData
import app.weather.model.WeatherData
import app.weather.place.CachedLocationLoader
import app.weather.place.CachedLocationStore
import app.weather.radar.ForecaResponse
import app.weather.radar.ForecastFrame
import app.weather.radar.RadarImageLoader
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.maps.android.SphericalUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository
import o3.UiHelpers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToInt

object WeatherHelper {
    /**
     * Created on first access only; Kotlin's default lazy mode is synchronized, so concurrent
     * first reads still share one OkHttpClient instance.
     */
    internal val lazyValue =
        lazy { OkHttpClient() }
    /**
     * Thirty minutes in milliseconds, which is 1,800,000.
     */
    val RADAR_1_DEFAULT_CACHE_INTERVAL = TimeUnit.MINUTES.toMillis(30L)
    /**
     * Fifteen minutes in milliseconds, which is 900,000.
     */
    val RADAR_2_DEFAULT_FRESH_INTERVAL = TimeUnit.MINUTES.toMillis(15L)

    /**
     * Suspends until the named provider delivers a location, with locationRequestType passed on as
     * the LocationRequestCompat quality. Without location permission it returns null at once and
     * registers nothing. Otherwise the LocationListenerAdapter holds the continuation, so whatever
     * value it resumes with becomes the result, and the coroutine stays suspended until that
     * happens.
     */
    suspend fun getLocationUsingLocationManager2(
        locationRequestType: Int, context: Context,
        providerName: String
    ): Location? {
        if (!WearComposeUtils.hasLocationPermission(context)) {
            return null
        }
        return suspendCoroutine { continuation ->
            Log.i(
                WeatherHelper::class.java.name, "getLocationUsingLocationManager() "
                        + providerName
            )
            // A new adapter per call is both the registered listener and the holder of this call's
            // continuation, so concurrent calls never share one.
            val locationListenerAdapter: LocationListenerAdapter = LocationListenerAdapter(
                providerName,
                locationRequestType, continuation
            )

            //  Lege die Parameter fest
            val intervalMillis = 5000L // Intervall zwischen Updates (5 Sekunden)
            val durationMillis = 30000L // Maximale Dauer für die Ermittlung des Standorts (30 Sekunden)
            // A maxUpdates of 1 ends the request after the first delivered fix, and durationMillis
            // ends it after 30 seconds whether or not a fix came.
            val maxUpdates = 1 // Maximale Anzahl von Updates (einmalige Anfrage)
            val minUpdateDistanceMeters = 1000f // Mindestens 1 Kilometer Veränderung
            val minUpdateIntervalMillis = 5000L // Frühestens alle 5 Sekunden ein Update

            // Erstelle den Antrag für den aktuellen Standort mit LocationRequestCompat
            val currentLocationRequest = LocationRequestCompat.Builder(intervalMillis)
                .setDurationMillis(durationMillis)
                .setQuality(locationRequestType) // Setzt die gewünschte Genauigkeit
                .setMaxUpdates(maxUpdates)
                .setMinUpdateDistanceMeters(minUpdateDistanceMeters)
                .setMinUpdateIntervalMillis(minUpdateIntervalMillis)
                .build()

            // Callbacks run on the Dispatchers.IO executor, so the adapter is invoked on a
            // background thread rather than on the main looper.
            LocationManagerCompat.requestLocationUpdates(
                getLocationManager(context),
                providerName,  // z. B. GPS, Netzwerk oder Passive
                currentLocationRequest, // Der Antrag auf den aktuellen Standort
                Dispatchers.IO.asExecutor(), // Für die Hintergrundverarbeitung
                locationListenerAdapter
            )
        }
    }

    /**
     * Casts the system service straight to LocationManager; getLocationUsingLocationManager2 gets
     * its manager from here for every request.
     */
    fun getLocationManager(context: Context): LocationManager {
        return context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * Returns whatever WeatherLoadRequest yields for these preferences and this context, passing
     * null as its second argument.
     */
    suspend fun runInBackground(
        applicationPreferences: ApplicationPreferences, context: Context
    ): Location? {
        // WeatherLoadRequest runs on Dispatchers.IO, so its work stays off the caller's thread.
        return withContext(Dispatchers.IO) {
            WeatherLoadRequest(
                applicationPreferences,
                null, context
            )
        }
    }

    /**
     * Draws the bitmap, scaled about its top-left corner and at reduced opacity, onto a new opaque
     * black canvas of width by height, which darkens it. For example, a 400 by 400 source at scale
     * 0.5 into 200 by 200 fills the canvas exactly. At scale 0.4 it covers only 160 by 160 and
     * leaves a black band on the right and bottom. Any part beyond the canvas is clipped. Null
     * input returns null, and the source bitmap is not modified.
     */
    fun scaleBitmapWithBackground(
        bitmap: Bitmap?,
        width: Int,
        height: Int,
        scale: Float
    ): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val paint = Paint()
        paint.setAntiAlias(true)
        // An alpha of 153 out of 255 draws the image at 60 percent opacity, so 40 percent of the
        // black underneath shows through.
        paint.setAlpha(153f.roundToInt())
        val scaled = Bitmap
            .createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(scaled)
        // The fill comes first because a new ARGB_8888 bitmap starts fully transparent; drawing
        // over black instead of transparency is what darkens the image.
        canvas.drawARGB(255, 0, 0, 0)
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        canvas.drawBitmap(bitmap, matrix, paint)
        return scaled
    }

    /**
     * Returns the radar bitmap for the point, from the cache when loadRadarCache gives one,
     * otherwise from the provider named by radarProvider. "none" returns null with no logging or
     * analytics. A provider string that matches none of the four branches also yields null, but
     * only after the analytics event. The force flag is only passed to analytics here and does not
     * skip the cache lookup.
     */
    fun loadRadar(
        context: Context,
        radarProvider: String,
        tileWidth: Int,
        tileHeight: Int,
        latitude: Double,
        longitude: Double,
        zoom: Int,
        radarType: String?,
        force: Boolean,
        endPoint: String = "wear_3_watch_face_endpoint",
        radarDataUpdateIntervalInMinutes: Long
    ): Bitmap? {
        var radarBitmap: Bitmap? = null
        if ("none" == radarProvider) {
            // no radar bitmap
        } else {
            Log.i(RadarImageLoader::class.java.name, "loadRadar: $radarProvider radarType: $radarType $tileWidth"
                    + "x" + tileHeight
                    + " radarDataUpdateIntervalInMinutes: "
                    + radarDataUpdateIntervalInMinutes)
            // Converts the caller's interval to milliseconds for loadRadarCache; for example, 10
            // minutes gives 600,000 ms.
            var radarDataUpdateIntervalMilliseconds = TimeUnit.MINUTES
                .toMillis(radarDataUpdateIntervalInMinutes)
            val downloadIntervalMilliseconds: Int
            // Outside on-demand mode the download interval is fixed at 10,000 ms whatever the
            // caller passes; only the cache interval follows radarDataUpdateIntervalInMinutes.
            if (RadarImageLoader.isOnDemand(context)) {
                // the cached radar never expires
                radarDataUpdateIntervalMilliseconds = Long.MAX_VALUE
                downloadIntervalMilliseconds = Int.MAX_VALUE
            } else {
                downloadIntervalMilliseconds = 10000
            }
            // The cache key is the provider plus "_-1", together with the zoom, the radar type
            // text and the tile size. saveRadarCache below uses the same values, so an image
            // stored there is found here on a later call. A null radarType becomes the string
            // "null" through toString on both sides.
            radarBitmap = RadarUiUtils.loadRadarCache(
                context, latitude, longitude,
                radarDataUpdateIntervalMilliseconds, downloadIntervalMilliseconds, radarProvider + "_-1", zoom, radarType.toString(),
                tileWidth, tileHeight, null
            )
            if (radarBitmap != null) {
                Log.i(RadarImageLoader::class.java.name, "loadRadar: from cache")
            }
            // Only a cache miss reaches the network, and each miss makes at most one provider
            // call.
            if (radarBitmap == null) {
                // download radar
                if ("foreca_radar_api" == radarProvider) {
                    radarBitmap = loadForecaRadar(
                        context, tileWidth,
                        tileHeight, latitude, longitude, zoom, radarType
                    )
                } else if ("open_weather_map_radar_api" == radarProvider) {
                    radarBitmap = loadOpenWeatherMapRadar(
                        context, tileWidth,
                        tileHeight, latitude, longitude, zoom, radarType
                    )
                } else if ("iowa_environmental_mesonet_radar_api" == radarProvider) {
                    radarBitmap = loadIEMMapRadar(
                        context, tileWidth,
                        tileHeight, latitude, longitude, zoom, radarType
                    )
                } else if ("aeris_radar_api" == radarProvider) {
                    radarBitmap = loadAerisRadar(
                        context, tileWidth,
                        tileHeight, latitude, longitude, zoom, radarType
                    )
                }
                // Logged once per cache miss, whether or not the download succeeded or the
                // provider was recognised; cache hits are not reported.
                RadarAnalytics(FirebaseAnalytics.getInstance(context)).logRadarRequest(
                    tileWidth, tileHeight, endPoint,
                    radarProvider, false, force
                )
                if (radarBitmap != null) {
                    Log.i(RadarImageLoader::class.java.name, "loadRadar: from network")
                    // Only a non-null download is saved, so a failed fetch leaves the cache as it
                    // was and the next call tries the network again.
                    RadarUiUtils.saveRadarCache(
                        context, radarBitmap, latitude, longitude,
                        radarProvider + "_-1", zoom, radarType.toString(), tileWidth, tileHeight,
                        null
                    )
                }
            }
            // radar bitmap loaded
        }
        return radarBitmap
    }

    /**
     * Forwards to WeatherRepository with the device's current language code, so a device set to
     * French asks for "fr". cacheOnly, minutes, endPoint and the update interval pass straight
     * through, and the result, null included, is returned unchanged.
     */
    fun loadWeather(
        context: Context, latitude: Double, longitude: Double, cacheOnly: Boolean, minutes: Boolean, weatherProvider: String,
        endPoint: String = "wear_3_watch_face_endpoint",
        weatherDataUpdateIntervalInMinutes: Long
    ): WeatherData? {
        return WeatherRepository.loadWeatherModel(
            context,
            weatherProvider,
            latitude,
            longitude,
            Locale.getDefault().language,
            cacheOnly,
            10000,
            endPoint, 1, minutes, weatherDataUpdateIntervalInMinutes
        )
    }

    /**
     * Builds a radar image from Foreca tiles. It picks a frame from the Foreca response, chooses
     * that frame's timestamp, and draws a grid of tiles around the point onto one tileWidth by
     * tileHeight bitmap. It returns null without an access token, without any frame, or when no
     * tile downloads.
     */
    private fun loadForecaRadar(
        context: Context,
        tileWidth: Int,
        tileHeight: Int,
        latitude: Double,
        longitude: Double,
        zoom: Int,
        radarType: String?
    ): Bitmap? {
        // Shadows the parameter so the frame's zoom limits can adjust it; the adjusted value
        // drives both the tile coordinates and the tile URLs.
        var zoom = zoom
        /*
         * loadForecaRadar
         */
        var radarBitmap: Bitmap? = null
        var tileLoaded = false
        // The cast throws ClassCastException if the resolved layer value is not an Int; the id
        // both selects the frame and goes into every tile URL.
        val id: Int = UiHelpers.resolveRadarLayerValue(context, "foreca_radar_api", radarType.toString()) as Int
        val forecaResponse: ForecaResponse
        // Tile edge in pixels for this provider; it sets the step between drawn tiles and the
        // anchor offsets passed to computeTileLayout.
        val radarSize = RadarImageLoader.radarTileSize("foreca_radar_api")
        val accessToken = RadarImageLoader.getAccessToken(context)
        // only the presence of the token is logged, never its value
        Log.i(RadarImageLoader::class.java.name, "loadForecaRadar: accessToken: " + (accessToken != null))
        if (accessToken != null) {
            // The frame list comes from loadForecaCache; a null or empty list leaves radarTiles
            // null, and the method then returns null.
            forecaResponse = RadarImageLoader.loadForecaCache(context, accessToken)
            val radarTilesList = forecaResponse.frames
            var radarTiles: ForecastFrame? = null
            if (radarTilesList != null && radarTilesList.size > 0) {
                for (radarTile in radarTilesList) {
                    // without a matching id the last frame stays selected
                    radarTiles = radarTile
                    Log.i(
                        RadarImageLoader::class.java.name, ("loadForecaRadar: data.id: "
                                + radarTile.id + " id: " + id + " " + radarTile.label)
                    )
                    // The first frame whose id equals the layer id wins and ends the loop; zoom is
                    // clamped only in that case.
                    if (radarTile.id == id) {
                        // clamp the zoom to the zoom range of the frame
                        val minZoom = radarTile.minZoom
                        if (zoom < minZoom) {
                            zoom = minZoom
                        }
                        val maxZoom = radarTile.maxZoom
                        if (zoom > maxZoom) {
                            zoom = maxZoom
                        }
                        break
                    }
                }
            }
            if (radarTiles != null) {
                radarBitmap = Bitmap.createBitmap(
                    tileWidth, tileHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(radarBitmap)
                // Tile column and row containing the point at the possibly clamped zoom, as
                // computed by WeatherTileUrls.
                val tx: Int = WeatherTileUrls.lonToTileX(longitude, zoom)
                val ty: Int = WeatherTileUrls.latToTileY(latitude, zoom)
                val offsetsPixels = FloatArray(4)
                val offsetsTiles = IntArray(4)
                var tile: Bitmap?
                RadarImageLoader.computeTileLayout(
                    tileWidth,
                    tileHeight,
                    radarSize,
                    (tileWidth shr 1) - (radarSize shr 1),
                    (tileHeight shr 1) - radarSize,
                    tx,
                    ty,
                    offsetsPixels,
                    offsetsTiles
                )
                // computeTileLayout fills offsetsTiles with the inclusive left, top, right and
                // bottom tile indices used as loop bounds below, and offsetsPixels with the
                // starting draw position. The anchor passed in is the horizontal centre minus half
                // a tile and the vertical centre minus a full tile. For a 400 by 400 bitmap and
                // 256-pixel tiles, that is x 72 and y -56.
                val l = offsetsTiles[0]
                val t = offsetsTiles[1]
                var i = l
                val r = offsetsTiles[2]
                val b = offsetsTiles[3]
                var left = offsetsPixels[0]
                var top = offsetsPixels[1]
                val timestamps = radarTiles.timestamps
                val timestampIndex: Int = radarTiles.timestampIndex
                var timestamp: String? = null
                // The frame's own index is used only when it points at an entry; with three
                // timestamps, index 0 to 2 picks one, while 3 or -1 falls back to
                // defaultTimestamp.
                if (timestamps != null && timestamps.size > 0 && timestampIndex >= 0
                    && timestampIndex <= timestamps.size - 1
                ) {
                    timestamp = timestamps[timestampIndex]
                } else {
                    timestamp = radarTiles.defaultTimestamp
                }
                // Rows go top to bottom and columns left to right, with one request per tile,
                // drawn radarSize pixels apart. With l 5, r 6, t 3, b 4, that is four requests,
                // for tiles (5,3), (6,3), (5,4) and (6,4).
                for (j in t..b) {
                    while (i <= r) {
                        val request = Request.Builder()
                        request.url(
                            WeatherTileUrls.foretaTileUrl(
                                accessToken,
                                id, i, j, zoom, timestamp
                            )
                        )
                        // substringBefore cuts the URL at "?token=", so the logged text stops
                        // before the token; if that marker is absent, the whole URL is logged.
                        Log.i(
                            RadarImageLoader::class.java.name, ("loadForecaRadar: i: "
                                    + i + " j: " + j + " " + WeatherTileUrls.foretaTileUrl(
                                accessToken,
                                id, i, j, zoom, timestamp
                            ).substringBefore("?token="))
                        )
                        // This is not a suspend function, so the fetches run one after another on
                        // the caller's thread. A tile that comes back null leaves a transparent
                        // gap, and tileLoaded records whether at least one arrived.
                        tile = RadarImageLoader.fetchBitmap(request.build())
                        if (tile != null) {
                            canvas.drawBitmap(tile, left, top, null)
                            tileLoaded = true
                        }
                        left += radarSize.toFloat()
                        ++i
                    }
                    top += radarSize.toFloat()
                    // Resetting i and left after each row makes every row start at the same column
                    // and x position.
                    i = l
                    left = offsetsPixels[0]
                }
            }
        } // has accessToken
        // A bitmap with no tile drawn is discarded, so loadRadar neither returns nor caches an
        // empty image.
        return if (tileLoaded) radarBitmap else null
    }

    /**
     * Follows the same tile-grid scheme as the Foreca loader but needs no token or frame lookup;
     * every tile URL comes from TileUrlProvider(1), using the radar type name and the unclamped
     * zoom.
     */
    private fun loadOpenWeatherMapRadar(
        context: Context,
        tileWidth: Int,
        tileHeight: Int,
        latitude: Double,
        longitude: Double,
        zoom: Int,
        radarType: String?
    ): Bitmap? {
        /*
         * loadOpenWeatherMapRadar
         */
        var radarBitmap: Bitmap? = null
        // A null radarType becomes the text "null" here and goes into every tile URL.
        val radarTypeName = radarType.toString()
        val radarSize =
            RadarImageLoader.radarTileSize("open_weather_map_radar_api")
        val requestBuilder = TileUrlProvider(1)
        // The bitmap is created before any fetch. If every tile fails, null is returned, so
        // loadRadar caches nothing.
        radarBitmap = Bitmap.createBitmap(
            tileWidth, tileHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(radarBitmap)
        val tx: Int = WeatherTileUrls.lonToTileX(longitude, zoom)
        val ty: Int = WeatherTileUrls.latToTileY(latitude, zoom)

        val offsetsPixels = FloatArray(4)
        val offsetsTiles = IntArray(4)
        var tile: Bitmap?
        var tileLoaded = false
        // The anchor arguments match loadForecaRadar, so for an equal tile size the tile loaders
        // lay out the grid identically.
        RadarImageLoader.computeTileLayout(
            tileWidth,
            tileHeight,
            radarSize,
            (tileWidth shr 1) - (radarSize shr 1),
            (tileHeight shr 1) - radarSize,
            tx,
            ty,
            offsetsPixels,
            offsetsTiles
        )
        val l = offsetsTiles[0]
        val t = offsetsTiles[1]
        var i = l
        val r = offsetsTiles[2]
        val b = offsetsTiles[3]
        var left = offsetsPixels[0]
        var top = offsetsPixels[1]
        for (j in t..b) {
            while (i <= r) {
                val request = Request.Builder()
                request.url(requestBuilder.tileUrl(i, j, zoom, radarTypeName))
                Log.i(
                    RadarImageLoader::class.java.name,
                    "loadOpenWeatherMapRadar: " + requestBuilder.tileUrl(i, j, zoom, radarTypeName)
                )
                // Fetched synchronously, tile by tile, on the caller's thread; only non-null
                // results are drawn and counted in tileLoaded.
                tile = RadarImageLoader.fetchBitmap(request.build())
                if (tile != null) {
                    canvas.drawBitmap(tile, left, top, null)
                    tileLoaded = true
                }
                left += radarSize.toFloat()
                ++i
            }
            top += radarSize.toFloat()
            i = l
            left = offsetsPixels[0]
        }
        return if (tileLoaded) radarBitmap else null
    }

    /**
     * Works like loadOpenWeatherMapRadar, except that tile URLs come from TileUrlProvider(0) and
     * the tile size is looked up under this provider's key.
     */
    private fun loadIEMMapRadar(
        context: Context,
        tileWidth: Int,
        tileHeight: Int,
        latitude: Double,
        longitude: Double,
        zoom: Int,
        radarType: String?
    ): Bitmap? {
        /*
         * loadIEMMapRadar
         */
        var radarBitmap: Bitmap? = null
        val radarTypeName = radarType.toString()
        val radarSize =
            RadarImageLoader.radarTileSize("iowa_environmental_mesonet_radar_api")
        val requestBuilder = TileUrlProvider(0)
        // As above, null is returned when no tile loads.
        radarBitmap = Bitmap.createBitmap(
            tileWidth, tileHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(radarBitmap)
        val tx: Int = WeatherTileUrls.lonToTileX(longitude, zoom)
        val ty: Int = WeatherTileUrls.latToTileY(latitude, zoom)

        val offsetsPixels = FloatArray(4)
        val offsetsTiles = IntArray(4)
        var tile: Bitmap?
        var tileLoaded = false
        RadarImageLoader.computeTileLayout(
            tileWidth,
            tileHeight,
            radarSize,
            (tileWidth shr 1) - (radarSize shr 1),
            (tileHeight shr 1) - radarSize,
            tx,
            ty,
            offsetsPixels,
            offsetsTiles
        )
        val l = offsetsTiles[0]
        val t = offsetsTiles[1]
        var i = l
        val r = offsetsTiles[2]
        val b = offsetsTiles[3]
        var left = offsetsPixels[0]
        var top = offsetsPixels[1]
        // Both bounds are inclusive, so a layout of l 2, r 4, t 7, b 7 makes three requests in a
        // single row.
        for (j in t..b) {
            while (i <= r) {
                val request = Request.Builder()
                request.url(requestBuilder.tileUrl(i, j, zoom, radarTypeName))
                Log.i(
                    RadarImageLoader::class.java.name,
                    "loadIEMMapRadar: " + requestBuilder.tileUrl(i, j, zoom, radarTypeName)
                )
                tile = RadarImageLoader.fetchBitmap(request.build())
                if (tile != null) {
                    canvas.drawBitmap(tile, left, top, null)
                    tileLoaded = true
                }
                left += radarSize.toFloat()
                ++i
            }
            top += radarSize.toFloat()
            i = l
            left = offsetsPixels[0]
        }
        return if (tileLoaded) radarBitmap else null
    }

    /**
     * Fetches a single image from one URL built from the point, the requested width and height,
     * the zoom and the type name, so no tile layout or canvas is involved; the fetched bitmap, or
     * null, is returned as is.
     */
    private fun loadAerisRadar(
        context: Context,
        tileWidth: Int,
        tileHeight: Int,
        latitude: Double,
        longitude: Double,
        zoom: Int,
        radarType: String?
    ): Bitmap? {
        /*
         * loadAerisRadar
         */
        var radarBitmap: Bitmap? = null
        val radarTypeName = radarType.toString()
        val request = Request.Builder()
        request.url(
            WeatherTileUrls.aerisTileUrlWithSuffix(
                latitude,
                longitude,
                tileWidth,
                tileHeight,
                zoom,
                radarTypeName
            )
        )
        // The log shows the full request URL, rebuilt with the same arguments as the request.
        Log.i(
            RadarImageLoader::class.java.name, "loadAerisRadar: " + WeatherTileUrls.aerisTileUrlWithSuffix(
                latitude,
                longitude,
                tileWidth,
                tileHeight,
                zoom,
                radarTypeName
            )
        )
        radarBitmap = RadarImageLoader.fetchBitmap(request.build())
        return radarBitmap ?: return null
    }

    /**
     * Resolves coordinates to a LocationData in three steps and stops at the first that gives a
     * result: the stored address if the saved coordinates lie within 2,000 m, then the web
     * geocoding JSON, then the platform Geocoder. Network and Geocoder results are kept only when
     * geocoding did not fail and hasLocation() holds. They are then stored against the requested
     * coordinates. Returns null when every step comes up empty.
     */
    suspend fun loadAddress(context: Context, latitude: Double, longitude: Double): LocationData? {
        Log.i(LocationData::class.java.name, "load()")
        // Mode 0 is Context.MODE_PRIVATE; the preferences file is named after the LocationData
        // class.
        val sharedPreferences =
            context.getSharedPreferences(LocationData::class.java.name, 0)
        // Saved coordinates are read as floats and widened to Double; -1.0 on either axis counts
        // as no saved location.
        val cachedLatitude =
            sharedPreferences.getFloat("latitude", -1.0f).toDouble()
        val cachedLongitude =
            sharedPreferences.getFloat("longitude", -1.0f).toDouble()
        val proximityThreshold = 2000
        var locationData: LocationData? = null
        if (!(cachedLatitude == -1.0 || cachedLongitude == -1.0)) {
            // The great-circle distance in metres on a mean Earth radius of 6,371,009 m. For
            // example, 0.0003 rad of central angle is about 1,911 m, which is within the threshold.
            val currentDistance = (
                SphericalUtil.computeDistanceBetween(
                    LatLng(cachedLatitude, cachedLongitude),
                    LatLng(latitude, longitude)
                )
            ).roundToInt()
            // Within the threshold the cached address is used, so a point 1,500 m away is served
            // from the cache while 2,500 m goes to the network. If CachedLocationLoader returns
            // null, the lookup still falls through to the network.
            if (currentDistance <= proximityThreshold) {
                locationData = withContext(Dispatchers.IO) {
                    CachedLocationLoader(context)
                }
            }
        }
        if (null != locationData) {
            return locationData
        }
        /*
         * load() - Google Maps
         */
        val fullUrl =
            (System.getProperty("googlemaps.url", "https://maps.googleapis.com/maps/api/") + "geocode/json?latlng="
                    + latitude + "," + longitude + "&sensor=true&language="
                    + Locale.getDefault().language + "&key=YOUR_GOOGLE_MAPS_API_KEY")
        // The base URL can be overridden through the googlemaps.url system property, and the query
        // carries the coordinates and the device language. GeocodeRequest runs on Dispatchers.IO,
        // and a null response skips straight to the Geocoder fallback.
        val response: JSONObject? = withContext(Dispatchers.IO) {
            GeocodeRequest(fullUrl)
        }
        if (null != response) {
            // geocode response received
            locationData = LocationData()
            // The data starts as neither geocoded nor failed, with timestamp -1; only a parsed
            // response sets the timestamp to now.
            locationData.timestamp = -1
            locationData.geocoded = false
            locationData.geocodeFailed = false
            try {
                var parseResults = true
                // ZERO_RESULTS leaves the data neither geocoded nor failed; any other status
                // except OK marks it failed; a missing status field is parsed as if it were OK.
                // Both non-OK cases skip parsing, and a failed status is never stored, so the
                // Geocoder is tried next.
                if (response.has("status")) {
                    val status = response.getString("status")
                    if (status == ("ZERO_RESULTS")) {
                        locationData.geocodeFailed = false
                        locationData.geocoded = false
                        parseResults = false
                    } else if (status != ("OK")) {
                        locationData.geocodeFailed = true
                        locationData.geocoded = false
                        parseResults = false
                    }
                }
                if (parseResults) {
                    locationData.timestamp = System.currentTimeMillis()
                    // getJSONArray throws if "results" is missing, and the catch below turns that
                    // into a failed lookup.
                    val results = response.getJSONArray("results")
                    if (results.length() == 0) {
                        locationData.geocodeFailed = false
                        locationData.geocoded = false
                    } else {
                        // Only the first result is read; its geometry location, when present,
                        // overwrites latitude and longitude.
                        val result = results.getJSONObject(0)

                        // coarse location
                        // set latitude and longitude
                        if (result.has("geometry")) {
                            val geometry = result.getJSONObject("geometry")
                            if (geometry.has("location")) {
                                val location = geometry.getJSONObject("location")
                                locationData.latitude = location.getDouble("lat")
                                locationData.longitude = location.getDouble("lng")
                            }
                        }

                        // fine location
                        // fill address information
                        if (result.has("address_components")) {
                            val addressComponents =
                                result.getJSONArray("address_components")
                            val addressComponentsLen = addressComponents.length()
                            var addressComponentsIndex: Int
                            addressComponentsIndex = 0
                            while (addressComponentsIndex < addressComponentsLen) {
                                val addressComponent =
                                    addressComponents.getJSONObject(addressComponentsIndex)
                                // Each component is classified by its first type only, so a
                                // component that lists "political" before "locality" matches none
                                // of the branches.
                                if (addressComponent.has("types")) {
                                    val types = addressComponent.getJSONArray("types")
                                    if (types.length() > 0) {
                                        val component = types.getString(0)
                                        // The locality's long_name fills locality and its
                                        // short_name fills subLocality; a later component of the
                                        // same type overwrites the earlier values.
                                        if (component == ("locality")) {
                                            locationData.locality = (
                                                addressComponent.getString(
                                                    "long_name"
                                                )
                                            )
                                            locationData.subLocality = (
                                                addressComponent.getString("short_name")
                                            )
                                        } else if (component == ("route")) {
                                            locationData.thoroughfare = (
                                                addressComponent.getString(
                                                    "long_name"
                                                )
                                            )
                                        } else if (component == ("administrative_area_level_3") || component == ("administrative_area_level_2")) {
                                            // not used
                                        } else if (component == ("administrative_area_level_1")) {
                                            locationData.adminArea = (
                                                addressComponent.getString(
                                                    "long_name"
                                                )
                                            )
                                        } else if (component == ("country")) { // country of address
                                            locationData.countryName = (
                                                addressComponent.getString(
                                                    "long_name"
                                                )
                                            )
                                            locationData.countryCode = (
                                                addressComponent.getString(
                                                    "short_name"
                                                )
                                            )
                                        }
                                    }
                                }
                                ++addressComponentsIndex
                            }
                            // Set once the component list has been walked, even if no component
                            // matched a known type.
                            locationData.geocoded = true
                            locationData.geocodeFailed = false
                        } // fill address information
                    }
                }
            } catch (e: Exception) {
                // Any parsing exception, such as a missing key read with getString, marks the
                // lookup failed with timestamp -1, so it is not stored and the Geocoder is tried
                // next.
                locationData.geocodeFailed = true
                locationData.timestamp = -1
                e.printStackTrace()
            }
            // CachedLocationStore receives the requested latitude and longitude, not the
            // coordinates from the response; any other outcome falls through to the Geocoder.
            if (!locationData.geocodeFailed && locationData.hasLocation()) {
                Log.i(LocationData::class.java.name, "store()")
                withContext(Dispatchers.IO) {
                    CachedLocationStore(
                        context, locationData!!, latitude, longitude
                    )
                }
                return locationData
            }
        }
        // Without a Geocoder backend on the device, a web lookup that gave nothing ends the search
        // with null.
        if (!Geocoder.isPresent()) {
            return null
        }
        /*
         * load() - Geocoder
         */
        try {
            val geocoder = Geocoder(context, Locale.getDefault())
            // The synchronous getFromLocation blocks until it answers and is called here without
            // switching to Dispatchers.IO, so it runs on the caller's dispatcher; at most one
            // address is requested.
            val addressList = geocoder.getFromLocation(latitude, longitude, 1)
            if (null == addressList || addressList
                    .isEmpty()
            ) {
                return null
            }
            locationData = LocationData()
            locationData.initializeWithGeocoder(addressList.first())
            // The Geocoder result follows the same rule as the web result: it is discarded when
            // geocoding failed or hasLocation() is false.
            if (locationData.geocodeFailed || !locationData.hasLocation()) {
                return null
            }
            Log.i(LocationData::class.java.name, "store()")
            withContext(Dispatchers.IO) {
                CachedLocationStore(
                    context, locationData!!, latitude, longitude
                )
            }
            return locationData
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

}
