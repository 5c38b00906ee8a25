package app.map.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Shader
import android.location.Location
import android.util.Log
import app.cache.TileLruCache
import app.cities.CityRepository
import app.format.TimeFormat
import app.geo.GeoMath
import app.graphics.ShaderSupport
import app.map.cache.LocationsWeatherCache
import app.map.cache.VectorTileCache
import app.map.data.FiresCache
import app.map.data.LightningCache
import app.map.data.LightningThreatsCache
import app.map.data.StormCellsCache
import app.fires.WeatherRepository2
import app.map.factory.LayerFactory
import app.map.fires.FireCluster
import app.map.hits.FireHitBox
import app.map.hits.LightningHitBox
import app.map.hits.StormCellHitBox
import app.map.hits.TropicalHitBox
import app.widget.assets.FireClusterMarkerAssets
import app.widget.assets.LightningClusterMarkerAssets
import app.widget.assets.LightningMarkerAssets
import app.widget.assets.LightningThreatMarkerAssets
import app.widget.assets.LocationMarkerAssets
import app.widget.assets.MyLocationMarkerAssets
import app.widget.assets.RouteMarkerAssets
import app.widget.assets.RouteToWeatherWidgetAssets
import app.widget.assets.TileMapPlaceholderAssets
import app.widget.assets.WeatherWidgetAssets
import app.map.keys.TileKeys
import app.maps.HybridMapLayer
import app.maps.RadarLayer
import app.maps.RoadmapMapLayer
import app.map.lightning.LightningCluster
import app.map.MapLocationData
import app.map.MapRoutesWeatherData
import app.map.ClockTimeOffset
import app.weather.prefs.WeatherMapPreferences
import app.weather.prefs.StormCellPreferences
import app.weather.overlay.FireCountMarker
import app.weather.overlay.FireIconMarker
import app.weather.overlay.FireSymbolMarker
import app.weather.overlay.FireTextMarker
import app.weather.overlay.AnimatedOverlayRenderer
import app.map.render.OverlayRenderer
import app.weather.overlay.PrecipitationRenderer
import app.weather.overlay.StormIconView
import app.weather.overlay.StormCellOverlay
import app.weather.overlay.StormCellOverlay2
import app.weather.overlay.TropicalCycloneOverlay
import app.weather.overlay.LabelBubble
import app.map.sort.ClusterComparator
import app.map.sources.UrlTileLayer
import app.map.stormcells.StormCellCluster
import app.map.style.BasicVectorLayer
import app.map.style.HybridVectorLayer
import app.measurement.MapComponents
import app.map.style.MapStyleConfig
import app.map.style.VelroTroVectorLayer
import app.map2.MapBounds
import app.map.tiles.MapClock
import app.map2.TileLayer
import app.map.tiles.TileLayerManager
import app.map2.TileMapView
import app.map.tiles.TileRequests
import app.map.vector.VectorTile
import app.res.Drawables
import app.velrotro.VelroTroRepository
import app.routes.RouteWeather
import app.shader.RuntimeShaderCompat
import app.support.Bitmaps
import app.system.Platform
import app.math.MathUtils
import app.weather.source.LocationsWeatherSource
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightningData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightningThreatsData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeather
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

/**
 * Owns the TileMapView and sends its overlay data to it. It starts background loads on an IO
 * scope, hit-tests taps against the drawn markers, and draws each frame. Results and taps are
 * reported through the constructor callbacks.
 */
