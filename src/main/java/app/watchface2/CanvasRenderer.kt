/*
 * Draws a Wear OS canvas watch face by handing almost all drawing and layout to a
 * WatchFaceRenderer view tree that init() builds through the companion's initAmbientViews. Outside
 * code stores weather, location and hazard data in the public fields and raises the matching dirty
 * flags. updateDataProviders2 copies that data into the view, re-applies the draw mode and
 * requests a layout. Each frame, drawFrame tracks clock changes, fires the full-hour vibration or
 * alert, pushes pending data, runs a pending layout and complication preparation, and then lets
 * the view draw. Until init has stored watchFaceView, the null-safe calls do nothing. onDestroy
 * cancels the coroutine scope and sets isDestroyed, which stops further invalidations and drawing.
 */
package app.watchface2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.util.Log
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.View
import androidx.core.content.ContextCompat
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.DrawMode
import androidx.wear.watchface.RenderParameters
import androidx.wear.watchface.RenderParameters.HighlightLayer
import androidx.wear.watchface.RenderParameters.HighlightedElement
import androidx.wear.watchface.Renderer
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.style.CurrentUserStyleRepository
import app.alerts.AlertPlayer
import app.chart.InvalidateListener
import app.prilefen.TintToggleView
import app.geo.ShapeType
import app.graphics.BitmapLoader
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import app.watchface.RenderState
import app.weather.model.LocationData
import app.weather.model.WeatherData
import app.wear.complication.WearComposeUtils
import app.dimension.DimensionUtils
import java.time.ZonedDateTime
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.watchface.R

/**
 * Base renderer for a watch face; subclasses supply the view through createWatchFaceView plus the
 * face id and interactive delay. The constructor arguments go straight to
 * Renderer.CanvasRenderer2. onRendererInitialized is invoked once, at the end of view construction
 * in initAmbientViews and before the first draw-mode preparation.
 */
