/*
 * Renders a digital watch face over a weather radar map, with a clock, date, temperature, weather
 * icon, wind indicator, hourly chart and markers for fires, tropical cyclones and storm cells.
 * applyScreenType creates every child view and must run before any other method touches the
 * lateinit views; layoutActiveViews and layoutAmbientViews then place them, and applyActiveStyle
 * or applyAmbientStyle set their visibility and colours for the mode. Weather data enters through
 * setChartDataProvider, which fills the temperature, icon, wind indicator and chart, while
 * updateAmbientTime fills the clock and date. handleTap projects the same map items that
 * drawBackgroundImage draws into screen hit boxes, then shows labels for a single item or opens a
 * place list for several. Two fields hold 3-second Timer tasks that each new tap cancels and
 * replaces, and onDestroy cancels both.
 */
package app.watchface.digital

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import com.google.android.gms.maps.model.LatLng
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import mobi.cylerix.instaweather.watchface.R
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import kotlin.math.roundToInt
import app.chart.HourlyChartView
import app.graphics.BitmapLoader
import app.map.MapProjection
import app.map2.AnimatorListener
import app.prefs.ApplicationPreferences
import app.radar.FireHitArea
import app.map.cluster.PointBoundingBox
import app.map.fires.FireCluster
import app.radar.StormCellHitArea
import app.map.cluster.StormBoundingBox
import app.map.stormcells.StormCellCluster
import app.radar.TropicalHitArea
import app.map.cluster.TropicalBoundingBox
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.geo.ShapeType
import watchface.data.WatchFaceColorStyle
import watchface.data.WatchFaceVignetteStyle
import app.dimension.DimensionUtils
import app.prilefen.RadarFrameView
import app.prilefen.TextListView
import app.weather3.RadarFrames
import app.radar.layers.WatchFaceRenderer
import androidx.wear.watchface.ComplicationSlot
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchState
import app.weather.model.WeatherData
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.FirePlaceListActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.StormCellPlaceListActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

/**
 * Passes every constructor argument unchanged to WatchFaceRenderer; all behaviour specific to this
 * face lives in the overrides and helpers below.
 */
