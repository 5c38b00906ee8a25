/*
 * Runs a tile-based weather map. It builds a TileMapView with a renderer for every marker kind,
 * keeps it supplied with storm cells, tropical cyclones, fires, lightning strikes, lightning
 * threats, location weather and routes, works out which marker a tap hit, and paints every frame.
 * initialize must run before any other method, because it assigns the lateinit preferences and
 * location cache and creates the view; mapRenderer stays null until then. Location, bounds and
 * preference changes start loaders on one IO coroutine scope. A loading or requested flag guards
 * each loader, so a second start is skipped while the flag is set. The on...Update methods store
 * incoming lists, push them to the view and call onUpdate; release cancels the scopes and recycles
 * the bitmaps.
 */
package app.map.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Shader
import android.location.Location
import android.os.Build
import android.util.Log
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import app.cities.CityRepository
import app.map.cache.LocationsWeatherCache
import app.fires.WeatherRepository2
import app.map.cluster.ItemBoundingBox
import app.map.cluster.PointBoundingBox
import app.map.cluster.StormBoundingBox
import app.map.cluster.TropicalBoundingBox
import app.map.fires.FireCluster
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
import app.maps.HybridMapLayer
import app.maps.RadarLayer
import app.maps.RoadmapMapLayer
import app.map.lightning.LightningCluster
import app.map.MapLocationData
import app.map.MapRoutesWeatherData
import app.map.ClockTimeOffset
import app.weather.prefs.WeatherMapPreferences
import app.weather.prefs.StormCellPreferences
import app.weather.overlay.BaseOverlayRenderer
import app.weather.overlay.FireCountMarker
import app.weather.overlay.FireIconMarker
import app.weather.overlay.FireSymbolMarker
import app.weather.overlay.FireTextMarker
import app.weather.overlay.AnimatedOverlayRenderer
import app.weather.overlay.PrecipitationRenderer
import app.weather.overlay.StormIconView
import app.weather.overlay.StormCellOverlay
import app.weather.overlay.StormCellOverlay2
import app.weather.overlay.TropicalCycloneOverlay
import app.weather.overlay.LabelBubble
import app.map.sources.UrlTileLayer
import app.map.stormcells.StormCellCluster
import app.map.style.BasicVectorLayer
import app.map.style.HybridVectorLayer
import app.measurement.MapComponents
import app.map.style.VelroTroVectorLayer
import app.map2.MapBounds
import app.map2.MapOverlay
import app.map2.SimulationClock
import app.map2.TileMapView
import app.map.overlay2.MapTileSource
import app.tiles.buildTileUrl
import app.velrotro.RoutesApiKeys
import app.velrotro.VelroTroRepository
import app.routes.RouteWeather
import app.math.MathUtils
import app.fires.FireCacheStore
import app.fires.LightningFetcher
import app.fires.LightningThreatsFetcher
import app.fires.StormCache
import app.geo.centralAngle
import app.weather.source.LocationsWeatherSource
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import java.util.Calendar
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
import shader.RuntimeShaderHelper