class WeatherMapPresenter(
    val context: Context,
    val mapType: MapType,
    val mapComponents: MapComponents,
    val citiesRepository: CityRepository,
    val weatherRepository: WeatherRepository2,
    val routesRepository: VelroTroRepository,
    var weatherProvider: String,
    val onUpdate: () -> Unit,
    val onRefresh: Function<Unit>,
    val onWeatherWidgetClick: (MapLocationData, Location) -> Unit,
    val onLightningClick: (List<ILightningData>) -> Unit,
    val onFireListUpdate: (List<IFireData>) -> Unit,
    val onTropicalsClick: (ITropicalWeatherData, Int) -> Unit,
    val onStormCellsClick: (List<IStormCellData>) -> Unit,
    val onLocationClick: (MapLocationData, Location) -> Unit,
    val onGpsClick: (Location) -> Unit,
    val onTapUnmatched: (Int, Int) -> Unit,
    val onStatusChanged: (String?) -> Unit,
    val serverStatusListener: (Any?, Any?, Any?) -> Unit
) {
    var widthInKm: Int = 0
    var heightInKm: Int = 0
    /**
     * Each loading flag is set before its job is launched. A second call made while the flag is
     * still true launches nothing.
     */
    var stormCellsLoading: Boolean = false
    var firesLoading: Boolean = false
    var lightningStrikesLoading: Boolean = false
    var lightningThreatsFetching: Boolean = false
    var tropicalsLoading: Boolean = false
    var spareFlag: Boolean = false
    var isStormCellsEnabled: Boolean = false
    var isFiresEnabled: Boolean = false
    var isLightningEnabled: Boolean = false
    var isTropicalsEnabled: Boolean = false
    var lightningThreatsLoading: Boolean = false
    var lightningLoading: Boolean = false
    var firesRequested: Boolean = false
    var stormCellsRequested: Boolean = false
    var locationsWeatherRequested: Boolean = false
    var stormCells: List<*>? = null
    var stormCellsData: List<StormCellCluster>? = null
    var tropicalWeather: ITropicalWeather? = null
    var firesData: List<*>? = null
    var lightningData: List<*>? = null
    var lightningThreats: List<*>? = null
    var fireClusters: List<FireCluster>? = null
    var lightningClusters: List<LightningCluster>? = null
    var weatherWidgets: List<PointCluster>? = null
    var mapRenderer: TileMapView? = null
    var currentLocation: Location? = null
    lateinit var mapPreferences: WeatherMapPreferences
    lateinit var locationsWeatherCache: LocationsWeatherCache
    var minRadiusInKm: Int = 0
    var maxRadiusInKm: Int = 0
    /**
     * SupervisorJob keeps one failed loader from cancelling its siblings. The scope is cancelled
     * in release, and nothing launched into it afterwards runs.
     */
    val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    var cacheLayerCount: Int = 1
    val lazyLocalWeather = lazy(PresenterLazyInit(this, 1))
    val lazyRadar = lazy(PresenterLazyInit(this, 2))

    companion object {
        const val DEFAULT_STATE: Int = 0

        init {
            val mockLocation = Location("MOCK")
            val defaultLatLng = DefaultLocation.latLng
            mockLocation.latitude = defaultLatLng.latitude
            mockLocation.longitude = defaultLatLng.longitude
        }

        // Builds parallel lists where index i of each list belongs to route i. A null route
        // contributes nulls, so the indexes stay aligned.
        @JvmStatic
        fun collectRouteWeather(presenter: WeatherMapPresenter, routes: List<RouteWeather?>): MapRoutesWeatherData {
            val points = routes.map { it?.points }
            val summaryColors = routes.map { it?.summaryColors }
            val conditionColors = routes.map { it?.conditionColors }
            val temperatureColors = routes.map { it?.temperatureColors }
            val labels = routes.map { it?.labels }
            val timestamps = routes.map { it?.timestamps }
            val markers = routes.map { it?.markers }
            return MapRoutesWeatherData(points, summaryColors, conditionColors, temperatureColors, labels, timestamps, markers)
        }
    }

    /**
     * Names are sorted so the message order stays stable. For example, fires plus storm cells
     * gives "Loading Fires • Storm Cells". Strike and threat loading share one "Lightning" entry,
     * and null clears the status.
     */
    fun updateLoadingMessage() {
        val currentLoading = ArrayList<String>()
        if (tropicalsLoading) currentLoading.add("Tropical Cyclones")
        if (stormCellsLoading) currentLoading.add("Storm Cells")
        if (firesLoading) currentLoading.add("Fires")
        if (lightningStrikesLoading || lightningThreatsFetching) currentLoading.add("Lightning")

        val isLoading = currentLoading.isNotEmpty()
        if (isLoading) {
            onStatusChanged("Loading " + currentLoading.sorted().joinToString(" \u2022 "))
        } else {
            onStatusChanged(null)
        }
    }

    /**
     * onUpdate runs last, so the redraw sees the overlays the calls above cleared.
     */
    fun refreshAll() {
        startStormCellsIfEnabled()
        updateTropicalsOverlay()
        startFiresIfEnabled()
        startLightningIfEnabled()
        startLightningThreatsIfEnabled()
        onUpdate()
    }

    /**
     * stormCellsRequested is not reset in this class, so once it is set, later calls start no new
     * job. Disabling the layer only clears the clusters on the view.
     */
    fun startStormCellsIfEnabled() {
        if (mapPreferences.isStormCellsEnabled) {
            if (!stormCellsRequested) {
                stormCellsRequested = true
                coroutineScope.launch(Dispatchers.IO, block = StormCellsLoader(this, null))
            }
        } else {
            mapRenderer?.stormCellClusters = null
        }
    }

    fun updateTropicalsOverlay() {
        if (mapPreferences.isTropicalsEnabled) {
            mapRenderer?.tropicals = tropicalWeather?.getData()
        } else {
            mapRenderer?.tropicals = null
        }
    }

    /**
     * Must run before any method that reads mapPreferences or locationsWeatherCache, because both
     * are lateinit. Cached location weather is kept for 4 hours, which is 240 minutes.
     */
    fun initialize(canvasWidth: Int, canvasHeight: Int, preferences: WeatherMapPreferences, layerMultiplier: Int) {
        mapPreferences = preferences
        cacheLayerCount = layerMultiplier
        val components = mapComponents
        locationsWeatherCache = LocationsWeatherCache(
            context,
            LocationsWeatherSource(),
            TimeUnit.HOURS.toMinutes(4L),
            Y7.s_2(3)
        )
        val prefs = mapPreferences
        val type = mapType
        val resContext = components.context

        val myLocationIcons = MyLocationMarkerAssets(
            Bitmaps.decode(2131231801, resContext, "decodeResource(...)"),
            Bitmaps.decode(2131231803, resContext, "decodeResource(...)"),
            Bitmaps.decode(2131231802, resContext, "decodeResource(...)")
        )
        val tileScale = prefs.tileScale
        val myLocationRenderer = AnimatedOverlayRenderer(context, tileScale, myLocationIcons, onUpdate)

        FireTextMarker.DEFAULT
        val pinIcon = Bitmaps.decode(2131231820, resContext, "decodeResource(...)")
        val selectedPinIcon = Bitmaps.decode(2131231821, resContext, "decodeResource(...)")
        val arrowDrawable = Drawables.get(resContext, 2131231672)
        val arrowIcon = if (arrowDrawable != null) {
            com.google.android.gms.internal.play_billing.C_2.z(arrowDrawable, 0, 0, 7)
        } else {
            null
        }
        val symbolDrawable = Drawables.get(resContext, 2131231673)
        val symbolIcon = if (symbolDrawable != null) {
            com.google.android.gms.internal.play_billing.C_2.z(symbolDrawable, 0, 0, 7)
        } else {
            null
        }
        val locationMarkerRenderer = FireTextMarker(
            context,
            tileScale,
            LocationMarkerAssets(pinIcon, selectedPinIcon, arrowIcon, symbolIcon)
        )
        val weatherWidgetRenderer = LabelBubble(context, WeatherWidgetAssets(), tileScale)
        val stormCellRenderer = StormCellOverlay2(context, tileScale, components.stormCellIcons(type))
        val stormCellClusterRenderer = StormCellOverlay(context, tileScale, components.stormCellClusterIcons(type))
        val tropicalRenderer = TropicalCycloneOverlay(context, tileScale, components.tropicalIcons(type))
        val fireRenderer = FireIconMarker(context, tileScale, components.fireIcons(type))
        val fireClusterRenderer = FireCountMarker(context, tileScale, FireClusterMarkerAssets())
        val lightningThreatRenderer = FireSymbolMarker(
            context,
            tileScale,
            LightningThreatMarkerAssets(
                Bitmaps.decode(2131231798, resContext, "decodeResource(...)"),
                Bitmaps.decode(2131231800, resContext, "decodeResource(...)"),
                Bitmaps.decode(2131231797, resContext, "decodeResource(...)")
            )
        )
        val lightningRenderer = FireSymbolMarker(
            context,
            tileScale,
            LightningMarkerAssets(Bitmaps.decode(2131231795, resContext, "decodeResource(...)"))
        )
        val lightningClusterRenderer = FireSymbolMarker(
            context,
            tileScale,
            LightningClusterMarkerAssets(
                Bitmaps.decode(2131231796, resContext, "decodeResource(...)"),
                Bitmaps.decode(2131231799, resContext, "decodeResource(...)")
            )
        )
        val routeRenderer = PrecipitationRenderer(context, RouteMarkerAssets(), tileScale)
        val speedRenderer = StormIconView(context, RouteToWeatherWidgetAssets(), tileScale)
        val placeholderIcons = TileMapPlaceholderAssets(
            Bitmaps.decode(2131232501, resContext, "decodeResource(...)"),
            Bitmaps.decode(2131232503, resContext, "decodeResource(...)"),
            Bitmaps.decode(2131232502, resContext, "decodeResource(...)"),
            Bitmaps.decode(2131232504, resContext, "decodeResource(...)")
        )
        val mapView = TileMapView(
            context,
            tileScale,
            prefs,
            onUpdate,
            myLocationRenderer,
            locationMarkerRenderer,
            weatherWidgetRenderer,
            stormCellRenderer,
            stormCellClusterRenderer,
            tropicalRenderer,
            fireRenderer,
            fireClusterRenderer,
            lightningThreatRenderer,
            lightningRenderer,
            lightningClusterRenderer,
            routeRenderer,
            speedRenderer,
            placeholderIcons,
            ZoomThresholdSelector(this),
            serverStatusListener
        )
        // Layers are applied while the previous map view is still the current one
        val timeOffset = MapClock.timeOffset()
        // mapRenderer is still the earlier view, or null on first use, and each apply call acts
        // only on a non-null mapRenderer.
        applyRadarLayer(timeOffset)
        applyMapLayer(timeOffset)
        applySatelliteLayer(timeOffset)
        onUpdate()
        // The start zoom and getZoom's fallback are both 7, inside the 5..15 range set here.
        mapView.zoom = 7
        mapView.minZoom = 5
        mapView.maxZoom = 15
        mapView.setSize(canvasWidth, canvasHeight)
        mapRenderer = mapView
        // Launched after mapRenderer is assigned, so the job can reach the new view.
        coroutineScope.launch(Dispatchers.IO, block = WeatherJob(this, null))
    }

    /**
     * Reads the presenter's isFiresEnabled copy, which onPreferencesUpdated keeps in sync. When
     * bounds are null, nothing is launched and the flag stays false.
     */
    fun fetchFiresInBounds() {
        if (isFiresEnabled && !firesLoading) {
            val bounds = getVisibleBounds()
            if (bounds != null) {
                firesLoading = true
                updateLoadingMessage()
                coroutineScope.launch(Dispatchers.IO, block = FireLoaderJob(this, bounds, null))
            }
        }
    }

    /**
     * Strikes and threats have separate guards, so either can start while the other is still
     * loading.
     */
    fun fetchLightningAt(lat: Double, lng: Double) {
        if (isLightningEnabled) {
            if (!lightningStrikesLoading) {
                lightningStrikesLoading = true
                updateLoadingMessage()
                coroutineScope.launch(Dispatchers.IO, block = LightningLoaderJob(this, lat, lng, null))
            }
            if (!lightningThreatsFetching) {
                lightningThreatsFetching = true
                updateLoadingMessage()
                coroutineScope.launch(Dispatchers.IO, block = ThreatsLoader(this, lat, lng, null))
            }
        }
    }

    fun fetchStormCells() {
        Log.i(
            WeatherMapPresenter::class.java.name,
            "fetchStormCells() isStormCellsEnabled:$isStormCellsEnabled isStormCellsLoading:$stormCellsLoading"
        )
        if (isStormCellsEnabled && !stormCellsLoading) {
            val bounds = getVisibleBounds()
            if (bounds != null) {
                stormCellsLoading = true
                updateLoadingMessage()
                coroutineScope.launch(Dispatchers.IO, block = StormCellsFetchJob(this, bounds, null))
            }
        }
    }

    fun getVisibleBounds(): LatLngBounds? {
        return mapRenderer?.getVisibleBounds()
    }

    fun getZoom(): Int {
        return mapRenderer?.zoom ?: 7
    }

    /**
     * Hit-tests a tap in screen pixels and reports at most one target. Targets are checked in this
     * order: GPS marker, city markers, weather widgets, then storm cells, tropicals, fires and
     * lightning. Returns true when a callback consumed the tap. Otherwise it calls onTapUnmatched
     * and returns false, which also happens when there is no map view yet.
     */
    fun onMapTap(screenX: Float, screenY: Float): Boolean {
        val renderer = mapRenderer
        if (renderer != null) {
            val centerPoint = Point(renderer.centerX, renderer.centerY)
            val zoomValue = renderer.zoom
            val bounds = renderer.getVisibleBounds()
            val mapPrefs = mapPreferences
            val location = this.currentLocation
            val effectiveZoom = renderer.scale
            val tileScale = mapPrefs.tileScale
            val tapX = screenX.toInt()
            val tapY = screenY.toInt()

            // GPS marker, city markers and weather widgets are only checked while a location is known
            if (location != null) {
                // The GPS hit box is a 32 dp square centred on the fix. At density 2.0 it is 64×64
                // px, extending 32 px each way.
                val cursorWidthPx = MathUtils.roundToInt(context.resources.displayMetrics.density * 32f)
                val cursorHeightPx = MathUtils.roundToInt(32f * context.resources.displayMetrics.density)
                val gpsScreenPoint = MathUtils.latLngToPoint(
                    LatLng(location.latitude, location.longitude),
                    centerPoint.x,
                    centerPoint.y,
                    zoomValue,
                    tileScale
                )
                // latLngToPoint works in unscaled map pixels. Multiplying by renderer.scale moves
                // the point into the same screen space as the tap, and every hit box below does
                // the same.
                gpsScreenPoint.x = MathUtils.roundToInt(gpsScreenPoint.x * effectiveZoom)
                gpsScreenPoint.y = MathUtils.roundToInt(gpsScreenPoint.y * effectiveZoom)
                val gpsHitbox = Rect(
                    gpsScreenPoint.x - cursorWidthPx / 2,
                    gpsScreenPoint.y - cursorHeightPx / 2,
                    gpsScreenPoint.x + cursorWidthPx / 2,
                    gpsScreenPoint.y + cursorHeightPx / 2
                )
                if (gpsHitbox.contains(tapX, tapY)) {
                    setSelectedItems(listOf("GPS"))
                    onGpsClick(location)
                    return true
                }

                // City weather markers
                val locationPoints = locationsWeatherCache.getLocations(false, bounds, Int.MAX_VALUE)
                // At zoom 5 and above the marker is a 54×76 dp pin anchored at its bottom centre.
                // Below zoom 5 it is a 25 dp square centred on the point. For example, at density
                // 3.0 the pin box spans 162 px wide and 228 px up from the point.
                val markerPixelWidth =
                    if (zoomValue >= 5) MathUtils.roundToInt(54 * context.resources.displayMetrics.density)
                    else MathUtils.roundToInt(25 * context.resources.displayMetrics.density)
                val markerPixelHeight =
                    if (zoomValue >= 5) MathUtils.roundToInt(76 * context.resources.displayMetrics.density)
                    else MathUtils.roundToInt(25 * context.resources.displayMetrics.density)

                // firstOrNull means that when pins overlap, the earliest location in the list
                // takes the tap.
                val matchedLocation = locationPoints.firstOrNull { locationWeather ->
                    val point = MathUtils.latLngToPoint(
                        locationWeather.latLng,
                        centerPoint.x,
                        centerPoint.y,
                        zoomValue,
                        tileScale
                    )
                    point.x = MathUtils.roundToInt(point.x * effectiveZoom)
                    point.y = MathUtils.roundToInt(point.y * effectiveZoom)
                    val markerRect = if (zoomValue >= 5) {
                        Rect(
                            point.x - markerPixelWidth / 2,
                            point.y - markerPixelHeight,
                            point.x + markerPixelWidth / 2,
                            point.y
                        )
                    } else {
                        Rect(
                            point.x - markerPixelWidth / 2,
                            point.y - markerPixelHeight / 2,
                            point.x + markerPixelWidth / 2,
                            point.y + markerPixelHeight / 2
                        )
                    }
                    markerRect.contains(tapX, tapY)
                }

                if (matchedLocation != null) {
                    setSelectedItems(listOf("Location", matchedLocation.name))
                    onLocationClick(matchedLocation, location)
                    return true
                }

                // Weather widgets: each cluster is represented by its highest ranked location
                if (mapPreferences.isWeatherWidgetsEnabled) {
                    val clusteredLocations = weatherWidgets
                    val cursorWidth = MathUtils.roundToInt(context.resources.displayMetrics.density * 80f)
                    val cursorHeight = MathUtils.roundToInt(80f * context.resources.displayMetrics.density)
                    var matchedLocationCluster: MapLocationData? = null
                    if (clusteredLocations != null) {
                        for (cluster in clusteredLocations) {
                            // The widget is hit-tested at its highest-ranked location. A cluster
                            // with no locations throws NoSuchElementException, so every cluster in
                            // weatherWidgets must be non-empty.
                            val tappedItem = cluster.locations.toList().maxByOrNull { it.rank }
                                ?: throw NoSuchElementException()
                            val point = MathUtils.latLngToPoint(
                                tappedItem.latLng,
                                centerPoint.x,
                                centerPoint.y,
                                zoomValue,
                                tileScale
                            )
                            point.x = MathUtils.roundToInt(point.x * effectiveZoom)
                            point.y = MathUtils.roundToInt(point.y * effectiveZoom)
                            val markerRect = Rect(
                                point.x - cursorWidth / 2,
                                point.y - cursorHeight / 2,
                                point.x + cursorWidth / 2,
                                point.y + cursorHeight / 2
                            )
                            if (markerRect.contains(tapX, tapY)) {
                                matchedLocationCluster = tappedItem
                                break
                            }
                        }
                    }
                    if (matchedLocationCluster != null) {
                        setSelectedItems(listOf("WeatherWidget", matchedLocationCluster.name))
                        onWeatherWidgetClick(matchedLocationCluster, location)
                        return true
                    }
                }
            }

            // Storm cells
            var stormCellsTapped: List<IStormCellData>? = null
            if (mapPreferences.isStormCellsEnabled) {
                val stormCellClusters = stormCellsData
                val calendar = MapClock.calendar
                val stormCellMarkerWidth = MathUtils.roundToInt(context.resources.displayMetrics.density * 40f)
                val stormCellMarkerHeight = MathUtils.roundToInt(40f * context.resources.displayMetrics.density)
                val boundingBoxes = ArrayList<StormCellHitBox>()
                if (stormCellClusters != null) {
                    for (snapshot in stormCellClusters) {
                        // A cluster always gets two boxes, one at its current centre and one at
                        // its forecast centre for the MapClock time. Only single-cell clusters
                        // also get a box per forecast point.
                        val isGroup = snapshot.cells.size > 1
                        val halfWidth = stormCellMarkerWidth / 2
                        val halfHeight = stormCellMarkerHeight / 2

                        val current = ShaderSupport.projectScaled(
                            snapshot.center(),
                            centerPoint.x,
                            centerPoint.y,
                            zoomValue,
                            effectiveZoom,
                            tileScale
                        )
                        val currentRect = Rect(
                            current.x - halfWidth,
                            current.y - halfHeight,
                            current.x + halfWidth,
                            current.y + halfHeight
                        )
                        boundingBoxes.add(StormCellHitBox(currentRect, snapshot, isGroup))

                        val next = ShaderSupport.projectScaled(
                            snapshot.forecastCenter(calendar),
                            centerPoint.x,
                            centerPoint.y,
                            zoomValue,
                            effectiveZoom,
                            tileScale
                        )
                        val nextRect = Rect(
                            next.x - halfWidth,
                            next.y - halfHeight,
                            next.x + halfWidth,
                            next.y + halfHeight
                        )
                        boundingBoxes.add(StormCellHitBox(nextRect, snapshot, isGroup))

                        if (!isGroup) {
                            val data = snapshot.cells.toList().firstOrNull()
                            val forecast = data?.getForecast()
                            if (forecast != null) {
                                for (forecastData in forecast) {
                                    val pos = MathUtils.latLngToPoint(
                                        forecastData.getLocation(),
                                        centerPoint.x,
                                        centerPoint.y,
                                        zoomValue,
                                        tileScale
                                    )
                                    pos.x = MathUtils.roundToInt(pos.x * effectiveZoom)
                                    pos.y = MathUtils.roundToInt(pos.y * effectiveZoom)
                                    val forecastRect = Rect(
                                        pos.x - halfWidth,
                                        pos.y - halfHeight,
                                        pos.x + halfWidth,
                                        pos.y + halfHeight
                                    )
                                    boundingBoxes.add(StormCellHitBox(forecastRect, snapshot, false))
                                }
                            }
                        }
                    }
                }

                // The last box that contains the tap wins, unlike the city markers above where the
                // first match wins. Each cluster adds its boxes in order: current centre, forecast
                // centre, then forecast points.
                val selectedStormBox = boundingBoxes.filter { it.rect.contains(tapX, tapY) }.lastOrNull()
                val matchedSnapshot = selectedStormBox?.cluster
                if (matchedSnapshot != null) {
                    // Selection is exclusive: every cluster is reset to 0 before the matched one
                    // is set to 1.
                    stormCellsData?.forEach { it.selected = 0 }
                    matchedSnapshot.selected = 1
                }
                // Null means no hit, or storm cells are off. A matched cluster with no cells would
                // still give a non-null empty list and win the tap.
                stormCellsTapped = matchedSnapshot?.cells?.toList()
            }

            // Fires
            var firesTapped: List<IFireData>? = null
            if (mapPreferences.isFiresEnabled) {
                val clusters = this.fireClusters
                val markerWidth = MathUtils.roundToInt(context.resources.displayMetrics.density * 40f)
                val markerHeight = MathUtils.roundToInt(40f * context.resources.displayMetrics.density)
                val boundingBoxes = ArrayList<FireHitBox>()
                if (clusters != null) {
                    for (cluster in clusters) {
                        val point = MathUtils.latLngToPoint(
                            cluster.center(),
                            centerPoint.x,
                            centerPoint.y,
                            zoomValue,
                            tileScale
                        )
                        point.x = MathUtils.roundToInt(point.x * effectiveZoom)
                        point.y = MathUtils.roundToInt(point.y * effectiveZoom)
                        val rect = Rect(
                            point.x - markerWidth / 2,
                            point.y - markerHeight / 2,
                            point.x + markerWidth / 2,
                            point.y + markerHeight / 2
                        )
                        val isGroup = cluster.fires.size > 1
                        boundingBoxes.add(FireHitBox(rect, cluster, isGroup))
                    }
                }

                val matchedFireCluster = boundingBoxes.filter { it.rect.contains(tapX, tapY) }.lastOrNull()?.cluster
                if (matchedFireCluster != null) {
                    this.fireClusters?.forEach { it.selected = 0 }
                    matchedFireCluster.selected = 1
                }
                firesTapped = matchedFireCluster?.fires?.toList()
            }

            // Lightning
            var lightningTapped: List<ILightningData>? = null
            if (mapPreferences.isLightningEnabled) {
                val clusters = this.lightningClusters
                val markerWidth = MathUtils.roundToInt(context.resources.displayMetrics.density * 40f)
                val markerHeight = MathUtils.roundToInt(40f * context.resources.displayMetrics.density)
                val boundingBoxes = ArrayList<LightningHitBox>()
                if (clusters != null) {
                    for (cluster in clusters) {
                        val point = MathUtils.latLngToPoint(
                            cluster.center(),
                            centerPoint.x,
                            centerPoint.y,
                            zoomValue,
                            tileScale
                        )
                        point.x = MathUtils.roundToInt(point.x * effectiveZoom)
                        point.y = MathUtils.roundToInt(point.y * effectiveZoom)
                        val rect = Rect(
                            point.x - markerWidth / 2,
                            point.y - markerHeight / 2,
                            point.x + markerWidth / 2,
                            point.y + markerHeight / 2
                        )
                        val isGroup = cluster.items.size > 1
                        boundingBoxes.add(LightningHitBox(rect, cluster, isGroup))
                    }
                }

                // Unlike storm cells and fires, a lightning hit does not change any cluster's
                // selected flag.
                val matchedLightningBox = boundingBoxes.filter { it.rect.contains(tapX, tapY) }.lastOrNull()
                lightningTapped = matchedLightningBox?.cluster?.items?.toList()
            }

            // Tropical cyclones and their forecast track points
            var tropicalHit: Pair<ITropicalWeatherData, Int>? = null
            if (mapPreferences.isTropicalsEnabled) {
                val tropicalsData = tropicalWeather?.getData()
                val markerWidth = MathUtils.roundToInt(context.resources.displayMetrics.density * 40f)
                val markerHeight = MathUtils.roundToInt(40f * context.resources.displayMetrics.density)
                val boundingBoxes = ArrayList<TropicalHitBox>()
                if (tropicalsData != null) {
                    for (detail in tropicalsData) {
                        // Rect 0 is the cyclone's own position, and rects 1..n follow
                        // getStormForecast order. The reported index is therefore 0 for the storm
                        // itself and k for the k-th forecast point, counting from 1.
                        val rects = ArrayList<Rect>()
                        val mainPoint = MathUtils.latLngToPoint(
                            detail.getLocation(),
                            centerPoint.x,
                            centerPoint.y,
                            zoomValue,
                            tileScale
                        )
                        mainPoint.x = MathUtils.roundToInt(mainPoint.x * effectiveZoom)
                        mainPoint.y = MathUtils.roundToInt(mainPoint.y * effectiveZoom)
                        val halfWidth = markerWidth / 2
                        val halfHeight = markerHeight / 2
                        rects.add(
                            Rect(
                                mainPoint.x - halfWidth,
                                mainPoint.y - halfHeight,
                                mainPoint.x + halfWidth,
                                mainPoint.y + halfHeight
                            )
                        )
                        val stormForecast = detail.getStormForecast()
                        if (stormForecast != null) {
                            for (forecast in stormForecast) {
                                val forecastPoint = MathUtils.latLngToPoint(
                                    forecast.getLocation(),
                                    centerPoint.x,
                                    centerPoint.y,
                                    zoomValue,
                                    tileScale
                                )
                                forecastPoint.x = MathUtils.roundToInt(forecastPoint.x * effectiveZoom)
                                forecastPoint.y = MathUtils.roundToInt(forecastPoint.y * effectiveZoom)
                                rects.add(
                                    Rect(
                                        forecastPoint.x - halfWidth,
                                        forecastPoint.y - halfHeight,
                                        forecastPoint.x + halfWidth,
                                        forecastPoint.y + halfHeight
                                    )
                                )
                            }
                        }
                        boundingBoxes.add(TropicalHitBox(rects, detail))
                    }
                }

                val tapped = boundingBoxes.filter { box ->
                    box.rects.any { rect -> rect.contains(tapX, tapY) }
                }.lastOrNull()
                // tapped was chosen because one of its rects contains the tap, so rectIndex is
                // never left at -1 when tapped is non-null. If several rects overlap, the highest
                // index wins.
                var rectIndex = -1
                if (tapped != null) {
                    tapped.rects.forEachIndexed { index, rect ->
                        if (rect.contains(tapX, tapY)) {
                            rectIndex = index
                        }
                    }
                }
                tropicalHit = if (tapped != null) Pair(tapped.data, rectIndex) else null
            }

            // The winner is picked in this order: storm cells, tropical cyclones, fires,
            // lightning. This differs from the order the hits were computed above. All four are
            // still evaluated first, so a fire cluster's selected flag can change even when a
            // storm cell wins the tap.
            if (stormCellsTapped != null) {
                // The selection list starts with the kind tag, followed by the ids, for example
                // ["StormCell", id1, id2]. Tropicals use [tag, storm name, forecast index as
                // text].
                val selectedItems = stormCellsTapped.map { it.getId() }.toMutableList()
                selectedItems.add(0, "StormCell")
                setSelectedItems(selectedItems.toList())
                onStormCellsClick(stormCellsTapped)
                return true
            }

            if (tropicalHit != null) {
                val tropicalCyclone = tropicalHit.first
                val forecastIndex = tropicalHit.second
                setSelectedItems(listOf("TropicalCyclone", tropicalCyclone.getStormName(), forecastIndex.toString()))
                onTropicalsClick(tropicalCyclone, forecastIndex)
                return true
            }

            if (firesTapped != null) {
                val selectedItems = firesTapped.map { it.getId() }.toMutableList()
                selectedItems.add(0, "Fire")
                setSelectedItems(selectedItems.toList())
                onFireListUpdate(firesTapped)
                return true
            }

            if (lightningTapped != null) {
                val selectedItems = lightningTapped.map { it.getId() }.toMutableList()
                selectedItems.add(0, "Lightning")
                setSelectedItems(selectedItems.toList())
                onLightningClick(lightningTapped)
                return true
            }
        }
        // Coordinates are truncated toward zero, so 10.9 becomes 10.
        onTapUnmatched(screenX.toInt(), screenY.toInt())
        return false
    }

    fun onFiresUpdate(fires: List<*>?) {
        Log.i(WeatherMapPresenter::class.java.name, "onFiresUpdate() $fires")
        firesData = fires
        startFiresIfEnabled()
        onUpdate()
    }

    fun onLightningThreatsUpdate(threats: List<*>?) {
        Log.i(WeatherMapPresenter::class.java.name, "onLightningThreatsUpdate() $threats")
        lightningThreats = threats
        startLightningThreatsIfEnabled()
        onUpdate()
    }

    fun onLightningUpdate(lightningStrikes: List<*>?) {
        Log.i(WeatherMapPresenter::class.java.name, "onLightningUpdate() $lightningStrikes")
        lightningData = lightningStrikes
        startLightningIfEnabled()
        onUpdate()
    }

    /**
     * The location is stored on the view before moveTo. The camera follows only when it is not
     * detached, and the bearing is reset to 0 when bearing follow is off.
     */
    fun onLocationChanged(location: Location) {
        Log.i(WeatherMapPresenter::class.java.name, "onLocationChanged($location)")
        currentLocation = location
        val current = mapRenderer
        if (current != null) {
            current.location = location
            current.locationLatLng = LatLng(location.latitude, location.longitude)
            if (!current.isCameraDetached) {
                current.moveTo(location.latitude, location.longitude, false, null)
            }
        }
        val bearingTarget = mapRenderer
        if (bearingTarget != null) {
            val bearing = location.bearing
            val followBearing = bearingTarget.followBearing
            val myLocationRenderer = bearingTarget.myLocationRenderer
            if (followBearing) {
                myLocationRenderer.setBearing(bearing)
            } else {
                myLocationRenderer.setBearing(0.0f)
            }
        }
        fetchLightningAt(location.latitude, location.longitude)
        refreshAll()
        onMapBoundsChanged()
        onUpdate()
    }

    fun onMapBoundsChanged() {
        Log.i(WeatherMapPresenter::class.java.name, "onMapBoundsChanged()")
        if (mapPreferences.isWeatherWidgetsEnabled) {
            val renderer = mapRenderer
            if (renderer != null) {
                coroutineScope.launch(Dispatchers.IO, block = BoundsWeatherSync(this, renderer, null))
            }
        }
        fetchLocationWeather()
        val provider = weatherProvider
        coroutineScope.launch(Dispatchers.IO, block = CachedWeatherLoader(this, provider, null))
        Log.i(WeatherMapPresenter::class.java.name, "fetchDataUsingMapBounds() " + getVisibleBounds())
        val bounds = getVisibleBounds()
        if (bounds != null) {
            val sw = bounds.southwest
            val ne = bounds.northeast
            val nw = LatLng(ne.latitude, sw.longitude)
            // Angular distance times the mean earth radius in meters
            val widthInMeters = GeoMath.angleBetween(nw, ne) * 6.371009E06
            val metersPerKm = 1000.0
            widthInKm = MathUtils.roundDistance(widthInMeters / metersPerKm)
            heightInKm = MathUtils.roundDistance(GeoMath.angleBetween(nw, sw) * 6.371009E06 / metersPerKm)
            // The radii are half the smaller and half the larger side. For example, 120×80 km
            // gives a minimum of 40 and a maximum of 60.
            minRadiusInKm = min(widthInKm / 2, heightInKm / 2)
            maxRadiusInKm = max(widthInKm / 2, heightInKm / 2)

            val canadaBounds = MapBounds.canada
            // A region counts only when it contains the viewport or the viewport contains it.
            // Partial overlap alone does not count.
            val isInCanadaBounds = MapBounds.contains(canadaBounds, bounds) || MapBounds.contains(bounds, canadaBounds)
            var isInUSABounds = false
            for (region in MapBounds.usaRegions) {
                if (MapBounds.contains(region, bounds) || MapBounds.contains(bounds, region)) {
                    isInUSABounds = true
                    break
                }
            }

            Log.i(
                WeatherMapPresenter::class.java.name,
                "fetchDataUsingMapBounds() " + bounds +
                    "\nwidthInKM:" + widthInKm +
                    "\nheightInKM:" + heightInKm +
                    "\nminRadiusInKM:" + minRadiusInKm +
                    "\nmaxRadiusInKM:" + maxRadiusInKm +
                    "\nisInCanadaBounds:" + isInCanadaBounds +
                    "\nisInUSABounds:" + isInUSABounds
            )

            // Storm cells are fetched only for US regions, and fires for US or Canadian regions.
            if (isInUSABounds) fetchStormCells()
            if (isInUSABounds || isInCanadaBounds) fetchFiresInBounds()
        }
        onUpdate()
    }

    /**
     * The change flags must be computed before the isXEnabled fields are overwritten below. The
     * fetch calls further down read those fields, so the assignments must come first. A layer that
     * was just switched on then passes its own enabled check.
     */
    fun onPreferencesUpdated(preferences: WeatherMapPreferences) {
        Log.i(WeatherMapPresenter::class.java.name, "onPreferencesUpdated() $preferences")
        mapPreferences = preferences

        if (preferences.radarColorScheme != 0 && Platform.supportsRuntimeShader()) {
            coroutineScope.launch(Dispatchers.Default, block = RadarShaderUpdate(this, null))
        }
        if (preferences.isSatelliteEnabled && Platform.supportsRuntimeShader()) {
            coroutineScope.launch(Dispatchers.Default, block = SatelliteShaderUpdate(2, null))
        }

        val prefs = mapPreferences
        val stormCellsChanged = isStormCellsEnabled != prefs.isStormCellsEnabled
        val tropicalsChanged = isTropicalsEnabled != prefs.isTropicalsEnabled
        val firesChanged = isFiresEnabled != prefs.isFiresEnabled
        val lightningChanged = isLightningEnabled != prefs.isLightningEnabled

        isStormCellsEnabled = prefs.isStormCellsEnabled
        isTropicalsEnabled = prefs.isTropicalsEnabled
        isFiresEnabled = prefs.isFiresEnabled
        isLightningEnabled = prefs.isLightningEnabled

        if (tropicalsChanged || stormCellsChanged || firesChanged || lightningChanged) {
            if (tropicalsChanged && prefs.isTropicalsEnabled && !tropicalsLoading) {
                tropicalsLoading = true
                updateLoadingMessage()
                coroutineScope.launch(Dispatchers.IO, block = ClusterJob(this, null))
            }
            if (stormCellsChanged) fetchStormCells()
            if (firesChanged) fetchFiresInBounds()
            if (lightningChanged) {
                val location = currentLocation
                if (location != null) {
                    fetchLightningAt(location.latitude, location.longitude)
                }
            }

            // When a layer is off, its shared cache and request records are cleared, and null is
            // pushed so the renderer drops the overlay. Turning it back on then starts from empty
            // caches.
            if (!isStormCellsEnabled) {
                StormCellsCache.items.clear()
                StormCellsCache.requests.clear()
                onStormCellsUpdate(null)
            }
            if (!isTropicalsEnabled) {
                onTropicalsUpdate(null)
            }
            if (!isFiresEnabled) {
                FiresCache.items.clear()
                FiresCache.requests.clear()
                onFiresUpdate(null)
            }
            if (!isLightningEnabled) {
                LightningCache.items.clear()
                LightningCache.requests.clear()
                LightningThreatsCache.items.clear()
                LightningThreatsCache.requests.clear()
                onLightningUpdate(null)
                onLightningThreatsUpdate(null)
            }
        }

        val renderer = mapRenderer
        if (renderer != null) {
            val tileStore = renderer.tileStore
            tileStore.layers.requestMode = mapPreferences.tileRequestMode
            renderer.preferences = preferences
            renderer.stormCellFilter = StormCellPreferences(
                preferences.stormCellsSelectedEnabled,
                preferences.stormCellsSnapshotEnabled,
                preferences.stormCellsTrackingEnabled,
                preferences.stormCellsNowcastEnabled,
                preferences.stormCellsTextLabelsEnabled,
                preferences.stormCellsForecastRadar,
                preferences.stormCellsForecastSummary,
                preferences.stormCellsGroupOutline,
                preferences.stormCellsLabelColor,
                preferences.stormCellsLabelOutline
            )

            val currentPrefs = mapPreferences
            val zoom = currentPrefs.zoom
            if (renderer.zoom != zoom) {
                renderer.zoom = zoom
            }

            // Passing null here removes any previous overlay layer.
            val overlayLayer = LayerFactory.createOverlayLayer(
                context,
                currentPrefs.mapProvider,
                currentPrefs.tileScale,
                MapStyleConfig(22),
                serverStatusListener
            )
            val layers = tileStore.layers
            layers.invalidate()
            layers.overlayLayer = overlayLayer

            val providerPrefs = mapPreferences
            val provider = providerPrefs.mapProvider
            val tileScale = providerPrefs.tileScale
            // The provider string selects the base layer. An unknown provider leaves no base
            // layer.
            val baseLayer: TileLayer? = when (provider) {
                "AerisWeather-Map-Satellite" -> UrlTileLayer(tileScale, 9)
                "Google-Map-Hybrid" -> HybridMapLayer(context, tileScale, serverStatusListener, 0)
                "Google-Map-Roadmap" -> RoadmapMapLayer(context, tileScale, serverStatusListener, 0)
                "TomTom-Map-Basic" -> UrlTileLayer(tileScale, 18)
                else -> null
            }
            layers.invalidate()
            layers.baseLayer = baseLayer

            val labelPrefs = mapPreferences
            val labelsLayer = LayerFactory.createOverlayLayer(
                context,
                labelPrefs.mapProvider,
                labelPrefs.tileScale,
                MapStyleConfig(22),
                serverStatusListener
            )
            // overlayDisabled is true when the provider's overlay layer has no overlay. If no
            // layer is created, the incoming value is kept. The storm cell filter is rebuilt from
            // the updated copy.
            if (labelsLayer != null) {
                val updated = mapPreferences.copy(overlayDisabled = !labelsLayer.hasOverlay())
                mapPreferences = updated
                renderer.preferences = updated
                renderer.stormCellFilter = StormCellPreferences(
                    updated.stormCellsSelectedEnabled,
                    updated.stormCellsSnapshotEnabled,
                    updated.stormCellsTrackingEnabled,
                    updated.stormCellsNowcastEnabled,
                    updated.stormCellsTextLabelsEnabled,
                    updated.stormCellsForecastRadar,
                    updated.stormCellsForecastSummary,
                    updated.stormCellsGroupOutline,
                    updated.stormCellsLabelColor,
                    updated.stormCellsLabelOutline
                )
            }

            val timeOffset = MapClock.timeOffset()
            applyRadarLayer(timeOffset)
            applySatelliteLayer(timeOffset)
            applyMapLayer(timeOffset)

            // Counts the overlay, base, radar and satellite layers, but not the vector layer. The
            // tile cache size is this count times cacheLayerCount. For example, 3 layers with a
            // multiplier of 2 give 6.
            var layerCount = if (layers.overlayLayer != null) 1 else 0
            if (layers.baseLayer != null) layerCount++
            if (layers.radarLayer != null) layerCount++
            if (layers.satelliteLayer != null) layerCount++

            val multiplier = cacheLayerCount
            val tileCount = renderer.tileColumns * renderer.tileRows
            // The grid is 0×0 until the view has a size. In that case the caches are left alone
            // and tileCacheSize keeps its old value, so a later call still sees a change and
            // resizes.
            if (tileCount > 0) {
                val cacheSize = layerCount * multiplier
                if (renderer.tileCacheSize != cacheSize) {
                    renderer.tileCacheSize = cacheSize
                    renderer.resizeCaches(cacheSize, tileCount)
                }
            }
        }

        // The refresh runs with mapPreferences possibly replaced by the overlayDisabled copy
        // above.
        refreshAll()
        onMapBoundsChanged()
        onUpdate()
    }

    /**
     * When the view has selection disabled, the selection is cleared to null whatever is passed
     * in.
     */
    fun setSelectedItems(selectedItems: List<String>?) {
        val renderer = mapRenderer
        if (renderer != null) {
            renderer.selectedItems = if (!renderer.selectionEnabled) null else selectedItems
        }
        onUpdate()
    }

    fun onStormCellsUpdate(stormCells: List<*>?) {
        Log.i(WeatherMapPresenter::class.java.name, "onStormCellsUpdate() $stormCells")
        this.stormCells = stormCells
        startStormCellsIfEnabled()
        onUpdate()
    }

    fun onTropicalsUpdate(weather: ITropicalWeather?) {
        Log.i(WeatherMapPresenter::class.java.name, "onTropicalsUpdate() " + weather?.getData().toString())
        tropicalWeather = weather
        updateTropicalsOverlay()
        onUpdate()
    }

    /**
     * Tears down everything the presenter and its map view own. The coroutine scopes are cancelled
     * first, so nothing new starts from them while caches are emptied and bitmaps recycled. After
     * this call, draw must not run, because drawing a recycled bitmap throws. Calling release
     * before initialize throws, because locationsWeatherCache is lateinit.
     */
    fun release() {
        MapClock.listener = null
        val clockScope = MapClock.scope
        if (clockScope != null) {
            clockScope.cancel()
        }
        coroutineScope.cancel()

        val renderer = mapRenderer
        if (renderer != null) {
            renderer.release()
            val tileStore = renderer.tileStore
            val blankTile = tileStore.blankTile.value
            if (blankTile != null && !blankTile.isRecycled) {
                tileStore.blankTile.value?.recycle()
            }
            val radarPlaceholder = tileStore.radarPlaceholder.value
            if (radarPlaceholder != null && !radarPlaceholder.isRecycled) {
                tileStore.radarPlaceholder.value?.recycle()
            }
            val vectorCache = tileStore.vectorCache
            // Each key set is cleared while holding that set's own monitor.
            synchronized(vectorCache.pendingKeys) {
                vectorCache.pendingKeys.clear()
            }
            synchronized(vectorCache.failedKeys) {
                vectorCache.failedKeys.clear()
            }
            // A limit of -1 is below any cache size, so trimming evicts every entry.
            vectorCache.trimToSize(-1)
            tileStore.tileCache.evictAll()
            tileStore.fallbackCache.evictAll()

            // Pending requests are cancelled and cleared before the layer scope is cancelled and
            // the layer references dropped.
            val layers = tileStore.layers
            layers.cancelRequests()
            synchronized(layers.pendingRequests) {
                layers.pendingRequests.clear()
            }
            layers.scope.cancel()
            layers.callback = null
            layers.vectorLayer = null
            layers.overlayLayer = null
            layers.baseLayer = null
            layers.radarLayer = null
            layers.satelliteLayer = null
            TileRequests.pending.clear()
            renderer.tiles.clear()

            val markerIcons = renderer.locationMarkerRenderer.icons
            OverlayRenderer.recycleBitmaps(
                listOf(markerIcons.pinIcon, markerIcons.selectedPinIcon, null, markerIcons.arrowIcon, markerIcons.symbolIcon)
            )

            val myLocationRenderer = renderer.myLocationRenderer
            val myLocationIcons = myLocationRenderer.icons
            OverlayRenderer.recycleBitmaps(
                listOf(myLocationIcons.dotIcon, myLocationIcons.headingIcon, myLocationIcons.pulseIcon, null, null)
            )
            val animator = myLocationRenderer.animator
            if (animator != null) {
                animator.cancel()
            }
            myLocationRenderer.animator = null

            renderer.stormCellRenderer.release()
            renderer.stormCellClusterRenderer.release()

            val tropicalIcons = renderer.tropicalRenderer.icons
            OverlayRenderer.recycleBitmaps(
                listOf(
                    tropicalIcons.stormIcon0,
                    tropicalIcons.stormIcon1,
                    tropicalIcons.stormIcon2,
                    tropicalIcons.stormIcon3,
                    tropicalIcons.stormIcon4,
                    tropicalIcons.stormIcon5,
                    tropicalIcons.stormIcon6,
                    tropicalIcons.stormIcon7,
                    tropicalIcons.stormIcon8,
                    tropicalIcons.stormIcon9,
                    tropicalIcons.forecastIcon0,
                    tropicalIcons.forecastIcon1,
                    tropicalIcons.forecastIcon2,
                    tropicalIcons.forecastIcon3,
                    tropicalIcons.forecastIcon4,
                    tropicalIcons.forecastIcon5,
                    tropicalIcons.forecastIcon6,
                    tropicalIcons.forecastIcon7,
                    tropicalIcons.forecastIcon8,
                    tropicalIcons.forecastIcon9,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    tropicalIcons.trackIcon0,
                    tropicalIcons.trackIcon1,
                    tropicalIcons.trackIcon2,
                    tropicalIcons.trackIcon3,
                    tropicalIcons.trackIcon4,
                    tropicalIcons.trackIcon5,
                    tropicalIcons.trackIcon6,
                    tropicalIcons.trackIcon7,
                    tropicalIcons.trackIcon8,
                    tropicalIcons.trackIcon9
                )
            )

            renderer.fireRenderer.release()
            OverlayRenderer.recycleBitmaps(listOf<Bitmap?>(null, null))
            OverlayRenderer.recycleBitmaps(
                listOf((renderer.lightningRenderer.icons as LightningMarkerAssets).strikeIcon, null)
            )

            val threatIcons = renderer.lightningThreatRenderer.icons as LightningThreatMarkerAssets
            OverlayRenderer.recycleBitmaps(
                listOf(threatIcons.arrowIcon, threatIcons.pathPointIcon, threatIcons.centroidIcon, null, null, null)
            )

            val clusterIcons = renderer.lightningClusterRenderer.icons as LightningClusterMarkerAssets
            OverlayRenderer.recycleBitmaps(
                listOf(clusterIcons.clusterIcon, clusterIcons.selectedClusterIcon, null, null)
            )

            val routeRenderer = renderer.routeRenderer
            (routeRenderer.labelCache.entries as LinkedHashMap<*, *>).clear()
            val bitmapCache = routeRenderer.bitmapCache
            for (bitmap in bitmapCache.values) {
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }
            bitmapCache.clear()

            val placeholderIcons = renderer.placeholderIcons
            for (bitmap in listOf(
                placeholderIcons.loadingTile,
                placeholderIcons.placeholderTile,
                placeholderIcons.loadingTileLarge,
                placeholderIcons.placeholderTileLarge
            )) {
                if (bitmap != null && !bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }

            renderer.stormCellClusters = null
            renderer.tropicals = null
            renderer.fireClusters = null
            renderer.lightningClusters = null
            renderer.lightningThreats = null
            renderer.location = null
            renderer.locationLatLng = null
            renderer.locationWeather = null
            renderer.routePolylines = null
            renderer.routeWeather = null
        }

        val cache = locationsWeatherCache
        cache.scope.cancel()
        cache.entries.clear()

        stormCells = null
        stormCellsData = null
        tropicalWeather = null
        firesData = null
        lightningData = null
        lightningThreats = null
        fireClusters = null
        lightningClusters = null
        weatherWidgets = null
    }

    /**
     * Draws one frame. Unless the clock is frozen, the shared calendar is first moved to the
     * current time in the default zone, and every time-based overlay below reads that calendar.
     * Nothing is drawn until the view has a location, but surfaceArea is still recorded.
     */
    fun draw(canvas: Canvas, surfaceArea: Rect) {
        if (!MapClock.isFrozen) {
            MapClock.frame = 0
            val zone = TimeZone.getDefault()
            val clock = MapClock.calendar
            clock.timeZone = zone
            clock.timeInMillis = System.currentTimeMillis()
        }

        val renderer = mapRenderer ?: return
        val calendar = MapClock.calendar
        val timeOffset = MapClock.timeOffset()
        Log.i(TileMapView::class.java.name, "render()")
        renderer.surfaceArea.set(surfaceArea)
        if (renderer.location == null) {
            return
        }

        // Opacity in 0..1 becomes a paint alpha in 0..255, truncated. For example, 0.6 × 255 gives
        // 153.
        val radarAlpha = (renderer.preferences.radarOpacity * 255f).toInt()
        var radarPaint = renderer.radarPaint
        radarPaint.alpha = radarAlpha
        val radarShaderPaint = renderer.radarShaderPaint
        radarShaderPaint.alpha = radarAlpha
        val darkRadarPaint = renderer.darkRadarPaint
        darkRadarPaint.alpha = radarAlpha
        val satelliteAlpha = (255f * renderer.preferences.satelliteOpacity).toInt()
        val satellitePaint = renderer.satellitePaint
        satellitePaint.alpha = satelliteAlpha
        val satelliteShaderPaint = renderer.satelliteShaderPaint
        satelliteShaderPaint.alpha = satelliteAlpha

        val singleColorRadar = TileMapView.isSingleColorRadar(renderer.preferences.radarLayer)
        TileMapView.isSatelliteProvider(renderer.preferences.mapProvider)
        val mapPaint = renderer.mapPaint
        val tileStore = renderer.tileStore
        val mapLayer = tileStore.layers.layerFor("map")
        // A dark-styled map layer takes priority over night mode when choosing the base tile
        // paint.
        val tilePaint = if (mapLayer?.isDarkStyle() == true) {
            renderer.altMapPaint
        } else if (renderer.isNightMode) {
            renderer.darkMapPaint
        } else {
            mapPaint
        }
        // The dark radar paint is used only for single-colour radar at night. Other radar styles
        // keep the normal paint.
        if (singleColorRadar && renderer.isNightMode) {
            radarPaint = darkRadarPaint
        }
        val singleColorRadarLayer = TileMapView.isSingleColorRadar(renderer.preferences.radarLayer)
        TileMapView.isSatelliteProvider(renderer.preferences.mapProvider)

        val translateX = renderer.centerX + renderer.offsetX
        val translateY = renderer.centerY + renderer.offsetY
        val tileMatrix = renderer.tileMatrix
        val scale = renderer.scale
        val timeKey = timeOffset.timeKey

        // Base map tiles, falling back to cached or placeholder bitmaps
        for (tile in renderer.tiles) {
            // Each tile is translated by its grid offset plus the centre and pan offsets, then
            // scaled. For example, tile.x = 2 with size 256 and translateX = 100 gives 612 before
            // scaling.
            tileMatrix.setTranslate(
                (tile.x * tile.size + translateX).toFloat(),
                (tile.y * tile.size + translateY).toFloat()
            )
            tileMatrix.postScale(scale, scale)
            val layers = tileStore.layers
            var tileBitmap: Bitmap? = null
            if (layers.isEnabled("map")) {
                TileLayerManager.keyVersion
                val key = TileKeys.build(tile, "map", layers.layerFor("map"), timeKey)
                // On a miss the tile is requested, and the fallback cache is read with no age
                // limit. The placeholder is used only when both caches miss, and 512 px tiles get
                // the large variants.
                tileBitmap = tileStore.tileCache.getBitmap(key, layers.maxAgeFor("map"))
                if (tileBitmap == null) {
                    layers.requestTile("map", tile, timeOffset)
                    tileBitmap = tileStore.fallbackCache.getBitmap(key, Long.MAX_VALUE)
                    if (tileBitmap == null) {
                        val isLargeTile = tileStore.tileSize == 512
                        var placeholder: Bitmap? = null
                        if ("map" == "map") {
                            if (tileStore.showMapPlaceholder) {
                                val placeholders = tileStore.placeholderIcons
                                placeholder = if (!isLargeTile) placeholders.placeholderTile else placeholders.placeholderTileLarge
                            }
                        } else if ("map" == "radar-overlay" && tileStore.showRadarPlaceholder) {
                            placeholder = tileStore.radarPlaceholder.value
                        }
                        tileBitmap = placeholder
                    }
                }
            }
            if (tileBitmap != null) {
                TileMapView.drawTile(canvas, tileBitmap, tileMatrix, tilePaint)
            }
        }

        // Each overlay list is indexed like renderer.tiles. getOrNull skips tiles whose bitmap is
        // missing or past the end of the list.
        val satelliteOverlay = tileStore.tilesFor("satellite-overlay", renderer.tiles, timeOffset)
        val radarOverlay = tileStore.tilesFor("radar-overlay", renderer.tiles, timeOffset)
        val mapOverlay = tileStore.tilesFor("map-overlay", renderer.tiles, timeOffset)

        renderer.tiles.forEachIndexed { index, tile ->
            tileMatrix.setTranslate(
                (tile.x * tile.size + translateX).toFloat(),
                (tile.y * tile.size + translateY).toFloat()
            )
            tileMatrix.postScale(scale, scale)

            if (satelliteOverlay != null) {
                val bitmap = satelliteOverlay.getOrNull(index)
                if (bitmap != null) {
                    if (Platform.supportsRuntimeShader()) {
                        val prefs = renderer.preferences
                        if (prefs.isSatelliteShaderEnabled) {
                            val provider = prefs.satelliteProvider
                            // The shader mode depends on the satellite provider string. Any
                            // provider not listed gives -1.
                            val shaderMode = if (provider == "RainViewer-Radar") 1
                            else if (provider == "AerisWeather-Radar") 2 else -1
                            val satelliteShader = LayerFactory.satelliteShader
                            if (satelliteShader != null) {
                                RuntimeShaderCompat.setMode(satelliteShader, shaderMode)
                            }
                            val bitmapShader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                            val inputShader = LayerFactory.satelliteShader
                            if (inputShader != null) {
                                RuntimeShaderCompat.setInput(inputShader, bitmapShader)
                            }
                            // The alpha mask is drawn through the shader paint. The colour comes
                            // from the runtime shader, which samples the original bitmap through
                            // the BitmapShader set as its input.
                            val alphaBitmap = bitmap.extractAlpha()
                            satelliteShaderPaint.shader = LayerFactory.satelliteShader
                            TileMapView.drawTile(canvas, alphaBitmap, tileMatrix, satelliteShaderPaint)
                        } else {
                            TileMapView.drawTile(canvas, bitmap, tileMatrix, satellitePaint)
                        }
                    } else {
                        TileMapView.drawTile(canvas, bitmap, tileMatrix, satellitePaint)
                    }
                }
            }

            if (radarOverlay != null) {
                val bitmap = radarOverlay.getOrNull(index)
                if (bitmap != null) {
                    // Recolouring goes through the runtime shader only when the radar is not
                    // single-colour, the platform supports runtime shaders, and a non-zero colour
                    // scheme is chosen. All other cases draw the bitmap directly.
                    if (!singleColorRadarLayer && Platform.supportsRuntimeShader() && renderer.preferences.radarColorScheme != 0) {
                        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                        val radarShader = ShaderSupport.radarShader
                        if (radarShader != null) {
                            RuntimeShaderCompat.setInput(radarShader, bitmapShader)
                        }
                        val alphaBitmap = bitmap.extractAlpha()
                        radarShaderPaint.shader = ShaderSupport.radarShader
                        TileMapView.drawTile(canvas, alphaBitmap, tileMatrix, radarShaderPaint)
                    } else {
                        TileMapView.drawTile(canvas, bitmap, tileMatrix, radarPaint)
                    }
                }
            }

            if (mapOverlay != null) {
                val bitmap = mapOverlay.getOrNull(index)
                if (bitmap != null) {
                    TileMapView.drawTile(canvas, bitmap, tileMatrix, mapPaint)
                }
            }
        }

        // Vector tiles are drawn only once every visible tile is loaded
        val visibleTiles = renderer.tiles
        val layers = tileStore.layers
        val vectorTiles: List<VectorTile>? = if (layers.isEnabled("vector-overlay")) {
            val tileCount = visibleTiles.size
            val loadedTiles = HashMap<Int, VectorTile>(tileStore.tileSize)
            var loadedCount = 0
            visibleTiles.forEachIndexed { index, tile ->
                TileLayerManager.keyVersion
                val key = TileKeys.build(tile, "vector-overlay", layers.layerFor("vector-overlay"), timeKey)
                val vectorCache: TileLruCache = tileStore.vectorCache
                Log.i(VectorTileCache::class.java.name, "getTile(" + key + ") " + vectorCache.get(key))
                val vectorTile = vectorCache.get(key) as VectorTile?
                if (vectorTile == null) {
                    layers.requestTile("vector-overlay", tile, timeOffset)
                } else {
                    loadedTiles[index] = vectorTile
                    loadedCount++
                }
            }
            // Unless every visible tile is cached, nothing vector-based is drawn this frame. The
            // missing tiles have already been requested above.
            if (loadedCount == tileCount) loadedTiles.values.toList() else null
        } else {
            null
        }

        if (vectorTiles != null) {
            // 256 px tiles use the view scale as is, and larger tiles double it. For example, 512
            // px tiles at scale 1.5 give 3.0.
            val vectorScale = (if (renderer.tileSize == 256) 1.0f else 2.0f) * scale
            renderer.tiles.forEachIndexed { index, tile ->
                val vectorTile = vectorTiles[index]
                val screenX = (tile.x * tile.size + translateX) * scale
                val screenY = (tile.y * tile.size + translateY) * scale
                val zoom = renderer.zoom
                val drawer = vectorTile.drawer
                if (drawer != null) {
                    drawer.draw(canvas, screenX, screenY, vectorScale, zoom, true)
                }
            }
        }

        // Later overlays paint over earlier ones. The order is routes, fire groups, single fires,
        // lightning, threats, locations, storm groups, single cells, tropicals, widgets, and
        // finally the user's own marker.
        if (renderer.overlaysVisible) {
            val left = surfaceArea.left
            val top = surfaceArea.top

            if (renderer.preferences.velroTroColorMode != "road-weather-color-disabled") {
                val routes = renderer.routePolylines
                if (routes != null) {
                    drawRoutes(canvas, renderer, routes, left, top, calendar)
                }
            }

            val selectedItems = renderer.selectedItems
            // Groups are drawn before single fires, so single markers sit on top of cluster
            // markers.
            val sortedFireClusters = renderer.fireClusters?.sortedWith(ClusterComparator(9))
            val fireScale = renderer.scale
            if (sortedFireClusters != null) {
                for (cluster in sortedFireClusters) {
                    if (cluster.fires.size > 1) {
                        renderer.fireClusterRenderer.draw(
                            canvas, cluster, left, top, renderer.centerX, renderer.centerY,
                            renderer.zoom, fireScale, selectedItems, renderer.isNightMode
                        )
                    }
                }
            }
            if (sortedFireClusters != null) {
                for (cluster in sortedFireClusters) {
                    if (cluster.fires.size == 1) {
                        val data = cluster.fires.toList().first()
                        renderer.fireRenderer.draw(
                            canvas, data, left, top, renderer.centerX, renderer.centerY,
                            renderer.zoom, fireScale, renderer.preferences, selectedItems, renderer.isNightMode
                        )
                    }
                }
            }

            val lightningClusters = renderer.lightningClusters
            if (lightningClusters != null) {
                for (cluster in lightningClusters) {
                    val size = cluster.items.size
                    val items = cluster.items
                    val lightningScale = renderer.scale
                    if (size == 1) {
                        val data = items.toList().first()
                        val centerX = renderer.centerX
                        val centerY = renderer.centerY
                        val zoom = renderer.zoom
                        val lightningRenderer: OverlayRenderer = renderer.lightningRenderer
                        val strikeIcon = (renderer.lightningRenderer.icons as LightningMarkerAssets).strikeIcon
                        val halfWidth = strikeIcon.width / 2.0f
                        val halfHeight = strikeIcon.height / 2.0f
                        val point = lightningRenderer.toScreenPoint(
                            data.getLocation(), left, top, centerX, centerY, zoom, lightningScale
                        )
                        val drawX = point.x - halfWidth
                        val drawY = point.y - halfHeight
                        val matrix = lightningRenderer.matrix
                        matrix.reset()
                        matrix.setTranslate(drawX, drawY)
                        canvas.drawBitmap(strikeIcon, matrix, lightningRenderer.bitmapPaint)
                        // Labels appear from zoom 7. The lines are built as age then amperage and
                        // reversed, so amperage is listed first. For example, a strike 3 minutes
                        // old at 12000 A gives "12000 …" then "3 …". An age of 0 uses the plain
                        // string resource instead of a count.
                        if (zoom >= 7) {
                            val ageMinutes = TimeUnit.MILLISECONDS.toMinutes(data.getAge(calendar.timeInMillis))
                            val rendererContext = lightningRenderer.context
                            val quantityString = rendererContext.resources.getQuantityString(2131820549, ageMinutes.toInt())
                            val locale = Locale.ROOT
                            val unit = quantityString.uppercase(locale)
                            val lines = ArrayList<String>()
                            if (ageMinutes > 0L) {
                                lines.add("$ageMinutes " + unit.uppercase(locale))
                            } else {
                                lines.add(rendererContext.getString(2131952009).uppercase(locale))
                            }
                            val pulsePeakInAmperes = data.getPulsePeakInAmperes()
                            lines.add("$pulsePeakInAmperes " + rendererContext.getString(2131951668).uppercase(locale))
                            Collections.reverse(lines)
                            val labelPaint = lightningRenderer.labelPaint
                            labelPaint.color = -10110465
                            OverlayRenderer.drawLabels(
                                lightningRenderer, canvas, labelPaint, data.getLocation(), strikeIcon.height,
                                lines, true, left, top, centerX, centerY, zoom, lightningScale
                            )
                        }
                    } else {
                        val centerX = renderer.centerX
                        val centerY = renderer.centerY
                        val zoom = renderer.zoom
                        val clusterRenderer = renderer.lightningClusterRenderer
                        items.toList().first()
                        val clusterIcon = (clusterRenderer.icons as LightningClusterMarkerAssets).clusterIcon
                        val halfWidth = clusterIcon.width / 2.0f
                        val halfHeight = clusterIcon.height / 2.0f
                        val point = clusterRenderer.toScreenPoint(
                            cluster.center(), left, top, centerX, centerY, zoom, lightningScale
                        )
                        val drawX = point.x - halfWidth
                        val drawY = point.y - halfHeight
                        val matrix = clusterRenderer.matrix
                        matrix.reset()
                        matrix.setTranslate(drawX, drawY)
                        canvas.drawBitmap(clusterIcon, matrix, clusterRenderer.bitmapPaint)
                        val countText = items.size.toString()
                        canvas.drawText(
                            countText,
                            point.x,
                            clusterRenderer.textHeight(countText) / 2.0f + point.y,
                            clusterRenderer.textPaint
                        )
                    }
                }
            }

            val threats = renderer.lightningThreats
            if (threats != null) {
                for (data in threats) {
                    drawLightningThreat(canvas, renderer, data, left, top, calendar)
                }
            }

            renderer.drawLocations(renderer.scale, left, top, canvas, calendar, renderer.selectedItems, true)

            val stormSelectedItems = renderer.selectedItems
            val stormClusters = renderer.stormCellClusters?.sortedWith(ClusterComparator(10))
            val stormScale = renderer.scale
            if (stormClusters != null) {
                for (cluster in stormClusters) {
                    if (cluster.cells.size > 1 && TileMapView.matchesFilter(cluster, renderer.stormCellFilter)) {
                        val zoom = renderer.zoom
                        // At zoom 9 and above a multi-cell group is drawn as its individual cells
                        // rather than one cluster marker.
                        if (zoom >= 9) {
                            for (data in cluster.cells.toList()) {
                                renderer.stormCellRenderer.draw(
                                    canvas, data, left, top, renderer.centerX, renderer.centerY, renderer.zoom,
                                    stormScale, renderer.preferences, true, calendar, renderer.animationProgress,
                                    stormSelectedItems, renderer.isNightMode
                                )
                            }
                        } else {
                            renderer.stormCellClusterRenderer.draw(
                                canvas, cluster, left, top, renderer.centerX, renderer.centerY, zoom,
                                stormScale, true, calendar, renderer.animationProgress, renderer.preferences,
                                stormSelectedItems, renderer.isNightMode
                            )
                        }
                    }
                }
            }
            if (stormClusters != null) {
                for (cluster in stormClusters) {
                    if (cluster.cells.size == 1 && TileMapView.matchesFilter(cluster, renderer.stormCellFilter)) {
                        val data = cluster.cells.toList().first()
                        renderer.stormCellRenderer.draw(
                            canvas, data, left, top, renderer.centerX, renderer.centerY, renderer.zoom,
                            stormScale, renderer.preferences, true, calendar, renderer.animationProgress,
                            stormSelectedItems, renderer.isNightMode
                        )
                    }
                }
            }

            val tropicalSelectedItems = renderer.selectedItems
            val tropicals = renderer.tropicals
            if (tropicals != null) {
                for (data in tropicals) {
                    renderer.tropicalRenderer.draw(
                        canvas, data, left, top, renderer.centerX, renderer.centerY, renderer.zoom,
                        renderer.scale, true, renderer.preferences, calendar, tropicalSelectedItems,
                        renderer.isNightMode
                    )
                }
            }

            renderer.drawWeatherWidgets(renderer.scale, left, top, canvas, calendar, renderer.selectedItems, true)

            val location = renderer.location
            if (location != null && location.hasSpeed()) {
                MathUtils.roundToInt(location.speed * 3.6f)
            }
            renderer.drawMyLocation(canvas, left, top, true, renderer.selectedItems, renderer.scale)
        }
    }

    /**
     * Nothing is drawn in night mode. With focusedRoute at -1, all route polylines are drawn.
     * Otherwise only the focused route's weather is drawn. Points, colours, timestamps, labels and
     * markers are parallel lists indexed by route.
     */
    private fun drawRoutes(
        canvas: Canvas,
        renderer: TileMapView,
        routes: List<*>,
        left: Int,
        top: Int,
        calendar: java.util.Calendar
    ) {
        val routeWeather = renderer.routeWeather
        val centerX = renderer.centerX
        val centerY = renderer.centerY
        val zoom = renderer.zoom
        val prefs = renderer.preferences
        val nightMode = renderer.isNightMode
        val routeRenderer = renderer.routeRenderer
        if (nightMode) {
            return
        }
        val routeScale = renderer.scale
        val selectedRoute = renderer.selectedRouteIndex
        val focusedRoute = renderer.focusedRouteIndex

        // The selected route is drawn last so it stays on top
        if (focusedRoute == -1) {
            routes.forEachIndexed { index, route ->
                if (selectedRoute != index) {
                    routeRenderer.drawRoute(canvas, route as List<*>, left, top, centerX, centerY, zoom, routeScale, false)
                }
            }
            if (selectedRoute != -1) {
                routes.forEachIndexed { index, route ->
                    if (selectedRoute == index) {
                        routeRenderer.drawRoute(canvas, route as List<*>, left, top, centerX, centerY, zoom, routeScale, true)
                    }
                }
            }
        }

        if (routeWeather == null) {
            return
        }
        // Label rects are cleared each frame, before any label of this frame is placed.
        routeRenderer.labelRects.clear()
        val mode = prefs.velroTroColorMode
        // Only the three colour modes draw weather. Any other mode returns here, after the plain
        // polylines.
        val colors: List<*>? = if (mode == "road-weather-color-summary") {
            routeWeather.summaryColors
        } else if (mode == "road-weather-color-condition") {
            routeWeather.conditionColors
        } else if (mode == "road-weather-color-temperature") {
            routeWeather.temperatureColors
        } else {
            null
        }
        val points = routeWeather.points
        if (points == null || colors == null) {
            return
        }
        val timestamps = routeWeather.timestamps ?: return
        val labels = routeWeather.labels ?: return
        val showLabels = prefs.showVelroTroLabels
        val markers = routeWeather.markers

        if (focusedRoute == -1) {
            points.forEachIndexed { index, route ->
                val routePoints = route as List<*>?
                if (selectedRoute != index) {
                    val routeColors = colors[index] as List<*>?
                    val routeTimes = timestamps[index] as List<*>?
                    if (routePoints != null && routeColors != null && routeTimes != null) {
                        routeRenderer.drawRouteWeather(
                            canvas, routePoints, routeColors,
                            routeTimes.indexOf(PrecipitationRenderer.closestTime(routeTimes, calendar)),
                            left, top, centerX, centerY, zoom, routeScale, false
                        )
                    }
                }
            }
            if (selectedRoute != -1) {
                points.forEachIndexed { index, route ->
                    val routePoints = route as List<*>?
                    if (selectedRoute == index) {
                        val routeColors = colors[index] as List<*>?
                        val routeTimes = timestamps[index] as List<*>?
                        if (routePoints != null && routeColors != null && routeTimes != null) {
                            routeRenderer.drawRouteWeather(
                                canvas, routePoints, routeColors,
                                routeTimes.indexOf(PrecipitationRenderer.closestTime(routeTimes, calendar)),
                                left, top, centerX, centerY, zoom, routeScale, true
                            )
                        }
                    }
                }
            }
            if (zoom >= 5) {
                if (showLabels) {
                    points.forEachIndexed { index, route ->
                        drawRouteLabels(canvas, routeRenderer, route as List<*>?, timestamps[index] as List<*>?,
                            labels[index] as List<*>?, left, top, centerX, centerY, zoom, routeScale, calendar)
                    }
                }
                for (markerList in markers) {
                    checkRouteMarkers(markerList as List<*>?, calendar)
                }
            }
        } else {
            points.forEachIndexed { index, route ->
                val routePoints = route as List<*>?
                if (focusedRoute == index) {
                    val routeColors = colors[index] as List<*>?
                    val routeTimes = timestamps[index] as List<*>?
                    if (routePoints != null && routeColors != null && routeTimes != null) {
                        routeRenderer.drawRouteWeather(
                            canvas, routePoints, routeColors,
                            routeTimes.indexOf(PrecipitationRenderer.closestTime(routeTimes, calendar)),
                            left, top, centerX, centerY, zoom, routeScale, false
                        )
                    }
                }
            }
            if (zoom >= 5) {
                if (showLabels) {
                    points.forEachIndexed { index, route ->
                        if (focusedRoute == index) {
                            drawRouteLabels(canvas, routeRenderer, route as List<*>?, timestamps[index] as List<*>?,
                                labels[index] as List<*>?, left, top, centerX, centerY, zoom, routeScale, calendar)
                        }
                    }
                }
                markers.forEachIndexed { index, markerList ->
                    if (focusedRoute == index) {
                        checkRouteMarkers(markerList as List<*>?, calendar)
                    }
                }
            }
        }
    }

    private fun drawRouteLabels(
        canvas: Canvas,
        routeRenderer: PrecipitationRenderer,
        routePoints: List<*>?,
        routeTimes: List<*>?,
        routeLabels: List<*>?,
        left: Int,
        top: Int,
        centerX: Int,
        centerY: Int,
        zoom: Int,
        routeScale: Float,
        calendar: java.util.Calendar
    ) {
        // Labels are indexed by time first, then by point. The labels for the chosen time must
        // have at least as many entries as the route has points.
        if (routePoints != null && routeTimes != null && routeLabels != null) {
            val timeIndex = routeTimes.indexOf(PrecipitationRenderer.closestTime(routeTimes, calendar))
            routePoints.forEachIndexed { pointIndex, point ->
                val latLng = point as LatLng
                routeRenderer.drawRouteLabel(
                    canvas,
                    (routeLabels[timeIndex] as List<*>)[pointIndex] as String,
                    latLng,
                    routeRenderer.toScreenPoint(latLng, left, top, centerX, centerY, zoom, routeScale),
                    zoom
                )
            }
        }
    }

    private fun checkRouteMarkers(markerList: List<*>?, calendar: java.util.Calendar) {
        if (markerList != null) {
            val pending = ArrayList<Any?>()
            val iterator = markerList.iterator()
            // A non-empty marker list ends in an exception
            if (iterator.hasNext()) {
                Bitmaps.checkCast(iterator.next())
                calendar.timeInMillis
                throw NullPointerException()
            }
            val pendingIterator = pending.iterator()
            if (pendingIterator.hasNext()) {
                Bitmaps.checkCast(pendingIterator.next())
                throw NullPointerException()
            }
        }
    }

    private fun drawLightningThreat(
        canvas: Canvas,
        renderer: TileMapView,
        data: ILightningThreatsData,
        left: Int,
        top: Int,
        calendar: java.util.Calendar
    ) {
        val centerX = renderer.centerX
        val centerY = renderer.centerY
        val zoom = renderer.zoom
        val prefs = renderer.preferences
        val threatRenderer: OverlayRenderer = renderer.lightningThreatRenderer
        // An expired threat draws nothing at all, including the movement arrow.
        if (data.isExpired(calendar.timeInMillis)) {
            return
        }
        val period = data.getPeriodForTimestamp(calendar.timeInMillis)
        val matrix = threatRenderer.matrix
        val iconPaint = threatRenderer.bitmapPaint
        val threatScale = renderer.scale
        val icons = renderer.lightningThreatRenderer.icons as LightningThreatMarkerAssets
        if (period != null) {
            val polygon = period.getPolygon()
            val path = threatRenderer.path
            polygon?.forEachIndexed { index, latLng ->
                val point = threatRenderer.toScreenPoint(latLng!!, left, top, centerX, centerY, zoom, threatScale)
                if (index == 0) {
                    path.reset()
                    path.moveTo(point.x, point.y)
                } else {
                    path.lineTo(point.x, point.y)
                }
            }
            val fillPaint = threatRenderer.fillPaint
            fillPaint.color = -2146725391
            canvas.drawPath(path, fillPaint)

            data.getForecastPath()?.forEachIndexed { index, latLng ->
                val point = threatRenderer.toScreenPoint(latLng!!, left, top, centerX, centerY, zoom, threatScale)
                if (index == 0) {
                    path.reset()
                    path.moveTo(point.x, point.y)
                } else {
                    path.lineTo(point.x, point.y)
                }
            }
            if (!path.isEmpty) {
                // The outline is stroked first and the coloured line on top, so the line shows
                // with a border.
                val outlinePaint = threatRenderer.outlinePaint(false)
                outlinePaint.color = -16777216
                canvas.drawPath(path, outlinePaint)
                val linePaint = threatRenderer.linePaint(false)
                linePaint.color = -16018959
                canvas.drawPath(path, linePaint)
            }

            val forecastPath = data.getForecastPath()
            if (forecastPath != null) {
                for (latLng in forecastPath) {
                    val pathPointIcon = icons.pathPointIcon
                    val halfWidth = pathPointIcon.width / 2.0f
                    val halfHeight = pathPointIcon.height / 2.0f
                    val point = threatRenderer.toScreenPoint(latLng!!, left, top, centerX, centerY, zoom, threatScale)
                    matrix.reset()
                    matrix.setTranslate(point.x - halfWidth, point.y - halfHeight)
                    canvas.drawBitmap(pathPointIcon, matrix, iconPaint)
                }
            }

            val centroidIcon = icons.centroidIcon
            val halfWidth = centroidIcon.width / 2.0f
            val halfHeight = centroidIcon.height / 2.0f
            val centroidPoint = threatRenderer.toScreenPoint(
                period.getCentroid(), left, top, centerX, centerY, zoom, threatScale
            )
            matrix.reset()
            matrix.setTranslate(centroidPoint.x - halfWidth, centroidPoint.y - halfHeight)
            canvas.drawBitmap(centroidIcon, matrix, iconPaint)

            val use24HourFormat = prefs.is24HourFormat
            val startTime = TimeFormat.format(use24HourFormat, Date(period.getMinTimestamp()))
            val endTime = TimeFormat.format(use24HourFormat, Date(period.getMaxTimestamp()))
            val lines = ArrayList<String>()
            lines.add("$startTime - $endTime")
            if (data.hasMovement()) {
                val speedUnit = prefs.speedUnit
                lines.add(MathUtils.roundToInt(data.getMovementSpeed(speedUnit)).toString() + " " + speedUnit)
            }
            if (data.isSevere()) {
                lines.add(threatRenderer.context.getString(2131952065).uppercase(Locale.ROOT))
            }
            val labelPaint = threatRenderer.labelPaint
            labelPaint.color = -16018959
            // The lines are reversed, so the time range, added first, ends up last in the label.
            OverlayRenderer.drawLabels(
                threatRenderer, canvas, labelPaint, period.getCentroid(), centroidIcon.height,
                lines.reversed(), true, left, top, centerX, centerY, zoom, threatScale
            )
        }

        if (data.hasMovement()) {
            val lastPoint = data.getForecastPath().lastOrNull()
            if (lastPoint != null) {
                val arrowIcon = icons.arrowIcon
                val halfWidth = arrowIcon.width / 2.0f
                val halfHeight = arrowIcon.height / 2.0f
                val point = threatRenderer.toScreenPoint(lastPoint, left, top, centerX, centerY, zoom, threatScale)
                // The arrow is placed at the last forecast point and turned by the movement
                // direction plus 180°, about its own centre. For example, 90 gives 270.
                val rotation = data.getMovementDirectionDEG().toFloat() + 180
                matrix.reset()
                matrix.setTranslate(point.x - halfWidth, point.y - halfHeight)
                matrix.preRotate(rotation, halfWidth, halfHeight)
                canvas.drawBitmap(arrowIcon, matrix, iconPaint)
            }
        }
    }

    fun fetchLocationWeather() {
        val bounds = mapRenderer?.getVisibleBounds()
        val cache = locationsWeatherCache
        val prefs = mapPreferences
        // At most 10 locations are requested. locationsWeatherRequested is not reset in this
        // class, so only the first non-empty result starts a job. An empty result clears location
        // weather and widgets on the view.
        val locations = cache.getLocations(prefs.isWeatherWidgetsEnabled, bounds, 10)
        if (locations.isNotEmpty()) {
            if (!locationsWeatherRequested) {
                locationsWeatherRequested = true
                coroutineScope.launch(Dispatchers.IO, block = StateKey(this, locations, null))
            }
        } else {
            val renderer = mapRenderer
            if (renderer != null) {
                renderer.locationWeather = null
            }
            if (renderer != null) {
                renderer.weatherWidgets = null
            }
            onUpdate()
        }
    }

    /**
     * Radar providers map to source 0 or 1. Any other provider removes the radar layer, and the
     * cache is invalidated before either change.
     */
    fun applyRadarLayer(timeOffset: ClockTimeOffset) {
        val prefs = mapPreferences
        val provider = prefs.radarProvider
        val radarLayer = prefs.radarLayer
        val tileScale = prefs.tileScale
        val layer = if (provider == "AerisWeather-Radar") {
            RadarLayer(radarLayer, timeOffset, tileScale, 0)
        } else if (provider == "RainViewer-Radar") {
            RadarLayer(radarLayer, timeOffset, tileScale, 1)
        } else {
            null
        }
        if (layer != null) {
            val renderer = mapRenderer
            if (renderer != null) {
                val layers = renderer.tileStore.layers
                layers.invalidate()
                layers.radarLayer = layer
            }
        } else {
            val renderer = mapRenderer
            if (renderer != null) {
                val layers = renderer.tileStore.layers
                layers.invalidate()
                layers.radarLayer = null
            }
        }
    }

    /**
     * When satellite is on, the layer is always infrared with source 1, because the provider is
     * fixed here.
     */
    fun applySatelliteLayer(timeOffset: ClockTimeOffset) {
        val prefs = mapPreferences
        var layer: RadarLayer? = null
        if (!prefs.isSatelliteEnabled) {
            val renderer = mapRenderer
            if (renderer != null) {
                val layers = renderer.tileStore.layers
                layers.invalidate()
                layers.satelliteLayer = null
            }
            return
        }
        val provider = "RainViewer-Radar"
        val tileScale = prefs.tileScale
        if (provider == "AerisWeather-Radar") {
            layer = RadarLayer("satellite-infrared", timeOffset, tileScale, 0)
        } else if (provider == "RainViewer-Radar") {
            layer = RadarLayer("satellite-infrared", timeOffset, tileScale, 1)
        }
        if (layer != null) {
            val renderer = mapRenderer
            if (renderer != null) {
                val layers = renderer.tileStore.layers
                layers.invalidate()
                layers.satelliteLayer = layer
            }
        }
    }

    /**
     * Any vector provider not listed removes the vector layer.
     */
    fun applyMapLayer(timeOffset: ClockTimeOffset) {
        val prefs = mapPreferences
        val provider = prefs.vectorProvider
        val layer: TileLayer? = when (provider) {
            "AerisWeather-Radar-Vector-Road-Weather-Summary" -> VelroTroVectorLayer(19)
            "TomTom-VectorMap-Hybrid" -> HybridVectorLayer(19)
            "TomTom-VectorMap-Basic" -> BasicVectorLayer(19)
            else -> null
        }
        if (layer != null) {
            val renderer = mapRenderer
            if (renderer != null) {
                val layers = renderer.tileStore.layers
                layers.invalidate()
                layers.vectorLayer = layer
            }
        } else {
            val renderer = mapRenderer
            if (renderer != null) {
                val layers = renderer.tileStore.layers
                layers.invalidate()
                layers.vectorLayer = null
            }
        }
    }

    fun startFiresIfEnabled() {
        if (mapPreferences.isFiresEnabled) {
            if (!firesRequested) {
                firesRequested = true
                coroutineScope.launch(Dispatchers.IO, block = FiresStarter(this, null))
            }
        } else {
            mapRenderer?.fireClusters = null
        }
    }

    /**
     * Strikes and threats are both controlled by the lightning preference. Turning it off clears
     * only the clusters on the view.
     */
    fun startLightningIfEnabled() {
        if (mapPreferences.isLightningEnabled) {
            if (!lightningLoading) {
                lightningLoading = true
                coroutineScope.launch(Dispatchers.IO, block = LightningStarter(this, null))
            }
        } else {
            mapRenderer?.lightningClusters = null
        }
    }

    fun startLightningThreatsIfEnabled() {
        if (mapPreferences.isLightningEnabled) {
            if (!lightningThreatsLoading) {
                lightningThreatsLoading = true
                coroutineScope.launch(Dispatchers.IO, block = LightningThreatsStarter(this, null))
            }
        } else {
            mapRenderer?.lightningThreats = null
        }
    }
}