class RadarWatchFace(
        context: Context,
        screenBounds: Rect,
        screenType: ShapeType,
        currentState: WatchState,
        applicationPreferences: ApplicationPreferences,
        preferencesRepository: PreferencesRepository,
        scm: ComplicationSlotsManager,
        alertPlayer: AlertPlayer)
    : WatchFaceRenderer(
        context,
        screenBounds,
        screenType,
        currentState,
        applicationPreferences,
        preferencesRepository,
        scm,
        alertPlayer) {

    /**
     * Both sizes are converted from dp once, when the companion is initialised, and both layout
     * passes use them as the square sizes of the weather icon and the radar frame view.
     */
    companion object {
        @JvmField
        val WEATHER_ICON_SIZE = DimensionUtils.dpToPx(18)

        @JvmField
        val RADAR_SIZE = DimensionUtils.dpToPx(42)
    }

    /**
     * Date, clock and AM/PM text views. Every lateinit field here is assigned only in
     * applyScreenType, so reading one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var monthNameTextView: TextView
    lateinit var dayTextView: TextView
    lateinit var digitalClockTextView: TextView
    lateinit var digitalClockAmPmTextView: TextView

    lateinit var weatherTemperatureTextView: TextView
    lateinit var weatherIconImageView: ImageView

    /**
     * The clock and bottom shades appear only on round screens and only in interactive mode; the
     * chart shade sits behind the chart and spans the full screen width.
     */
    lateinit var digitalClockShadeImageView: ImageView
    lateinit var bottomShadeImageView: ImageView
    lateinit var chartShadeImageView: ImageView

    /**
     * Created GONE in applyScreenType and made visible in interactive mode only when
     * canAnimateRadar is set; its animationFrame follows the colour style index.
     */
    lateinit var animatedRadarFrameView: RadarFrameView

    /**
     * Filled by showLabels with one line per fact about a tapped fire or storm cell, and hidden in
     * ambient mode.
     */
    lateinit var labelsView: TextListView

    lateinit var chartView: HourlyChartView
    /**
     * Holds the wind bar or arrow bitmap that updateWindIndicator rotates.
     */
    lateinit var windIndicatorImageView: ImageView
    /**
     * The rotation animation of windIndicatorImageView, if one exists; it is cancelled and
     * stripped of listeners before a new one starts and again in onDestroy.
     */
    @JvmField
    var windAnimator: ValueAnimator? = null

    /**
     * Set from the style's textColor. applyActiveStyle uses it for interactive text on round
     * screens, while ambient text takes getAmbientColor instead.
     */
    @JvmField
    var ambientTextColor = 0
    /**
     * Set from the style's customColor1; tints the wind indicator in interactive mode.
     */
    @JvmField
    var windIndicatorColor = 0
    /**
     * Set from the style's customColor4; colours interactive text on non-round screens and tints
     * the tap-lock icon there.
     */
    @JvmField
    var activeShadowColor = 0

    /**
     * 3-second Timer task created with id 1 by showLabels. It is replaced on each new label list
     * and cancelled when a tap hits nothing or the face is destroyed.
     */
    @JvmField
    var alertsDelayedTaskRunner: DelayedTaskRunner? = null
    /**
     * 3-second Timer task created with id 0 by chart taps. A new chart tap cancels the pending
     * task first, so only the task from the latest tap runs.
     */
    @JvmField
    var infoWindowDelayedTaskRunner: DelayedTaskRunner? = null

    /**
     * Applies the ambient styling after the base class switches modes; isAnti becomes the low-bit
     * flag that picks the chart size.
     */
    override fun showAmbientText(isAnti: Boolean) {
        super.showAmbientText(isAnti)
        applyAmbientStyle(isAnti)
    }

    /**
     * Only burnInProtection is passed on to applyActiveStyle; isLowBit goes to the base call
     * alone.
     */
    override fun showInteractiveUi(burnInProtection: Boolean, isLowBit: Boolean) {
        super.showInteractiveUi(burnInProtection, isLowBit)
        applyActiveStyle(burnInProtection)
    }

    /**
     * Takes the same ambient path as showAmbientText, passing colorState as the low-bit flag.
     */
    override fun showAmbientTextAlt(colorState: Boolean, hasShadow: Boolean) {
        super.showAmbientTextAlt(colorState, hasShadow)
        applyAmbientStyle(colorState)
    }

    /**
     * Returns no vignette shader for any style, so the radar background is drawn without one.
     */
    override fun createBackgroundShader(style: WatchFaceVignetteStyle): Shader? = null

    /**
     * Tinted interactive mode reuses the plain interactive styling and passes borderColor as its
     * flag.
     */
    override fun showInteractiveUiTinted(borderColor: Boolean, displayOffset: Boolean, showTapLock: Boolean) {
        super.showInteractiveUiTinted(borderColor, displayOffset, showTapLock)
        applyActiveStyle(borderColor)
    }

    /**
     * Resets child sizes before running the ambient layout; initializeLayers performs the same
     * reset before the active layout.
     */
    override fun onLayoutComplete() {
        resetChildSizes()
        layoutAmbientViews()
    }

    /**
     * Handles a tap the base class did not consume, and it always returns true. A tap on the chart
     * either moves the chart's info window or steps the forecast period. Any other tap is tested
     * against fire, storm cell and tropical cyclone boxes, built from the same projection
     * drawBackgroundImage uses, and opens details for the item it hits. A tap that hits nothing
     * hides the labels and opens the radar preferences.
     */
    override fun handleTap(x: Int, y: Int, menu: ComplicationSlot?): Boolean {
        if (super.handleTap(x, y, menu)) {
            return true
        }

        // check if user touched the chart
        if (isChartTouched(x, y)) {
            // In info-window mode the x passed is relative to the chart's left edge: a tap at x
            // 180 on a chart placed at x 30 gives 150. The pending task is cancelled before a new
            // 3000 ms one is scheduled.
            if (userPreferences.chartTapAction == "chart_tap_action_info_window") {
                showTapLockIcon()
                chartView.setInfoWindowPosition(x - chartView.x)
                infoWindowDelayedTaskRunner?.cancel()
                infoWindowDelayedTaskRunner = null
                val task = DelayedTaskRunner(this, 0)
                Timer().schedule(task, 3000L)
                infoWindowDelayedTaskRunner = task
            } else if (userPreferences.chartTapAction == "chart_tap_action_period") {
                showTapLockIcon()
                infoWindowDelayedTaskRunner?.cancel()
                infoWindowDelayedTaskRunner = null
                val task = DelayedTaskRunner(this, 0)
                Timer().schedule(task, 3000L)
                infoWindowDelayedTaskRunner = task
                if (userPreferences.hasSubscription) {
                    val goToPreviousPeriod = isChartTouched(x, y) && chartView.isLeftHalf(x - chartView.x)
                    if (goToPreviousPeriod) {
                        preferencesRepository.setWeatherRadarForecastPeriod(previousPeriod(userPreferences.weatherRadarForecastPeriod))
                    } else if (isChartTouched(x, y) && chartView.isRightHalf(x - chartView.x)) {
                        preferencesRepository.setWeatherRadarForecastPeriod(nextPeriod(userPreferences.weatherRadarForecastPeriod))
                    }
                }
            }
        } else {
            // The base bitmap is centred on the screen, so half the size difference converts
            // bitmap coordinates to screen coordinates. A 500-px-wide bitmap on a 450-px screen
            // gives marginX 25, and a point at bitmap x 300 lands at screen x 275. Without a
            // bitmap both margins are 0.
            val bx = baseBitmap?.width ?: screenBounds.width()
            val marginX = (bx - screenBounds.width()) / 2
            val by = baseBitmap?.height ?: screenBounds.height()
            val marginY = (by - screenBounds.height()) / 2

            // Holds the fires under the tap. It is null when fires are disabled, when there is no
            // cluster list, or when no box contains the tap.
            val fires: List<IFireData>?
            if (userPreferences.isFiresEnabled) {
                val zoom = userPreferences.mapZoom
                val hitBoxes = ArrayList<PointBoundingBox>()
                (fireClusters as List<FireCluster>?)?.forEach { cluster ->
                    val point = MapProjection.toScreenPoint(
                            cluster.location(),
                            bx,
                            by,
                            location,
                            zoom)
                    // Each fire box is centred on the cluster's projected point. A centre of (200,
                    // 150) with a 40 × 40 area gives Rect(180, 130, 220, 170).
                    val centerX = point.x - marginX
                    val centerY = point.y - marginY
                    val halfWidth = FireHitArea.WIDTH / 2
                    val halfHeight = FireHitArea.HEIGHT / 2
                    val rect = Rect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight)
                    // The third argument is true for clusters holding more than one fire.
                    hitBoxes.add(PointBoundingBox(rect, cluster, cluster.fires.size > 1))
                }
                // the last box drawn is the one on top
                val hit = hitBoxes.filter { it.viewRect.contains(x, y) }.lastOrNull()
                fires = hit?.data?.fires?.toList()
            } else {
                fires = null
            }

            // Holds the storm cells under the tap. It is null when storm cells are disabled,
            // absent or missed.
            val stormCells: List<IStormCellData>?
            if (userPreferences.isStormCellsEnabled) {
                // One Calendar is taken before the loop, so every cluster's current position is
                // computed for the same instant.
                val calendar = Calendar.getInstance()
                val zoom = userPreferences.mapZoom
                val hitBoxes = ArrayList<StormBoundingBox>()
                (this@RadarWatchFace.stormCells as List<StormCellCluster>?)?.forEach { cluster ->
                    val isCluster = cluster.cells.size > 1
                    // distance holds the current location and is passed to every projection call
                    // for this cluster.
                    val distance = location
                    val point = MapProjection.toScreenPoint(cluster.position(), bx, by, distance, zoom)
                    // Each cluster gets one box at position() and another at positionAt(calendar).
                    // drawBackgroundImage draws the marker only at the positionAt point, but a tap
                    // on either box selects the cluster.
                    val rect = StormCellHitArea.hitRect(point, StormCellHitArea.WIDTH, StormCellHitArea.HEIGHT, -marginX, -marginY)
                    hitBoxes.add(StormBoundingBox(rect, cluster, isCluster))
                    val currentRect = StormCellHitArea.hitRect(
                            MapProjection.toScreenPoint(cluster.positionAt(calendar), bx, by, distance, zoom),
                            StormCellHitArea.WIDTH,
                            StormCellHitArea.HEIGHT,
                            -marginX,
                            -marginY)
                    hitBoxes.add(StormBoundingBox(currentRect, cluster, isCluster))
                    // Only a single-cell cluster also gets a box at each forecast location of its
                    // cell, and every such box points back to the same cluster.
                    if (!isCluster) {
                        val stormCell = cluster.cells.toList().firstOrNull()
                        stormCell?.forecast?.forEach { forecast ->
                            val forecastRect = StormCellHitArea.hitRect(
                                    MapProjection.toScreenPoint(forecast.location, bx, by, distance, zoom),
                                    StormCellHitArea.WIDTH,
                                    StormCellHitArea.HEIGHT,
                                    -marginX,
                                    -marginY)
                            hitBoxes.add(StormBoundingBox(forecastRect, cluster, false))
                        }
                    }
                }
                // The last matching box wins. Boxes are appended cluster by cluster, so when boxes
                // overlap, a later cluster in the list takes the tap from an earlier one.
                val hit = hitBoxes.filter { it.viewRect.contains(x, y) }.lastOrNull()
                stormCells = hit?.data?.cells?.toList()
            } else {
                stormCells = null
            }

            // Pairs the touched cyclone with the index of its touched box; it is null when
            // cyclones are disabled, absent or missed.
            val tropicalWeatherDataIndexPair: Pair<ITropicalWeatherData, Int>?
            if (userPreferences.isTropicalCyclonesEnabled) {
                val zoom = userPreferences.mapZoom
                val hitBoxes = ArrayList<TropicalBoundingBox>()
                (tropicalCyclones as List<ITropicalWeatherData>?)?.forEach { data ->
                    val rects = ArrayList<Rect>()
                    val distance = location
                    val point = MapProjection.toScreenPoint(data.location, bx, by, distance, zoom)
                    val centerX = point.x - marginX
                    val centerY = point.y - marginY
                    val halfWidth = TropicalHitArea.WIDTH / 2
                    val halfHeight = TropicalHitArea.HEIGHT / 2
                    rects.add(Rect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight))
                    data.stormForecast?.forEach { track ->
                        val trackPoint = MapProjection.toScreenPoint(track.location, bx, by, distance, zoom)
                        val trackX = trackPoint.x - marginX
                        val trackY = trackPoint.y - marginY
                        val trackHalfWidth = TropicalHitArea.WIDTH / 2
                        val trackHalfHeight = TropicalHitArea.HEIGHT / 2
                        rects.add(Rect(trackX - trackHalfWidth, trackY - trackHalfHeight, trackX + trackHalfWidth, trackY + trackHalfHeight))
                    }
                    hitBoxes.add(TropicalBoundingBox(rects, data))
                }
                // A cyclone matches when any one of its boxes contains the tap; among matching
                // cyclones, the last one in the list wins.
                val hit = hitBoxes.filter { box -> box.viewRects.any { it.contains(x, y) } }.lastOrNull()
                // index of the touched track point, -1 when none
                var trackIndex = -1
                // hit was chosen because one of its boxes contains the tap, so trackIndex ends at
                // 0 or above whenever hit is non-null. With overlapping boxes the highest index
                // wins: a tap inside both rects[0] and rects[2] yields 2.
                hit?.viewRects?.forEachIndexed { index, rect ->
                    if (rect.contains(x, y)) {
                        trackIndex = index
                    }
                }
                tropicalWeatherDataIndexPair = if (hit != null) Pair(hit.data, trackIndex) else null
            } else {
                tropicalWeatherDataIndexPair = null
            }

            // When a tap hits more than one kind of item, storm cells win over cyclones and
            // cyclones win over fires.
            if (fires != null || stormCells != null || tropicalWeatherDataIndexPair != null) {
                if (stormCells != null) {
                    // A single cell shows a label list; several cells from one cluster open the
                    // place list instead.
                    if (stormCells.size == 1) {
                        val stormCell = stormCells.first()

                        val unit = userPreferences.windSpeedUnit

                        // Captions are upper-cased with Locale.ROOT, so the result does not depend
                        // on the device locale's case rules.
                        val stormTopText = context.getString(R.string.weather_radar_storm_top).uppercase(Locale.ROOT)
                        val stormHeightText = context.getString(R.string.weather_radar_storm_height).uppercase(Locale.ROOT)
                        val metersText = context.getString(R.string.unit_meters).uppercase(Locale.ROOT)
                        val feetText = context.getString(R.string.unit_feet).uppercase(Locale.ROOT)
                        val movementSpeedText = context.getString(R.string.storm_cell_movement_speed).uppercase(Locale.ROOT)
                        val movementDirectionText = context.getString(R.string.weather_radar_movement_direction).uppercase(Locale.ROOT)
                        val distanceText = context.getString(R.string.weather_radar_distance).uppercase(Locale.ROOT)

                        val stormCellTextArray = ArrayList<String>()

                        // The distance line comes first, and it is added only when the current
                        // location is known.
                        val currentLocation = location
                        if (currentLocation != null) {
                            val isMetric = userPreferences.isDistanceUnitsMetric
                            val distanceUnits = if (isMetric) "km" else "mi"
                            val stormLocation = stormCell.location
                            // Location.distanceBetween writes the metres into results[0]. Metric
                            // distance uses integer division, so 2,499 m shows as 2 km. Imperial
                            // distance multiplies the metres by 0.000621371 and rounds, so 2,499 m
                            // becomes 1.553 and shows as 2 mi.
                            val results = floatArrayOf(0f)
                            Location.distanceBetween(
                                    currentLocation.latitude,
                                    currentLocation.longitude,
                                    stormLocation.latitude,
                                    stormLocation.longitude,
                                    results)
                            val distanceInMeters = results.first().toDouble().roundToInt()
                            val distance = if (isMetric)
                                distanceInMeters / 1000 else
                                (distanceInMeters * 0.000621371).roundToInt()
                            stormCellTextArray.add(
                                    distanceText + " " + distance + " " + distanceUnits.uppercase(Locale.ROOT))
                        }

                        // Speed and direction are added together, and only when the cell reports a
                        // movement speed. The speed is converted to the user's wind-speed unit and
                        // rounded.
                        if (stormCell.hasMovementSpeed()) {
                            val speed = stormCell.getMovementSpeed(unit).roundToInt()
                            stormCellTextArray.add(
                                    movementSpeedText + " " + speed + " " + unit.uppercase(Locale.ROOT))

                            stormCellTextArray.add(
                                    movementDirectionText + " " + stormCell.movementDirection.uppercase(Locale.ROOT))
                        }

                        // Storm top and storm height are rounded to whole metres before conversion
                        // to feet. For example, 1,000.4 m becomes 1,000 m, then 3,280.84, and
                        // finally shows as 3,281 ft.
                        val hasStormTop = stormCell.hasStormTopInMeters()
                        val isMetric = userPreferences.isDistanceUnitsMetric
                        if (hasStormTop) {
                            if (isMetric) {
                                stormCellTextArray.add(
                                        stormTopText + " " + stormCell.getStormTopInMeters().roundToInt() + " " + metersText)
                            } else {
                                stormCellTextArray.add(
                                        stormTopText + " " + (stormCell.getStormTopInMeters().roundToInt() * 3.28084).roundToInt() + " " + feetText)
                            }
                        }

                        if (stormCell.hasStormHeightInMeters()) {
                            if (isMetric) {
                                stormCellTextArray.add(
                                        stormHeightText + " " + stormCell.getStormHeightInMeters().roundToInt() + " " + metersText)
                            } else {
                                stormCellTextArray.add(
                                        stormHeightText + " " + (stormCell.getStormHeightInMeters().roundToInt() * 3.28084).roundToInt() + " " + feetText)
                            }
                        }

                        val iconSize = DimensionUtils.dpToPx(20)
                        // When a cell has several flags, the first match picks the icon, in this
                        // order: hail, rotating, threat, tornado, then the plain icon.
                        val stormCellMenuIconRes: Int = when {
                            stormCell.isHail -> R.drawable.storm_cell_hail_icon
                            stormCell.isRotating -> R.drawable.storm_cell_rotating_icon
                            stormCell.isThreat -> R.drawable.storm_cell_threat_icon
                            stormCell.isTornado -> R.drawable.storm_cell_tornado_icon
                            else -> R.drawable.storm_cell_icon
                        }

                        // The list can be empty when the location is unknown and none of the
                        // optional facts exist. showLabels then keeps the current labels but still
                        // restarts its timer.
                        showLabels(
                                stormCellTextArray,
                                BitmapLoader.loadBitmap(
                                        context,
                                        stormCellMenuIconRes,
                                        iconSize,
                                        iconSize))
                    } else {
                        // With several cells, the place list opens only when the current location
                        // is known; otherwise the tap does nothing more but is still consumed.
                        val currentLocation = location
                        if (currentLocation != null) {
                            StormCellPlaceListActivity.openPlaceList(
                                    context,
                                    currentLocation,
                                    ArrayList(stormCells))
                        }
                    }
                } else if (tropicalWeatherDataIndexPair != null) {
                    // stormInfoIndex is the touched box index: 0 for the current position and k
                    // for forecast point k − 1.
                    val pair: Pair<ITropicalWeatherData, Int> = tropicalWeatherDataIndexPair
                    val closestTrack = pair.first
                    val stormInfoIndex = pair.second

                    val currentLocation = location
                    if (currentLocation != null) {
                        TropicalCyclonePlaceListActivity.openTropicalCyclone(context, currentLocation, closestTrack, stormInfoIndex)
                    }
                } else if (fires != null) {
                    // One fire shows a label list; a cluster of several fires opens the fire place
                    // list.
                    if (fires.size == 1) {
                        val fire = fires.first()

                        // Area and containment are rounded to whole numbers before their > 0
                        // checks, so an area below 0.5 acres is left out.
                        val areaInAcres = fire.getFireAreaInAcres().roundToInt()
                        val fireDuration = fire.getFireDurationInDays()
                        val percentContained = fire.getPercentContained().roundToInt()

                        // Picks the plural form of the day word for the whole-number duration.
                        val fireDurationMenuText = context.resources.getQuantityString(R.plurals.days, fireDuration.toInt())
                        val fireDurationTextFormat = fireDurationMenuText.uppercase(Locale.ROOT)
                        val distanceText = context.getString(R.string.weather_radar_distance).uppercase(Locale.ROOT)

                        // Lines are added in this order: distance, location name, area, duration,
                        // containment and cause. Each is added only when it is present or above
                        // zero.
                        val fireTextArray = ArrayList<String>()

                        // Uses the same distance calculation as for storm cells: metres go into
                        // results[0], then whole kilometres by integer division, or miles rounded
                        // from metres × 0.000621371.
                        val currentLocation = location
                        if (currentLocation != null) {
                            val isMetric = userPreferences.isDistanceUnitsMetric
                            val distanceUnits = if (isMetric) "km" else "mi"
                            val fireLocation = fire.location
                            val results = floatArrayOf(0f)
                            Location.distanceBetween(
                                    currentLocation.latitude,
                                    currentLocation.longitude,
                                    fireLocation.latitude,
                                    fireLocation.longitude,
                                    results)
                            val distanceInMeters = results.first().toDouble().roundToInt()
                            val distance = if (isMetric)
                                distanceInMeters / 1000 else
                                (distanceInMeters * 0.000621371).roundToInt()
                            fireTextArray.add(
                                    distanceText + " " + distance + " " + distanceUnits.uppercase(Locale.ROOT))
                        }

                        val locationName = fire.locationName
                        if (locationName != null) {
                            fireTextArray.add(locationName.uppercase(Locale.ROOT))
                        }

                        if (areaInAcres > 0) {
                            val text = (areaInAcres.toString() + " " + context.getString(R.string.fire_acres)).uppercase(Locale.ROOT)
                            fireTextArray.add(text)
                        }

                        if (fireDuration > 0) {
                            val text = (context.getString(R.string.for_text) + " " + fireDuration + " " + fireDurationTextFormat).uppercase(Locale.ROOT)
                            fireTextArray.add(text)
                        }

                        if (percentContained > 0) {
                            val text = (context.getString(R.string.fire_contained) + " " + percentContained + "%").uppercase(Locale.ROOT)
                            fireTextArray.add(text)
                        }

                        val fireCause = fire.fireCause
                        if (fireCause != null) {
                            val text = (context.getString(R.string.fire_cause) + " " + fireCause).uppercase(Locale.ROOT)
                            fireTextArray.add(text)
                        }

                        val fireLabels = fireTextArray.toList()

                        val iconSize = DimensionUtils.dpToPx(20)
                        // New fires get their own icon, which matches the marker
                        // drawBackgroundImage uses for a cluster that contains a new fire.
                        val fireMenuIconRes: Int = if (fire.isNewFire) {
                            R.drawable.fire_new_icon
                        } else {
                            R.drawable.fire_icon
                        }

                        showLabels(
                                fireLabels,
                                BitmapLoader.loadBitmap(
                                        context,
                                        fireMenuIconRes,
                                        iconSize,
                                        iconSize))
                    } else {
                        // Several fires open the place list only when the current location is
                        // known.
                        val currentLocation = location
                        if (currentLocation != null) {
                            FirePlaceListActivity.openFirePlaceList(context, currentLocation, ArrayList(fires))
                        }
                    }
                }
            } else {
                // Nothing was hit, so the labels are hidden, the pending label task is cancelled,
                // and the radar preferences screen opens.
                labelsView.showItems = false
                labelsView.invalidate()
                requestInvalidate()
                alertsDelayedTaskRunner?.cancel()
                alertsDelayedTaskRunner = null

                PreferencesActivity.startPreferences(context, "radar")
            }
        }

        return true
    }

    /**
     * Updates the date and clock text from the given time; a null time stops right after the base
     * call. In 24-hour mode 09:05 shows as "9:05" with an empty AM/PM view. In 12-hour mode 21:05
     * also shows as "9:05", and the suffix comes from getAmPmSuffix(21).
     */
    override fun updateAmbientTime(zonedDateTime: ZonedDateTime?) {
        super.updateAmbientTime(zonedDateTime)
        zonedDateTime ?: return

        // The month abbreviation is upper-cased in the default locale, and the day of month has no
        // padding, for example "7".
        monthNameTextView.text = zonedDateTime.format(DateTimeFormatter.ofPattern("MMM")).uppercase(Locale.getDefault())
        dayTextView.text = zonedDateTime.format(DateTimeFormatter.ofPattern("d"))

        if (userPreferences.isTimeFormat24h) {
            digitalClockTextView.text = zonedDateTime.format(DateTimeFormatter.ofPattern("H:mm"))
            digitalClockAmPmTextView.text = ""
        } else {
            digitalClockTextView.text = zonedDateTime.format(DateTimeFormatter.ofPattern("h:mm"))

            digitalClockAmPmTextView.text = WatchFaceRenderer.getAmPmSuffix(zonedDateTime.toLocalTime().hour)
        }
    }

    /**
     * The chart reads its settings after the base class has applied the preferences.
     */
    override fun applyPreferences(preferences: ApplicationPreferences) {
        super.applyPreferences(preferences)
        chartView.setSettings(preferences)
    }

    /**
     * Sets the radar frame view's animation frame to the colour style index.
     */
    override fun onColorIndexChanged(colorStyleIndex: Int) {
        animatedRadarFrameView.animationFrame = colorStyleIndex
    }

    override val weatherIconPrefix: String
        get() = "svg_mini_white_weather_"

    /**
     * After the base call, complications get the style's background colour with black as the
     * second drawable. The style colours are then spread across the face: customColor1 to the wind
     * indicator, textColor to ambientTextColor, customColor2 and customColor3 to the chart
     * gradient, and customColor4 to activeShadowColor. If styleColors is null, these fields keep
     * their earlier values.
     */
    override fun applyColorStyle(colorStyleIndex: Int) {
        super.applyColorStyle(colorStyleIndex)
        setComplicationBackgrounds(
                ColorDrawable(backgroundColor),
                ColorDrawable(Color.BLACK))
        val style = styleColors
        if (style != null) {
            windIndicatorColor = style.customColor1
            ambientTextColor = style.textColor
            // The gradient array is transparent, transparent, then the two style colours.
            chartView.setDayAndNightGradientColors(
                    mutableListOf(
                            Color.TRANSPARENT,
                            Color.TRANSPARENT,
                            style.customColor2,
                            style.customColor3).toIntArray())
            activeShadowColor = style.customColor4
        }
    }

    /**
     * Fills the temperature, icon and wind indicator from the provider, then hands the provider to
     * the chart. A missing temperature shows "-°", and 21.6 shows "22°".
     */
    override fun setChartDataProvider(provider: WeatherData) {
        val temperature = provider.getTemperature2(userPreferences.isTemperatureUnitsMetric)
        if (WeatherData.isMissingDouble(temperature)) {
            weatherTemperatureTextView.text = "-°"
        } else {
            weatherTemperatureTextView.text = "${temperature.roundToInt()}°"
        }

        WatchFaceRenderer.loadIcon(this, weatherIconImageView, provider.iconName)

        // Wind comes from the first hourly entry from now, falling back to the first hourly entry
        // overall. Daily data is used only when there is no hourly forecast. If neither yields an
        // entry, the indicator keeps its last state.
        if (provider.hasHourlyForecast()) {
            val weatherData = provider.hourlyWeather
            val hourlyWeatherData = weatherData?.dataFromNow?.firstOrNull() ?: weatherData?.data?.firstOrNull()
            hourlyWeatherData?.let {
                val direction = hourlyWeatherData.windBearing
                hourlyWeatherData.getWindSpeed("m/s")
                // updateWindIndicator receives the speed read in knots, rounded to an Int.
                val speedBft = hourlyWeatherData.getWindSpeed("kts")

                updateWindIndicator(speedBft.roundToInt(), direction.toFloat())
            }
        } else if (provider.hasDailyForecast()) {
            val weatherData = provider.dailyWeather
            val dailyWeatherData = weatherData?.dataFromNow?.firstOrNull() ?: weatherData?.data?.firstOrNull()
            dailyWeatherData?.let {
                val direction = dailyWeatherData.windBearing
                dailyWeatherData.getWindSpeed("m/s")
                val speedBft = dailyWeatherData.getWindSpeed("kts")

                updateWindIndicator(speedBft.roundToInt(), direction.toFloat())
            }
        }

        chartView.setDataProvider(provider)
    }

    /**
     * Rebuilds the wind indicator bitmap and animates its rotation toward the new bearing. The
     * "wind_none" type returns at once and leaves the current bitmap and rotation. With burn-in
     * protection the bitmap changes but the rotation does not.
     */
    fun updateWindIndicator(windSpeedBft: Int, windBearingDeg: Float) {
        if (userPreferences.windIndicatorType == "wind_none") {
            return
        }

        // A wind bar is rotated by the bearing itself and any other indicator by bearing + 180; a
        // 90° bearing turns an arrow to 270°.
        val rotationDeg = windBearingDeg + if (userPreferences.windIndicatorType == "wind_bar") 0f else 180f
        val fixedBitmap = if (userPreferences.windIndicatorType == "wind_bar") {
            val size = DimensionUtils.dpToPx(40)
            // Speeds fall into 5-unit buckets, so 17 selects ic_wind_knots_15; any value outside
            // 0..64 selects ic_wind_knots_65.
            val resource = when {
                windSpeedBft in 0..4 -> R.drawable.ic_wind_calm
                windSpeedBft in 5..9 -> R.drawable.ic_wind_knots_5
                windSpeedBft in 10..14 -> R.drawable.ic_wind_knots_10
                windSpeedBft in 15..19 -> R.drawable.ic_wind_knots_15
                windSpeedBft in 20..24 -> R.drawable.ic_wind_knots_20
                windSpeedBft in 25..29 -> R.drawable.ic_wind_knots_25
                windSpeedBft in 30..34 -> R.drawable.ic_wind_knots_30
                windSpeedBft in 35..39 -> R.drawable.ic_wind_knots_35
                windSpeedBft in 40..44 -> R.drawable.ic_wind_knots_40
                windSpeedBft in 45..49 -> R.drawable.ic_wind_knots_45
                windSpeedBft in 50..54 -> R.drawable.ic_wind_knots_50
                windSpeedBft in 55..59 -> R.drawable.ic_wind_knots_55
                windSpeedBft in 60..64 -> R.drawable.ic_wind_knots_60
                else -> R.drawable.ic_wind_knots_65
            }

            // The bar is drawn into the top half of a size × 2·size bitmap, and the bottom half
            // stays transparent.
            val staticBitmap = Bitmap.createBitmap(size, size * 2, Bitmap.Config.ARGB_8888)
            val c = Canvas(staticBitmap)

            val barBitmap = BitmapLoader.loadBitmap(context, resource, size, size)
            c.drawBitmap(barBitmap, 0f, 0f, null)
            // The loaded bar bitmap is recycled once its pixels are drawn into staticBitmap, and
            // the canvas is detached from that bitmap before it is used.
            barBitmap.recycle()

            c.setBitmap(null)

            staticBitmap
        } else {
            // Any other type uses the arrow drawable; the non-null assertion throws if the
            // resource cannot be loaded.
            val drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.wind_indicator_0_white, context.theme)

            drawable!!.toBitmap()
        }

        windIndicatorImageView.setImageBitmap(fixedBitmap)

        if (watchState.hasBurnInProtection) {
            return
        }

        // The previous animator is cancelled and stripped of its listeners, so its update callback
        // no longer writes the view's rotation once a new animation starts.
        windAnimator?.apply {
            cancel()
            removeAllUpdateListeners()
            removeAllListeners()
        }

        // No new animation starts when the view already has the target rotation. Otherwise the
        // rotation runs from its current value to the target after a 500 ms delay and over 1000
        // ms, overshooting before it settles, and the view is laid out again on each frame.
        if (windIndicatorImageView.rotation != rotationDeg) {
            windAnimator = ValueAnimator.ofFloat(windIndicatorImageView.rotation, rotationDeg)
                    .apply {
                        startDelay = 500
                        duration = 1000

                        interpolator = OvershootInterpolator()

                        // The listener's callback clears windAnimator.
                        addListener(
                                AnimatorListener(0, {
                                    windAnimator = null
                                }))

                        addUpdateListener(
                                AnimatorUpdateListener {
                                    windIndicatorImageView.rotation = it.animatedValue as Float
                                    windIndicatorImageView.requestLayout()
                                })

                        start()
                    }
        }
    }

    /**
     * True when the tap lies inside chartView, with no extra margin around it.
     */
    fun isChartTouched(x: Int, y: Int): Boolean {
        return isTouchInside(this, chartView, x, y, 0, 0)
    }

    /**
     * Builds the centred arrangement used after onLayoutComplete and layoutTapLockViews. A bottom
     * row (temperature, icon, month, day) and a clock row each sit over a shade sized to the row.
     * The wind indicator, radar frame, tap-lock icon, labels and chart are placed after them.
     */
    fun layoutAmbientViews() {
        measureAndLayout(weatherIconImageView, WEATHER_ICON_SIZE, WEATHER_ICON_SIZE)

        measureAndLayout(animatedRadarFrameView, RADAR_SIZE, RADAR_SIZE)

        // The shade is 32 dp wider and 16 dp taller than its row's content.
        val w: Int = WatchFaceRenderer.getScaledWidth(weatherTemperatureTextView) +
                WatchFaceRenderer.getScaledWidth(weatherIconImageView) +
                WatchFaceRenderer.getScaledWidth(monthNameTextView) +
                WatchFaceRenderer.getScaledWidth(dayTextView) +
                DimensionUtils.dpToPx(32)
        val h: Int = WatchFaceRenderer.getScaledHeight(weatherTemperatureTextView) + DimensionUtils.dpToPx(16)
        measureAndLayout(bottomShadeImageView, w, h)
        centerHorizontally(bottomShadeImageView)
        // The rows sit at fixed fractions of topInset, and each shade sits 1 dp lower than its
        // row. A topInset of 40 puts the bottom row at y 66 and the clock row at y 20.
        val bottomRowY = topInset * 1.65f
        WatchFaceRenderer.positionViewVertically(bottomShadeImageView, DimensionUtils.dpToPx(1) + bottomRowY, alignBottom = false)
        layoutHorizontally(
                scaleFactor,
                bottomRowY,
                listOf(weatherTemperatureTextView, weatherIconImageView, monthNameTextView, dayTextView))

        val w2: Int = WatchFaceRenderer.getScaledWidth(digitalClockTextView) +
                WatchFaceRenderer.getScaledWidth(digitalClockAmPmTextView) +
                DimensionUtils.dpToPx(32)
        val h2: Int = WatchFaceRenderer.getScaledHeight(digitalClockTextView) + DimensionUtils.dpToPx(16)
        measureAndLayout(digitalClockShadeImageView, w2, h2)
        centerHorizontally(digitalClockShadeImageView)
        val clockRowY = topInset * 0.5f
        WatchFaceRenderer.positionViewVertically(digitalClockShadeImageView, DimensionUtils.dpToPx(1) + clockRowY, alignBottom = false)
        layoutHorizontally(
                scaleFactor,
                clockRowY,
                listOf(digitalClockTextView, digitalClockAmPmTextView))
        // The AM/PM text shares the clock's bottom line.
        alignBottomTo(digitalClockAmPmTextView, digitalClockTextView)

        centerInScreen(windIndicatorImageView)

        alignRightEdge(animatedRadarFrameView)
        centerVertically(animatedRadarFrameView)

        WatchFaceRenderer.setMargins(tapLockIconView, DimensionUtils.dpToPx(0), DimensionUtils.dpToPx(0), DimensionUtils.dpToPx(0), DimensionUtils.dpToPx(0))
        // The tap-lock icon sits right of the clock: bottom-aligned in 12-hour mode, or centred
        // vertically and shifted 2 dp left in 24-hour mode, with a 4 dp top margin in both. The
        // non-null assertions require createTapLockIcon to have run.
        if (!userPreferences.isTimeFormat24h) {
            alignBottomTo(tapLockIconView!!, digitalClockTextView)
            WatchFaceRenderer.placeRightOf(tapLockIconView!!, digitalClockTextView)
            WatchFaceRenderer.setTopMargin(tapLockIconView!!, DimensionUtils.dpToPx(4))
        } else {
            alignCenterVertically(tapLockIconView!!, digitalClockTextView)
            WatchFaceRenderer.placeRightOf(tapLockIconView!!, digitalClockTextView)
            tapLockIconView!!.x = tapLockIconView!!.x - DimensionUtils.dpToPx(2)
            WatchFaceRenderer.setTopMargin(tapLockIconView!!, DimensionUtils.dpToPx(4))
        }

        centerHorizontally(labelsView)
        // The labels go under the clock shade with a 4 dp gap.
        placeBelowView(labelsView, digitalClockShadeImageView)
        WatchFaceRenderer.setTopMargin(labelsView, DimensionUtils.dpToPx(4))

        // The chart fills from topInset down to 8 dp above the month text, so the bottom row must
        // already be in place. Round screens use 95% of the width, so 400 px gives 380. The chart
        // shade starts 8 dp higher and spans the full screen width down to the same bottom.
        val paddingY = topInset
        val top = paddingY
        val bottom = monthNameTextView.y - DimensionUtils.dpToPx(8)
        val width = if (isRoundScreen) (screenBounds.width() * 0.95f).roundToInt() else screenBounds.width()
        val height = (bottom - top).toInt()

        chartView.y = top
        measureAndLayout(chartView, width, height)
        centerHorizontally(chartView)
        chartShadeImageView.x = 0f
        chartShadeImageView.y = top - DimensionUtils.dpToPx(8)
        measureAndLayout(
                chartShadeImageView,
                screenBounds.width(),
                (bottom - chartShadeImageView.y).toInt())

        // The overlay is centred and placed on top of the chart only after the chart's final
        // position is known.
        centerHorizontally(chartOverlayImageView)
        chartOverlayImageView.placeOnTopOf(chartView)
    }

    /**
     * Creates and adds every child view and sets per-shape margins. The lateinit fields are
     * assigned here, so this must run before any layout, style or data method.
     */
    override fun applyScreenType(screenType: ShapeType) {
        super.applyScreenType(screenType)
        // The clock and bottom shades are shown only on ROUND screens.
        val shadeVisibility = if (screenType === ShapeType.ROUND) View.VISIBLE else View.GONE
        digitalClockShadeImageView = ImageView(context).apply {
            setImageResource(R.drawable.ic_circle_shade)
            visibility = shadeVisibility
        }
        digitalClockShadeImageView.layoutParams = createDefaultLayoutParams()
        addChildView(digitalClockShadeImageView)

        bottomShadeImageView = ImageView(context).apply {
            setImageResource(R.drawable.ic_circle_shade)
            visibility = shadeVisibility
        }
        bottomShadeImageView.layoutParams = createDefaultLayoutParams()
        addChildView(bottomShadeImageView)

        chartShadeImageView = ImageView(context).apply {
            setImageDrawable(ColorDrawable(Int.MIN_VALUE))
        }
        chartShadeImageView.layoutParams = createDefaultLayoutParams()
        addChildView(chartShadeImageView)

        dayTextView = createTextView(R.style.FontXXXMedium, false)
        addChildView(dayTextView)

        monthNameTextView = createTextView(R.style.FontXXXMedium, false)
        addChildView(monthNameTextView)

        digitalClockTextView = createTextView(R.style.FontXXXXLightThin, false)
        addChildView(digitalClockTextView)

        digitalClockAmPmTextView = createTextView(R.style.FontXXXLightThin, false)
        addChildView(digitalClockAmPmTextView)

        weatherTemperatureTextView = createTextView(R.style.FontXXXMedium, false)
        addChildView(weatherTemperatureTextView)

        weatherIconImageView = createLayeredImageView()
        addChildView(weatherIconImageView)

        windIndicatorImageView = ImageView(context)
        windIndicatorImageView.layoutParams = createDefaultLayoutParams()
        addChildView(windIndicatorImageView)

        // The frame view takes its text size from the FontXXXLightThin style, read through a
        // throwaway TextView, and its frame count and minutes per frame from the radar provider's
        // RadarFrames.
        val radarProvider = userPreferences.radarProvider
        val textSize = TextView(getThemedContext()).apply {
            setTextAppearance(R.style.FontXXXLightThin)
        }.textSize
        val radarStyle = RadarFrames.from(radarProvider)
        animatedRadarFrameView = RadarFrameView(this, textSize, radarStyle.frameCount, radarStyle.minutesPerFrame).apply {
            visibility = View.GONE
            layoutParams = createDefaultLayoutParams()
            WatchFaceRenderer.setMargins(this, DimensionUtils.dpToPx(8), DimensionUtils.dpToPx(8), DimensionUtils.dpToPx(8), DimensionUtils.dpToPx(8))
        }
        addChildView(animatedRadarFrameView)

        // The chart starts at its non-ambient size with fixed mini icon styles, style 5 and a
        // default gradient; applyColorStyle replaces the gradient whenever styleColors is set.
        val chartView1 = createChartView()
        chartView1.setChartSize(false, false)
        chartView1.setWeatherIconStyle("svg_mini_weather_")
        chartView1.setWindIconStyle("svg_mini_wind_")
        chartView1.setStyle(5)
        chartView1.setDayAndNightGradientColors(
                mutableListOf(
                        Color.TRANSPARENT,
                        Color.TRANSPARENT,
                        0x77D6,
                        0x500077D6).toIntArray())
        chartView1.widthOffset = 0
        chartView1.setSettings(userPreferences)
        addChildView(chartView1)
        chartView = chartView1

        // Must run here because both layout passes dereference tapLockIconView with !!.
        createTapLockIcon()

        labelsView = createComplicationTextView()
        addChildView(labelsView)

        // Margins depend on the shape's ordinal: 0 gets one set, 1 and 2 share another, and any
        // other ordinal throws NoWhenBranchMatchedException.
        when (screenType.ordinal) {
            0 -> {
                WatchFaceRenderer.setMargins(weatherIconImageView, 
                        DimensionUtils.dpToPx(4),
                        0,
                        DimensionUtils.dpToPx(4),
                        0)
                WatchFaceRenderer.setLeftMargin(dayTextView, DimensionUtils.dpToPx(4))
                WatchFaceRenderer.setBottomMargin(digitalClockAmPmTextView, DimensionUtils.dpToPx(2))
            }

            1, 2 -> {
                WatchFaceRenderer.setMargins(weatherTemperatureTextView, 
                        DimensionUtils.dpToPx(10),
                        DimensionUtils.dpToPx(10),
                        0,
                        0)
                WatchFaceRenderer.setMargins(digitalClockTextView, 
                        0,
                        DimensionUtils.dpToPx(10),
                        DimensionUtils.dpToPx(10),
                        0)
                WatchFaceRenderer.setBottomMargin(digitalClockAmPmTextView, DimensionUtils.dpToPx(4))
                WatchFaceRenderer.setMargins(monthNameTextView, 
                        DimensionUtils.dpToPx(10),
                        0,
                        0,
                        DimensionUtils.dpToPx(10))
                WatchFaceRenderer.setMargins(dayTextView, 
                        DimensionUtils.dpToPx(4),
                        0,
                        0,
                        DimensionUtils.dpToPx(0))
                WatchFaceRenderer.setMargins(weatherIconImageView, 
                        0,
                        0,
                        DimensionUtils.dpToPx(10),
                        DimensionUtils.dpToPx(10))
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Builds the interactive arrangement. Temperature, weather icon, month with day, and clock
     * with AM/PM below it are placed by edge alignment; the tap-lock icon goes 8 dp under the
     * clock, the labels are centred, and the chart covers the area above the month text.
     */
    fun layoutActiveViews() {
        measureAndLayout(weatherIconImageView, WEATHER_ICON_SIZE, WEATHER_ICON_SIZE)

        measureAndLayout(animatedRadarFrameView, RADAR_SIZE, RADAR_SIZE)

        weatherTemperatureTextView.x = leftEdgeX(weatherTemperatureTextView)
        weatherTemperatureTextView.alignTopEdge()
        weatherIconImageView.alignRightEdge()
        weatherIconImageView.alignBottomEdge()

        monthNameTextView.x = leftEdgeX(monthNameTextView)
        monthNameTextView.alignBottomEdge()
        alignBottomTo(dayTextView, monthNameTextView)
        WatchFaceRenderer.placeRightOf(dayTextView, monthNameTextView)

        digitalClockTextView.alignRightEdge()
        digitalClockTextView.alignTopEdge()

        WatchFaceRenderer.alignRightTo(digitalClockAmPmTextView, digitalClockTextView)
        placeBelowView(digitalClockAmPmTextView, digitalClockTextView)

        centerInScreen(windIndicatorImageView)

        animatedRadarFrameView.alignRightEdge()
        centerVertically(animatedRadarFrameView)

        placeBelowView(tapLockIconView!!, digitalClockTextView)
        tapLockIconView!!.alignRightEdge()
        WatchFaceRenderer.setTopMargin(tapLockIconView!!, DimensionUtils.dpToPx(8))

        centerInScreen(labelsView)

        // Sizes the chart as layoutAmbientViews does, except that here the chart stops 4 dp above
        // the month text instead of 8 dp.
        val paddingY = topInset
        val top = paddingY
        val bottom = monthNameTextView.y - DimensionUtils.dpToPx(4)
        val width = if (isRoundScreen) (screenBounds.width() * 0.95f).roundToInt() else screenBounds.width()
        val height = (bottom - top).toInt()

        chartView.y = top
        measureAndLayout(chartView, width, height)
        centerHorizontally(chartView)
        chartShadeImageView.x = 0f
        chartShadeImageView.y = top - DimensionUtils.dpToPx(8)
        measureAndLayout(
                chartShadeImageView,
                screenBounds.width(),
                (bottom - chartShadeImageView.y).toInt())

        centerHorizontally(chartOverlayImageView)
        chartOverlayImageView.placeOnTopOf(chartView)
    }

    /**
     * Cancels both timer tasks and the wind animation before the base class tears down, so none of
     * them runs against a destroyed face.
     */
    override fun onDestroy() {
        infoWindowDelayedTaskRunner?.cancel()
        infoWindowDelayedTaskRunner = null
        alertsDelayedTaskRunner?.cancel()
        alertsDelayedTaskRunner = null
        windAnimator?.apply {
            cancel()
            removeAllUpdateListeners()
            removeAllListeners()
        }
        super.onDestroy()
    }

    /**
     * Styles ambient mode. Every text view and the weather icon take getAmbientColor; the radar
     * frames, labels and chart shade are hidden; round screens also hide the two shades.
     * lowerBitAmbient and the burn-in flag choose the chart size.
     */
    fun applyAmbientStyle(lowerBitAmbient: Boolean) {
        val color = getAmbientColor()

        monthNameTextView.visibility = View.VISIBLE
        dayTextView.visibility = View.VISIBLE
        digitalClockTextView.visibility = View.VISIBLE
        digitalClockAmPmTextView.visibility = View.VISIBLE

        weatherTemperatureTextView.visibility = View.VISIBLE
        weatherIconImageView.visibility = View.VISIBLE

        if (isRoundScreen) {
            digitalClockShadeImageView.visibility = View.GONE
            bottomShadeImageView.visibility = View.GONE
        }

        animatedRadarFrameView.visibility = View.GONE

        digitalClockTextView.setTextColor(color)
        digitalClockAmPmTextView.setTextColor(color)
        weatherTemperatureTextView.setTextColor(color)
        weatherIconImageView.setColorFilter(color)
        monthNameTextView.setTextColor(color)
        dayTextView.setTextColor(color)

        // The wind indicator stays visible unless its type is "wind_none", and it takes the
        // ambient colour.
        windIndicatorImageView.visibility = if (userPreferences.windIndicatorType != "wind_none") View.VISIBLE else View.GONE
        windIndicatorImageView.setColorFilter(color)

        labelsView.visibility = View.GONE

        // The chart shows only when enabled in preferences. It switches to ambient drawing without
        // the day/night gradient and reads the period and chart types from preferences on each
        // call.
        chartView.visibility = if (userPreferences.weatherRadarChartEnabled) View.VISIBLE else View.GONE
        val state = watchState
        chartView.apply {
            // In ambient mode the chart size follows the low-bit ambient and burn-in protection flags.
            setChartSize(lowerBitAmbient, state.hasBurnInProtection)
            setTextColor(color)
            setIsInAmbientMode(true)
            setCanDrawDayAndNightGradient(false)
            setChartPeriod(userPreferences.weatherRadarForecastPeriod)
            setChartType2(userPreferences.weatherRadarTopForecastChartType, userPreferences.weatherRadarBottomForecastChartType)
            setCanShowAxisX(true)
            refreshLayout()
        }

        chartShadeImageView.visibility = View.GONE
    }

    /**
     * Resets child sizes and runs the active layout; this is the counterpart of onLayoutComplete.
     */
    override fun initializeLayers() {
        resetChildSizes()
        layoutActiveViews()
    }

    /**
     * Caches marker bitmaps keyed by drawable id. Each id is loaded once, at the size of its first
     * use, and drawBackgroundImage always draws a given id at one size.
     */
    private val markerIcons = HashMap<Int, Bitmap>()

    /**
     * The map's markers over the radar, each centred where a tap finds it (see handleTap): fires,
     * then cyclones, then storm cells on top.
     */
    override fun drawBackgroundImage(canvas: Canvas?, isAmbient: Boolean, isPreview: Boolean) {
        super.drawBackgroundImage(canvas, isAmbient, isPreview)
        // Draws nothing in ambient mode or without a canvas.
        if (canvas == null || isAmbient) return
        val bx = baseBitmap?.width ?: screenBounds.width()
        val by = baseBitmap?.height ?: screenBounds.height()
        val zoom = userPreferences.mapZoom
        // Subtracting the margin and half the icon size turns the projected point into the icon's
        // top-left corner, so the icon is centred on the point. A point at x 300 with margin 25
        // and size 40 gives a left edge of 255. One size is used for both width and height.
        fun drawMarker(icon: Int, latLng: LatLng, size: Int) {
            val point = MapProjection.toScreenPoint(latLng, bx, by, location, zoom)
            val bitmap = markerIcons.getOrPut(icon) { BitmapLoader.loadBitmap(context, icon, size, size) }
            canvas.drawBitmap(bitmap, (point.x - (bx - screenBounds.width()) / 2 - size / 2).toFloat(),
                    (point.y - (by - screenBounds.height()) / 2 - size / 2).toFloat(), null)
        }
        if (userPreferences.isFiresEnabled) {
            (fireClusters as List<FireCluster>?)?.forEach { cluster ->
                val icon = if (cluster.fires.any { it.isNewFire }) R.drawable.fire_new_icon else R.drawable.fire_icon
                drawMarker(icon, cluster.location(), FireHitArea.WIDTH)
            }
        }
        if (userPreferences.isTropicalCyclonesEnabled) {
            (tropicalCyclones as List<ITropicalWeatherData>?)?.forEach { drawMarker(R.drawable.ic_tropical_storm, it.location, TropicalHitArea.WIDTH) }
        }
        if (userPreferences.isStormCellsEnabled) {
            // One Calendar fixes a single instant for all storm markers in this frame.
            val now = Calendar.getInstance()
            (stormCells as List<StormCellCluster>?)?.forEach { drawMarker(R.drawable.storm_cell_icon, it.positionAt(now), StormCellHitArea.WIDTH) }
        }
    }

    /**
     * Styles interactive mode. The rows and shades are visible, the radar frames show only when
     * canAnimateRadar is set, and the labels are visible. Round screens colour the text with
     * ambientTextColor; other shapes use activeShadowColor.
     */
    fun applyActiveStyle(lowerBitAmbient: Boolean) {
        // The tap-lock icon takes activeShadowColor only on non-round screens, and only while it
        // is visible.
        if (!isRoundScreen && tapLockIconView?.visibility == View.VISIBLE) {
            tapLockIconView!!.setColorFilter(activeShadowColor)
        }

        monthNameTextView.visibility = View.VISIBLE
        dayTextView.visibility = View.VISIBLE
        digitalClockTextView.visibility = View.VISIBLE
        digitalClockAmPmTextView.visibility = View.VISIBLE

        weatherTemperatureTextView.visibility = View.VISIBLE
        weatherIconImageView.visibility = View.VISIBLE

        if (isRoundScreen) {
            digitalClockShadeImageView.visibility = View.VISIBLE
            bottomShadeImageView.visibility = View.VISIBLE
        }

        animatedRadarFrameView.visibility = if (userPreferences.canAnimateRadar) View.VISIBLE else View.GONE

        if (isRoundScreen) {
            digitalClockTextView.setTextColor(ambientTextColor)
            digitalClockAmPmTextView.setTextColor(ambientTextColor)
            weatherTemperatureTextView.setTextColor(ambientTextColor)
            weatherIconImageView.setColorFilter(ambientTextColor)
            monthNameTextView.setTextColor(ambientTextColor)
            dayTextView.setTextColor(ambientTextColor)
        } else {
            digitalClockTextView.setTextColor(activeShadowColor)
            digitalClockAmPmTextView.setTextColor(activeShadowColor)
            weatherTemperatureTextView.setTextColor(activeShadowColor)
            weatherIconImageView.setColorFilter(activeShadowColor)
            monthNameTextView.setTextColor(activeShadowColor)
            dayTextView.setTextColor(activeShadowColor)
        }

        windIndicatorImageView.visibility = if (userPreferences.windIndicatorType != "wind_none") View.VISIBLE else View.GONE
        windIndicatorImageView.setColorFilter(windIndicatorColor)

        labelsView.visibility = View.VISIBLE

        chartView.visibility = if (userPreferences.weatherRadarChartEnabled) View.VISIBLE else View.GONE
        // The chart uses interactiveContentColor at full size, without ambient drawing or the
        // day/night gradient.
        val chartTextColor = interactiveContentColor
        chartView.apply {
            setChartSize(false, false)
            setTextColor(chartTextColor)
            setIsInAmbientMode(false)
            setCanDrawDayAndNightGradient(false)
            setChartPeriod(userPreferences.weatherRadarForecastPeriod)
            setChartType2(userPreferences.weatherRadarTopForecastChartType, userPreferences.weatherRadarBottomForecastChartType)
            setCanShowAxisX(true)
        }

        // The chart shade's visibility follows the chart's enabled setting.
        chartShadeImageView.visibility = if (!userPreferences.weatherRadarChartEnabled) View.GONE else View.VISIBLE
    }

    /**
     * Applies the centred ambient arrangement after the base tap-lock layout;
     * layoutTapLockViewsLeft applies the active arrangement instead.
     */
    override fun layoutTapLockViews() {
        super.layoutTapLockViews()
        layoutAmbientViews()
    }

    /**
     * Shows a label list with an icon and restarts the 3-second label task with id 1. An empty
     * list leaves the current labels and icon untouched, but the cache is still cleared, the face
     * is invalidated and the task is restarted.
     */
    fun showLabels(labels: List<String>, icon: Bitmap) {
        labelsView.apply {
            if (labels.isNotEmpty()) {
                // Lines are limited to 20 characters. The previous icon is recycled before the new
                // one replaces it, so the labels view owns its icon bitmap.
                maxChars = 20

                this@apply.icon?.apply {
                    if (!isRecycled) {
                        recycle()
                    }
                }
                showItems = true
                items = labels
                this@apply.icon = icon
                requestLayout()
                invalidate()
            }
        }

        clearLabelsCache()
        requestInvalidate()
        alertsDelayedTaskRunner?.cancel()
        alertsDelayedTaskRunner = null
        val task = DelayedTaskRunner(this@RadarWatchFace, 1)
        Timer().schedule(task, 3000L)
        alertsDelayedTaskRunner = task
    }

    /**
     * Returns five styles, chosen by index. Index 0 has a black background with white custom
     * colours. Indices 1 to 4 have white backgrounds with black customColor1. Only index 3 sets
     * customColor4 to white, which makes non-round interactive text white. Styles 1, 2 and 4 are
     * identical.
     */
    override fun loadColorStyles(): List<WatchFaceColorStyle> {
        val black = Color.BLACK
        val transparent = Color.TRANSPARENT
        val alpha5 = 0x50000000
        val white = Color.WHITE

        return listOf(
                WatchFaceColorStyle(
                        backgroundColor = black,
                        accentColor = white,
                        dateColor = white,
                        customColor1 = white,
                        customColor2 = transparent,
                        customColor3 = alpha5,
                        customColor4 = white,
                        customColor5 = transparent),
                WatchFaceColorStyle(
                        backgroundColor = white,
                        accentColor = white,
                        dateColor = white,
                        customColor1 = black,
                        customColor2 = transparent,
                        customColor3 = alpha5,
                        customColor4 = black,
                        customColor5 = transparent),
                WatchFaceColorStyle(
                        backgroundColor = white,
                        accentColor = white,
                        dateColor = white,
                        customColor1 = black,
                        customColor2 = transparent,
                        customColor3 = alpha5,
                        customColor4 = black,
                        customColor5 = transparent),
                WatchFaceColorStyle(
                        backgroundColor = white,
                        accentColor = white,
                        dateColor = white,
                        customColor1 = black,
                        customColor2 = transparent,
                        customColor3 = alpha5,
                        customColor4 = white,
                        customColor5 = transparent),
                WatchFaceColorStyle(
                        backgroundColor = white,
                        accentColor = white,
                        dateColor = white,
                        customColor1 = black,
                        customColor2 = transparent,
                        customColor3 = alpha5,
                        customColor4 = black,
                        customColor5 = transparent)
        )
    }

    /**
     * Re-applies the interactive layout after the base left-hand tap-lock layout.
     */
    override fun layoutTapLockViewsLeft(isSquare: Boolean) {
        super.layoutTapLockViewsLeft(isSquare)
        layoutActiveViews()
    }

    /**
     * Unlocking opens the chart preferences screen for this face.
     */
    override fun onTapLockUnlocked() {
        WatchFaceChartPreferencesActivity.startChartPreferences(context, "WeatherRadarWatchface")
    }
}