abstract class CanvasRenderer(
    val context: Context,
    val preferences: ApplicationPreferences,
    surfaceHolder: SurfaceHolder,
    val watchState: WatchState,
    val complicationSlotsManager: ComplicationSlotsManager,
    val currentUserStyleRepository: CurrentUserStyleRepository,
    val renderMode: Int,
    interactiveDrawModeUpdateDelayMillis: Long,
    val clearBackground: Boolean,
    val onRendererInitialized: (WatchState, app.watchface2.CanvasRenderer) -> Unit,
) : Renderer.CanvasRenderer2<RenderState>(
    surfaceHolder,
    currentUserStyleRepository,
    watchState,
    renderMode,
    interactiveDrawModeUpdateDelayMillis,
    clearBackground
) {
    /**
     * Read once from the resource configuration; this round or non-round choice picks the branch
     * in every layout, draw-mode and hint method below.
     */
    private val isRoundScreen by lazy {
        context.resources.configuration.isScreenRound
    }

    private val isSquareScreen by lazy {
        // A screen as wide as it is tall is treated as square.
        context.resources.displayMetrics.let { it.widthPixels == it.heightPixels }
    }

    private val isHardwareAccelerated by lazy {
        watchState.hasLowBitAmbient
    }

    private val isBackgroundEnabled by lazy {
        watchState.hasBurnInProtection
    }

    /**
     * Dirty flags, one per data field below: a caller replaces the field, raises the flag, and
     * updateDataProviders2 copies the data into the view and clears the flag.
     */
    var isWeatherDataDirty: Boolean = false
    var isStormCellsDataDirty: Boolean = false
    var isFireClusterDataDirty: Boolean = false
    var isTropicalCyclonesDataDirty: Boolean = false
    var isLocationDataDirty: Boolean = false
    /**
     * Raised when the draw mode changes; drawFrame consumes it once by calling
     * prepareComplications before drawing.
     */
    var needsComplicationUpdate: Boolean = false
    /**
     * Makes the next drawFrame redo the clock and second-hand updates even when hour, minute,
     * second and zone are unchanged; drawFrame clears it on every non-destroyed frame.
     */
    var forceTimeUpdate: Boolean = false
    var weatherData: WeatherData? = null
    var locationData: LocationData? = null
    /**
     * The hazard lists are handed to the view unchanged, whatever their element type.
     */
    var stormCells: List<*>? = null
    var fireClusters: List<*>? = null
    var tropicalCyclones: List<*>? = null
    /**
     * These two indices are shared by storm cells, tropical cyclones and fire clusters; each of
     * the three copy blocks writes the same pair into the view.
     */
    var clusterStartIndex: Int = 0
    var clusterEndIndex: Int = 0
    /** Set when new settings reached the face (the face service's settings job). */
    var isPreferencesDirty: Boolean = false
    /** The face's kept image without the map; the face service drops it when the place changes. */
    var bitmapNoMapRef: android.graphics.Bitmap? = null

    /**
     * Null until initAmbientViews stores it, and every use below is null-safe, so calls made
     * before init complete without effect.
     */
    var watchFaceView: WatchFaceRenderer? = null
    /**
     * Once true, invalidateSurface, drawFrame and drawComplications all return without work.
     */
    var isDestroyed: Boolean = false
    /**
     * The draw mode most recently prepared; null at start, so the first comparison in
     * initAmbientViews always differs and prepares the initial mode.
     */
    var lastRenderMode: DrawMode? = null
    /**
     * -1 lies outside the hour, minute and second ranges of LocalTime, so the first frame always
     * counts as a change and sets the clock.
     */
    var lastHour: Int = -1
    var lastMinute: Int = -1
    var lastSecond: Int = -1
    var lastZoneId: String = ""
    var lastFrameKey: Int = -1
    var isFirstFrame: Boolean = true
    var lastUpdateTimeMillis: Long = System.currentTimeMillis()
    /**
     * Starts true so the first frame that reaches drawFrame lays the views out before drawing.
     */
    var needsLayout: Boolean = true
    /**
     * Wraps invalidateSurface so it can be posted as a Runnable and still honours the isDestroyed
     * check.
     */
    val invalidateRunnable: Runnable = Runnable {
        invalidateSurface()
    }

    /**
     * SupervisorJob keeps a failing child from cancelling siblings such as the user style
     * collector; Main.immediate runs work on the main thread without a redispatch when already
     * there.
     */
    internal val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate
    )

    /**
     * Called by the user style collector with the parsed colour style. When the view draws its
     * weather icon from a bitmap, all data is marked dirty, so updateDataProviders2 reloads the
     * icon and re-pushes every layer in the new style.
     */
    open fun onWatchFaceSettingChanged(colorStyle: Int) {
        watchFaceView?.applyColorStyle(colorStyle)

        val view = watchFaceView
        if (view != null) {
            if (view.useIconBitmap) {
                markAllDataDirty()
            }
        }
    }

    /**
     * Teardown order matters: the scope is cancelled first so the style collector stops calling
     * into a view that is being released; setting isDestroyed last makes later frame and
     * invalidate requests return early.
     */
    override fun onDestroy() {
        Log.d(app.watchface2.CanvasRenderer::class.java.name, "onDestroy()")

        scope.cancel()

        watchFaceView?.release()

        weatherData = null
        locationData = null
        tropicalCyclones = null
        stormCells = null
        fireClusters = null
        lastRenderMode = null
        isDestroyed = true
    }

    /**
     * Shared assets are built once by the engine; the companion helper returns an empty
     * RenderState that is passed to every render call.
     */
    override suspend fun createSharedAssets(): RenderState = loadDataProvider(this)

    /** The engine changed the draw mode (ambient or interactive): the face is prepared for it. */
    override fun onRenderParametersChanged(renderParameters: RenderParameters) {
        // Acts only on an actual mode change, so repeated callbacks with the same mode do no
        // layout work. While watchFaceView is null the change is skipped, and initAmbientViews
        // performs the same four steps after building the view.
        if (watchFaceView != null && lastRenderMode != renderParameters.drawMode) {
            needsComplicationUpdate = true
            lastRenderMode = renderParameters.drawMode
            prepareDrawMode2()
            markLayoutDirty()
        }
    }

    /**
     * The engine awaits this before rendering; it builds the whole view tree and wires listeners.
     */
    override suspend fun init() {
        initAmbientViews(this)
    }

    override fun render(canvas: Canvas, bounds: Rect, zonedDateTime: ZonedDateTime, sharedAssets: RenderState) {
        drawFrame(canvas, zonedDateTime, sharedAssets)
    }

    /**
     * The engine calls this only while renderParameters.highlightLayer is set, as in the style
     * editor, which is what drawComplications relies on.
     */
    override fun renderHighlightLayer(canvas: Canvas, bounds: Rect, zonedDateTime: ZonedDateTime, sharedAssets: RenderState) {
        drawComplications(canvas, bounds, zonedDateTime)
    }


    internal abstract fun createWatchFaceView(shape: ShapeType): WatchFaceRenderer

    /**
     * Scans the selected user style options for the setting whose id is "color_style_setting" and
     * parses that option's id text as an Int. Returns 0 when no such setting is selected; text
     * that is not a whole number makes toInt throw NumberFormatException.
     */
    internal fun getColorStyleSetting(): Int {
        for ((setting, option) in currentUserStyleRepository.userStyle.value.selectedOptions) {
            if (setting.id.value == "color_style_setting") {
                return option.id.toString().toInt()
            }
        }

        return 0
    }

    abstract fun getWatchFaceId(): String

    abstract fun getInteractiveDelayMillis(): Long

    /**
     * True in every non-ambient mode, and in ambient as well unless the display has low-bit
     * ambient. For example, AMBIENT with hasLowBitAmbient false gives true, while AMBIENT with it
     * true gives false.
     */
    private fun isInteractive(): Boolean {
        return renderParameters.drawMode != DrawMode.AMBIENT ||
                !watchState.hasLowBitAmbient
    }

    private fun isSquare(): Boolean {
        return isSquareScreen
    }

    private fun isRound(): Boolean {
        return isRoundScreen
    }

    /**
     * Both branches hide the shared ambient views and reselect the background first; round screens
     * use the plain interactive UI, and other shapes use the tinted variant, which also gets the
     * square flag. animate is true only for full INTERACTIVE mode.
     */
    private fun onDrawModeInteractive2(animate: Boolean) {
        Log.d(app.watchface2.CanvasRenderer::class.java.name, "onDrawModeInteractive()")

        if (isRound()) {
            watchFaceView?.hideSharedAmbient2()
            watchFaceView?.selectBackground()
            watchFaceView?.showInteractiveUi(isInteractive(), animate)
        } else {
            watchFaceView?.hideSharedAmbient2()
            watchFaceView?.selectBackground()
            watchFaceView?.showInteractiveUiTinted(
                showLocationAndSwipeHint = isInteractive(),
                animate = animate,
                isSquareOrRect = isSquare()
            )
        }
    }

    /**
     * Shows the location-permission hint in the tap-lock info view and records that it is shown on
     * the view.
     */
    internal fun showLocationHint() {
        val watchFaceRenderer = watchFaceView
        // Headless instances, and a face that has the location permission, show nothing.
        if (watchFaceRenderer != null && !watchFaceRenderer.watchState.isHeadless && !WearComposeUtils.hasLocationPermission(watchFaceRenderer.context)) {
            val hintText = watchFaceRenderer.context.getString(R.string.need_location_hint)
            watchFaceRenderer.locationHintShown = true

            // Uppercasing with Locale.ROOT keeps the result independent of the device language, so
            // letters such as the Turkish dotless i do not change the text.
            watchFaceRenderer.tapLockInfoView?.text =
                hintText.uppercase(Locale.ROOT)

            watchFaceRenderer.tapLockInfoView?.visibility = View.VISIBLE

            watchFaceRenderer.requestInvalidate()
        }
    }

    /**
     * Runs from drawFrame after a draw-mode change. In ambient mode the slots get the view's
     * ambient text colour for both colour arguments; in every other mode the view applies its own
     * interactive preparation.
     */
    internal fun prepareComplications() {
        val renderParameters = renderParameters
        val renderMode = renderParameters.drawMode

        val complicationSlotsManager = complicationSlotsManager

        if (renderMode == DrawMode.AMBIENT) {
            val watchFaceRenderer = watchFaceView
            if (watchFaceRenderer != null) {
                Log.i(
                    WatchFaceRenderer::class.java.name,
                    "onPrepareAmbientComplications"
                )

                WatchFaceRenderer.applyComplicationColors(
                    renderParameters,
                    complicationSlotsManager,
                    watchFaceRenderer.getAmbientTextColor(),
                    watchFaceRenderer.getAmbientTextColor()
                )
            }
        } else {
            watchFaceView?.prepareInteractiveComplications(
                renderParameters,
                complicationSlotsManager
            )
        }
    }

    /**
     * Prepares views for the current draw mode. It is called after every mode change and after
     * every data push in updateDataProviders2, so freshly set text is shown or hidden to suit the
     * mode.
     */
    internal fun prepareDrawMode2() {
        Log.d(
            app.watchface2.CanvasRenderer::class.java.name,
            "prepareDrawMode() ${renderParameters.drawMode} " +
                    "interactiveDrawModeUpdateDelayMillis:$interactiveDrawModeUpdateDelayMillis"
        )

        when (renderParameters.drawMode) {
            DrawMode.INTERACTIVE -> {
                onDrawModeInteractive2(true)
            }
            // Low-battery and mute modes get the same interactive setup, only without animation.
            DrawMode.LOW_BATTERY_INTERACTIVE, DrawMode.MUTE -> {
                onDrawModeInteractive2(false)
            }
            DrawMode.AMBIENT -> {
                Log.d(app.watchface2.CanvasRenderer::class.java.name, "onDrawModeAmbient()")

                // In ambient mode the background is first adapted to low-bit ambient. When the
                // user preference allows the shared ambient layout, it is shown through
                // applyAmbientMode; otherwise the face falls back to plain ambient text. The
                // non-round branch below follows the same rule but passes the square flag.
                if (isRound()) {
                    watchFaceView?.updateBackgroundForMode(watchState.hasLowBitAmbient)

                    val watchFaceRenderer = watchFaceView
                    if (watchFaceRenderer != null && watchFaceRenderer.userPreferences.canUseSharedAmbient) {
                        val interactive = isInteractive()
                        Log.i(WatchFaceRenderer::class.java.name, "onPrepareSharedRoundAmbientView()")
                        watchFaceRenderer.applyAmbientMode(interactive)
                    } else {
                        watchFaceRenderer?.showAmbientText(isInteractive())
                    }
                } else {
                    watchFaceView?.updateBackgroundForMode(watchState.hasLowBitAmbient)

                    val watchFaceRenderer = watchFaceView
                    if (watchFaceRenderer != null && watchFaceRenderer.userPreferences.canUseSharedAmbient) {
                        val interactive = isInteractive()
                        isSquare()
                        Log.i(WatchFaceRenderer::class.java.name, "onPrepareSharedSquareAmbientView()")
                        watchFaceRenderer.applyAmbientMode(interactive)
                    } else {
                        watchFaceRenderer?.showAmbientTextAlt(isInteractive(), isSquare())
                    }
                }
            }
        }
    }

    /**
     * Asks the engine for a new frame unless the renderer has been destroyed.
     */
    fun invalidateSurface() {
        if (isDestroyed) return

        postInvalidate()
    }

    /**
     * Per-frame work, in order: clock changes, hourly actions, data push, layout, complication
     * preparation, then drawing. Each stage may set flags consumed by a later stage in the same
     * frame.
     */
    private fun drawFrame(canvas: Canvas, time: ZonedDateTime, state: RenderState) {
        // With no watch face layers requested, for example a highlight-only render, nothing here
        // runs.
        if (renderParameters.watchFaceLayers.isNotEmpty()) {
            val localBounds = screenBounds

            if (!isDestroyed) {
                val localTime = time.toLocalTime()

                // Each unit is compared with the value from the last frame. Seconds are tracked
                // apart so the second hand updates every second without forcing a relayout.
                // Example: going from 10:59:59 to 11:00:00 flags hour, minute and second; the
                // clock updates, the full-hour actions run because minute is 0, a layout is
                // requested, and the second hand moves.
                val hourChanged = lastHour != localTime.hour
                val minuteChanged = lastMinute != localTime.minute
                val secondChanged = lastSecond != localTime.second
                val zoneChanged = lastZoneId != time.zone.id

                // lastSecond is deliberately not stored here; it is handled in its own check
                // below.
                if (forceTimeUpdate || hourChanged || minuteChanged || zoneChanged) {
                    lastHour = localTime.hour
                    lastMinute = localTime.minute
                    lastZoneId = time.zone.id

                    watchFaceView?.updateAmbientTime(time)

                    // Full-hour actions run on the first frame of minute 0, because lastMinute now
                    // holds 0 and later frames in that minute do not re-enter. A forced update or
                    // a zone change during minute 0 would run them again.
                    if (localTime.minute == 0) {
                        watchFaceView?.let { watchFaceRenderer ->
                            val userPrefs = watchFaceRenderer.userPreferences
                            val vibrateOnFullHour = userPrefs.canVibrateOnFullHour
                            val alarmOnFullHour = userPrefs.canPlayAlarmOnFullHour
                            val audioRepository = watchFaceRenderer.audioRepository

                            // Vibrate-only vibrates at once; alarm-only launches playAlert; both
                            // vibrate and then launch playAlert; neither does nothing. The alert
                            // runs on the view's coroutine scope, so drawing does not wait for it.
                            if (vibrateOnFullHour && !alarmOnFullHour) {
                                audioRepository.vibrate()
                            } else {
                                val coroutineScope = watchFaceRenderer.coroutineScope

                                if (!vibrateOnFullHour && alarmOnFullHour) {
                                    coroutineScope.launch {
                                        audioRepository.playAlert()
                                    }
                                } else if (vibrateOnFullHour && alarmOnFullHour) {
                                    audioRepository.vibrate()

                                    coroutineScope.launch {
                                        audioRepository.playAlert()
                                    }
                                }
                            }
                        }

                        // At the full hour, stale weather marks every data flag dirty, which
                        // pushes the held data into the view again at once.
                        val w = weatherData
                        if (w != null && w.isDataStale()) {
                            markAllDataDirty()
                        }
                    }

                    // Sets needsLayout, which is consumed further down in this same frame, and
                    // posts another invalidate.
                    markLayoutDirty()
                }

                // A forced update also redraws the second hand when the second is unchanged.
                if (forceTimeUpdate || secondChanged) {
                    lastSecond = localTime.second

                    watchFaceView?.updateSecondHand(time)
                }

                forceTimeUpdate = false

                // Runs before layout because a data push calls markLayoutDirty, so new text is
                // laid out in this same frame rather than the next.
                updateDataProviders2()

                // Ambient layout depends on shape and the shared-ambient preference. Round shared
                // ambient uses base sizes 0.45 for temperature and 0.29 for wind speed; non-round
                // shared ambient uses 0.38 when square and 0.42 otherwise, with wind speed 0.
                // Interactive modes lay out only the tap-lock views.
                if (needsLayout) {
                    if (renderParameters.drawMode == DrawMode.AMBIENT) {
                        if (isRound()) {
                            val watchFaceRenderer = watchFaceView
                            if (watchFaceRenderer != null && watchFaceRenderer.userPreferences.canUseSharedAmbient) {
                                Log.i(WatchFaceRenderer::class.java.name, "onLayoutSharedRoundAmbientView()")
                                watchFaceRenderer.layoutAmbientViews(
                                    baseTemperatureSize = 0.45f,
                                    baseWindSpeedSize = 0.29f
                                )
                            } else {
                                watchFaceRenderer?.initializeLayers()
                            }
                        } else {
                            val watchFaceRenderer = watchFaceView
                            if (watchFaceRenderer != null && watchFaceRenderer.userPreferences.canUseSharedAmbient) {
                                val square = isSquare()
                                Log.i(WatchFaceRenderer::class.java.name, "onLayoutSharedSquareAmbientView()")
                                watchFaceRenderer.layoutAmbientViews(
                                    baseTemperatureSize = if (square) 0.38f else 0.42f,
                                    baseWindSpeedSize = 0.0f
                                )
                            } else if (watchFaceRenderer != null) {
                                isSquare()
                                watchFaceRenderer.onLayoutComplete()
                            }
                        }
                    } else {
                        if (isRound()) {
                            watchFaceView?.layoutTapLockViews()
                        } else {
                            watchFaceView?.layoutTapLockViewsLeft(isSquare())
                        }
                    }
                    // Cleared only after the layout call, so a layout requested during it by
                    // markLayoutDirty from another path is not lost until the next change.
                    needsLayout = false
                }

                // Complication colours are prepared once per mode change, just before drawing.
                if (needsComplicationUpdate) {
                    prepareComplications()
                    needsComplicationUpdate = false
                }

                // The view does the actual painting with the engine's bounds, time, parameters,
                // slots and shared RenderState.
                watchFaceView?.drawWatchFace(
                    canvas = canvas,
                    bounds = localBounds,
                    time = time,
                    renderParameters = renderParameters,
                    complicationSlotsManager = complicationSlotsManager,
                    renderState = state
                )
            }

        }
    }

    /**
     * Highlight rendering for the style editor: the canvas is filled with the view's background
     * colour, then each enabled slot gets a highlight in the view's complication colour, either
     * all slots or only the one with the matching id. A user-style highlight leaves only the
     * background fill.
     */
    private fun drawComplications(
        canvas: Canvas,
        bounds: Rect,
        time: ZonedDateTime,
    )
    {
        if (isDestroyed) return

        val watchFaceRenderer = watchFaceView ?: return
        val localComplicationSlotsManager = complicationSlotsManager
        val complicationParams = renderParameters

        // Returns before the background fill, so the canvas is left as the engine supplied it.
        if (watchFaceRenderer.skipComplications) {
            return
        }

        canvas.drawColor(watchFaceRenderer.backgroundColor)

        for ((slotId, complicationSlot) in localComplicationSlotsManager.complicationSlots) {
            if (!complicationSlot.enabled) continue

            val complicationColor = watchFaceRenderer.complicationColor
            // Non-null here because the engine calls renderHighlightLayer only while a highlight
            // layer is set.
            val highlightLayer = complicationParams.highlightLayer!!
            val complicationState = highlightLayer.highlightedElement
            RenderParameters(
                complicationParams.drawMode,
                complicationParams.watchFaceLayers,
                HighlightLayer(
                    complicationState,
                    complicationColor,
                    highlightLayer.backgroundTint
                ),
                complicationParams.lastComplicationTapDownEvents
            )

            // Slot bounds are computed against the full canvas size, not the bounds argument.
            val rect2 = complicationSlot.computeBounds(
                Rect(
                    0,
                    0,
                    canvas.width,
                    canvas.height
                ),
                false
            )

            if (complicationState is HighlightedElement.AllComplicationSlots) {
                complicationSlot.renderer.drawHighlight(
                    canvas,
                    rect2,
                    complicationSlot.boundsType,
                    time,
                    complicationColor
                )
            } else if (complicationState is HighlightedElement.ComplicationSlot) {
                if (complicationState.id == complicationSlot.id) {
                    complicationSlot.renderer.drawHighlight(
                        canvas,
                        rect2,
                        complicationSlot.boundsType,
                        time,
                        complicationColor
                    )
                }
            } else if (complicationState is HighlightedElement.UserStyle) {
            }
        }
    }

    /**
     * Requests a relayout on the next drawFrame and asks for that frame immediately.
     */
    private fun markLayoutDirty() {
        needsLayout = true

        invalidateSurface()
    }

    /**
     * Forces every data layer to be re-pushed now; the following frame then finds all flags clear.
     */
    fun markAllDataDirty() {
        isLocationDataDirty = true
        isWeatherDataDirty = true
        isStormCellsDataDirty = true
        isFireClusterDataDirty = true
        isTropicalCyclonesDataDirty = true

        updateDataProviders2()
    }

    /**
     * Two stages. The first runs when any flag, location included, is set: each dirty item is
     * copied into the view only when both the data and the view are non-null. Its flag is cleared
     * either way, so data raised before the view exists stays unapplied until flagged again. The
     * stage then re-applies the draw mode and requests a layout. The second stage handles location
     * text in the same way.
     */
    fun updateDataProviders2() {
        if (isWeatherDataDirty ||
            isLocationDataDirty ||
            isStormCellsDataDirty ||
            isTropicalCyclonesDataDirty ||
            isFireClusterDataDirty
        ) {
            Log.d(app.watchface2.CanvasRenderer::class.java.name, "updateDataProviders() isWeatherDataDirty:$isWeatherDataDirty isStormCellsDataDirty:$isStormCellsDataDirty isTropicalCyclonesDataDirty:$isTropicalCyclonesDataDirty isFireClusterDataDirty:$isFireClusterDataDirty")

            // A location-only change still passes the check above, copies nothing in this block,
            // and still reaches prepareDrawMode2 and markLayoutDirty at its end.
            if (isWeatherDataDirty) {
                val weatherData = weatherData

                val watchFaceRenderer = watchFaceView
                if (weatherData != null && watchFaceRenderer != null) {
                    if (watchFaceRenderer.useIconBitmap) {
                        val iconName = weatherData.getIconName()
                        if (iconName != null) {
                            watchFaceRenderer.loadWeatherIcon(iconName)
                        }
                    }

                    watchFaceRenderer.setChartDataProvider(weatherData)

                    // A missing temperature shows "-°"; otherwise roundToInt rounds ties toward
                    // positive infinity, so 21.5 shows "22°" and -2.5 shows "-2°".
                    val temperature = weatherData.getTemperature2(
                        watchFaceRenderer.userPreferences.isTemperatureUnitsMetric
                    )
                    if (WeatherData.isMissingDouble(temperature)) {
                        watchFaceRenderer.sharedAmbientTemperatureTextView.text = "-°"
                    } else {
                        watchFaceRenderer.sharedAmbientTemperatureTextView.text = "${temperature.roundToInt()}°"
                    }

                    // The shared ambient icon is loaded on every weather push, unlike the bitmap
                    // icon above, which depends on useIconBitmap.
                    WatchFaceRenderer.loadIcon(
                        renderer = watchFaceRenderer,
                        imageView = watchFaceRenderer.sharedAmbientWeatherIconImageView,
                        iconName = weatherData.getIconName()
                    )

                    watchFaceRenderer.sharedAmbientChartView.setDataProvider(weatherData)
                }
            }

            // Cleared even when nothing was copied because data or view was null.
            isWeatherDataDirty = false

            // Storm cells, tropical cyclones and fire clusters follow one pattern: copy the list
            // and the shared index pair into the view, then clear the flag.
            if (isStormCellsDataDirty) {
                val stormCells = stormCells
                val clusterStartIndex = clusterStartIndex
                val clusterEndIndex = clusterEndIndex

                val watchFaceRenderer = watchFaceView
                if (stormCells != null && watchFaceRenderer != null) {
                    Log.i(
                        WatchFaceRenderer::class.java.name,
                        "onWatchFaceStormCellClusterUpdate() $stormCells $clusterStartIndex $clusterEndIndex"
                    )
                    watchFaceRenderer.stormCells = stormCells
                    watchFaceRenderer.clusterStartIndex = clusterStartIndex
                    watchFaceRenderer.clusterEndIndex = clusterEndIndex
                }
            }

            isStormCellsDataDirty = false

            if (isTropicalCyclonesDataDirty) {
                val tropicalCyclones = tropicalCyclones
                val clusterStartIndex = clusterStartIndex
                val clusterEndIndex = clusterEndIndex

                val watchFaceRenderer = watchFaceView
                if (tropicalCyclones != null && watchFaceRenderer != null) {
                    Log.i(
                        WatchFaceRenderer::class.java.name,
                        "onWatchFaceTropicalCyclonesUpdate() $tropicalCyclones $clusterStartIndex $clusterEndIndex"
                    )
                    watchFaceRenderer.tropicalCyclones = tropicalCyclones
                    watchFaceRenderer.clusterStartIndex = clusterStartIndex
                    watchFaceRenderer.clusterEndIndex = clusterEndIndex
                }
            }

            isTropicalCyclonesDataDirty = false

            if (isFireClusterDataDirty) {
                val fireClusters = fireClusters
                val clusterStartIndex = clusterStartIndex
                val clusterEndIndex = clusterEndIndex

                val watchFaceRenderer = watchFaceView
                if (fireClusters != null && watchFaceRenderer != null) {
                    Log.i(
                        WatchFaceRenderer::class.java.name,
                        "onWatchFaceFireClusterUpdate() $fireClusters $clusterStartIndex $clusterEndIndex"
                    )
                    watchFaceRenderer.fireClusters = fireClusters
                    watchFaceRenderer.clusterStartIndex = clusterStartIndex
                    watchFaceRenderer.clusterEndIndex = clusterEndIndex
                }
            }

            isFireClusterDataDirty = false

            prepareDrawMode2()

            markLayoutDirty()
        }

        // The location name is chosen by the same rule for both text views: the locality when
        // present, else a non-empty admin area, else empty text. Null location data blanks both
        // views.
        if (isLocationDataDirty) {
            Log.d(app.watchface2.CanvasRenderer::class.java.name, "updateDataProviders() isLocationDataDirty:$isLocationDataDirty")

            val locationData = locationData
            val watchFaceRenderer = watchFaceView
            if (locationData != null) {
                if (watchFaceRenderer != null) {
                    if (locationData.hasLocality()) {
                        watchFaceRenderer.locationNameTextView?.text = locationData.locality
                    } else {
                        val displayName = locationData.adminArea
                        if (displayName != null && displayName != "") {
                            watchFaceRenderer.locationNameTextView?.text = displayName
                        } else {
                            watchFaceRenderer.locationNameTextView?.text = ""
                        }
                    }

                    if (locationData.hasLocality()) {
                        watchFaceRenderer.sharedAmbientLocationNameTextView.text = locationData.locality
                    } else {
                        val displayName = locationData.adminArea
                        if (displayName != null && displayName != "") {
                            watchFaceRenderer.sharedAmbientLocationNameTextView.text = displayName
                        } else {
                            watchFaceRenderer.sharedAmbientLocationNameTextView.text = ""
                        }
                    }
                }
            } else if (watchFaceRenderer != null) {
                watchFaceRenderer.locationNameTextView?.text = ""
                watchFaceRenderer.sharedAmbientLocationNameTextView.text = ""
            }

            isLocationDataDirty = false

            // Re-applies the draw mode so the new location text is shown or hidden to suit the
            // current mode.
            prepareDrawMode2()

            markLayoutDirty()
        }
    }

    /**
     * Helpers that take the renderer explicitly; they reach its private members because a
     * companion object shares the class's access.
     */
    internal companion object {
        // The render state is made once, before the first frame (the renderer's shared assets).
        suspend fun loadDataProvider(renderer: app.watchface2.CanvasRenderer): RenderState {
            if (!renderer.isRound()) {
                renderer.isSquare()
            }

            return RenderState()
        }

        /**
         * Builds the view tree. It picks a shape, creates the view through the subclass, and
         * stores it on the renderer first, so the later calls to prepareDrawMode2 and
         * markLayoutDirty reach it. It then adds every child view, loads the background bitmaps,
         * wires invalidation, invokes the initialization callback, prepares the initial draw mode
         * and starts following user style changes.
         */
        suspend fun initAmbientViews(renderer: app.watchface2.CanvasRenderer) {
            // The round test comes first, so a round screen gets ROUND whatever its pixel
            // dimensions are.
            val shapeType = if (renderer.isRound()) {
                ShapeType.ROUND
            } else if (renderer.isSquare()) {
                ShapeType.RECTANGLE
            } else {
                ShapeType.SQUARE
            }

            val watchFace = renderer.createWatchFaceView(shapeType)

            renderer.watchFaceView = watchFace

            val screenType = watchFace.screenType
            watchFace.applyScreenType(screenType)

            // The permission icon starts hidden and is shown only when location permission is
            // missing at this moment.
            watchFace.locationPermissionNotGrantedImageView = watchFace.createScaledImageView().apply {
                setImageResource(R.drawable.radar_icon)
                visibility = View.GONE
                watchFace.addChildView(this)
            }

            if (!WearComposeUtils.hasLocationPermission(watchFace.context)) {
                watchFace.locationPermissionNotGrantedImageView.visibility = View.VISIBLE
            }

            // The tap-lock toggle is tinted magenta and starts in the locked state stored in user
            // preferences. In headless instances it is scaled by the view's screen scale.
            watchFace.tapLockView = TintToggleView(watchFace.getThemedContext(), null, 0).apply {
                pendingTintColor = Color.MAGENTA
                setColorFilter(Color.MAGENTA)
                tintColor = pendingTintColor
                layoutParams = WatchFaceRenderer.createDefaultLayoutParams()
                // The lambda reads invalidationListener each time it fires, so the listener
                // assigned near the end of this method is seen; earlier calls find it null and do
                // nothing.
                setInvalidateListener { watchFace.invalidationListener?.onInvalidate() }

                setState(watchFace.userPreferences.isTapLocked)
                WatchFaceRenderer.setMargins(
                    view = this,
                    left = DimensionUtils.dpToPx(8),
                    top = DimensionUtils.dpToPx(8),
                    right = DimensionUtils.dpToPx(8),
                    bottom = DimensionUtils.dpToPx(8)
                )

                watchFace.addChildView(this)

                if (watchFace.watchState.isHeadless) {
                    scaleX = watchFace.screenScale
                    scaleY = watchFace.screenScale
                }
            }

            // Each shared-ambient view is created with its text style and added to the view as a
            // child; they start hidden through hideSharedAmbient2 below.
            watchFace.sharedAmbientLocationNameTextView = watchFace.createTextView(
                style = R.style.NormalTextShadow,
                autoSize = false
            ).apply {
                gravity = Gravity.CENTER

                watchFace.addChildView(this)
            }

            watchFace.sharedAmbientDigitalClockTextView = watchFace.createTextView(
                style = R.style.BigTextShadow,
                autoSize = false
            ).apply {
                watchFace.addChildView(this)
            }

            watchFace.sharedAmbientDigitalClockAmPmTextView = watchFace.createTextView(
                style = R.style.AmPmTextShadow,
                autoSize = false
            ).apply {
                watchFace.addChildView(this)
            }

            watchFace.weekdayTextView = watchFace.createTextView(
                style = R.style.NormalTextShadow,
                autoSize = false
            ).apply {
                watchFace.addChildView(this)
            }

            watchFace.sharedAmbientDayTextView = watchFace.createTextView(
                style = R.style.NormalTextShadow,
                autoSize = false
            ).apply {
                watchFace.addChildView(this)
            }

            watchFace.monthTextView = watchFace.createTextView(
                style = R.style.NormalTextShadow,
                autoSize = false
            ).apply {
                watchFace.addChildView(this)
            }

            watchFace.sharedAmbientTemperatureTextView = watchFace.createTextView(
                style = R.style.NormalTextShadow,
                autoSize = false
            ).apply {
                watchFace.addChildView(this)
            }

            watchFace.sharedAmbientWeatherIconImageView = watchFace.createScaledImageView().apply {
                watchFace.addChildView(this)
            }

            watchFace.batteryLevelTextView = watchFace.createTextView(
                style = R.style.SmallTextShadow,
                autoSize = false
            ).apply {
                watchFace.addChildView(this)
            }

            watchFace.batteryLevelImageView = watchFace.createScaledImageView().apply {
                watchFace.addChildView(this)
            }

            // The ambient chart uses the mini weather and wind icon prefixes, a zero left info
            // bound and the user's preference settings.
            watchFace.sharedAmbientChartView = watchFace.createChartView().apply {
                setWeatherIconStyle("svg_mini_weather_")
                setWindIconStyle("svg_mini_wind_")
                setStyle(5)
                watchFace.screenBounds.width()
                infoLeftBound = 0
                setSettings(watchFace.userPreferences)

                watchFace.addChildView(this)
            }

            // Margins are given in dp and converted to pixels for the current display.
            WatchFaceRenderer.setMargins(
                view = watchFace.sharedAmbientDayTextView,
                left = DimensionUtils.dpToPx(2),
                top = 0,
                right = DimensionUtils.dpToPx(2),
                bottom = 0
            )
            WatchFaceRenderer.setMargins(
                view = watchFace.sharedAmbientWeatherIconImageView,
                left = DimensionUtils.dpToPx(2),
                top = 0,
                right = DimensionUtils.dpToPx(2),
                bottom = 0
            )
            WatchFaceRenderer.setMargins(
                view = watchFace.sharedAmbientLocationNameTextView,
                left = 0,
                top = DimensionUtils.dpToPx(4),
                right = 0,
                bottom = 0
            )
            WatchFaceRenderer.setMargins(
                view = watchFace.sharedAmbientDigitalClockAmPmTextView,
                left = 0,
                top = DimensionUtils.dpToPx(6),
                right = 0,
                bottom = 0
            )

            // Shared ambient views start hidden; ambient preparation in prepareDrawMode2 shows
            // them again when the preference allows.
            watchFace.hideSharedAmbient2()

            val screenWidthPx = watchFace.context.resources.displayMetrics.widthPixels
            val screenHeightPx = watchFace.context.resources.displayMetrics.heightPixels

            // The graph background is chosen by the view's own screenType and scaled to the full
            // display size in pixels.
            watchFace.shapeBitmap = when (screenType) {
                ShapeType.ROUND ->
                    BitmapLoader.loadBitmap(
                        watchFace.context,
                        R.drawable.graph_background_circle,
                        screenWidthPx,
                        screenHeightPx
                    )

                ShapeType.RECTANGLE ->
                    BitmapLoader.loadBitmap(
                        watchFace.context,
                        R.drawable.graph_background_rect,
                        screenWidthPx,
                        screenHeightPx
                    )

                ShapeType.SQUARE ->
                    BitmapLoader.loadBitmap(
                        watchFace.context,
                        R.drawable.graph_background_square,
                        screenWidthPx,
                        screenHeightPx
                    )
            }

            // The overlay bitmap is likewise loaded at the full display size.
            watchFace.overlayBitmap = BitmapLoader.loadBitmap(
                watchFace.context,
                R.drawable.home_overlay,
                watchFace.context.resources.displayMetrics.widthPixels,
                watchFace.context.resources.displayMetrics.heightPixels
            )

            // The tap-lock info view starts hidden; showLocationHint later fills it with the
            // permission hint and reveals it.
            watchFace.tapLockInfoView = watchFace.createTextView(
                style = R.style.TapLockInfoTextShadow,
                autoSize = false
            ).apply {
                visibility = View.GONE
                gravity = Gravity.CENTER

                val textColor = watchFace.textColor

                setTextColor(textColor)

                // Places the lock icon at the start edge of the text at its intrinsic size.
                this.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, R.drawable.ic_lock_24dp),
                    null,
                    null,
                    null
                )

                setBackgroundResource(R.drawable.info_background)

                WatchFaceRenderer.setBottomMargin(this, DimensionUtils.dpToPx(5))
                watchFace.addChildView(this)
            }

            watchFace.tapLockHintView = watchFace.createTextView(
                style = R.style.TapLockHintTextShadow,
                autoSize = false
            ).apply {
                visibility = View.GONE
                gravity = Gravity.CENTER
                text = context.getString(R.string.tap_lock_hint)
                // Six lines are reserved for the hint text, with 12 dp of padding on every side.
                setLines(6)

                val textColor = watchFace.textColor

                setTextColor(textColor)

                setBackgroundResource(R.drawable.info_background)

                DimensionUtils.dpToPx(12).let { padding ->
                    setPadding(padding, padding, padding, padding)
                }

                watchFace.addChildView(this)
            }

            // Routes every view invalidation into invalidateSurface, so requests after onDestroy
            // are ignored.
            watchFace.invalidationListener = InvalidateListener { renderer.invalidateSurface() }

            // Called once all child views exist, and before the first draw-mode preparation below.
            renderer.onRendererInitialized.invoke(renderer.watchState, renderer)

            // lastRenderMode is null on the first run, so the initial mode is always prepared here
            // and complication preparation is queued, just as onRenderParametersChanged would have
            // done had the view existed.
            val params = renderer.renderParameters
            if (renderer.lastRenderMode != params.drawMode) {
                renderer.needsComplicationUpdate = true
                renderer.lastRenderMode = params.drawMode

                renderer.prepareDrawMode2()

                renderer.markLayoutDirty()
            }

            // The face draws the colour style that the user style selects, now and on each change.
            renderer.scope.launch {
                // userStyle is a StateFlow, so the current colour style is applied at once and
                // again on each change, until onDestroy cancels the scope.
                renderer.currentUserStyleRepository.userStyle.collect {
                    renderer.onWatchFaceSettingChanged(renderer.getColorStyleSetting())
                }
            }
        }
    }
}