/**
 * The constructor takes only collaborators and callbacks, so building a presenter does no work.
 * onUpdate is called after most state changes here to ask the host for a redraw. onTapUnmatched
 * gets the tap truncated to integer pixels when onMapTap hits nothing. The location click
 * callbacks also receive the current fix, which onMapTap checks for null before calling them.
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
    val onRefresh: (String?, String, Boolean?, Int?, Int?, Int, Long?) -> Unit,
    val onWeatherWidgetClick: (MapLocationData, Location) -> Unit,
    val onLightningClick: (List<ILightningData>) -> Unit,
    val onFireListUpdate: (List<IFireData>) -> Unit,
    val onTropicalsClick: (ITropicalWeatherData, Int) -> Unit,
    val onStormCellsClick: (List<IStormCellData>) -> Unit,
    val onLocationClick: (MapLocationData, Location) -> Unit,
    val onGpsClick: (Location) -> Unit,
    val onTapUnmatched: (Int, Int) -> Unit,
    val onStatusChanged: (String?) -> Unit,
    val serverStatusListener: (String, Int, Boolean) -> Unit
) {
    /**
     * Viewport size in whole kilometres. onMapBoundsChanged sets both from the great-circle
     * lengths of the northern and western edges. They stay 0 until the view reports bounds.
     */
    var widthInKm: Int = 0
    var heightInKm: Int = 0
    /**
     * Status flags read by updateLoadingMessage. This class only ever sets them to true; while one
     * is true, the matching fetch method starts nothing.
     */
    var stormCellsLoading: Boolean = false
    var firesLoading: Boolean = false
    var lightningStrikesLoading: Boolean = false
    /**
     * Shares the single "Lightning" status entry with lightningStrikesLoading; either one being
     * true is enough to show it.
     */
    var lightningThreatsFetching: Boolean = false
    var tropicalsLoading: Boolean = false
    var spareFlag: Boolean = false
    /**
     * The enable switches seen last. onPreferencesUpdated compares them with the new preferences
     * to find kinds just turned on or off, then copies the new values in. They all start false, so
     * the first update counts every enabled kind as changed.
     */
    var isStormCellsEnabled: Boolean = false
    var isFiresEnabled: Boolean = false
    var isLightningEnabled: Boolean = false
    var isTropicalsEnabled: Boolean = false
    /**
     * Guard startLightningThreatsIfEnabled and startLightningIfEnabled. They are separate from the
     * fetch flags lightningThreatsFetching and lightningStrikesLoading, so a fetch and a start can
     * both be pending at once.
     */
    var lightningThreatsLoading: Boolean = false
    var lightningLoading: Boolean = false
    /**
     * Set when a fire, storm-cell or location-weather job is launched, so repeated refreshAll or
     * bounds changes launch no second job while the flag stays set.
     */
    var firesRequested: Boolean = false
    var stormCellsRequested: Boolean = false
    var locationsWeatherRequested: Boolean = false
    /**
     * Holds whatever list onStormCellsUpdate received. The unchecked cast only checks that the
     * value is a List, not its element type.
     */
    var stormCells: List<IStormCellData>? = null
    /**
     * Storm-cell clusters used by onMapTap for hit boxes. A hit sets selected to 1 on the tapped
     * cluster and 0 on every other one.
     */
    var stormCellsData: List<StormCellCluster>? = null
    /**
     * Kept here even while tropical cyclones are disabled. Only updateTropicalsOverlay decides
     * whether the view gets its data.
     */
    var tropicalWeather: ITropicalWeather? = null
    var firesData: List<IFireData>? = null
    var lightningData: List<ILightningData>? = null
    var lightningThreats: List<ILightningThreatsData>? = null
    /**
     * Cluster lists read only by onMapTap for hit-testing. draw reads the view's satelliteItems
     * and alertItems instead, so what is drawn and what is tappable come from separate lists.
     */
    var fireClusters: List<FireCluster>? = null
    var lightningClusters: List<LightningCluster>? = null
    var weatherWidgets: List<PointCluster>? = null
    /**
     * Assigned at the very end of initialize. Every method reaches the view through it with a null
     * check, so earlier calls neither draw nor handle taps.
     */
    var mapRenderer: TileMapView? = null
    /** The tapped marker: its kind first, then its ids; drawn highlighted. */
    var selectedIds: List<String>? = null
    /**
     * The last fix given to onLocationChanged. While it is null, onMapTap skips the GPS, city and
     * widget checks, and a lightning preference change fetches nothing.
     */
    var currentLocation: Location? = null
    /**
     * Assigned by initialize and replaced by onPreferencesUpdated. Reading it earlier throws
     * UninitializedPropertyAccessException, which is why initialize must come first.
     */
    lateinit var mapPreferences: WeatherMapPreferences
    /**
     * Created in initialize. onMapTap, fetchLocationWeather and release all read it, so none of
     * them may run before initialize.
     */
    lateinit var locationsWeatherCache: LocationsWeatherCache
    /**
     * Half the smaller and half the larger viewport dimension, in whole kilometres, set alongside
     * widthInKm and heightInKm.
     */
    var minRadiusInKm: Int = 0
    var maxRadiusInKm: Int = 0
    /**
     * All loaders run here on the IO dispatcher. The SupervisorJob keeps one failing child from
     * cancelling its siblings. release cancels the scope, after which launches in it no longer
     * run.
     */
    val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Multiplier passed to initialize. onPreferencesUpdated multiplies the number of set
     * tile-layer slots by it to size the view's render scale.
     */
    var cacheLayerCount: Int = 1
    /** Set while a tap's road weather loads (RouteLoadTask to MarkerUpdateJob), so that another tap starts none. */
    var initialized: Boolean = false
    /** The road-weather API's keys. */
    val lazyLocalWeather = lazy { RoutesApiKeys("YOUR_AERIS_CLIENT_ID", "YOUR_AERIS_CLIENT_SECRET") }
    /** The routes found so far are drawn while their weather loads. */
    val onResult: (List<List<LatLng>>) -> Unit = { routes ->
        mapRenderer?.tornadoItems = routes
        onUpdate()
    }

    companion object {
        const val DEFAULT_STATE: Int = 0

        /**
         * Splits route weather into parallel lists, one per field, so index i of every list
         * belongs to route i. A null route puts null at index i in every list, which keeps all
         * seven lists the same length as routes.
         */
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
     * Builds the status text from the four kinds that can be loading. They are sorted
     * alphabetically, so the order does not depend on which fetch started first. With fires and
     * storm cells loading the text is "Loading Fires • Storm Cells"; with none loading, null
     * clears the status.
     */
    fun updateLoadingMessage() {
        val currentLoading = ArrayList<String>()
        if (tropicalsLoading) currentLoading.add("Tropical Cyclones")
        if (stormCellsLoading) currentLoading.add("Storm Cells")
        if (firesLoading) currentLoading.add("Fires")
        if (lightningStrikesLoading || lightningThreatsFetching) currentLoading.add("Lightning")

        // Both lightning flags collapse into one entry, so at most four names can appear.
        val isLoading = currentLoading.isNotEmpty()
        if (isLoading) {
            onStatusChanged("Loading " + currentLoading.sorted().joinToString(" \u2022 "))
        } else {
            onStatusChanged(null)
        }
    }

    /**
     * Brings every overlay kind in line with the preferences. Enabled kinds start their loader
     * unless one was already requested; disabled kinds have their view list set to null. Tropical
     * data is handed over directly, with no loader.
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
     * stormCellsRequested is only set to true here, so after the first launch later calls start
     * nothing until it is reset. Disabling storm cells nulls overlayItems, which draw reads for
     * storm clusters.
     */
    fun startStormCellsIfEnabled() {
        if (mapPreferences.isStormCellsEnabled) {
            if (!stormCellsRequested) {
                stormCellsRequested = true
                coroutineScope.StormCellsLoader(this)
            }
        } else {
            mapRenderer?.overlayItems = null
        }
    }

    /**
     * The cyclone list goes to the view's radarItems, which draw reads for storm tracks. Disabling
     * the kind hides the tracks, but tropicalWeather keeps its value.
     */
    fun updateTropicalsOverlay() {
        if (mapPreferences.isTropicalCyclonesEnabled) {
            mapRenderer?.radarItems = tropicalWeather?.getData()
        } else {
            mapRenderer?.radarItems = null
        }
    }

    /**
     * Must run once before every other method. It sets the preferences, multiplier and location
     * cache, decodes the marker bitmaps, builds the renderers and the view, sets the view's zoom
     * range and size, and only then publishes it through mapRenderer.
     */
    fun initialize(canvasWidth: Int, canvasHeight: Int, preferences: WeatherMapPreferences, layerMultiplier: Int) {
        mapPreferences = preferences
        cacheLayerCount = layerMultiplier
        val components = mapComponents
        // TimeUnit.HOURS.toMinutes(4L) gives 240, so the cache receives four hours expressed in
        // minutes.
        locationsWeatherCache = LocationsWeatherCache(
            context,
            LocationsWeatherSource(),
            TimeUnit.HOURS.toMinutes(4L)
        )
        val prefs = mapPreferences
        val type = mapType
        val resContext = components.context

        // These three bitmaps go to the location renderer. release recycles them through its
        // iconProvider, so they cannot be drawn anywhere after release.
        val myLocationIcons = MyLocationMarkerAssets(
            BitmapFactory.decodeResource(resContext.resources, 2131231801),
            BitmapFactory.decodeResource(resContext.resources, 2131231803),
            BitmapFactory.decodeResource(resContext.resources, 2131231802)
        )
        // The tile size from the preferences, passed to every renderer and to the view. draw later
        // compares the view's own tileSize with 256 and 512.
        val tileScale = prefs.mapTileSize
        val myLocationRenderer = AnimatedOverlayRenderer(context, tileScale, myLocationIcons, onUpdate)

        val pinIcon = BitmapFactory.decodeResource(resContext.resources, 2131231820)
        val selectedPinIcon = BitmapFactory.decodeResource(resContext.resources, 2131231821)
        // toBitmap draws the vector drawable into a new bitmap. When getDrawable returns null the
        // icon stays null, and LocationMarkerAssets takes it as a nullable value.
        val arrowDrawable = AppCompatResources.getDrawable(resContext, 2131231672)
        val arrowIcon = arrowDrawable?.toBitmap()
        val symbolDrawable = AppCompatResources.getDrawable(resContext, 2131231673)
        val symbolIcon = symbolDrawable?.toBitmap()
        val locationMarkerRenderer = FireTextMarker(
            context,
            tileScale,
            LocationMarkerAssets(pinIcon, selectedPinIcon, null, arrowIcon, symbolIcon)
        )
        val weatherWidgetRenderer = LabelBubble(context, WeatherWidgetAssets(), tileScale)
        val stormCellRenderer = StormCellOverlay2(context, tileScale, components.stormCellIcons(type))
        val stormCellClusterRenderer = StormCellOverlay(context, tileScale, components.stormCellClusterIcons(type))
        val tropicalRenderer = TropicalCycloneOverlay(context, tileScale, components.tropicalIcons(type))
        val fireRenderer = FireIconMarker(context, tileScale, components.fireIcons(type))
        val fireClusterRenderer = FireCountMarker(context, tileScale, FireClusterMarkerAssets())
        // draw and release cast the icon sources of tempRenderer, windRenderer and
        // visibilityRenderer back to LightningThreatMarkerAssets, LightningMarkerAssets and
        // LightningClusterMarkerAssets. If the renderer order in the TileMapView call below
        // changes, those casts throw ClassCastException.
        val lightningThreatRenderer = FireSymbolMarker(
            context,
            tileScale,
            LightningThreatMarkerAssets(
                BitmapFactory.decodeResource(resContext.resources, 2131231798),
                BitmapFactory.decodeResource(resContext.resources, 2131231800),
                BitmapFactory.decodeResource(resContext.resources, 2131231797)
            )
        )
        val lightningRenderer = FireSymbolMarker(
            context,
            tileScale,
            LightningMarkerAssets(BitmapFactory.decodeResource(resContext.resources, 2131231795))
        )
        val lightningClusterRenderer = FireSymbolMarker(
            context,
            tileScale,
            LightningClusterMarkerAssets(
                BitmapFactory.decodeResource(resContext.resources, 2131231796),
                BitmapFactory.decodeResource(resContext.resources, 2131231799)
            )
        )
        val routeRenderer = PrecipitationRenderer(context, RouteMarkerAssets(), tileScale)
        val speedRenderer = StormIconView(context, RouteToWeatherWidgetAssets(), tileScale)
        // Four placeholder bitmaps, light and dark at two sizes. draw uses one of them for any
        // base tile that is in neither cache, chosen by darkMode and by whether the tile size is
        // 512. release recycles all four.
        val placeholderIcons = TileMapPlaceholderAssets(
            BitmapFactory.decodeResource(resContext.resources, 2131232501),
            BitmapFactory.decodeResource(resContext.resources, 2131232503),
            BitmapFactory.decodeResource(resContext.resources, 2131232502),
            BitmapFactory.decodeResource(resContext.resources, 2131232504)
        )
        // Every argument is positional, so the renderer order here must match TileMapView's
        // parameter list. LocationSearchListener receives this presenter and so keeps a reference
        // to it.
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
            LocationSearchListener(this),
            serverStatusListener
        )
        // Layers are applied while the previous map view is still the current one
        val timeOffset = SimulationClock.timeOffset()
        // Each apply method changes the loader only through mapRenderer, which is still null on
        // the first call, so these three calls set no layer then. onPreferencesUpdated applies all
        // three again once the view exists.
        applyRadarLayer(timeOffset)
        applyMapLayer(timeOffset)
        applySatelliteLayer(timeOffset)
        onUpdate()
        // The view starts at zoom 7 and is limited to 5 through 15. getZoom also returns 7 while
        // no view exists, so callers see the same value before and after initialize.
        mapView.zoom = 7
        mapView.minZoom = 5
        mapView.maxZoom = 15
        mapView.setMapSize(canvasWidth, canvasHeight)
        mapRenderer = mapView
        // Launched only after mapRenderer has been assigned.
        coroutineScope.CacheRefreshCoroutine(this)
    }

    /**
     * Starts a fire fetch only when fires are enabled, none is loading and the view has bounds.
     * Without bounds neither the flag nor the status changes, so a later bounds change can try
     * again.
     */
    fun fetchFiresInBounds() {
        if (isFiresEnabled && !firesLoading) {
            val bounds = getVisibleBounds()
            if (bounds != null) {
                firesLoading = true
                updateLoadingMessage()
                // The bounds are read once here and passed in, so the job fetches for the viewport
                // as it was at this call.
                coroutineScope.NearbyStationsCoroutine(this, bounds)
            }
        }
    }

    /**
     * Strikes and threats around one point are fetched independently. Each has its own flag, so
     * one still loading does not stop the other from starting, and the status text is refreshed
     * after each flag is set.
     */
    fun fetchLightningAt(lat: Double, lng: Double) {
        if (isLightningEnabled) {
            if (!lightningStrikesLoading) {
                lightningStrikesLoading = true
                updateLoadingMessage()
                coroutineScope.LatLngStationsCoroutine(this, lat, lng)
            }
            if (!lightningThreatsFetching) {
                lightningThreatsFetching = true
                updateLoadingMessage()
                coroutineScope.CoordinateStationsCoroutine(this, lat, lng)
            }
        }
    }

    /**
     * Uses the same pattern as fetchFiresInBounds: enabled, not already loading, and visible
     * bounds available. Only then is the flag set and a BoundsWeatherSync run with those bounds.
     */
    fun fetchStormCells() {
        Log.i(
            WeatherMapPresenter::class.java.name,
            "fetchStormCells() isStormCellsEnabled:$isStormCellsEnabled isStormCellsLoading:$stormCellsLoading"
        )
        // isStormCellsEnabled is the copy kept by onPreferencesUpdated, not mapPreferences. So
        // this does nothing until preferences have been applied once.
        if (isStormCellsEnabled && !stormCellsLoading) {
            val bounds = getVisibleBounds()
            if (bounds != null) {
                stormCellsLoading = true
                updateLoadingMessage()
                coroutineScope.launch { BoundsWeatherSync(this@WeatherMapPresenter, bounds).run() }
            }
        }
    }

    fun getVisibleBounds(): LatLngBounds? {
        // Null while no view exists. Every bounds-driven fetch checks this first and silently does
        // nothing.
        return mapRenderer?.getVisibleBounds()
    }

    fun getZoom(): Int {
        return mapRenderer?.zoom ?: 7
    }

    /**
     * Hit-tests a tap in priority order: GPS marker, city markers, weather widgets, then storm
     * cells, tropical cyclones, fires and lightning. The first three return as soon as one
     * matches. The last four are all evaluated before their results are compared, so storm and
     * fire selection flags change even when another kind wins. A hit stores the selection, fires
     * one callback and returns true.
     */
    fun onMapTap(screenX: Float, screenY: Float): Boolean {
        val renderer = mapRenderer
        if (renderer != null) {
            // The pan offset, not a screen centre. Every projection below uses it with the integer
            // zoom, then multiplies the point by renderer.scale to reach the tap's pixel space.
            val centerPoint = Point(renderer.offsetX, renderer.offsetY)
            val zoomValue = renderer.zoom
            val bounds = renderer.getVisibleBounds()
            val mapPrefs = mapPreferences
            val location = this.currentLocation
            val effectiveZoom = renderer.scale
            val tileScale = mapPrefs.mapTileSize
            // The tap is truncated to whole pixels, so 10.9 tests as 10. Rect.contains includes
            // the left and top edges and excludes the right and bottom ones.
            val tapX = screenX.toInt()
            val tapY = screenY.toInt()

            // GPS marker, city markers and weather widgets are only checked while a location is known
            if (location != null) {
                // A 32 dp square centred on the fix. At density 2.0 that is 64 px, a box reaching
                // 32 px on each side of the marker.
                val cursorWidthPx = roundInt(context.resources.displayMetrics.density * 32f)
                val cursorHeightPx = roundInt(32f * context.resources.displayMetrics.density)
                val gpsScreenPoint = MathUtils.latLngToPoint(
                    LatLng(location.latitude, location.longitude),
                    centerPoint.x,
                    centerPoint.y,
                    zoomValue,
                    tileScale
                )
                // The projection works in unscaled map pixels, so it has to be scaled before it
                // can be compared with the tap. The same two lines follow every later projection.
                gpsScreenPoint.x = roundInt(gpsScreenPoint.x * effectiveZoom)
                gpsScreenPoint.y = roundInt(gpsScreenPoint.y * effectiveZoom)
                val gpsHitbox = Rect(
                    gpsScreenPoint.x - cursorWidthPx / 2,
                    gpsScreenPoint.y - cursorHeightPx / 2,
                    gpsScreenPoint.x + cursorWidthPx / 2,
                    gpsScreenPoint.y + cursorHeightPx / 2
                )
                // The GPS marker is checked before everything else, so it wins when a city marker
                // or widget overlaps it.
                if (gpsHitbox.contains(tapX, tapY)) {
                    setSelectedItems(listOf("GPS"))
                    onGpsClick(location)
                    return true
                }

                // City weather markers
                val locationPoints = locationsWeatherCache.getLocations(false, bounds, Int.MAX_VALUE)
                // At zoom 5 and above, city markers are 54 by 76 dp pins anchored at their bottom
                // centre. At density 3.0 that is 162 by 228 px, and the box runs from 228 px above
                // the point down to the point. Below zoom 5 they are 25 dp squares centred on the
                // point.
                val markerPixelWidth =
                    if (zoomValue >= 5) roundInt(54 * context.resources.displayMetrics.density)
                    else roundInt(25 * context.resources.displayMetrics.density)
                val markerPixelHeight =
                    if (zoomValue >= 5) roundInt(76 * context.resources.displayMetrics.density)
                    else roundInt(25 * context.resources.displayMetrics.density)

                // firstOrNull returns the first marker in cache order whose box holds the tap, so
                // among overlapping markers the earlier one wins. Passing Int.MAX_VALUE asks for
                // every location in the bounds.
                val matchedLocation = locationPoints.firstOrNull { locationWeather ->
                    val point = MathUtils.latLngToPoint(
                        locationWeather.location,
                        centerPoint.x,
                        centerPoint.y,
                        zoomValue,
                        tileScale
                    )
                    point.x = roundInt(point.x * effectiveZoom)
                    point.y = roundInt(point.y * effectiveZoom)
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

                // The selection becomes the kind tag followed by the city's id, and the click
                // callback receives both the city and the current fix.
                if (matchedLocation != null) {
                    setSelectedItems(listOf("Location", matchedLocation.id))
                    onLocationClick(matchedLocation, location)
                    return true
                }

                // Weather widgets: each cluster is represented by its highest ranked location
                if (mapPreferences.isMapWeatherWidgetEnabled) {
                    // Widgets are only tappable while the preference is on. Each cluster is tested
                    // at its most populous location with an 80 dp box centred on it.
                    val clusteredLocations = weatherWidgets
                    val cursorWidth = roundInt(context.resources.displayMetrics.density * 80f)
                    val cursorHeight = roundInt(80f * context.resources.displayMetrics.density)
                    var matchedLocationCluster: MapLocationData? = null
                    if (clusteredLocations != null) {
                        for (cluster in clusteredLocations) {
                            // maxByOrNull returns null only for an empty cluster. The throw then
                            // ends the whole tap with NoSuchElementException.
                            val tappedItem = cluster.items.toList().maxByOrNull { it.population }
                                ?: throw NoSuchElementException()
                            val point = MathUtils.latLngToPoint(
                                tappedItem.location,
                                centerPoint.x,
                                centerPoint.y,
                                zoomValue,
                                tileScale
                            )
                            point.x = roundInt(point.x * effectiveZoom)
                            point.y = roundInt(point.y * effectiveZoom)
                            val markerRect = Rect(
                                point.x - cursorWidth / 2,
                                point.y - cursorHeight / 2,
                                point.x + cursorWidth / 2,
                                point.y + cursorHeight / 2
                            )
                            // The first cluster in list order whose box holds the tap is taken;
                            // the loop stops there.
                            if (markerRect.contains(tapX, tapY)) {
                                matchedLocationCluster = tappedItem
                                break
                            }
                        }
                    }
                    if (matchedLocationCluster != null) {
                        setSelectedItems(listOf("WeatherWidget", matchedLocationCluster.id))
                        onWeatherWidgetClick(matchedLocationCluster, location)
                        return true
                    }
                }
            }

            // Storm cells
            var stormCellsTapped: List<IStormCellData>? = null
            // A miss here leaves stormCellsTapped null, and the storm-cell branch further down is
            // skipped.
            if (mapPreferences.isStormCellsEnabled) {
                val stormCellClusters = stormCellsData
                // The shared map clock, which can run ahead in simulation. Calendar.getInstance()
                // below is the wall clock, so the two boxes are the cell now and the cell at the
                // map's time.
                val calendar = SimulationClock.calendar
                val stormCellMarkerWidth = roundInt(context.resources.displayMetrics.density * 40f)
                val stormCellMarkerHeight = roundInt(40f * context.resources.displayMetrics.density)
                val boundingBoxes = ArrayList<StormBoundingBox>()
                if (stormCellClusters != null) {
                    for (snapshot in stormCellClusters) {
                        // A cluster always gets two boxes, one at its current centre and one at
                        // its forecast centre for the map clock's time. Only single-cell clusters
                        // also get a box per forecast point.
                        val isGroup = snapshot.cells.size > 1
                        // Integer halves of a 40 dp box. At density 2.625 that is 105 px, halved
                        // to 52, so the box is 104 px wide.
                        val halfWidth = stormCellMarkerWidth / 2
                        val halfHeight = stormCellMarkerHeight / 2

                        val current = projectScaled(
                            snapshot.positionAt(Calendar.getInstance()),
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
                        boundingBoxes.add(StormBoundingBox(currentRect, snapshot, isGroup))

                        val next = projectScaled(
                            snapshot.positionAt(calendar),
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
                        boundingBoxes.add(StormBoundingBox(nextRect, snapshot, isGroup))

                        // Only clusters with a single cell get a box per forecast point. Those
                        // boxes are flagged as non-group.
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
                                    pos.x = roundInt(pos.x * effectiveZoom)
                                    pos.y = roundInt(pos.y * effectiveZoom)
                                    val forecastRect = Rect(
                                        pos.x - halfWidth,
                                        pos.y - halfHeight,
                                        pos.x + halfWidth,
                                        pos.y + halfHeight
                                    )
                                    boundingBoxes.add(StormBoundingBox(forecastRect, snapshot, false))
                                }
                            }
                        }
                    }
                }

                // The last matching box wins. Boxes are added cluster by cluster, so of two
                // overlapping clusters the later one in stormCellsData is chosen.
                val selectedStormBox = boundingBoxes.filter { it.viewRect.contains(tapX, tapY) }.lastOrNull()
                val matchedSnapshot = selectedStormBox?.data
                if (matchedSnapshot != null) {
                    // The selection flags are reset only on a hit. A miss keeps whichever cluster
                    // was marked before.
                    stormCellsData?.forEach { it.selected = 0 }
                    matchedSnapshot.selected = 1
                }
                stormCellsTapped = matchedSnapshot?.cells?.toList()
            }

            // Fires
            var firesTapped: List<IFireData>? = null
            // Fires use one 40 dp box per cluster at its location, with no forecast boxes.
            // Overlaps and selection flags work as for storm cells.
            if (mapPreferences.isFiresEnabled) {
                val clusters = this.fireClusters
                val markerWidth = roundInt(context.resources.displayMetrics.density * 40f)
                val markerHeight = roundInt(40f * context.resources.displayMetrics.density)
                val boundingBoxes = ArrayList<PointBoundingBox>()
                if (clusters != null) {
                    for (cluster in clusters) {
                        val point = MathUtils.latLngToPoint(
                            cluster.location(),
                            centerPoint.x,
                            centerPoint.y,
                            zoomValue,
                            tileScale
                        )
                        point.x = roundInt(point.x * effectiveZoom)
                        point.y = roundInt(point.y * effectiveZoom)
                        val rect = Rect(
                            point.x - markerWidth / 2,
                            point.y - markerHeight / 2,
                            point.x + markerWidth / 2,
                            point.y + markerHeight / 2
                        )
                        val isGroup = cluster.fires.size > 1
                        boundingBoxes.add(PointBoundingBox(rect, cluster, isGroup))
                    }
                }

                // The last matching cluster wins, and its fires become the tapped list.
                val matchedFireCluster = boundingBoxes.filter { it.viewRect.contains(tapX, tapY) }.lastOrNull()?.data
                if (matchedFireCluster != null) {
                    this.fireClusters?.forEach { it.selected = 0 }
                    matchedFireCluster.selected = 1
                }
                firesTapped = matchedFireCluster?.fires?.toList()
            }

            // Lightning
            var lightningTapped: List<ILightningData>? = null
            // Lightning clusters get one 40 dp box at their centre. Unlike storm cells and fires,
            // no selection flag is changed here.
            if (mapPreferences.isLightningsEnabled) {
                val clusters = this.lightningClusters
                val markerWidth = roundInt(context.resources.displayMetrics.density * 40f)
                val markerHeight = roundInt(40f * context.resources.displayMetrics.density)
                val boundingBoxes = ArrayList<ItemBoundingBox>()
                if (clusters != null) {
                    for (cluster in clusters) {
                        val point = MathUtils.latLngToPoint(
                            cluster.center(),
                            centerPoint.x,
                            centerPoint.y,
                            zoomValue,
                            tileScale
                        )
                        point.x = roundInt(point.x * effectiveZoom)
                        point.y = roundInt(point.y * effectiveZoom)
                        val rect = Rect(
                            point.x - markerWidth / 2,
                            point.y - markerHeight / 2,
                            point.x + markerWidth / 2,
                            point.y + markerHeight / 2
                        )
                        val isGroup = cluster.items.size > 1
                        boundingBoxes.add(ItemBoundingBox(rect, cluster, isGroup))
                    }
                }

                val matchedLightningBox = boundingBoxes.filter { it.viewRect.contains(tapX, tapY) }.lastOrNull()
                lightningTapped = matchedLightningBox?.data?.items?.toList()
            }

            // Tropical cyclones and their forecast track points
            var tropicalHit: Pair<ITropicalWeatherData, Int>? = null
            // A cyclone gets one box at its position followed by one per forecast point. Box index
            // 0 is the cyclone itself and index i is forecast point i minus 1.
            if (mapPreferences.isTropicalCyclonesEnabled) {
                val tropicalsData = tropicalWeather?.getData()
                val markerWidth = roundInt(context.resources.displayMetrics.density * 40f)
                val markerHeight = roundInt(40f * context.resources.displayMetrics.density)
                val boundingBoxes = ArrayList<TropicalBoundingBox>()
                if (tropicalsData != null) {
                    for (detail in tropicalsData) {
                        val rects = ArrayList<Rect>()
                        val mainPoint = MathUtils.latLngToPoint(
                            detail.getLocation(),
                            centerPoint.x,
                            centerPoint.y,
                            zoomValue,
                            tileScale
                        )
                        mainPoint.x = roundInt(mainPoint.x * effectiveZoom)
                        mainPoint.y = roundInt(mainPoint.y * effectiveZoom)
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
                                forecastPoint.x = roundInt(forecastPoint.x * effectiveZoom)
                                forecastPoint.y = roundInt(forecastPoint.y * effectiveZoom)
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
                        boundingBoxes.add(TropicalBoundingBox(rects, detail))
                    }
                }

                // Picks the last cyclone with any box under the tap.
                val tapped = boundingBoxes.filter { box ->
                    box.viewRects.any { rect -> rect.contains(tapX, tapY) }
                }.lastOrNull()
                // rectIndex ends as the last of that cyclone's boxes that holds the tap, so where
                // the position and a forecast point overlap, the forecast point is reported. It
                // stays -1 only when tapped is null.
                var rectIndex = -1
                if (tapped != null) {
                    tapped.viewRects.forEachIndexed { index, rect ->
                        if (rect.contains(tapX, tapY)) {
                            rectIndex = index
                        }
                    }
                }
                tropicalHit = if (tapped != null) Pair(tapped.data, rectIndex) else null
            }

            // With several kinds hit, storm cells win, then tropical cyclones, then fires, then
            // lightning. Each selection list starts with a kind tag followed by the ids of the
            // tapped items.
            if (stormCellsTapped != null) {
                val selectedItems = stormCellsTapped.map { it.getId() }.toMutableList()
                selectedItems.add(0, "StormCell")
                setSelectedItems(selectedItems.toList())
                onStormCellsClick(stormCellsTapped)
                return true
            }

            if (tropicalHit != null) {
                val tropicalCyclone = tropicalHit.first
                val forecastIndex = tropicalHit.second
                // The selection holds the storm name and the box index as a string. A tap on the
                // second forecast point gives index 2.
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
        // Reached when there is no view or nothing was hit. selectedIds is left as it was.
        onTapUnmatched(screenX.toInt(), screenY.toInt())
        return false
    }

    /**
     * Stores the list, where null clears it, and re-runs startFiresIfEnabled. That launches a job
     * only while firesRequested is false, and it nulls the view's fire items when fires are
     * disabled.
     */
    fun onFiresUpdate(fires: List<*>?) {
        Log.i(WeatherMapPresenter::class.java.name, "onFiresUpdate() $fires")
        @Suppress("UNCHECKED_CAST")
        firesData = fires as List<IFireData>?
        startFiresIfEnabled()
        onUpdate()
    }

    /**
     * Stores the threats, where null clears them. startLightningThreatsIfEnabled launches only
     * while lightningThreatsLoading is false, and it nulls the view's forecastItems when lightning
     * is disabled.
     */
    fun onLightningThreatsUpdate(threats: List<*>?) {
        Log.i(WeatherMapPresenter::class.java.name, "onLightningThreatsUpdate() $threats")
        @Suppress("UNCHECKED_CAST")
        lightningThreats = threats as List<ILightningThreatsData>?
        startLightningThreatsIfEnabled()
        onUpdate()
    }

    /**
     * Stores the strikes, where null clears them. startLightningIfEnabled launches only while
     * lightningLoading is false, and it nulls the view's alertItems when lightning is disabled.
     */
    fun onLightningUpdate(lightningStrikes: List<*>?) {
        Log.i(WeatherMapPresenter::class.java.name, "onLightningUpdate() $lightningStrikes")
        @Suppress("UNCHECKED_CAST")
        lightningData = lightningStrikes as List<ILightningData>?
        startLightningIfEnabled()
        onUpdate()
    }

    /**
     * The location is stored on the view before the camera moves to it.
     */
    fun onLocationChanged(location: Location) {
        Log.i(WeatherMapPresenter::class.java.name, "onLocationChanged($location)")
        currentLocation = location
        val current = mapRenderer
        if (current != null) {
            // draw returns early while the view's lastLocation is null, so nothing is painted
            // until the first fix arrives here.
            current.lastLocation = location
            current.center = LatLng(location.latitude, location.longitude)
            current.setCameraCenter(location.latitude, location.longitude, false, null)
        }
        val bearingTarget = mapRenderer
        if (bearingTarget != null) {
            // The marker turns to the heading of a moving fix and shows a dot otherwise.
            bearingTarget.locationRenderer.animateTo(if (location.hasBearing()) location.bearing else 0.0f)
        }
        // Lightning is fetched around the new point first, then every overlay is refreshed. The
        // bounds-driven fetches run last and read the viewport that the camera move above
        // produced.
        fetchLightningAt(location.latitude, location.longitude)
        refreshAll()
        onMapBoundsChanged()
        onUpdate()
    }

    /**
     * Runs after every pan, zoom or preference change. It refreshes location weather, recomputes
     * the viewport size, and fetches storm cells and fires only for the regions the viewport
     * touches.
     */
    fun onMapBoundsChanged() {
        Log.i(WeatherMapPresenter::class.java.name, "onMapBoundsChanged()")
        if (mapPreferences.isMapWeatherWidgetEnabled) {
            val renderer = mapRenderer
            if (renderer != null) {
                // Locations are synced only while weather widgets are enabled.
                // fetchLocationWeather below runs either way.
                coroutineScope.LocationsSyncCoroutine(this, renderer)
            }
        }
        fetchLocationWeather()
        val provider = weatherProvider
        // The provider is read before the launch, so a later change to weatherProvider does not
        // affect this job.
        coroutineScope.launch { CachedWeatherLoader(this@WeatherMapPresenter, provider).run() }
        Log.i(WeatherMapPresenter::class.java.name, "fetchDataUsingMapBounds() " + getVisibleBounds())
        val bounds = getVisibleBounds()
        if (bounds != null) {
            val sw = bounds.southwest
            val ne = bounds.northeast
            // The north-west corner takes its latitude from the north-east corner and its
            // longitude from the south-west corner. Width is therefore measured along the northern
            // edge and height along the western edge. For example, a central angle of 0.01 rad
            // times 6,371,009 m is 63,710 m, which rounds to 64 km.
            val nw = LatLng(ne.latitude, sw.longitude)
            // Angular distance times the mean earth radius in meters
            val widthInMeters = centralAngle(nw, ne) * 6.371009E06
            val metersPerKm = 1000.0
            widthInKm = (widthInMeters / metersPerKm).roundToInt()
            heightInKm = (centralAngle(nw, sw) * 6.371009E06 / metersPerKm).roundToInt()
            // Integer halves of the two sizes. A 64 by 40 km viewport gives a minimum radius of 20
            // and a maximum of 32.
            minRadiusInKm = min(widthInKm / 2, heightInKm / 2)
            maxRadiusInKm = max(widthInKm / 2, heightInKm / 2)

            val canadaBounds = MapBounds.canadaBounds
            // A region counts when a corner or the centre of the viewport lies in it, or one of
            // the region's lies in the viewport.
            val isInCanadaBounds = MapBounds.overlaps(canadaBounds, bounds) || MapBounds.overlaps(bounds, canadaBounds)
            // The viewport counts as the USA when it overlaps any one of the state regions; the
            // loop stops at the first overlap.
            var isInUSABounds = false
            for (region in MapBounds.stateBounds) {
                if (MapBounds.overlaps(region, bounds) || MapBounds.overlaps(bounds, region)) {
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

            // Storm cells are fetched only over the USA. Fires are fetched over the USA or Canada.
            // Anywhere else neither fetch starts, and the data already stored stays as it is.
            if (isInUSABounds) fetchStormCells()
            if (isInUSABounds || isInCanadaBounds) fetchFiresInBounds()
        }
        onUpdate()
    }

    /**
     * Applies new preferences in this order: radar shader, enable switches and their data, view
     * settings and tile layers, then a full refresh.
     */
    fun onPreferencesUpdated(preferences: WeatherMapPreferences) {
        Log.i(WeatherMapPresenter::class.java.name, "onPreferencesUpdated() $preferences")
        mapPreferences = preferences

        // The radar shader is only updated on API 33 and above, where runtime shaders exist, and
        // only for a non-zero sensitivity mode. The update runs on the Default dispatcher, off the
        // caller's thread.
        if (preferences.radarSensitivityMode != 0 && Build.VERSION.SDK_INT >= 33) {
            coroutineScope.launch(Dispatchers.Default) { updateRadarShader() }
        }

        val prefs = mapPreferences
        // A kind counts as changed when the stored switch differs from the new preference. The
        // stored copies are overwritten right after, so this comparison must come first.
        val stormCellsChanged = isStormCellsEnabled != prefs.isStormCellsEnabled
        val tropicalsChanged = isTropicalsEnabled != prefs.isTropicalCyclonesEnabled
        val firesChanged = isFiresEnabled != prefs.isFiresEnabled
        val lightningChanged = isLightningEnabled != prefs.isLightningsEnabled

        isStormCellsEnabled = prefs.isStormCellsEnabled
        isTropicalsEnabled = prefs.isTropicalCyclonesEnabled
        isFiresEnabled = prefs.isFiresEnabled
        isLightningEnabled = prefs.isLightningsEnabled

        if (tropicalsChanged || stormCellsChanged || firesChanged || lightningChanged) {
            // Tropical cyclones are loaded only when they have just been turned on and no load is
            // running.
            if (tropicalsChanged && prefs.isTropicalCyclonesEnabled && !tropicalsLoading) {
                tropicalsLoading = true
                updateLoadingMessage()
                coroutineScope.launch { RefreshDataJob(this@WeatherMapPresenter).run() }
            }
            // The fetch methods test the is...Enabled fields copied above, so these calls must
            // come after that copy. Turning a kind off reaches the fetch method but starts
            // nothing.
            if (stormCellsChanged) fetchStormCells()
            if (firesChanged) fetchFiresInBounds()
            if (lightningChanged) {
                // Lightning needs a known position. Before the first fix, turning lightning on
                // fetches nothing until onLocationChanged.
                val location = currentLocation
                if (location != null) {
                    fetchLightningAt(location.latitude, location.longitude)
                }
            }

            // Turning a kind off empties its shared caches and passes null to its update method.
            // That clears the stored list and, since the kind is now disabled, also the view's
            // items.
            if (!isStormCellsEnabled) {
                StormCache.stormCells.clear()
                StormCache.cachedLocations.clear()
                onStormCellsUpdate(null)
            }
            if (!isTropicalsEnabled) {
                onTropicalsUpdate(null)
            }
            if (!isFiresEnabled) {
                FireCacheStore.fires.clear()
                FireCacheStore.cachedBounds.clear()
                onFiresUpdate(null)
            }
            if (!isLightningEnabled) {
                LightningFetcher.lightningDataMap.clear()
                LightningFetcher.cachedLocations.clear()
                LightningThreatsFetcher.threatsMap.clear()
                LightningThreatsFetcher.cachedLocations.clear()
                onLightningUpdate(null)
                onLightningThreatsUpdate(null)
            }
        }

        val renderer = mapRenderer
        if (renderer != null) {
            val tileStore = renderer.mapRenderer
            renderer.preferences = preferences
            // The storm-cell switches go to the view as one StormCellPreferences. draw passes it
            // to isStormCellVisible for every cluster.
            renderer.stormColors = stormCellFilter(preferences)

            val currentPrefs = mapPreferences
            val zoom = currentPrefs.zoomLevel
            // The zoom is written only when it differs, so a preference update with the same zoom
            // leaves the view's zoom untouched.
            if (renderer.zoom != zoom) {
                renderer.zoom = zoom
            }

            // The label overlay is built for the provider before the base layer. Only the two
            // Google map kinds have one; the others leave the slot null.
            val overlayLayer = createOverlayLayer(currentPrefs.mapProvider, currentPrefs.mapTileSize)
            val layers = tileStore.loader
            layers.cancel()
            layers.mapOverlay = overlayLayer

            val providerPrefs = mapPreferences
            val provider = providerPrefs.mapProvider
            val tileScale = providerPrefs.mapTileSize
            // The same Google provider string yields a base layer built with a final argument of 1
            // here and an overlay built with 0 in createOverlayLayer. Any unlisted provider leaves
            // the base map slot empty.
            val baseLayer: MapOverlay? = when (provider) {
                "AerisWeather-Map-Satellite" -> UrlTileLayer(tileScale, 9)
                "Google-Map-Hybrid" -> HybridMapLayer(context, tileScale, serverStatusListener, 1)
                "Google-Map-Roadmap" -> RoadmapMapLayer(context, tileScale, serverStatusListener, 1)
                "TomTom-Map-Basic" -> UrlTileLayer(tileScale, 18)
                else -> null
            }
            layers.cancel()
            layers.mapLayer = baseLayer

            // All three apply methods get one clock offset read here, so radar, satellite and
            // vector layers are keyed to the same time.
            val timeOffset = SimulationClock.timeOffset()
            applyRadarLayer(timeOffset)
            applySatelliteLayer(timeOffset)
            applyMapLayer(timeOffset)

            // Counts the filled slots among label overlay, base map, radar and satellite; the
            // vector overlay is not counted. A base map, its labels and radar with cacheLayerCount
            // 2 give 3 times 2, which is 6.
            var layerCount = if (layers.mapOverlay != null) 1 else 0
            if (layers.mapLayer != null) layerCount++
            if (layers.radarOverlay != null) layerCount++
            if (layers.satelliteOverlay != null) layerCount++

            val multiplier = cacheLayerCount
            val tileCount = renderer.tilesPerRow * renderer.tilesPerColumn
            // Skipped until the view has a tile grid. setScale runs only when the size actually
            // changes, so it is not repeated for unchanged preferences.
            if (tileCount > 0) {
                val cacheSize = layerCount * multiplier
                if (renderer.renderScale != cacheSize) {
                    renderer.renderScale = cacheSize
                    renderer.setScale(cacheSize, tileCount)
                }
            }
        }

        // The refresh comes after the layer swap, so loaders started here already see the new
        // preferences.
        refreshAll()
        onMapBoundsChanged()
        onUpdate()
    }

    /**
     * Replaces the selection and redraws. Renderers receive selectedIds in draw, so a new
     * selection appears on the next frame.
     */
    fun setSelectedItems(selectedItems: List<String>?) {
        this.selectedIds = selectedItems
        onUpdate()
    }

    /**
     * Stores the cells, where null clears them. startStormCellsIfEnabled launches only while
     * stormCellsRequested is false, and it nulls the view's overlayItems when storm cells are
     * disabled.
     */
    fun onStormCellsUpdate(stormCells: List<*>?) {
        Log.i(WeatherMapPresenter::class.java.name, "onStormCellsUpdate() $stormCells")
        @Suppress("UNCHECKED_CAST")
        this.stormCells = stormCells as List<IStormCellData>?
        startStormCellsIfEnabled()
        onUpdate()
    }

    /**
     * Stores the cyclone data and pushes it to the view only while the kind is enabled. Null
     * clears both.
     */
    fun onTropicalsUpdate(weather: ITropicalWeather?) {
        Log.i(WeatherMapPresenter::class.java.name, "onTropicalsUpdate() " + weather?.getData().toString())
        tropicalWeather = weather
        updateTropicalsOverlay()
        onUpdate()
    }

    /**
     * Tears everything down in this order: cancel the scopes, empty the tile caches and layer
     * slots, recycle bitmaps, then drop the view's and presenter's item lists. It reads
     * locationsWeatherCache, so calling it before initialize throws.
     */
    fun release() {
        // Removes the clock callback before the clock's own scope is cancelled.
        SimulationClock.onOffsetUpdate = null
        val clockScope = SimulationClock.scope
        if (clockScope != null) {
            clockScope.cancel()
        }
        // Cancelling the presenter scope stops running loaders and keeps new launches in it from
        // running.
        coroutineScope.cancel()

        val renderer = mapRenderer
        if (renderer != null) {
            renderer.cancelAnimations()
            val tileStore = renderer.mapRenderer
            tileStore.rasterCache.evictAll()
            tileStore.memoryTileCache.evictAll()
            // All three tile caches are emptied, which frees their bitmaps before the tile list is
            // cleared below.
            tileStore.diskTileCache.evictAll()

            // Pending requests are cancelled and cleared before the layer references are dropped.
            val layers = tileStore.loader
            layers.cancel()
            layers.vectorOverlay = null
            layers.mapOverlay = null
            layers.mapLayer = null
            layers.radarOverlay = null
            layers.satelliteOverlay = null
            renderer.tiles.clear()

            // recycleBitmaps skips null entries, so the lists may hold nulls for slots that have
            // no bitmap. Every bitmap is recycled only once.
            val markerIcons = renderer.weatherRenderer.iconSet
            recycleBitmaps(
                listOf(markerIcons.markerAsset, markerIcons.markerAssetSelected, null, markerIcons.markerAnnotationAsset, markerIcons.markerAnnotationDarkAsset)
            )

            val myLocationRenderer = renderer.locationRenderer
            val myLocationIcons = myLocationRenderer.iconProvider
            if (myLocationIcons != null) {
                recycleBitmaps(
                    listOf(myLocationIcons.markerAsset, myLocationIcons.markerAssetSelected, myLocationIcons.markerWithDirectionAsset, null, null)
                )
            }
            // Resets the location marker's heading animation after its bitmaps were recycled.
            myLocationRenderer.animateTo(0.0f)

            renderer.overlayRenderer.recycleIcons()

            // This cast, like the two below, throws ClassCastException if the renderer holds a
            // different asset type.
            recycleBitmaps(listOf((renderer.windRenderer.iconSource as LightningMarkerAssets).lightningAsset, null))

            val threatIcons = renderer.tempRenderer.iconSource as LightningThreatMarkerAssets
            recycleBitmaps(
                listOf(threatIcons.lightningThreatArrowAsset, threatIcons.lightningThreatForecastAsset, threatIcons.lightningThreatAsset, null, null, null)
            )

            val clusterIcons = renderer.visibilityRenderer.iconSource as LightningClusterMarkerAssets
            recycleBitmaps(
                listOf(clusterIcons.lightningAsset, clusterIcons.lightningThreatAsset, null, null)
            )

            // The placeholders are not nullable, so they are recycled directly, each only if not
            // already recycled.
            val placeholderIcons = renderer.iconSet
            for (bitmap in listOf(
                placeholderIcons.mapPlaceholder,
                placeholderIcons.mapPlaceholderDark,
                placeholderIcons.mapPlaceholder512,
                placeholderIcons.mapPlaceholderDark512
            )) {
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }

            renderer.overlayItems = null
            renderer.radarItems = null
            renderer.satelliteItems = null
            renderer.alertItems = null
            renderer.forecastItems = null
            // With lastLocation cleared, a later draw returns early, before it reaches any
            // recycled bitmap.
            renderer.lastLocation = null
            renderer.center = null
            renderer.weatherData = null
            renderer.tornadoItems = null
            renderer.overlayData = null
        }

        // The cache's own scope is cancelled separately, because it does not belong to
        // coroutineScope.
        val cache = locationsWeatherCache
        cache.scope.cancel()
        cache.locations.clear()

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
     * Paints one frame, back to front: base tiles, then satellite, radar and label overlays for
     * each tile, vector tiles, routes, fire groups then single fires, lightning, threats, weather
     * icons, storm groups then single cells, cyclone tracks, the weather overlay, and last the
     * location marker, which ends on top.
     */
    fun draw(canvas: Canvas, surfaceArea: Rect) {
        // Outside simulation, the shared clock is reset to now in the default time zone every
        // frame. In simulation it keeps whatever time was set, and every time-dependent marker
        // below follows it.
        if (!SimulationClock.inSimulationTime) {
            val zone = TimeZone.getDefault()
            val clock = SimulationClock.calendar
            clock.timeZone = zone
            clock.timeInMillis = System.currentTimeMillis()
        }

        // With no view the frame stays blank, but the clock above has still been updated.
        val renderer = mapRenderer ?: return
        val calendar = SimulationClock.calendar
        val timeOffset = SimulationClock.timeOffset()
        Log.i(TileMapView::class.java.name, "render()")
        // The clip bounds are stored before the lastLocation check, so even a frame that draws
        // nothing records the surface size.
        renderer.clipBounds.set(surfaceArea)
        if (renderer.lastLocation == null) {
            return
        }

        // An opacity of 0.6 gives an alpha of 153, since 0.6 times 255 is 153. The same alpha goes
        // to all three radar paints.
        val radarAlpha = (renderer.preferences.radarOverlayOpacity * 255f).toInt()
        var radarPaint = renderer.outlinePaint
        radarPaint.alpha = radarAlpha
        val radarShaderPaint = renderer.fillPaint
        radarShaderPaint.alpha = radarAlpha
        val darkRadarPaint = renderer.screenPaint
        darkRadarPaint.alpha = radarAlpha
        val satelliteAlpha = (255f * renderer.preferences.satelliteOverlayOpacity).toInt()
        val satellitePaint = renderer.screenBlendPaint
        satellitePaint.alpha = satelliteAlpha

        val singleColorRadar = TileMapView.isCompositeLayerName(renderer.preferences.radarLayer ?: "")
        val mapPaint = renderer.tilePaint
        val tileStore = renderer.mapRenderer
        // The base tiles are drawn inverted and grey in night mode.
        val tilePaint = if (renderer.darkMode) {
            renderer.invertedPaint
        } else {
            mapPaint
        }
        // Composite radar in dark mode switches to screenPaint, which takes the same alpha as the
        // other radar paints.
        if (singleColorRadar && renderer.darkMode) {
            radarPaint = darkRadarPaint
        }
        val singleColorRadarLayer = singleColorRadar

        val translateX = renderer.offsetX
        val translateY = renderer.offsetY
        val tileMatrix = renderer.tileMatrix
        val scale = renderer.scale

        // Base map tiles, falling back to cached or placeholder bitmaps
        val layers = tileStore.loader
        for (tile in renderer.tiles) {
            // Each tile is translated by its grid offset plus the pan offset, then scaled. For
            // example, tile.tileX = 2 with size 256 and translateX = 100 gives 612 before scaling.
            tileMatrix.setTranslate(
                (tile.tileX * tile.size + translateX).toFloat(),
                (tile.tileY * tile.size + translateY).toFloat()
            )
            // postScale comes after the translate, so the scale also multiplies the offset. The
            // 612 px position becomes 918 px at scale 1.5.
            tileMatrix.postScale(scale, scale)
            var tileBitmap: Bitmap? = null
            // Lookup order: the memory cache with the layer's cache duration, then a load request
            // plus a disk read with no age limit, then a placeholder. A disk tile of any age is
            // shown while the load runs.
            if (layers.hasOverlay("map")) {
                val key = buildTileUrl(tile, "map", layers.findOverlay("map"), timeOffset.offsetString)
                tileBitmap = tileStore.memoryTileCache.getTile(key, layers.getCacheDuration("map"))
                if (tileBitmap == null) {
                    layers.load("map", tile, timeOffset)
                    tileBitmap = tileStore.diskTileCache.getTile(key, Long.MAX_VALUE)
                    if (tileBitmap == null) {
                        // Tiles of size 512 use the 512 placeholders; every other size uses the
                        // regular ones.
                        val isLargeTile = renderer.tileSize == 512
                        val placeholders = renderer.iconSet
                        tileBitmap = if (renderer.darkMode) {
                            if (!isLargeTile) placeholders.mapPlaceholderDark else placeholders.mapPlaceholderDark512
                        } else {
                            if (!isLargeTile) placeholders.mapPlaceholder else placeholders.mapPlaceholder512
                        }
                    }
                }
            }
            if (tileBitmap != null) {
                // Tiles with no map layer stay null and are not drawn. Overlays below still paint
                // over that area.
                TileMapView.drawBitmapSafely(canvas, tileBitmap, tileMatrix, tilePaint)
            }
        }

        // Each overlay list is read by a tile's index in renderer.tiles. getOrNull skips tiles
        // past the end of a shorter list.
        val satelliteOverlay = tileStore.getTiles("satellite-overlay", renderer.tiles, timeOffset)
        val radarOverlay = tileStore.getTiles("radar-overlay", renderer.tiles, timeOffset)
        val mapOverlay = tileStore.getTiles("map-overlay", renderer.tiles, timeOffset)

        renderer.tiles.forEachIndexed { index, tile ->
            tileMatrix.setTranslate(
                (tile.tileX * tile.size + translateX).toFloat(),
                (tile.tileY * tile.size + translateY).toFloat()
            )
            tileMatrix.postScale(scale, scale)

            if (satelliteOverlay != null) {
                val bitmap = satelliteOverlay.getOrNull(index)
                if (bitmap != null) {
                    TileMapView.drawBitmapSafely(canvas, bitmap, tileMatrix, satellitePaint)
                }
            }

            if (radarOverlay != null) {
                val bitmap = radarOverlay.getOrNull(index)
                if (bitmap != null) {
                    val radarShader = RuntimeShaderHelper.shader
                    // The shader path needs all four conditions: a non-composite radar layer, API
                    // 33 or higher, a non-zero sensitivity mode and a built shader. An alpha-only
                    // copy of the tile is drawn through the shader paint, with the tile itself
                    // bound as the shader's input. Otherwise the tile is drawn plainly with the
                    // radar paint.
                    if (!singleColorRadarLayer && Build.VERSION.SDK_INT >= 33 && renderer.preferences.radarSensitivityMode != 0 && radarShader != null) {
                        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                        RuntimeShaderHelper.setInput(radarShader, bitmapShader)
                        val alphaBitmap = bitmap.extractAlpha()
                        radarShaderPaint.shader = radarShader
                        TileMapView.drawBitmapSafely(canvas, alphaBitmap, tileMatrix, radarShaderPaint)
                    } else {
                        TileMapView.drawBitmapSafely(canvas, bitmap, tileMatrix, radarPaint)
                    }
                }
            }

            if (mapOverlay != null) {
                val bitmap = mapOverlay.getOrNull(index)
                if (bitmap != null) {
                    // Labels use the base map paint, not the inverted one, so they are not
                    // inverted in dark mode.
                    TileMapView.drawBitmapSafely(canvas, bitmap, tileMatrix, mapPaint)
                }
            }
        }

        // Vector tiles are drawn only once every visible tile is loaded
        val visibleTiles = renderer.tiles
        val vectorTiles: List<MapTileSource>? = if (layers.hasOverlay("vector-overlay")) {
            val tileCount = visibleTiles.size
            val loadedTiles = HashMap<Int, MapTileSource>(renderer.tileSize)
            var loadedCount = 0
            // Every missing vector tile gets a new load request on each frame until it is in the
            // raster cache.
            visibleTiles.forEachIndexed { index, tile ->
                val key = buildTileUrl(tile, "vector-overlay", layers.findOverlay("vector-overlay"), timeOffset.offsetString)
                val vectorTile = tileStore.rasterCache.get(key)
                if (vectorTile == null) {
                    layers.load("vector-overlay", tile, timeOffset)
                } else {
                    loadedTiles[index] = vectorTile
                    loadedCount++
                }
            }
            if (loadedCount == tileCount) loadedTiles.values.toList() else null
        } else {
            null
        }

        if (vectorTiles != null) {
            // Tiles of size 256 draw vector data at the view's scale; other sizes use twice that.
            // A 512 tile at scale 1.25 draws at 2.5.
            val vectorScale = (if (renderer.tileSize == 256) 1.0f else 2.0f) * scale
            renderer.tiles.forEachIndexed { index, tile ->
                val vectorTile = vectorTiles[index]
                // Same position as the raster tiles: the grid offset plus the pan offset, times
                // the scale.
                val screenX = (tile.tileX * tile.size + translateX) * scale
                val screenY = (tile.tileY * tile.size + translateY) * scale
                val zoom = renderer.zoom
                val drawer = vectorTile.layer
                if (drawer != null) {
                    drawer.draw(canvas, screenX, screenY, vectorScale, zoom, true)
                }
            }
        }

        run {
            val left = surfaceArea.left
            val top = surfaceArea.top

            // Routes are drawn unless the colour mode is the disabled value. drawRoutes also
            // returns at once in dark mode.
            if (renderer.preferences.velroTroColorMode != "road-weather-color-disabled") {
                val routes = renderer.tornadoItems
                if (routes != null) {
                    drawRoutes(canvas, renderer, routes, left, top, calendar)
                }
            }

            val selectedItems = this.selectedIds
            // Fire groups are drawn first and single fires second, so single-fire icons sit on top
            // of group markers.
            val sortedFireClusters = renderer.satelliteItems?.filterIsInstance<FireCluster>()
            val fireScale = renderer.scale
            if (sortedFireClusters != null) {
                for (cluster in sortedFireClusters) {
                    if (cluster.fires.size > 1) {
                        renderer.alertRenderer.drawFireCount(
                            canvas, cluster, left, top, renderer.offsetX, renderer.offsetY,
                            renderer.zoom, fireScale, selectedItems, renderer.darkMode
                        )
                    }
                }
            }
            if (sortedFireClusters != null) {
                for (cluster in sortedFireClusters) {
                    if (cluster.fires.size == 1) {
                        val data = cluster.fires.toList().first()
                        renderer.overlayRenderer.drawFire(
                            canvas, data, left, top, renderer.offsetX, renderer.offsetY,
                            renderer.zoom, fireScale, renderer.preferences, selectedItems, renderer.darkMode
                        )
                    }
                }
            }

            val lightningClusters = renderer.alertItems?.filterIsInstance<LightningCluster>()
            if (lightningClusters != null) {
                for (cluster in lightningClusters) {
                    val size = cluster.items.size
                    val items = cluster.items
                    val lightningScale = renderer.scale
                    // A single strike is drawn as its icon centred on the strike. From zoom 7 up
                    // it also gets a label with its age and peak current.
                    if (size == 1) {
                        val data = items.toList().first()
                        val centerX = renderer.offsetX
                        val centerY = renderer.offsetY
                        val zoom = renderer.zoom
                        val lightningRenderer: BaseOverlayRenderer = renderer.windRenderer
                        val strikeIcon = (renderer.windRenderer.iconSource as LightningMarkerAssets).lightningAsset
                        val halfWidth = strikeIcon.width / 2.0f
                        val halfHeight = strikeIcon.height / 2.0f
                        val point = lightningRenderer.projectToPixel(
                            data.getLocation(), left, top, centerX, centerY, zoom, lightningScale
                        )
                        val drawX = point.x - halfWidth
                        val drawY = point.y - halfHeight
                        val matrix = lightningRenderer.matrix
                        matrix.reset()
                        matrix.setTranslate(drawX, drawY)
                        canvas.drawBitmap(strikeIcon, matrix, lightningRenderer.bitmapPaint)
                        if (zoom >= 7) {
                            // The age is counted against the map clock and truncated to whole
                            // minutes. The quantity string picks its plural form from that count.
                            // An age of 0 minutes uses a separate string instead of a count.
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
                            // The lines were added as age then current, so reversing them passes
                            // the current line first.
                            Collections.reverse(lines)
                            val labelPaint = lightningRenderer.textPaint
                            labelPaint.color = -10110465
                            BaseOverlayRenderer.drawLabelBox(
                                lightningRenderer, canvas, labelPaint, data.getLocation(), strikeIcon.height,
                                lines, true, left, top, centerX, centerY, zoom, lightningScale
                            )
                        }
                    } else {
                        // Clusters show one icon at their centre with the strike count. The text's
                        // baseline sits half its height below the centre, which centres it
                        // vertically.
                        val centerX = renderer.offsetX
                        val centerY = renderer.offsetY
                        val zoom = renderer.zoom
                        val clusterRenderer = renderer.visibilityRenderer
                        items.toList().first()
                        val clusterIcon = (clusterRenderer.iconSource as LightningClusterMarkerAssets).lightningAsset
                        val halfWidth = clusterIcon.width / 2.0f
                        val halfHeight = clusterIcon.height / 2.0f
                        val point = clusterRenderer.projectToPixel(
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
                            clusterRenderer.measureTextHeight(countText) / 2.0f + point.y,
                            clusterRenderer.textPaint
                        )
                    }
                }
            }

            // Each threat is drawn by drawLightningThreat, which skips expired ones.
            val threats = renderer.forecastItems?.filterIsInstance<ILightningThreatsData>()
            if (threats != null) {
                for (data in threats) {
                    drawLightningThreat(canvas, renderer, data, left, top, calendar)
                }
            }

            renderer.drawWeatherIcons(renderer.scale, left, top, canvas, calendar, selectedItems, true)

            val stormSelectedItems = selectedItems
            val stormClusters = renderer.overlayItems?.filterIsInstance<StormCellCluster>()
            val stormScale = renderer.scale
            if (stormClusters != null) {
                for (cluster in stormClusters) {
                    // Groups are drawn only when isStormCellVisible allows them for the current
                    // filters. From zoom 9 up, a group is drawn as its individual cells; below 9,
                    // as one cluster marker. Single cells follow in a second pass, so they end up
                    // on top.
                    if (cluster.cells.size > 1 && TileMapView.isStormCellVisible(cluster, renderer.stormColors)) {
                        val zoom = renderer.zoom
                        if (zoom >= 9) {
                            for (data in cluster.cells.toList()) {
                                renderer.cellRenderer.drawStormCell(
                                    canvas, data, left, top, renderer.offsetX, renderer.offsetY, renderer.zoom,
                                    stormScale, renderer.preferences, true, calendar, 1.0f,
                                    stormSelectedItems, renderer.darkMode
                                )
                            }
                        } else {
                            renderer.hourlyRenderer.drawStormCells(
                                canvas, cluster, left, top, renderer.offsetX, renderer.offsetY, zoom,
                                stormScale, true, calendar, 1.0f, renderer.preferences,
                                stormSelectedItems, renderer.darkMode
                            )
                        }
                    }
                }
            }
            if (stormClusters != null) {
                for (cluster in stormClusters) {
                    if (cluster.cells.size == 1 && TileMapView.isStormCellVisible(cluster, renderer.stormColors)) {
                        val data = cluster.cells.toList().first()
                        renderer.cellRenderer.drawStormCell(
                            canvas, data, left, top, renderer.offsetX, renderer.offsetY, renderer.zoom,
                            stormScale, renderer.preferences, true, calendar, 1.0f,
                            stormSelectedItems, renderer.darkMode
                        )
                    }
                }
            }

            val tropicalSelectedItems = selectedItems
            // Cyclone tracks are drawn after storm cells, so a track covers any storm cell beneath
            // it.
            val tropicals = renderer.radarItems?.filterIsInstance<ITropicalWeatherData>()
            if (tropicals != null) {
                for (data in tropicals) {
                    renderer.labelRenderer.drawStormTrack(
                        canvas, data, left, top, renderer.offsetX, renderer.offsetY, renderer.zoom,
                        renderer.scale, true, renderer.preferences, calendar, tropicalSelectedItems,
                        renderer.darkMode
                    )
                }
            }

            renderer.drawWeatherOverlay(renderer.scale, left, top, canvas, calendar, selectedItems, true)

            val location = renderer.lastLocation
            if (location != null && location.hasSpeed()) {
                (location.speed * 3.6f).roundToInt()
            }
            // The location marker is drawn last, so nothing covers it.
            renderer.drawLocationMarker(canvas, left, top, true, selectedItems, renderer.scale)
        }
    }

    /**
     * Does nothing in dark mode. Otherwise it draws route polylines and, when route weather
     * exists, coloured weather segments, labels and markers. With no focused route (-1), every
     * route is drawn and the selected one is drawn again last, highlighted. With a focused route,
     * only that one gets weather segments.
     */
    private fun drawRoutes(
        canvas: Canvas,
        renderer: TileMapView,
        routes: List<*>,
        left: Int,
        top: Int,
        calendar: java.util.Calendar
    ) {
        val routeWeather = renderer.overlayData
        val centerX = renderer.offsetX
        val centerY = renderer.offsetY
        val zoom = renderer.zoom
        val prefs = renderer.preferences
        val nightMode = renderer.darkMode
        val routeRenderer = renderer.stormCellRenderer
        if (nightMode) {
            return
        }
        val routeScale = renderer.scale
        // -1 means no route is selected or focused.
        val selectedRoute = renderer.selectedRouteIndex
        val focusedRoute = renderer.focusedRouteIndex

        // The selected route is drawn last so it stays on top
        if (focusedRoute == -1) {
            routes.forEachIndexed { index, route ->
                if (selectedRoute != index) {
                    routeRenderer.drawPolyline(canvas, route as MutableList<LatLng?>, left, top, centerX, centerY, zoom, routeScale, false)
                }
            }
            if (selectedRoute != -1) {
                routes.forEachIndexed { index, route ->
                    if (selectedRoute == index) {
                        routeRenderer.drawPolyline(canvas, route as MutableList<LatLng?>, left, top, centerX, centerY, zoom, routeScale, true)
                    }
                }
            }
        }

        // Without route weather only the polylines are shown.
        if (routeWeather == null) {
            return
        }
        // The set of shown locations is rebuilt on every frame before labels are drawn.
        routeRenderer.shownLocations.clear()
        val mode = prefs.velroTroColorMode
        // The colour mode picks one of the three colour lists. Any other mode gives null, and only
        // polylines are drawn.
        val colors: List<*>? = if (mode == "road-weather-color-summary") {
            routeWeather.summaryColors
        } else if (mode == "road-weather-color-condition") {
            routeWeather.conditionsColors
        } else if (mode == "road-weather-color-temperature") {
            routeWeather.temperatureColors
        } else {
            null
        }
        val points = routeWeather.polylines
        if (points == null || colors == null) {
            return
        }
        // Timestamps and labels are both required; if either is missing, no segments are drawn.
        val timestamps = routeWeather.timestamps ?: return
        val labels = routeWeather.conditions ?: return
        val showLabels = prefs.isVelroTroConditionsIconEnabled
        val markers = routeWeather.alerts

        if (focusedRoute == -1) {
            points.forEachIndexed { index, route ->
                val routePoints = route as List<*>?
                if (selectedRoute != index) {
                    // Colours and timestamps are indexed with the polyline index, so they must
                    // have at least as many entries as there are polylines. The lists from
                    // collectRouteWeather do.
                    val routeColors = colors[index] as List<*>?
                    val routeTimes = timestamps[index] as List<*>?
                    if (routePoints != null && routeColors != null && routeTimes != null) {
                        // The segment colours come from the time slot nearest the map clock:
                        // findNearestTimestamp picks the value, and indexOf turns it back into a
                        // slot index.
                        routeRenderer.drawSegments(
                            canvas, routePoints as MutableList<LatLng?>, routeColors as MutableList<MutableList<Number?>?>,
                            routeTimes.indexOf(PrecipitationRenderer.findNearestTimestamp(routeTimes as MutableList<Number?>, calendar)),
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
                            routeRenderer.drawSegments(
                                canvas, routePoints as MutableList<LatLng?>, routeColors as MutableList<MutableList<Number?>?>,
                                routeTimes.indexOf(PrecipitationRenderer.findNearestTimestamp(routeTimes as MutableList<Number?>, calendar)),
                                left, top, centerX, centerY, zoom, routeScale, true
                            )
                        }
                    }
                }
            }
            // Labels and markers appear only from zoom 5 up, and labels only when the conditions
            // icon preference is on.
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
            // Focus mode draws only the focused route's segments, and not as highlighted.
            points.forEachIndexed { index, route ->
                val routePoints = route as List<*>?
                if (focusedRoute == index) {
                    val routeColors = colors[index] as List<*>?
                    val routeTimes = timestamps[index] as List<*>?
                    if (routePoints != null && routeColors != null && routeTimes != null) {
                        routeRenderer.drawSegments(
                            canvas, routePoints as MutableList<LatLng?>, routeColors as MutableList<MutableList<Number?>?>,
                            routeTimes.indexOf(PrecipitationRenderer.findNearestTimestamp(routeTimes as MutableList<Number?>, calendar)),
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

    /**
     * Uses the time slot nearest the map clock and draws, for every route point, the label at
     * [timeIndex][pointIndex]. Every time slot therefore needs a label for every point of the
     * route.
     */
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
        if (routePoints != null && routeTimes != null && routeLabels != null) {
            val timeIndex = routeTimes.indexOf(PrecipitationRenderer.findNearestTimestamp(routeTimes as MutableList<Number?>, calendar))
            routePoints.forEachIndexed { pointIndex, point ->
                val latLng = point as LatLng
                routeRenderer.drawIcon(
                    canvas,
                    (routeLabels[timeIndex] as List<*>)[pointIndex] as String,
                    latLng,
                    routeRenderer.projectToPixel(latLng, left, top, centerX, centerY, zoom, routeScale),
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
                iterator.next()
                calendar.timeInMillis
                throw NullPointerException()
            }
            val pendingIterator = pending.iterator()
            if (pendingIterator.hasNext()) {
                pendingIterator.next()
                throw NullPointerException()
            }
        }
    }

    /**
     * Skips threats that have expired by the map clock. With a period at that time, it fills the
     * period's polygon, strokes the forecast path twice (black under a coloured line), puts an
     * icon at every path point and at the centroid, and labels the centroid. The movement arrow at
     * the end of the path is drawn even when no period matches.
     */
    private fun drawLightningThreat(
        canvas: Canvas,
        renderer: TileMapView,
        data: ILightningThreatsData,
        left: Int,
        top: Int,
        calendar: java.util.Calendar
    ) {
        val centerX = renderer.offsetX
        val centerY = renderer.offsetY
        val zoom = renderer.zoom
        val prefs = renderer.preferences
        val threatRenderer: BaseOverlayRenderer = renderer.tempRenderer
        if (data.isExpired(calendar.timeInMillis)) {
            return
        }
        val period = data.getPeriodForTimestamp(calendar.timeInMillis)
        val matrix = threatRenderer.matrix
        val iconPaint = threatRenderer.bitmapPaint
        val threatScale = renderer.scale
        val icons = renderer.tempRenderer.iconSource as LightningThreatMarkerAssets
        if (period != null) {
            val polygon = period.getPolygon()
            val path = threatRenderer.path
            // The renderer's shared path is reset at the first point and then reused for the
            // forecast path below.
            polygon?.forEachIndexed { index, latLng ->
                val point = threatRenderer.projectToPixel(latLng!!, left, top, centerX, centerY, zoom, threatScale)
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
                val point = threatRenderer.projectToPixel(latLng!!, left, top, centerX, centerY, zoom, threatScale)
                if (index == 0) {
                    path.reset()
                    path.moveTo(point.x, point.y)
                } else {
                    path.lineTo(point.x, point.y)
                }
            }
            // When the forecast path has no points, the path still holds the polygon, which is
            // then stroked as an outline.
            if (!path.isEmpty) {
                val outlinePaint = threatRenderer.getPrimaryPaint(false)
                outlinePaint.color = Color.BLACK
                canvas.drawPath(path, outlinePaint)
                val linePaint = threatRenderer.getSecondaryPaint(false)
                linePaint.color = -16018959
                canvas.drawPath(path, linePaint)
            }

            val forecastPath = data.getForecastPath()
            if (forecastPath != null) {
                for (latLng in forecastPath) {
                    val pathPointIcon = icons.lightningThreatForecastAsset
                    val halfWidth = pathPointIcon.width / 2.0f
                    val halfHeight = pathPointIcon.height / 2.0f
                    val point = threatRenderer.projectToPixel(latLng!!, left, top, centerX, centerY, zoom, threatScale)
                    matrix.reset()
                    matrix.setTranslate(point.x - halfWidth, point.y - halfHeight)
                    canvas.drawBitmap(pathPointIcon, matrix, iconPaint)
                }
            }

            val centroidIcon = icons.lightningThreatAsset
            val halfWidth = centroidIcon.width / 2.0f
            val halfHeight = centroidIcon.height / 2.0f
            val centroidPoint = threatRenderer.projectToPixel(
                period.getCentroid(), left, top, centerX, centerY, zoom, threatScale
            )
            matrix.reset()
            matrix.setTranslate(centroidPoint.x - halfWidth, centroidPoint.y - halfHeight)
            canvas.drawBitmap(centroidIcon, matrix, iconPaint)

            // Times are shown as "14:05" with the 24-hour setting and as "2:05 PM" in an English
            // locale without it.
            val use24HourFormat = prefs.isTimeFormat24h
            val startTime = formatTime(use24HourFormat, Date(period.getMinTimestamp()))
            val endTime = formatTime(use24HourFormat, Date(period.getMaxTimestamp()))
            val lines = ArrayList<String>()
            lines.add("$startTime - $endTime")
            // The speed is rounded to a whole number in the user's wind unit, and the unit string
            // is appended unchanged.
            if (data.hasMovement()) {
                val speedUnit = prefs.windSpeedUnit
                lines.add(data.getMovementSpeed(speedUnit).roundToInt().toString() + " " + speedUnit)
            }
            if (data.isSevere()) {
                lines.add(threatRenderer.context.getString(2131952065).uppercase(Locale.ROOT))
            }
            // The reversed list puts the severity line first when present, then speed, then the
            // time window.
            val labelPaint = threatRenderer.textPaint
            labelPaint.color = -16018959
            BaseOverlayRenderer.drawLabelBox(
                threatRenderer, canvas, labelPaint, period.getCentroid(), centroidIcon.height,
                lines.reversed(), true, left, top, centerX, centerY, zoom, threatScale
            )
        }

        if (data.hasMovement()) {
            val lastPoint = data.getForecastPath().lastOrNull()
            if (lastPoint != null) {
                val arrowIcon = icons.lightningThreatArrowAsset
                val halfWidth = arrowIcon.width / 2.0f
                val halfHeight = arrowIcon.height / 2.0f
                val point = threatRenderer.projectToPixel(lastPoint, left, top, centerX, centerY, zoom, threatScale)
                // The arrow is turned 180 degrees from the reported direction, so 90 becomes 270.
                // preRotate turns it about its own centre before the translate moves it into
                // place.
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
        // At most 10 locations are requested. locationsWeatherRequested is reset when the
        // clustering job is done, so a result found meanwhile starts no second job. An empty
        // result clears location weather and widgets on the view.
        val locations = cache.getLocations(prefs.isMapWeatherWidgetEnabled, bounds, 10)
        // An empty result also clears the view's groups, so widgets vanish when no locations are
        // in view.
        if (locations.isNotEmpty()) {
            if (!locationsWeatherRequested) {
                locationsWeatherRequested = true
                coroutineScope.launch { ClusterJob(this@WeatherMapPresenter, locations).run() }
            }
        } else {
            val renderer = mapRenderer
            if (renderer != null) {
                renderer.weatherData = null
            }
            if (renderer != null) {
                renderer.weatherGroups = null
            }
            onUpdate()
        }
    }

    /**
     * Two radar provider strings both map to a RadarLayer, built with a final argument of 0 or 1.
     * Any other provider removes the radar overlay. A null layer name is passed on as an empty
     * name.
     */
    fun applyRadarLayer(timeOffset: ClockTimeOffset) {
        val prefs = mapPreferences
        val provider = prefs.radarProvider
        val radarLayer = prefs.radarLayer
        val tileScale = prefs.mapTileSize
        val layer = if (provider == "AerisWeather-Radar") {
            RadarLayer(radarLayer ?: "", timeOffset, tileScale, 0)
        } else if (provider == "RainViewer-Radar") {
            RadarLayer(radarLayer ?: "", timeOffset, tileScale, 1)
        } else {
            null
        }
        if (layer != null) {
            val renderer = mapRenderer
            if (renderer != null) {
                val layers = renderer.mapRenderer.loader
                layers.cancel()
                layers.radarOverlay = layer
            }
        } else {
            val renderer = mapRenderer
            if (renderer != null) {
                val layers = renderer.mapRenderer.loader
                layers.cancel()
                layers.radarOverlay = null
            }
        }
    }

    /**
     * Disabling the satellite overlay clears its slot and returns early. Enabling it installs an
     * infrared RadarLayer with the current tile size and clock offset.
     */
    fun applySatelliteLayer(timeOffset: ClockTimeOffset) {
        val prefs = mapPreferences
        var layer: RadarLayer? = null
        if (!prefs.isSatelliteOverlayEnabled) {
            val renderer = mapRenderer
            if (renderer != null) {
                val layers = renderer.mapRenderer.loader
                layers.cancel()
                layers.satelliteOverlay = null
            }
            return
        }
        val provider = "RainViewer-Radar"
        val tileScale = prefs.mapTileSize
        if (provider == "AerisWeather-Radar") {
            layer = RadarLayer("satellite-infrared", timeOffset, tileScale, 0)
        } else if (provider == "RainViewer-Radar") {
            layer = RadarLayer("satellite-infrared", timeOffset, tileScale, 1)
        }
        if (layer != null) {
            val renderer = mapRenderer
            if (renderer != null) {
                val layers = renderer.mapRenderer.loader
                layers.cancel()
                layers.satelliteOverlay = layer
            }
        }
    }

    /**
     * The three vector providers map to vector layers built with 19. Any other value removes the
     * vector overlay, and draw then skips vector tiles.
     */
    fun applyMapLayer(timeOffset: ClockTimeOffset) {
        val prefs = mapPreferences
        val provider = prefs.vectorMapOverlayProvider
        val layer: MapOverlay? = when (provider) {
            "AerisWeather-Radar-Vector-Road-Weather-Summary" -> VelroTroVectorLayer(19)
            "TomTom-VectorMap-Hybrid" -> HybridVectorLayer(19)
            "TomTom-VectorMap-Basic" -> BasicVectorLayer(19)
            else -> null
        }
        if (layer != null) {
            val renderer = mapRenderer
            if (renderer != null) {
                val layers = renderer.mapRenderer.loader
                layers.cancel()
                layers.vectorOverlay = layer
            }
        } else {
            val renderer = mapRenderer
            if (renderer != null) {
                val layers = renderer.mapRenderer.loader
                layers.cancel()
                layers.vectorOverlay = null
            }
        }
    }

    /**
     * Launches a fire clustering job the first time fires are enabled, guarded by firesRequested.
     * Disabling fires nulls the view's satelliteItems, which draw reads for fire clusters.
     */
    fun startFiresIfEnabled() {
        if (mapPreferences.isFiresEnabled) {
            if (!firesRequested) {
                firesRequested = true
                coroutineScope.launch { VisibleClusterJob(this@WeatherMapPresenter).run() }
            }
        } else {
            mapRenderer?.satelliteItems = null
        }
    }

    /**
     * Guarded by lightningLoading. Disabling lightning nulls the view's alertItems, which draw
     * reads for strike clusters.
     */
    fun startLightningIfEnabled() {
        if (mapPreferences.isLightningsEnabled) {
            if (!lightningLoading) {
                lightningLoading = true
                coroutineScope.LightningClusterLoader(this)
            }
        } else {
            mapRenderer?.alertItems = null
        }
    }

    /**
     * Guarded by lightningThreatsLoading. It shares the lightning switch with strikes, and
     * disabling lightning nulls forecastItems.
     */
    fun startLightningThreatsIfEnabled() {
        if (mapPreferences.isLightningsEnabled) {
            if (!lightningThreatsLoading) {
                lightningThreatsLoading = true
                coroutineScope.ThreatsLoader(this)
            }
        } else {
            mapRenderer?.forecastItems = null
        }
    }

    /** The stored storm-cell settings that pick which cells the map shows and how. */
    private fun stormCellFilter(prefs: WeatherMapPreferences) = StormCellPreferences(
        prefs.isStormCellNotThreatEnabled,
        prefs.isStormCellThreatEnabled,
        prefs.isStormCellHailEnabled,
        prefs.isStormCellRotatingEnabled,
        prefs.isStormCellTornadoEnabled,
        prefs.isStormCellMovementSpeedEnabled,
        prefs.isStormCellForecastConeEnabled,
        prefs.isStormCellForecastPathEnabled,
        prefs.stormCellForecastPathMode ?: "",
        prefs.stormCellVisualization
    )

    /** The labels layer drawn over a map provider's base tiles; providers without one give null. */
    private fun createOverlayLayer(provider: String, tileSize: Int): MapOverlay? = when (provider) {
        "Google-Map-Hybrid" -> HybridMapLayer(context, tileSize, serverStatusListener, 0)
        "Google-Map-Roadmap" -> RoadmapMapLayer(context, tileSize, serverStatusListener, 0)
        else -> null
    }

    /**
     * Kotlin rounds halves upward, so 2.5 gives 3 and -2.5 gives -2; NaN throws
     * IllegalArgumentException. Projected points can be negative when a marker is left of or above
     * the screen.
     */
    private fun roundInt(value: Float): Int = value.roundToInt()

    /** A place's point on the map in unscaled map pixels, scaled into the tap's screen space. */
    private fun projectScaled(latLng: LatLng, offsetX: Int, offsetY: Int, zoom: Int, scale: Float, tileSize: Int): Point {
        // Does the same projection and scaling that onMapTap writes out inline for the other
        // marker kinds.
        val point = MathUtils.latLngToPoint(latLng, offsetX, offsetY, zoom, tileSize)
        point.x = roundInt(point.x * scale)
        point.y = roundInt(point.y * scale)
        return point
    }

    /**
     * A new formatter is made on every call, using the default locale. The AM/PM marker therefore
     * follows the device language.
     */
    private fun formatTime(use24HourFormat: Boolean, date: Date): String =
        java.text.SimpleDateFormat(if (use24HourFormat) "HH:mm" else "h:mm a", Locale.getDefault()).format(date)

    /**
     * Null and already recycled bitmaps are skipped, so the same bitmap can appear in two lists
     * without being recycled twice.
     */
    private fun recycleBitmaps(bitmaps: List<Bitmap?>) {
        for (bitmap in bitmaps) {
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }
}
