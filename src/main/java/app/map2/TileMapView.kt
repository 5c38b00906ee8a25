/*
 * Keeps a pannable, zoomable grid of square map tiles in Web Mercator pixel space and draws
 * weather and location markers over it. setMapSize sizes a grid of TileKey slots that is one tile
 * larger than the view in each direction. setCameraCenter and setMapOffset move the clamped
 * negative pixel offset, and initializeTiles then gives each slot the tile it now covers, ordered
 * from the centre row and column outward. The drawing methods project every marker with the shared
 * offsetX, offsetY and zoom, so they must run after the offset is set. setMapSize needs a nonzero
 * width and height, and setCameraCenter throws until a size has been set.
 */
package app.map2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.location.Location
import android.os.Build
import android.util.Log

import androidx.dynamicanimation.animation.FlingAnimation

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt

import app.chart.factory.WeatherUtils
import app.map.overlay.PointCluster
import com.google.maps.android.SphericalUtil
import app.map.MapLocationData
import app.map.MapRoutesWeatherData
import app.weather.data.WeatherMapsCache
import app.widget.assets.TileMapPlaceholderAssets
import app.math.MathUtils
import app.weather.overlay.AnimatedOverlayRenderer
import app.weather.overlay.BaseOverlayRenderer
import app.weather.overlay.FireCountMarker
import app.weather.overlay.FireIconMarker
import app.weather.overlay.FireSymbolMarker
import app.weather.overlay.FireTextMarker
import app.weather.overlay.LabelBubble
import app.weather.overlay.PrecipitationRenderer
import app.weather.overlay.StormCellOverlay
import app.weather.overlay.StormCellOverlay2
import app.weather.overlay.StormIconView
import app.weather.overlay.TropicalCycloneOverlay
import app.weather.prefs.StormCellPreferences
import app.weather.prefs.WeatherMapPreferences
import app.map.stormcells.StormCellCluster
import util.FloatUtils

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits

/**
 * Holds the viewport state and the marker renderers. The onMapServerStatus callback is passed both
 * to the shared WeatherMapsCache and to the TileLayer built below.
 */
