/*
 * Loads a location's weather and address at the same time, hands them to the watch face on the
 * main thread and then, when the map is shown, builds the map picture and its overlays. Map layers
 * and radar are fetched on the IO dispatcher, composed on the default dispatcher, and the radar is
 * scaled to the screen, with a thresholded copy made for low-bit ambient mode. Storm cells, fires
 * and tropical data are then gathered, the map's pixel offsets and visible bounds computed, and
 * the overlays trimmed to those bounds. Everything reaches the face in one onMapLoaded call on the
 * main thread, followed by the METAR notification.
 */
package app.weather3

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import app.prefs.ApplicationPreferences
import app.weather.model.WeatherData
import app.alerts.fetchMapLayers
import app.chart.factory.WeatherUtils
import app.fires.CacheExpiryCheck
import app.fires.LocationFiresFetch
import app.flow2.RadarLayers
import app.geo.StateBounds
import app.geo.BitmapComposer
import app.tropical.TropicalWeatherRepository
import app.math.MathUtils
import app.weather.loader.WeatherHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.tan
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProvider

/**
 * Holds one location and its settings; each invoke runs the whole load against them, and the watch
 * face object is both the data source and the receiver of every result.
 */
class WeatherMapCoroutine(
    private val settings: ApplicationPreferences,
    private val watchfaceName: String,
    private val watchface: AbstractWatchFaceService,
    private val latitude: Double,
    private val longitude: Double,
    private val forecastEnabled: Boolean,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Callbacks come in a fixed order: onWeatherLoaded, then onMapLoaded, then
     * postMetarNotification. The locals declared here keep their null or zero defaults when the
     * map is hidden, so onMapLoaded still runs, with empty overlays.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        var weatherData: WeatherData? = null
        var stormCells: List<*>? = null
        var fires: List<*>? = null
        var tropicalData: ArrayList<ITropicalWeatherData>? = null
        var offsetX = 0
        var offsetY = 0
        // Both loads start before either is awaited, so the weather and the address are fetched at
        // the same time in the caller's scope.
        val weatherDeferred = scope.async {
            watchface.loadWeatherData(latitude, longitude, forecastEnabled, settings)
        }
        val addressDeferred = scope.async {
            watchface.loadAddress(latitude, longitude)
        }
        // The weather model holds the hourly forecast, and the provider's cache keeps each load.
        weatherData = weatherDeferred.await()
        val address = addressDeferred.await()
        // Listeners get the raw results, which may be null or invalid.
        withContext(Dispatchers.Main.immediate) {
            // Sent before any map work, so the face can show the weather while the slower map
            // layers load.
            watchface.onWeatherLoaded(address, weatherData)
        }

        val mapVisible = watchface.isMapVisible()
        var composedMap: Bitmap? = null
        var background: Bitmap? = null
        var ambientBackground: Bitmap? = null
        // Without a renderer or its screen bounds the method ends here, after the weather callback
        // but before onMapLoaded and the METAR notification.
        val screenSize = watchface.watchFaceRenderer?.screenBounds ?: return
        val width = screenSize.width()
        val height = screenSize.height() + 55
        // The map is built smaller by the factor 1.3 and later scaled back up; for a 454-pixel
        // width, 454 / 1.3 = 349.2, which rounds to 349.
        val scaledWidth = (width / 1.3f).roundToInt()
        val scaledHeight = (height / 1.3f).roundToInt()

        if (mapVisible) {
            val renderer = watchface.mapRenderer
            val layers = withContext(Dispatchers.IO) {
                fetchMapLayers(renderer, watchfaceName, latitude, longitude, scaledWidth, scaledHeight, settings.mapZoom)
            }
            // The radar of the place at the map's size: the layer between the map and its labels
            background = withContext(Dispatchers.IO) {
                WeatherHelper.loadRadar(
                    watchface.applicationContext, settings.radarProvider, scaledWidth, scaledHeight, latitude, longitude,
                    settings.mapZoom, settings.radarType, settings.hasSubscription, "wear_3_watch_face_endpoint",
                    settings.radarDataUpdateIntervalInMinutes
                )
            }
            val mapBackground = background
            composedMap = withContext(Dispatchers.Default) {
                // Gets the radar at its reduced size, since the scaling to full screen below
                // happens only after this step.
                BitmapComposer(width, height, watchfaceName, layers.map, mapBackground, layers.labels, 1.3f).invokeSuspend()
            }
        }

        val unscaled = background
        if (unscaled != null) {
            // background is non-null only when the map is visible and the radar loaded, so this
            // scaling and the ambient copy below both depend on mapVisible.
            background = WeatherHelper.scaleBitmapWithBackground(unscaled, width, height, 1.3f)
        }

        val source = background
        if (watchface.isLowBit && source != null) {
            // Thresholds every channel to pure black or white for low-bit ambient mode.
            val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.RGB_565)
            val matrix = ColorMatrix()
            // Each color channel becomes 255 × c − 14280, clamped to 0–255: c = 56 gives 0 (black)
            // and c = 57 gives 255 (white), while alpha passes through unchanged.
            matrix.postConcat(
                ColorMatrix(
                    floatArrayOf(
                        255.0f, 0.0f, 0.0f, 0.0f, -14280.0f,
                        0.0f, 255.0f, 0.0f, 0.0f, -14280.0f,
                        0.0f, 0.0f, 255.0f, 0.0f, -14280.0f,
                        0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                    )
                )
            )
            val paint = Paint()
            paint.isFilterBitmap = true
            paint.isDither = true
            paint.isAntiAlias = false
            paint.colorFilter = ColorMatrixColorFilter(matrix)
            val canvas = Canvas(output)
            // The black fill shows through transparent radar pixels, because the RGB_565 output
            // has no alpha channel.
            canvas.drawColor(Color.BLACK)
            canvas.drawBitmap(source, 0.0f, 0.0f, paint)
            // Detaches the canvas from the output bitmap once drawing is done.
            canvas.setBitmap(null)
            ambientBackground = output
        }

        if (mapVisible) {
            val tileSize = 512

            var stormCellData: List<IStormCellData>? = null
            // Storm cells are fetched only inside the state bounds; elsewhere stormCellData stays
            // null, and the visible cells derived from it later are null too.
            if (settings.isStormCellsEnabled && StateBounds.isInStateBounds(LatLng(latitude, longitude))) {
                val repository = watchface.severeWeatherRepository
                stormCellData = withContext(Dispatchers.IO) {
                    repository.LocationFiresFetch(latitude, longitude).load()
                }
            }

            var fireData: ArrayList<IFireData>? = null
            if (settings.isFiresEnabled) {
                val location = LatLng(latitude, longitude)
                val inCoverage = StateBounds.northAmericaBounds.contains(location)
                val inside = StateBounds.isInStateBounds(location)
                // Fires are fetched when the point lies in either the North America box or the
                // state bounds; a null result leaves fireData null.
                if (inCoverage || inside) {
                    val repository = watchface.severeWeatherRepository
                    val context = watchface.applicationContext
                    val result: List<IFireData>? = withContext(Dispatchers.IO) {
                        repository.CacheExpiryCheck(context, latitude, longitude, settings.mapZoom)
                    }
                    if (result != null) {
                        fireData = ArrayList(result)
                    }
                }
            }

            val showGiantFires = settings.isGiantFiresEnabled
            val showExtraLargeFires = settings.isExtraLargeFiresEnabled
            val showLargeFires = settings.isLargeFiresEnabled
            val showMediumFires = settings.isMediumFiresEnabled
            val showSmallFires = settings.isSmallFiresEnabled
            val filteredFires: List<IFireData>?
            if (showGiantFires && showExtraLargeFires && showLargeFires && showMediumFires && showSmallFires) {
                filteredFires = fireData
            } else {
                val selected = ArrayList<IFireData>()
                if (showGiantFires && fireData != null) {
                    selected.addAll(fireData.filter { it.isGiantFire() })
                }
                if (showExtraLargeFires && fireData != null) {
                    selected.addAll(fireData.filter { it.isExtraLargeFire() })
                }
                if (showLargeFires && fireData != null) {
                    selected.addAll(fireData.filter { it.isLargeFire() })
                }
                if (showMediumFires && fireData != null) {
                    selected.addAll(fireData.filter { it.isMediumFire() })
                }
                if (showSmallFires && fireData != null) {
                    selected.addAll(fireData.filter { it.isSmallFire() })
                }
                filteredFires = selected
            }

            if (settings.isTropicalCyclonesEnabled) {
                val repository = watchface.tropicalWeatherRepository
                // isStale is read once for this log and again for the choice below.
                Log.i(
                    TropicalWeatherRepository::class.java.name,
                    "getLatestTropicalWeatherProvider() isCacheExpired()->" + repository.isStale()
                )
                // A fresh cache reuses the stored provider, while a stale one reloads on IO; a
                // null provider leaves tropicalData null.
                val provider: IWeatherProvider? = if (!repository.isStale()) {
                    repository.provider
                } else {
                    withContext(Dispatchers.IO) {
                        repository.loadProvider(latitude, longitude)
                    }
                }
                tropicalData = provider?.tropical?.data
            } else {
                tropicalData = null
            }

            // Projects the map center into pixel offsets, clamped to the visible tile area.
            val zoomX = settings.mapZoom.toDouble()
            val minX = (0 - 2.0.pow(zoomX) * 256).toInt()
            // The longitude term is divided by twice the same constant, giving a 0 to 1 fraction
            // of the world width of 2^zoom × 512 pixels. At longitude 0 and zoom 3 that is 0.5 ×
            // 4096, so pixelX = −2048.
            val pixelX = 0 - ((longitude * 2.0037508342789244E7 / 180.0 + 2.0037508342789244E7) /
                4.007501668557849E7 * (2.0.pow(zoomX) * tileSize)).roundToInt()
            var x = width / 2 + pixelX
            // Continuing that case with width 400: x = 200 − 2048 = −1848, and x − 255 = −2103 is
            // below minX = −2048, so x becomes −2048 + 255 = −1793.
            if (width != 0 && x + 255 > width) {
                x = width - 255
            } else if (x - 255 < minX) {
                x = minX + 255
            }
            offsetX = x

            val zoomY = settings.mapZoom.toDouble()
            val minY = (0 - 2.0.pow(zoomY) * 256).toInt()
            val worldSize = 2.0.pow(zoomY) * tileSize
            // Mercator latitude: ln(tan((90 + lat)·π/360)) is turned into degrees by dividing by
            // π/180, then normalized like longitude. At latitude 0 the tangent is 1 and the log is
            // 0, so the fraction is 0.5 and pixelY = −worldSize / 2.
            val pixelY = 0 - (worldSize - (ln(tan((90 + latitude) * 3.141592653589793 / 360.0)) /
                0.017453292519943295 * 2.0037508342789244E7 / 180.0 + 2.0037508342789244E7) /
                4.007501668557849E7 * worldSize).roundToInt()
            var y = height / 2 + pixelY
            // Same clamp as for x, against height and minY.
            if (height != 0 && y + 255 > height) {
                y = height - 255
            } else if (y - 255 < minY) {
                y = minY + 255
            }
            offsetY = y

            val mapZoom = settings.mapZoom
            // These two pixel points, one screen width and one screen height apart, span the
            // visible map; the bounds built from them decide which storm cells and fires are kept.
            val firstCorner = MathUtils.pixelToLatLng(offsetX, y - height, mapZoom, tileSize)
            val secondCorner = MathUtils.pixelToLatLng(offsetX - width, y, mapZoom, tileSize)
            val bounds = LatLngBounds.Builder()
                .include(firstCorner)
                .include(secondCorner)
                .build()

            stormCells = if (settings.isStormCellsEnabled) {
                val visible = stormCellData?.filter {
                    // A cell must lie in view and carry a forecast or a forecast cone to be passed
                    // on.
                    it.inBounds(bounds) && (it.hasForecast() || it.hasForecastCone())
                }
                WeatherUtils.filterStormCells(visible, mapZoom, tileSize)
            } else {
                null
            }

            fires = if (settings.isFiresEnabled) {
                val visible = filteredFires?.filter { it.inBounds(bounds) }
                // The map's fire style, with the fire sizes of the face's settings.
                val fireStyle = RadarLayers.defaultHybridLayer().copy(
                    isSmallFiresEnabled = showSmallFires, isMediumFiresEnabled = showMediumFires, isLargeFiresEnabled = showLargeFires,
                    isExtraLargeFiresEnabled = showExtraLargeFires, isGiantFiresEnabled = showGiantFires,
                )
                // Only fires inside the bounds reach this filter, which also gets the zoom, the
                // tile size and the size flags carried in fireStyle.
                WeatherUtils.filterFireData(visible, mapZoom, 75, tileSize, fireStyle)
            } else {
                null
            }
        }

        // All map results arrive in one call; when the map is hidden, every bitmap and overlay is
        // null and both offsets are 0.
        withContext(Dispatchers.Main.immediate) {
            watchface.onMapLoaded(
                composedMap,
                background,
                ambientBackground,
                tropicalData,
                offsetX,
                offsetY,
                stormCells,
                fires,
            )
        }

        // Runs after the map callback returns, on whatever dispatcher invoke was called from.
        watchface.postMetarNotification(settings, latitude, longitude)
    }
}