class TileMapView(
    val context: Context,
    val tileSize: Int,
    var preferences: WeatherMapPreferences,
    val onRender: () -> Unit,
    val locationRenderer: AnimatedOverlayRenderer,
    val weatherRenderer: FireTextMarker,
    val detailRenderer: LabelBubble,
    val cellRenderer: StormCellOverlay2,
    val hourlyRenderer: StormCellOverlay,
    val labelRenderer: TropicalCycloneOverlay,
    val overlayRenderer: FireIconMarker,
    val alertRenderer: FireCountMarker,
    val tempRenderer: FireSymbolMarker,
    val windRenderer: FireSymbolMarker,
    val visibilityRenderer: FireSymbolMarker,
    val stormCellRenderer: PrecipitationRenderer,
    val tornadoRenderer: StormIconView,
    val iconSet: TileMapPlaceholderAssets,
    locationListener: (String?, String, Boolean?, Int?, Int?, Int, Long?) -> Unit,
    onMapServerStatus: (String, Int, Boolean) -> Unit
) {
    init {
        // requestListener is assigned on WeatherMapsCache itself rather than on an instance, so
        // each newly constructed view replaces the listener set by an earlier one.
        WeatherMapsCache.requestListener = onMapServerStatus
    }

    /**
     * Fling animators for the two pan axes, stopped by cancelAnimations; nothing in this class
     * starts them.
     */
    var panAnimatorX: FlingAnimation? = null

    var panAnimatorY: FlingAnimation? = null

    /**
     * Pixel offset of the world origin from the view's left edge. setMapOffset clamps it to the
     * range from mapWidth minus the world width up to 0. For example, at zoom 2 with 256 px tiles
     * the world is 1024 px, so a 400 px view allows offsets from -624 to 0.
     */
    var offsetX = 0

    var offsetY = 0

    val scale = 1f

    /**
     * View size in pixels, set only by setMapSize; setCameraCenter throws while both this and
     * mapHeight are 0.
     */
    var mapWidth = 0

    var mapHeight = 0

    var x = 0

    var y = 0

    /**
     * Slots per row, equal to ceil((mapWidth + tileSize) / tileSize). For example, a 400 px width
     * with 256 px tiles gives ceil(2.56) = 3, so a partial tile on each edge is always covered.
     */
    var tilesPerRow = 0

    var tilesPerColumn = 0

    /**
     * Column offset of each slot within the grid in row-major order, so slot index = row *
     * tilesPerRow + column; tileRows holds the matching row offset.
     */
    var tileColumns: IntArray = IntArray(0)

    var tileRows: IntArray = IntArray(0)

    /**
     * Zoom level used by every pixel conversion; the world is 2^zoom * tileSize pixels wide and
     * high.
     */
    var zoom = 2

    var minZoom = 0

    var maxZoom = 0

    var displayZoom = 2

    var pendingZoom = 2

    var lastLocation: Location? = null

    /**
     * One TileKey per grid slot. initializeTiles rewrites every key by position and then reorders
     * the list, so a key's position here is not its grid position.
     */
    var tiles: ArrayList<TileKey> = ArrayList()

    var center: LatLng? = null

    var tilesInitialized = false

    var darkMode = false

    var overlayItems: List<*>? = null

    var radarItems: List<*>? = null

    var satelliteItems: List<*>? = null

    var alertItems: List<*>? = null

    var weatherGroups: List<PointCluster>? = null

    var forecastItems: List<*>? = null

    var weatherData: List<MapLocationData>? = null

    var tornadoItems: List<*>? = null

    var overlayData: MapRoutesWeatherData? = null

    var selectedRouteIndex = -1

    var focusedRouteIndex = -1

    /**
     * NaN means no pending target; applyPendingOffset does nothing while either coordinate is NaN.
     */
    var targetX = Float.NaN

    var targetY = Float.NaN

    /**
     * Kilometres per screen pixel, recomputed at the end of every setMapOffset.
     */
    var kmPerPixel = 0f

    /**
     * Passed to setScale as its zoomLevel argument, where it multiplies the slot count to size the
     * caches.
     */
    var renderScale = 2

    var pendingTiles: List<*>? = null

    var xAnimator: ValueAnimator? = null

    var yAnimator: ValueAnimator? = null

    /**
     * Invalidation flags, initially true so the first pass does a full layout, data load and
     * redraw.
     */
    var redrawNeeded = true

    var relayoutNeeded = true

    var dataNeeded = true

    val clipBounds = Rect()

    /**
     * Draws tiles as a grayscale negative: the matrix maps each colour channel to 255 minus its
     * value and leaves alpha unchanged.
     */
    val invertedPaint = Paint().apply {
        val saturationMatrix = ColorMatrix()
        saturationMatrix.setSaturation(0.0f)
        val invertMatrix = ColorMatrix(
            floatArrayOf(
                -1.0f, 0.0f, 0.0f, 0.0f, 255.0f,
                0.0f, -1.0f, 0.0f, 0.0f, 255.0f,
                0.0f, 0.0f, -1.0f, 0.0f, 255.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
            )
        )
        // preConcat makes the saturation matrix act on the input first, so colours are reduced to
        // gray before the inversion.
        invertMatrix.preConcat(saturationMatrix)
        isAntiAlias = true
        isFilterBitmap = true
        colorFilter = ColorMatrixColorFilter(invertMatrix)
    }

    val grayPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        val saturationMatrix = ColorMatrix()
        saturationMatrix.setSaturation(0.0f)
        colorFilter = ColorMatrixColorFilter(saturationMatrix)
    }

    val desaturatedPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        val saturationMatrix = ColorMatrix()
        saturationMatrix.setSaturation(0.0f)
        colorFilter = ColorMatrixColorFilter(saturationMatrix)
    }

    val tilePaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
    }

    /**
     * Screen blending lightens whatever is drawn beneath. BlendMode exists only from API 29, so
     * older versions use the equivalent PorterDuff xfermode.
     */
    val screenPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        if (Build.VERSION.SDK_INT >= 29) {
            blendMode = BlendMode.SCREEN
        } else {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
        }
    }

    val tileMatrix = Matrix()

    val outlinePaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
    }

    val fillPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
    }

    val screenBlendPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        if (Build.VERSION.SDK_INT >= 29) {
            blendMode = BlendMode.SCREEN
        } else {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
        }
    }

    /**
     * The tile layer shares onRender with this view; setScale resizes its three caches and resets
     * its loader limits.
     */
    val mapRenderer = TileLayer(context, tileSize, iconSet, onRender, locationListener, onMapServerStatus)

    val invalidX = -1

    val invalidY = -1

    /**
     * Built once in the init block below from the preferences given at construction. A null
     * forecast path mode becomes an empty string.
     */
    var stormColors: StormCellPreferences

    init {
        this.stormColors = StormCellPreferences(
            preferences.isStormCellNotThreatEnabled,
            preferences.isStormCellThreatEnabled,
            preferences.isStormCellHailEnabled,
            preferences.isStormCellRotatingEnabled,
            preferences.isStormCellTornadoEnabled,
            preferences.isStormCellMovementSpeedEnabled,
            preferences.isStormCellForecastConeEnabled,
            preferences.isStormCellForecastPathEnabled,
            preferences.stormCellForecastPathMode ?: "",
            preferences.stormCellVisualization
        )
    }

    companion object {
        /**
         * Decides visibility from the first cell only. The predicates are tested in order (not
         * threat, threat, hail, rotating, tornado), so a cell that is both hail and tornado
         * follows the hail flag. first() throws on an empty collection, and the cast throws if the
         * element is not IStormCellData.
         */
        fun isStormCellVisible(snapshot: StormCellCluster, prefs: StormCellPreferences): Boolean {
            val cells = snapshot.cells

            return when {
                (cells.first() as IStormCellData).isNotThreat() -> prefs.isStormCellNotThreatEnabled
                (cells.first() as IStormCellData).isThreat() -> prefs.isStormCellThreatEnabled
                (cells.first() as IStormCellData).isHail() -> prefs.isStormCellHailEnabled
                (cells.first() as IStormCellData).isRotating() -> prefs.isStormCellRotatingEnabled
                (cells.first() as IStormCellData).isTornado() -> prefs.isStormCellTornadoEnabled
                else -> false
            }
        }

        /**
         * Skips recycled bitmaps and prints any exception thrown while drawing, so one bad bitmap
         * does not abort the whole frame.
         */
        fun drawBitmapSafely(canvas: Canvas, bitmap: Bitmap, matrix: Matrix, paint: Paint) {
            try {
                if (!bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, matrix, paint)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun isKnownMapStyle(s: String): Boolean {
            return when (s) {
                "AerisWeather-Map-Satellite" -> true
                "TomTom-Map-Basic" -> true
                "Here-Map-Base" -> true
                "MapTiler-Map-Roads" -> true
                "MapTiler-Map-Satellite" -> true
                "MapTiler-Map-Hybrid" -> true
                "Google-Map-Satellite" -> true
                "Google-Map-Hybrid" -> true
                "OpenStreetMap-Map" -> true
                else -> true
            }
        }

        /**
         * Exact string match against seven layer names. A differently ordered or spaced list of
         * the same layers returns false.
         */
        fun isCompositeLayerName(s: String): Boolean {
            return when (s) {
                "alerts-fire" -> true
                "temperatures,water-depth" -> true
                "fwind-speeds,water-depth" -> true
                "fwind-speeds,water-depth,wind-dir" -> true
                "ftemperatures,water-depth" -> true
                "wind-speeds,water-depth,wind-dir" -> true
                "wind-speeds,water-depth" -> true
                else -> false
            }
        }
    }

    /**
     * Stops both fling and both value animators; any that were never created are skipped.
     */
    fun cancelAnimations() {
        panAnimatorX?.cancel()

        panAnimatorY?.cancel()

        xAnimator?.cancel()

        yAnimator?.cancel()
    }

    /**
     * Converts two opposite view corners to coordinates with MathUtils.pixelToLatLng. The builder
     * takes the extent of the points it is given, so the order of the corners does not matter.
     */
    fun getVisibleBounds(): LatLngBounds {
        val topLeft = MathUtils.pixelToLatLng(offsetX, offsetY - mapHeight, zoom, tileSize)
        val bottomRight = MathUtils.pixelToLatLng(offsetX - mapWidth, offsetY, zoom, tileSize)

        val builder = LatLngBounds.Builder()
        builder.include(topLeft)
        builder.include(bottomRight)
        return builder.build()
    }

    /**
     * Negative world size in pixels; for example, zoom 3 with 256 px tiles gives -2048. It is the
     * lowest possible origin offset before the view size is added back.
     */
    fun getMaxOffset(): Int {
        return (0 - Math.pow(2.0, zoom.toDouble()) * tileSize).toInt()
    }

    /**
     * Integer division truncates, so with offX = -600 and tileSize = 256 the first visible column
     * is 600 / 256 = 2. Each slot then becomes column tileColumns[i] + 2.
     */
    fun initializeTiles(zoomLevel: Int, offX: Int, offY: Int) {
        val centerX = (0 - offX) / tileSize
        val centerY = (0 - offY) / tileSize

        Log.i(TileMapView::class.java.name, "initializeTiles($zoomLevel, $offX, $offY) size->${tiles.size} x:${centerX} y:${centerY}")

        // Overwrites slot i with a new key from the grid offsets, whatever order an earlier call
        // left the list in.
        for ((index, item) in tiles.withIndex()) {
            val currentX = tileColumns.get(index) + centerX
            val currentY = tileRows.get(index) + centerY
            tiles.set(index, TileKey(currentX, currentY, zoomLevel, tileSize))

            Log.i(TileMapView::class.java.name, "$index->${tiles.get(index)}")
        }

        // Before setMapSize has created slots the list is empty, and the centre indexing below
        // would fail, so the method stops here.
        if (tiles.isEmpty()) return

        val sourceTiles = tiles
        val outTiles = ArrayList<TileKey>()
        val indices = ArrayList<Int>()

        val total = tilesPerRow * tilesPerColumn
        for (i in 0 until total) {
            indices.add(i)
        }

        // For an odd count this is the middle index; for an even count it rounds up to the right
        // of middle. For example, 3 gives 1 and 4 gives ceil(1.5) = 2.
        val midX = ceil((tilesPerRow - 1) / 2.0f).roundToInt()
        val midY = ceil((tilesPerColumn - 1) / 2.0f).roundToInt()

        // For a 3x3 grid the final order is 4, 5, 3, 7, 1 and then 0, 2, 6, 8: the centre, then
        // its row, then its column, then the rest.
        var idx = (midY * tilesPerRow + midX)
        outTiles.add(sourceTiles.get(idx))
        // On an ArrayList<Int>, Kotlin's remove takes an element, so this removes the slot number
        // idx rather than the item at position idx.
        indices.remove(idx)

        // Right side (after center)
        for (i in (midX + 1) until tilesPerRow) {
            idx = (midY * tilesPerRow + i)
            outTiles.add(sourceTiles.get(idx))
            indices.remove(idx)
        }

        // Left side (before center)
        for (i in (midX - 1) downTo 0) {
            idx = (midY * tilesPerRow + i)
            outTiles.add(sourceTiles.get(idx))
            indices.remove(idx)
        }

        // Bottom column (same column, lower rows)
        for (i in (midY + 1) until tilesPerColumn) {
            idx = (i * tilesPerRow + midX)
            outTiles.add(sourceTiles.get(idx))
            indices.remove(idx)
        }

        // Top column (same column, upper rows)
        for (i in (midY - 1) downTo 0) {
            idx = (i * tilesPerRow + midX)
            outTiles.add(sourceTiles.get(idx))
            indices.remove(idx)
        }

        // Remaining tiles in index order
        for (i in 0 until indices.size) {
            val ik = indices.get(i)
            outTiles.add(sourceTiles.get(ik))
        }

        // The list is replaced rather than sorted in place; later calls overwrite by position, so
        // the order has no effect on which keys are computed.
        tiles = outTiles
    }

    /**
     * Moves to the stored target and requests a render. The target is not cleared, so calling this
     * again moves to the same place.
     */
    fun applyPendingOffset()
    {
        if ((!targetX.isNaN()) && (!targetY.isNaN())) {
            setMapOffset(targetX.toInt(), targetY.toInt())
            onRender.invoke()
        }
    }

    /**
     * Draws nothing when weatherData is null. A location counts as selected when list is exactly
     * ["Location", its id]. From zoom 5 upward it draws an annotation pin with a text bubble and
     * weather icon; below that, only a centred marker.
     */
    fun drawWeatherIcons(factor: Float, dx: Int, dy: Int, canvas: Canvas, calendar: Calendar?, list: List<*>?, darkTheme: Boolean) {
        val locations = weatherData ?: return
        for (data in locations) {
            val mapX = offsetX; val mapY = offsetY; val zoomLevel = zoom
            val prefs = preferences
            val renderer = weatherRenderer
            val stackMode = if (list == null) false else {
                val id = data.id
                if (list.size != 2 || list.first() != "Location") false else list.get(1) == id
            }
            val paintMain = renderer.bitmapPaint
            val assets = renderer.iconSet
            if (zoomLevel >= 5) {
                val baseTextSize = renderer.dpToPx(12).toFloat()
                val iconSize = renderer.dpToPx(renderer.markerSize)
                // When no hourly entry matches the calendar, the icon name is null and no
                // temperature line is added.
                val hd = BaseOverlayRenderer.findHourlyData(data.weather, calendar)
                val iconName = if (hd != null) hd.projectIconName else null
                val markerIcon = renderer.getWeatherIcon(iconSize, renderer.context, iconName)
                val plotusIcon = if (darkTheme) assets.markerAnnotationDarkAsset else assets.markerAnnotationAsset
                // Without an annotation asset for the theme, nothing is drawn for this location at
                // this zoom.
                if (plotusIcon != null) {
                    val pt = renderer.projectToPixel(data.location, dx, dy, mapX, mapY, zoomLevel, factor)
                    val paintOutline = renderer.textPaint
                    val paintFill = renderer.backgroundPaint
                    // A selected location uses fixed fill colours per theme plus a filter from
                    // FireTextMarker. An unselected one swaps the renderer's textColor between
                    // fill and text depending on the theme.
                    if (stackMode) {
                        paintFill.color = if (!darkTheme) -14581278 else -15450208
                        val lightText = if (!darkTheme) FireTextMarker.outlineFilter else FireTextMarker.glowFilter
                        paintOutline.color = -1
                        paintMain.colorFilter = lightText
                    } else {
                        paintMain.colorFilter = null
                        val accentColor = renderer.textColor
                        if (darkTheme) {
                            paintFill.color = accentColor
                            paintOutline.color = -1
                        } else {
                            paintFill.color = -1
                            paintOutline.color = accentColor
                        }
                    }
                    // Anchors the pin at its bottom centre: left = x - width / 2 and top = y -
                    // height, so the tip sits on the location.
                    canvas.drawBitmap(plotusIcon, pt.x - plotusIcon.width / 2, pt.y - plotusIcon.height, paintMain)
                    // Clears the filter so the weather icon drawn later with the same paint is not
                    // tinted.
                    paintMain.colorFilter = null
                    val labelLines = ArrayList<String>()
                    if (data.isLoading) {
                        labelLines.add(renderer.context.getString(2131951861).uppercase(Locale.ROOT))
                    }
                    if (hd != null) {
                        val tempUnit = WeatherUnits.getTemperatureUnit(prefs.isTemperatureInC)
                        val temperatureValue = hd.getTemperature(tempUnit)
                        if (!FloatUtils.isMissing(temperatureValue)) {
                            // The temperature is rounded before formatting; for example, 21.6
                            // becomes 22 followed by the degree sign and the unit.
                            labelLines.add("${temperatureValue.roundToInt()}\u00b0${tempUnit}")
                        }
                    }
                    // Lines are drawn from the bottom up, so reversing puts the temperature at the
                    // bottom and the loading text above it.
                    labelLines.reverse()
                    val lines = labelLines.toList()
                    val iconHeight = plotusIcon.height / 2
                    val labelSpacing = if (data.isLoading) baseTextSize else iconSize.toFloat()
                    if (!lines.isEmpty()) {
                        val maxWidth = lines.maxOf { renderer.measureTextBounds(it).width() }
                        var totalHeight = 0
                        for (line in lines) {
                            totalHeight += renderer.measureTextBounds(line).height()
                        }
                        val lineHeight = renderer.measureTextBounds(lines.first()).height()
                        val lineSpacingTotal = ((lines.size - 1) * renderer.lineSpacing).toFloat()
                        val centerPt = renderer.toPoint(data.location, mapX, mapY, zoomLevel, factor)
                        val px = (centerPt.x + dx).toFloat()
                        val py = centerPt.y + dy
                        // Baseline of the lowest line, placed above the pin. For example, with
                        // lineHeight 30, py 500, iconHeight 40 and labelSpacing 36 it is 15 + 500
                        // - 30 - 40 - 36 = 409.
                        var currentY = lineHeight / 2 + py - lineHeight - iconHeight - labelSpacing
                        val halfWidth = maxWidth / 2.0f
                        val bubbleBottom = renderer.dpToPx(1) + currentY
                        val path = renderer.path
                        path.reset()
                        val cornerRadius = renderer.cornerRadius
                        // The bubble is padded by baseTextSize on the sides and top, and extends
                        // 1dp plus labelSpacing below the lowest baseline.
                        val rectLeft = px - halfWidth - baseTextSize
                        val rectTop = currentY - totalHeight - lineSpacingTotal - baseTextSize
                        val rectRight = halfWidth + px + baseTextSize
                        val rectBottom = bubbleBottom + labelSpacing
                        path.addRoundRect(rectLeft, rectTop, rectRight, rectBottom, cornerRadius, cornerRadius, Path.Direction.CW)
                        canvas.drawPath(path, paintFill)
                        for (line in lines) {
                            canvas.drawText(line, px, currentY, paintOutline)
                            // Each following line is drawn one line height plus lineSpacing
                            // higher.
                            currentY -= lineHeight + renderer.lineSpacing
                        }
                    }
                    if (markerIcon != null) {
                        // The weather icon sits directly above the annotation pin, bottom-centred
                        // on the same x.
                        canvas.drawBitmap(markerIcon, pt.x - markerIcon.width / 2, pt.y - markerIcon.height - plotusIcon.height, paintMain)
                    }
                }
            } else {
                // At low zoom a selected location uses the selected asset; otherwise it uses the
                // plain marker, centred on the point.
                val icon = if (stackMode) assets.markerAssetSelected else if (!darkTheme) assets.markerAsset else assets.markerAsset
                val halfW = icon.width / 2.0f
                val halfH = icon.height / 2.0f
                val pt2 = renderer.projectToPixel(data.location, dx, dy, mapX, mapY, zoomLevel, factor)
                val originX = pt2.x - halfW
                val originY = pt2.y - halfH
                val mat = renderer.matrix
                mat.reset()
                mat.setTranslate(originX, originY)
                canvas.drawBitmap(icon, mat, paintMain)
            }
        }
    }

    /**
     * Draws nothing when center is null. The marker counts as selected only when list is exactly
     * ["GPS"]. iconProvider must be set, or !! throws.
     */
    fun drawLocationMarker(canvas: Canvas, dx: Int, dy: Int, isGps: Boolean, list: List<*>?, factor: Float) {
        val position = center ?: return
        val mapX = offsetX; val mapY = offsetY; val zoomLevel = zoom
        val dt = darkMode
        val renderer = locationRenderer
        val stackMode = if (list != null && list.size == 1) list.first() == "GPS" else false
        val assets = renderer.iconProvider!!
        // A nonzero animatedProgress selects the marker with a direction arrow, and the same value
        // is used below as the rotation in degrees.
        val icon = if (stackMode) assets.markerAssetSelected else if (renderer.animatedProgress == 0.0f) {
                if (!isGps) assets.markerAsset else assets.markerAsset
            } else {
                if (!isGps) assets.markerWithDirectionAsset else assets.markerWithDirectionAsset
            }
        val halfW = icon.width / 2.0f
        val halfH = icon.height / 2.0f
        val pt = renderer.projectToPixel(position, dx, dy, mapX, mapY, zoomLevel, factor)
        val originX = pt.x - halfW
        val originY = pt.y - halfH
        val mat = renderer.matrix
        mat.reset()
        mat.setTranslate(originX, originY)
        // Selected markers are never rotated. The pivot is the icon's own centre, because
        // preRotate acts in the icon's space before the translation.
        if (!stackMode) {
            val heading = renderer.animatedProgress
            if (heading != 0.0f) {
                mat.preRotate(heading, halfW, halfH)
            }
        }
        val paint = renderer.bitmapPaint
        // The dark-mode filter is left on the shared paint after drawing; the next caller sets its
        // own filter.
        val dtColor = renderer.getColorFilter(dt)
        paint.colorFilter = dtColor
        canvas.drawBitmap(icon, mat, paint)
    }

    /**
     * Does nothing unless storm cells are enabled and weatherGroups is set. Each cluster is
     * selected when list is ["WeatherWidget", id of its chosen item].
     */
    fun drawWeatherOverlay(factor: Float, dx: Int, dy: Int, canvas: Canvas, calendar: Calendar?, list: List<*>?, darkTheme: Boolean) {
        val prefs = preferences
        if (!prefs.isStormCellsEnabled) return
        val groups = weatherGroups ?: return
        for (cluster in groups) {
            // Each cluster is drawn through its most populated location
            val mapItem = cluster.items.toList().maxBy { it.population }
            val mapX = offsetX; val mapY = offsetY; val zoomLevel = zoom
            val dt = darkMode
            val renderer = detailRenderer
            val hd = BaseOverlayRenderer.findHourlyData(mapItem.weather, calendar)
            val stackMode = if (list == null) false else {
                val id = mapItem.id
                if (list.size != 2 || list.first() != "WeatherWidget") false else id == list.get(1)
            }
            val mainTextSize = renderer.dpToPx(renderer.textSizeDp)
            val secondaryTextSize = renderer.dpToPx(renderer.labelPadding)
            val temperatureIconSize = renderer.dpToPx(3)
            val iconTextGap = renderer.dpToPx(2)
            val pt = renderer.projectToPixel(mapItem.location, dx, dy, mapX, mapY, zoomLevel, factor)
            val centerX = pt.x
            val centerY = pt.y
            val paint = renderer.textPaint
            if (prefs.isTropicalCycloneLabelEnabled) {
                paint.textAlign = Paint.Align.CENTER
                paint.color = Color.BLACK
                // The outer black circle has a radius of 3dp + 2dp and the white circle 3dp,
                // leaving a 2dp black ring.
                canvas.drawCircle(centerX, centerY, (temperatureIconSize + iconTextGap).toFloat(), paint)
                val circleRadius = temperatureIconSize.toFloat()
                paint.color = -1
                canvas.drawCircle(centerX, centerY, circleRadius, paint)
                val nameTextSize = mainTextSize.toFloat()
                // The name's baseline sits below the dot: centre + radius + gap + text size + 2dp.
                val labelY = renderer.dpToPx(2) + (centerY + circleRadius + iconTextGap + nameTextSize)
                paint.textAlign = Paint.Align.CENTER
                paint.textSize = nameTextSize
                BaseOverlayRenderer.drawOutlinedText(renderer, canvas, mapItem.name, centerX, labelY, paint)
            }
            val bubbleHorizontalPadding = renderer.dpToPx(2).toFloat()
            val bubblePadding = renderer.dpToPx(2).toFloat()
            val iconBaseSize = renderer.dpToPx(10).toFloat()
            // Despite the name, this is horizontal padding: twice the 2dp padding, added to both
            // candidate widths.
            val textSize = (2 * bubblePadding).toInt()
            val bubbleHeight = renderer.iconTargetSizePx
            val bubbleWidth = max(bubbleHeight + textSize, secondaryTextSize + textSize)
            // The bubble anchor is 4dp + 2dp + 3dp = 9dp above the point, clear of the dot.
            val anchorY = pt.y - (renderer.dpToPx(4) + (iconTextGap + temperatureIconSize))
            if (hd != null) {
                // Only the presets temperature, wind, visibility and precipitation draw a bubble;
                // any other value draws nothing more.
                val overlayName = prefs.weatherWidgetPreset
                if (overlayName == "temperature") {
                    paint.textSize = secondaryTextSize.toFloat()
                    val temperatureUnit = WeatherUnits.getTemperatureUnit(true)
                    val temperatureValue = hd.getTemperature(temperatureUnit)
                    val primaryTemperature = if (prefs.isTemperatureInC) temperatureValue else hd.getTemperature(WeatherUnits.getTemperatureUnit(false))
                    // The colour always comes from the Celsius value, while the label shows the
                    // unit the user chose.
                    val scaleColor = WeatherUtils.getScaleColor(temperatureValue)
                    val iconName = hd.projectIconName
                    val iconPx = renderer.iconTargetSizePx
                    val markerIcon = renderer.getWeatherIcon(iconPx, renderer.context, iconName)
                    if (!FloatUtils.isMissing(primaryTemperature)) {
                        val temperatureLabel = "${primaryTemperature.roundToInt()}\u00b0"
                        renderer.drawLabel(canvas, temperatureLabel, markerIcon, scaleColor, centerX, anchorY, bubbleWidth, iconBaseSize, bubbleHorizontalPadding, iconPx, paint, dt)
                    }
                } else if (overlayName == "wind") {
                    paint.textSize = secondaryTextSize.toFloat()
                    val windSpeed = hd.getWindSpeed(prefs.windSpeedUnit)
                    val windDirection = hd.windDir
                    val iconPx = renderer.iconTargetSizePx
                    val markerIcon = renderer.getWindIcon(iconPx, renderer.context, windDirection)
                    if (!FloatUtils.isMissing(windSpeed)) {
                        val speedValue = hd.getWindSpeed("m/s").roundToInt()
                        // The colour follows the speed in m/s rounded to an integer, whatever unit
                        // the label shows.
                        val scaleColor = WeatherUtils.getLegendColor(speedValue)
                        val windSpeedLabel = windSpeed.roundToInt().toString()
                        renderer.drawLabel(canvas, windSpeedLabel, markerIcon, scaleColor, centerX, anchorY, bubbleWidth, iconBaseSize, bubbleHorizontalPadding, iconPx, paint, dt)
                    }
                } else if (overlayName == "visibility") {
                    paint.textSize = secondaryTextSize.toFloat()
                    val visibilityUnit = prefs.isDistanceInMeters
                    val temperatureUnitVisibility = WeatherUnits.getDistanceUnit(visibilityUnit)
                    // Visibility is floored and then converted to text; with no visibility data
                    // the string is empty and no bubble is drawn.
                    val visibilityValue = if (hd.hasVisibility()) floor(hd.getVisibility(temperatureUnitVisibility)).roundToInt().toString() else ""
                    val visibilityKmInt = hd.getVisibility("km").roundToInt()
                    // Icon band by rounded kilometres: 0, 1 to 4, 5 to 9, and anything else,
                    // including 10 or more or a negative value. For example, 3.4 km rounds to 3
                    // and falls in the second band.
                    val visibilityIconName = if (visibilityKmInt in 0..0) 2131231840 else if (visibilityKmInt in 1..4) 2131231839 else if (visibilityKmInt in 5..9) 2131231838 else 2131231837
                    val markerIcon = renderer.getIconBitmap(visibilityIconName, bubbleHeight)
                    if (visibilityValue.isNotEmpty()) {
                        val visibilityKmSafeInt = hd.getVisibility("km").roundToInt()
                        // The colour uses only three bands, so 5 to 9 km shares a colour with 10
                        // km or more.
                        val scaleColor = if (visibilityKmSafeInt in 0..0) -1292966 else if (visibilityKmSafeInt in 1..4) -471739 else -10304410
                        renderer.drawLabel(canvas, visibilityValue, markerIcon, scaleColor, centerX, anchorY, bubbleWidth, iconBaseSize, bubbleHorizontalPadding, renderer.iconTargetSizePx, paint, dt)
                    }
                } else if (overlayName == "precipitation") {
                    paint.textSize = secondaryTextSize.toFloat()
                    var precipIntensity = hd.getPrecipIntensity("in/h")
                    // Missing intensity is treated as 0, which puts it in the lowest icon band.
                    if (FloatUtils.isMissing(precipIntensity)) precipIntensity = 0.0f
                    // Bands in inches per hour: below 0.1, from 0.1 up to 0.3, from 0.3 through
                    // 2.0, and above 2.0. For example, 0.25 falls in the second band.
                    val precipIconName = if (precipIntensity < 0.1f) 2131231808 else if (precipIntensity >= 0.1f && precipIntensity < 0.3f) 2131231809 else if (precipIntensity in 0.3f..2.0f) 2131231807 else 2131231810
                    val markerIcon = renderer.getIconBitmap(precipIconName, bubbleHeight)
                    // !! throws if the hourly entry has no probability text. No colour is passed
                    // for this preset.
                    val probabilityLabel = hd.precipPercentProbability!!
                    renderer.drawLabel(canvas, probabilityLabel, markerIcon, null, centerX, anchorY, bubbleWidth, iconBaseSize, bubbleHorizontalPadding, renderer.iconTargetSizePx, paint, dt)
                }
            }
        }
    }

    /**
     * Each cache is sized to zoomLevel * newScale entries; from setMapSize that is renderScale
     * times the slot count, for example 2 * 12 = 24 for a 3x4 grid. The loader is cancelled before
     * its limits change, and then a render is requested.
     */
    fun setScale(zoomLevel: Int, newScale: Int) {
        val adjustedScale = zoomLevel * newScale
        mapRenderer.memoryTileCache.resize(adjustedScale)
        mapRenderer.diskTileCache.resize(adjustedScale)
        mapRenderer.rasterCache.resize(adjustedScale)
        val lod = mapRenderer.loader
        lod.cancel()
        lod.mapLimit = newScale
        lod.radarLimit = newScale
        lod.satelliteLimit = newScale
        mapRenderer.onRender.invoke()
    }

    fun setCameraCenter(lat: Double, lng: Double, animate: Boolean, callback: (() -> Unit)?) {
        Log.i(TileMapView::class.java.name, "setCameraCenter($lat, $lng)")

        // Throws only when both sizes are 0; a view with a single zero dimension passes this
        // check.
        if (0 == mapWidth && 0 == mapHeight) {
            throw (Error("setCenter() Map size undefined!"))
        }

        val mapScale: Double = Math.pow(2.0, zoom.toDouble())
        // Web Mercator half circumference in meters
        val ox: Double = 20037508.342789244
        // Shifts longitude to metres east of -180°, divides by the full circumference (twice ox)
        // to get a fraction of the world, and scales to world pixels. For example, longitude 0 at
        // zoom 2 with 256 px tiles gives 0.5 * 1024 = 512.
        var newX: Int = ((lng * ox / 180.0 + ox) / 4.007501668557849E7 * (mapScale * tileSize)).roundToInt()

        var newY: Int = MathUtils.latToPixelY(lat, zoom, tileSize)

        Log.i(TileMapView::class.java.name, "setCameraCenter() x:$newX y:$newY")

        // Puts the point at the view centre; for example, a 400 px width and x = 512 give 200 -
        // 512 = -312.
        newX = (mapWidth / 2) + (0 - newX)
        newY = (mapHeight / 2) + (0 - newY)

        // Without animation the offset is applied at once. With animation, each axis gets its own
        // ValueAnimator from the current offset, and the same callback is given to both listeners,
        // tagged 0 and 1.
        if (!animate) {
            setMapOffset(newX, newY)
        } else {
            // Running animators are cancelled before they are replaced, so two moves never drive
            // the offset at once.
            xAnimator?.cancel()

            yAnimator?.cancel()

            xAnimator = ValueAnimator.ofInt(offsetX, newX)
            yAnimator = ValueAnimator.ofInt(offsetY, newY)

            xAnimator?.addListener(AnimatorListener(0, callback))

            yAnimator?.addListener(AnimatorListener(1, callback))

            xAnimator?.addUpdateListener(AnimationUpdateListener(this, 0))

            yAnimator?.addUpdateListener(AnimationUpdateListener(this, 1))

            xAnimator?.start()

            yAnimator?.start()
        }
    }

    /**
     * changed compares the requested values, before clamping, with the current offset, so a
     * request that clamps back to the current position still rebuilds the tile keys.
     */
    fun setMapOffset(newX: Int, newY: Int) {
        var changed = false

        if (offsetX != newX || offsetY != newY) {
            changed = true
        }

        offsetX = newX
        // The upper bound 0 is applied first, then the lower bound. When the world is narrower
        // than the view, the lower bound is positive and wins; for example, zoom 0 with 256 px
        // tiles and a 400 px width gives 144.
        var maxOffset: Int = getMaxOffset() + mapWidth
        if (offsetX > 0) {
            offsetX = 0
        }

        if (offsetX < maxOffset) {
            offsetX = maxOffset
        }

        offsetY = newY
        maxOffset = getMaxOffset() + mapHeight
        if (offsetY > 0) {
            offsetY = 0
        }

        if (offsetY < maxOffset) {
            offsetY = maxOffset
        }

        Log.i(TileMapView::class.java.name, "setMapOffset($offsetX, $offsetY) getMaxOffset():${getMaxOffset()}")

        if (changed || tiles.isEmpty()) {
            initializeTiles(zoom, offsetX, offsetY)
        }

        // Measures the top edge from the northwest to the northeast corner, rounded to whole
        // kilometres, and divides by the display width rather than mapWidth; for example, 1200 km
        // over 1080 px gives about 1.11.
        val vis = getVisibleBounds()
        val sw = vis.southwest
        val ne = vis.northeast
        val xl = LatLng(ne.latitude, sw.longitude)
        // Earth radius in meters, result in kilometers
        val i = (SphericalUtil.computeDistanceBetween(xl, ne) / 1000).roundToInt()

        val widthPixels: Int = context.resources.displayMetrics.widthPixels
        this.kmPerPixel = i.toFloat() / widthPixels
        Log.i(TileMapView::class.java.name, "calculateMapBoundsInKM() widthInKM:$i pxToKM:${kmPerPixel} widthInPX:${widthPixels}")
    }

    /**
     * Throws if either dimension is 0. The grid is rebuilt only when the size changes, but the
     * centring step at the end runs on every call.
     */
    fun setMapSize(newWidth: Int, newHeight: Int) {
        Log.i(TileMapView::class.java.name, "setMapSize($newWidth, $newHeight)")

        if (0 == newWidth || 0 == newHeight) {
            throw (Error("setMapSize() Map can't be 0 size!"))
        }

        if (mapWidth != newWidth || mapHeight != newHeight) {
            mapWidth = newWidth
            mapHeight = newHeight
            Log.i(TileMapView::class.java.name, "createTiles()")

            tilesPerRow = ceil((mapWidth + tileSize) / tileSize.toDouble()).toInt()
            tilesPerColumn = ceil((mapHeight + tileSize) / tileSize.toDouble()).toInt()
            val totalTiles: Int = tilesPerRow * tilesPerColumn

            tileColumns = IntArray(totalTiles)
            tileRows = IntArray(totalTiles)

            if (tiles.isNotEmpty()) {
                // Return the old tiles to the pool for reuse
                for (i in tiles.size - 1 downTo 0) {
                    val el: TileKey = tiles.removeAt(i)
                    TilePool.freeTiles.add(el)
                }

                tiles.clear()
            }

            for (i in 0 until totalTiles) {
                val pool = TilePool.freeTiles
                tiles.add(if (!pool.isEmpty()) pool.removeLast() else TileKey(0, 0, 0, 0))
            }

            Log.i(TileMapView::class.java.name, "createTiles() ${tilesPerRow}x${tilesPerColumn} size->${totalTiles} tiles.size->${tiles.size} ${tileColumns.size} ${tileRows.size}")

            // Fills the grid offsets in row-major order; with 3 slots per row, columns are 0, 1,
            // 2, 0, 1, 2 and rows are 0, 0, 0, 1, 1, 1.
            var index = 0
            for (y in 0 until tilesPerColumn) {
                for (x2 in 0 until tilesPerRow) {
                    tileColumns[index++] = x2
                }
            }

            index = 0
            for (y in 0 until tilesPerColumn) {
                for (x2 in 0 until tilesPerRow) {
                    tileRows[index++] = y
                }
            }

            // Resizes the caches for the new slot count before any keys are computed.
            setScale(renderScale, tilesPerRow * tilesPerColumn)

            // Keys are recomputed here only once tiles are initialized; otherwise the setMapOffset
            // reached through setCameraCenter below builds them.
            if (tilesInitialized) {
                initializeTiles(zoom, offsetX, offsetY)
            }
        }

        val loc = lastLocation
        // Centres on the last known location without animation until tiles are initialized; this
        // needs mapWidth and mapHeight, which are already set at this point.
        if (loc != null && !tilesInitialized) {
            setCameraCenter(loc.latitude, loc.longitude, false, null)
        }
    }
}
