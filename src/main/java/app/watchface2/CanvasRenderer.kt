package app.watchface2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Picture
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.View
import app.alerts.AlertPlayer
import app.prilefen.TintToggleView
import app.drawable.loadDrawable
import app.format.ComplicationTypes
import app.geo.ShapeType
import app.graphics.BitmapLoader
import app.math.MathUtils
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import app.strings.StringUtils
import app.style.CurrentUserStyleRepository
import app.trace.TraceSection
import app.watchface.BaseRenderer
import app.watchface.ComplicationSlotsManager
import app.watchface.ComplicationTypeNoData
import app.watchface.ComplicationTypeOther
import app.watchface.ComplicationTypeRange
import app.watchface.HighlightLayer
import app.watchface.RenderMode
import app.watchface.RenderParameters
import app.watchface.RenderPaints
import app.watchface.RenderState
import app.watchface.WatchState
import app.weather.model.LocationData
import app.weather.model.WeatherData
import app.wear.complication.WearComposeUtils
import app.dimension.DimensionUtils
import java.time.ZonedDateTime
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal abstract class CanvasRenderer(
    val context: Context,
    val preferences: ApplicationPreferences,
    surfaceHolder: SurfaceHolder,
    val watchState: WatchState,
    val complicationSlotsManager: ComplicationSlotsManager,
    val currentUserStyleRepository: CurrentUserStyleRepository,
    val renderMode: Int,
    interactiveDrawModeUpdateDelayMillis: Long,
    val clearBackground: Boolean,
    val onRendererInitialized: (WatchState, CanvasRenderer) -> Unit,
) : BaseRenderer(
    surfaceHolder = surfaceHolder,
    watchState = watchState,
    interactiveDrawModeUpdateDelayMillis = interactiveDrawModeUpdateDelayMillis
) {
    /**
     * This is read once, so later configuration changes are not seen.
     */
    private val isRoundScreen by lazy {
        context.resources.configuration.isScreenRound
    }

    private val isSquareScreen by lazy {
        // The screen is treated as square when isHardwareRoundOrSquare is 4 or null, so an unknown
        // value falls to the square layouts.
        watchState.isHardwareRoundOrSquare.let { it == 4 || it == null }
    }

    private val isHardwareAccelerated by lazy {
        watchState.hasLowBitAmbient
    }

    private val isBackgroundEnabled by lazy {
        watchState.hasBurnInProtection
    }

    var isWeatherDataDirty: Boolean = false
    var isStormCellsDataDirty: Boolean = false
    var isFireClusterDataDirty: Boolean = false
    var isTropicalCyclonesDataDirty: Boolean = false
    var isLocationDataDirty: Boolean = false
    var needsComplicationUpdate: Boolean = false
    var forceTimeUpdate: Boolean = false
    var weatherData: WeatherData? = null
    var locationData: LocationData? = null
    var stormCells: List<*>? = null
    var fireClusters: List<*>? = null
    var tropicalCyclones: List<*>? = null
    var clusterStartIndex: Int = 0
    var clusterEndIndex: Int = 0

    var watchFaceView: WatchFaceRenderer? = null
    var isDestroyed: Boolean = false
    var lastRenderMode: RenderMode? = null
    /**
     * -1 matches no real hour, minute or second, so the first frame always counts as a time
     * change.
     */
    var lastHour: Int = -1
    var lastMinute: Int = -1
    var lastSecond: Int = -1
    var lastZoneId: String = ""
    var lastFrameKey: Int = -1
    var isFirstFrame: Boolean = true
    var lastUpdateTimeMillis: Long = System.currentTimeMillis()
    var needsLayout: Boolean = true
    /**
     * Invalidation goes through invalidateSurface, so anything posted after onDestroy does
     * nothing.
     */
    val invalidateRunnable: Runnable = Runnable {
        invalidateSurface()
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Main.immediate starts a
     * launch straight away when already on the main thread.
     */
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate
    )

    open fun onWatchFaceSettingChanged(colorStyle: Int) {
        watchFaceView?.applyColorStyle(colorStyle)

        val view = watchFaceView
        if (view != null) {
            if (view.useIconBitmap) {
                // markAllDataDirty reapplies all data at once, including loadWeatherIcon, so icon
                // bitmaps follow the new color style.
                markAllDataDirty()
            }
        }
    }

    override fun onDestroy() {
        Log.d(CanvasRenderer::class.java.name, "onDestroy()")

        // The scope is cancelled first so no launched job runs against the released view.
        // isDestroyed is set last; it makes invalidateSurface, the face section of drawFrame and
        // drawComplications return early.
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

    override fun renderBlackFrame() {
        // An invalid surface cannot be locked, so the black frame is skipped.
        if (!surfaceHolder.surface.isValid) {
            Log.w("CanvasRenderer", "renderBlackFrame ")
            return
        }

        val canvas = if (renderMode == 0) {
            surfaceHolder.lockCanvas()
        } else {
            surfaceHolder.lockHardwareCanvas()
        }

        try {
            canvas.drawColor(Color.BLACK)
        } finally {
            surfaceHolder.unlockCanvasAndPost(canvas)
        }
    }

    override fun renderFrame(time: ZonedDateTime) {
        // Here only renderMode 1 takes the hardware canvas, whereas renderBlackFrame treats every
        // value but 0 as hardware.
        val canvas = if (renderMode == 1) {
            surfaceHolder.lockHardwareCanvas()
        } else {
            surfaceHolder.lockCanvas()
        }

        // A null canvas means the surface could not be locked, so the frame is skipped.
        if (canvas == null) {
            return
        }

        // The finally block posts the canvas even if drawing throws, so the surface is never left
        // locked. The visibility check asserts isVisible has a value and throws if it has none.
        try {
            // Before API 30 an invisible watch face only gets a black frame.
            if (
                Build.VERSION.SDK_INT < 30 &&
                !watchState.isVisible.value!!
            ) {
                val color = Color.BLACK
                canvas.drawColor(color)
            } else {
                drawFrame(canvas, time)
            }
        } finally {
            surfaceHolder.unlockCanvasAndPost(canvas)
        }
    }

    override fun renderScreenshotToSurface(
        time: ZonedDateTime,
        screenshotParameters: RenderParameters,
        screenShotSurfaceHolder: SurfaceHolder,
    )
    {
        val originalRenderParameters = renderParameters
        val isScreenshot = screenshotParameters.isScreenshot

        val originalSurfaceHolder = surfaceHolder
        // The screenshot surface replaces surfaceHolder only for this call. The lock below and
        // drawFrame use it, and the original holder is put back last.
        surfaceHolder = screenShotSurfaceHolder

        // isScreenshot is set on the caller's parameters object and put back to its old value
        // afterwards, so the caller sees it unchanged once this returns normally.
        screenshotParameters.isScreenshot = true
        applyRenderParameters(screenshotParameters)

        // This always locks a hardware canvas, whatever renderMode is.
        val canvas = surfaceHolder.surface.lockHardwareCanvas()

        val traceSection = TraceSection("CanvasRenderer.renderScreenshotToSurface")
        try {
            drawFrame(canvas, time)
        } finally {
            traceSection.closeWithSuppressed(null)
        }
        surfaceHolder.surface.unlockCanvasAndPost(canvas)

        applyRenderParameters(originalRenderParameters)
        screenshotParameters.isScreenshot = isScreenshot
        surfaceHolder = originalSurfaceHolder
    }

    override fun takeScreenshot(
        time: ZonedDateTime,
        screenshotParameters: RenderParameters,
    ): Bitmap {
        val traceSection = TraceSection("CanvasRenderer.takeScreenshot")
        val bitmap: Bitmap

        try {
            val originalRenderParameters = renderParameters
            val isScreenshot = screenshotParameters.isScreenshot

            screenshotParameters.isScreenshot = true
            applyRenderParameters(screenshotParameters)

            if (Build.VERSION.SDK_INT >= 28) {
                val picture = Picture()
                val recordingCanvas = picture.beginRecording(
                    screenBounds.width(),
                    screenBounds.height()
                )
                drawFrame(recordingCanvas, time)
                picture.endRecording()

                // Restoring here does not change the image, because the drawing is already
                // recorded in the picture.
                applyRenderParameters(originalRenderParameters)
                screenshotParameters.isScreenshot = isScreenshot

                bitmap = Bitmap.createBitmap(
                    picture,
                    screenBounds.width(),
                    screenBounds.height(),
                    Bitmap.Config.ARGB_8888
                )
            } else {
                bitmap = Bitmap.createBitmap(
                    screenBounds.width(),
                    screenBounds.height(),
                    Bitmap.Config.ARGB_8888
                )

                drawFrame(Canvas(bitmap), time)

                applyRenderParameters(originalRenderParameters)
                screenshotParameters.isScreenshot = isScreenshot
            }

            return bitmap
        } finally {
            traceSection.closeWithSuppressed(null)
        }
    }

    internal abstract fun createWatchFaceView(shape: ShapeType): WatchFaceRenderer

    private fun getColorStyleSetting(): Int {
        for ((setting, option) in currentUserStyleRepository.userStyle.value.selectedOptions) {
            if (setting.id.value == "color_style_setting") {
                // The option id's string form must parse as an Int, or this throws
                // NumberFormatException. With no "color_style_setting" setting the style is 0.
                return option.id.toString().toInt()
            }
        }

        return 0
    }

    protected abstract fun getWatchFaceId(): String

    abstract fun getInteractiveDelayMillis(): Long

    private fun isInteractive(): Boolean {
        // Only ambient mode on a low-bit-ambient screen counts as non-interactive. Ambient mode on
        // other screens still shows the interactive elements.
        return renderParameters.renderMode != RenderMode.AMBIENT ||
                !watchState.hasLowBitAmbient
    }

    private fun isSquare(): Boolean {
        return isSquareScreen
    }

    private fun isRound(): Boolean {
        return isRoundScreen
    }

    private fun onDrawModeInteractive2(animate: Boolean) {
        Log.d(CanvasRenderer::class.java.name, "onDrawModeInteractive()")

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

    internal fun showLocationHint() {
        val watchFaceRenderer = watchFaceView
        // Headless instances, and cases where ComplicationTypes says no hint is needed, show
        // nothing.
        if (watchFaceRenderer != null && !watchFaceRenderer.watchState.isHeadless && ComplicationTypes.isLocationHintNeeded()) {
            val hintText = watchFaceRenderer.context.getString(R.string.need_location_hint)
            watchFaceRenderer.locationHintShown = true

            // Locale.ROOT keeps the uppercasing the same in every device language, for example for
            // the Turkish dotted i.
            watchFaceRenderer.tapLockInfoView?.text =
                hintText.uppercase(Locale.ROOT)

            watchFaceRenderer.tapLockInfoView?.visibility = View.VISIBLE

            watchFaceRenderer.requestInvalidate()
        }
    }

    internal fun prepareComplications() {
        val renderParameters = renderParameters
        val renderMode = renderParameters.renderMode

        val complicationSlotsManager = complicationSlotsManager

        if (renderMode == RenderMode.AMBIENT) {
            val watchFaceRenderer = watchFaceView
            if (watchFaceRenderer != null) {
                Log.i(
                    WatchFaceRenderer::class.java.name,
                    "onPrepareAmbientComplications"
                )

                // Ambient complications get the ambient text color for both color arguments.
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

    internal fun prepareDrawMode2() {
        Log.d(
            CanvasRenderer::class.java.name,
            "prepareDrawMode() ${renderParameters.renderMode} " +
                    "interactiveDrawModeUpdateDelayMillis:$interactiveDrawModeUpdateDelayMillis"
        )

        when (renderParameters.renderMode) {
            RenderMode.INTERACTIVE -> {
                onDrawModeInteractive2(true)
            }
            // UNKNOWN and NON_INTERACTIVE share the interactive setup, but without animation.
            RenderMode.UNKNOWN, RenderMode.NON_INTERACTIVE -> {
                onDrawModeInteractive2(false)
            }
            RenderMode.AMBIENT -> {
                Log.d(CanvasRenderer::class.java.name, "onDrawModeAmbient()")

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
     * If engine is null, nothing is invalidated.
     */
    fun invalidateSurface() {
        if (isDestroyed) return

        engine?.invalidate()
    }

    private fun drawFrame(canvas: Canvas, time: ZonedDateTime) {
        if (renderParameters.watchFaceLayers.isNotEmpty()) {
            val localBounds = screenBounds
            // This throws until loadDataProvider has set the render state, so that must happen
            // before the first frame with layers.
            val state = renderStateHolder.state!!

            if (!isDestroyed) {
                val localTime = time.toLocalTime()

                val hourChanged = lastHour != localTime.hour
                val minuteChanged = lastMinute != localTime.minute
                val secondChanged = lastSecond != localTime.second
                val zoneChanged = lastZoneId != time.zone.id

                if (forceTimeUpdate || hourChanged || minuteChanged || zoneChanged) {
                    lastHour = localTime.hour
                    lastMinute = localTime.minute
                    lastZoneId = time.zone.id

                    watchFaceView?.updateAmbientTime(time)

                    // This sits inside the change test, so the hourly chime fires on the first
                    // frame of minute 0, not on every frame of that minute. A zone change or
                    // forceTimeUpdate during minute 0 passes the test again and fires it again.
                    if (localTime.minute == 0) {
                        watchFaceView?.let { watchFaceRenderer ->
                            val userPrefs = watchFaceRenderer.userPreferences
                            val vibrateOnFullHour = userPrefs.canVibrateOnFullHour
                            val alarmOnFullHour = userPrefs.canPlayAlarmOnFullHour
                            val audioRepository = watchFaceRenderer.audioRepository

                            // With vibrate only, the watch vibrates at once. With the alarm only,
                            // playback is launched. With both, both happen, and with neither,
                            // nothing happens. Playback runs on the view's own coroutineScope, so
                            // cancelling this renderer's scope in onDestroy does not stop it.
                            if (vibrateOnFullHour && !alarmOnFullHour) {
                                audioRepository.vibrate2()
                            } else {
                                val coroutineScope = watchFaceRenderer.coroutineScope

                                if (!vibrateOnFullHour && alarmOnFullHour) {
                                    coroutineScope.launch {
                                        AlertPlayer.getInstance(watchFaceRenderer.context)
                                            .startPlaybackIfEnabled(watchFaceRenderer.userPreferences)
                                    }
                                } else if (vibrateOnFullHour && alarmOnFullHour) {
                                    audioRepository.vibrate2()

                                    coroutineScope.launch {
                                        AlertPlayer.getInstance(watchFaceRenderer.context)
                                            .startPlaybackIfEnabled(watchFaceRenderer.userPreferences)
                                    }
                                }
                            }
                        }

                        // A stale forecast is checked only on the hour, and needsUpdate() being
                        // true reloads every data kind, not just weather.
                        val w = weatherData
                        if (w != null && w.needsUpdate()) {
                            markAllDataDirty()
                        }
                    }

                    markLayoutDirty()
                }

                // Seconds are tracked apart from hours and minutes, so the second hand can move
                // every second without forcing a relayout.
                if (forceTimeUpdate || secondChanged) {
                    lastSecond = localTime.second

                    watchFaceView?.updateSecondHand(time)
                }

                // forceTimeUpdate is one-shot. It is cleared after both checks have seen it, and
                // the next frame falls back to change detection.
                forceTimeUpdate = false

                // This runs before the layout step on purpose. Applying dirty data calls
                // markLayoutDirty, and needsLayout is checked right after, so new data is laid out
                // in this same frame instead of the next one.
                updateDataProviders2()

                if (needsLayout) {
                    if (renderParameters.renderMode == RenderMode.AMBIENT) {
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
                    needsLayout = false
                }

                // This is one-shot. It is set in initAmbientViews when the render mode differs
                // from the last one.
                if (needsComplicationUpdate) {
                    prepareComplications()
                    needsComplicationUpdate = false
                }

                watchFaceView?.drawWatchFace(
                    canvas = canvas,
                    bounds = localBounds,
                    time = time,
                    renderParameters = renderParameters,
                    complicationSlotsManager = complicationSlotsManager,
                    renderState = state
                )
            }

            // The highlight is drawn after the face into an offscreen bitmap, composited with
            // highlightLayerPaint and recycled at once. A fresh full-screen ARGB_8888 bitmap is
            // made for every highlighted frame; at 454×454 that is 454*454*4 = 824,464 bytes.
            val highlightLayer = renderParameters.highlightLayer
            if (highlightLayer != null) {
                val bitmap: Bitmap
                // Bitmap.createBitmap from a Picture needs API 28, so older versions draw straight
                // into a software bitmap.
                if (Build.VERSION.SDK_INT >= 28) {
                    val picture = Picture()
                    val color = highlightLayer.color
                    val recordingCanvas = picture.beginRecording(
                        screenBounds.width(),
                        screenBounds.height()
                    )

                    if (clearBackground) {
                        recordingCanvas.drawColor(color)
                    }

                    drawComplications(
                        canvas = recordingCanvas,
                        bounds = screenBounds,
                        time = time
                    )

                    picture.endRecording()
                    bitmap = Bitmap.createBitmap(
                        picture,
                        screenBounds.width(),
                        screenBounds.height(),
                        Bitmap.Config.ARGB_8888
                    )
                } else {
                    bitmap = Bitmap.createBitmap(
                        screenBounds.width(),
                        screenBounds.height(),
                        Bitmap.Config.ARGB_8888
                    )

                    val tempCanvas = Canvas(bitmap)
                    val color = highlightLayer.color
                    if (clearBackground) {
                        tempCanvas.drawColor(color)
                    }

                    drawComplications(
                        canvas = tempCanvas,
                        bounds = screenBounds,
                        time = time
                    )
                }

                canvas.drawBitmap(bitmap, 0.0f, 0.0f, RenderPaints.highlightLayerPaint)

                bitmap.recycle()
            }
        } else {
            // With no layers, a highlight layer is required, and only its color and the
            // complications are drawn.
            val highlightLayer = renderParameters.highlightLayer
                ?: throw IllegalArgumentException("We don't support empty renderParameters.watchFaceWatchFaceLayers without a non-null renderParameters.highlightLayer")

            if (clearBackground) {
                val color = highlightLayer.color
                canvas.drawColor(color)
            }

            drawComplications(canvas, screenBounds, time)
        }
    }

    private fun drawComplications(
        canvas: Canvas,
        bounds: Rect,
        time: ZonedDateTime,
    )
    {
        // This throws if the render state has not been created, and the check comes before the
        // isDestroyed return.
        renderStateHolder.state!!

        if (isDestroyed) return

        val watchFaceRenderer = watchFaceView ?: return
        val localComplicationSlotsManager = complicationSlotsManager
        val complicationParams = renderParameters

        if (watchFaceRenderer.skipComplications) {
            return
        }

        canvas.drawColor(watchFaceRenderer.backgroundColor)

        for ((slotId, complicationSlot) in localComplicationSlotsManager.slots) {
            if (!complicationSlot.isEnabled) continue

            val complicationColor = watchFaceRenderer.complicationColor
            // The non-null assertion holds for both callers. One only calls in after checking the
            // highlight layer, and the empty-layers branch has already thrown without one.
            val highlightLayer = complicationParams.highlightLayer!!
            val complicationState = highlightLayer.layerType
            RenderParameters(
                complicationParams.renderMode,
                complicationParams.watchFaceLayers,
                HighlightLayer(
                    complicationState,
                    complicationColor,
                    highlightLayer.color
                ),
                complicationParams.complicationSettings
            )

            // Bounds are computed against the full canvas rectangle, not the bounds argument.
            val rect2 = complicationSlot.computeBounds(
                Rect(
                    0,
                    0,
                    canvas.width,
                    canvas.height
                ),
                false
            )

            // NoData renders every enabled slot. Range renders only the slot whose id equals
            // rangeId. Other draws nothing.
            if (complicationState is ComplicationTypeNoData) {
                complicationSlot.getRenderer().render(
                    canvas,
                    rect2,
                    complicationSlot.complicationSlot,
                    time,
                    complicationColor
                )
            } else if (complicationState is ComplicationTypeRange) {
                if (complicationState.rangeId == complicationSlot.complicationId) {
                    complicationSlot.getRenderer().render(
                        canvas,
                        rect2,
                        complicationSlot.complicationSlot,
                        time,
                        complicationColor
                    )
                }
            } else if (complicationState is ComplicationTypeOther) {
            }
        }
    }

    private fun markLayoutDirty() {
        needsLayout = true

        invalidateSurface()
    }

    /**
     * This raises every flag and applies the data at once rather than waiting for the next frame.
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
     * Weather, storm cells, cyclones and fire clusters share one gate, and each is applied only if
     * its own flag is set.
     */
    fun updateDataProviders2() {
        if (isWeatherDataDirty ||
            isLocationDataDirty ||
            isStormCellsDataDirty ||
            isTropicalCyclonesDataDirty ||
            isFireClusterDataDirty
        ) {
            Log.d(CanvasRenderer::class.java.name, "updateDataProviders() isWeatherDataDirty:$isWeatherDataDirty isStormCellsDataDirty:$isStormCellsDataDirty isTropicalCyclonesDataDirty:$isTropicalCyclonesDataDirty isFireClusterDataDirty:$isFireClusterDataDirty")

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

                    val temperature = weatherData.getTemperature2(
                        watchFaceRenderer.userPreferences.isTemperatureUnitsMetric
                    )
                    // A missing temperature shows "-°" instead of a rounded number.
                    if (WeatherData.isMissingDouble(temperature)) {
                        watchFaceRenderer.sharedAmbientTemperatureTextView.text = "-°"
                    } else {
                        StringUtils.setTextWithSuffix(
                            MathUtils.roundTemperature(temperature),
                            "°",
                            watchFaceRenderer.sharedAmbientTemperatureTextView
                        )
                    }

                    WatchFaceRenderer.loadIcon(
                        renderer = watchFaceRenderer,
                        imageView = watchFaceRenderer.sharedAmbientWeatherIconImageView,
                        iconName = weatherData.getIconName()
                    )

                    watchFaceRenderer.sharedAmbientChartView.setDataProvider(weatherData)
                }
            }

            // Each flag is cleared even when its data or watchFaceView is null. Data set before
            // the view exists is not pushed later unless the flag is raised again.
            isWeatherDataDirty = false

            if (isStormCellsDataDirty) {
                val stormCells = stormCells
                // The same clusterStartIndex and clusterEndIndex are handed over with storm cells,
                // cyclones and fire clusters alike.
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

            // After any of the four kinds, the draw mode is prepared again and layout is marked
            // dirty, so the new data is laid out.
            prepareDrawMode2()

            markLayoutDirty()
        }

        // Location is checked outside the combined test above. When location and another kind are
        // dirty together, prepareDrawMode2 and markLayoutDirty both run twice in one call.
        if (isLocationDataDirty) {
            Log.d(CanvasRenderer::class.java.name, "updateDataProviders() isLocationDataDirty:$isLocationDataDirty")

            val locationData = locationData
            val watchFaceRenderer = watchFaceView
            // The location name is resolvedName once resolved, else a non-empty displayName, else
            // empty text. Null locationData clears both name views.
            if (locationData != null) {
                if (watchFaceRenderer != null) {
                    if (locationData.isNameResolved()) {
                        watchFaceRenderer.locationNameTextView?.text = locationData.resolvedName
                    } else {
                        val displayName = locationData.displayName
                        if (displayName != null && displayName != "") {
                            watchFaceRenderer.locationNameTextView?.text = displayName
                        } else {
                            watchFaceRenderer.locationNameTextView?.text = ""
                        }
                    }

                    if (locationData.isNameResolved()) {
                        watchFaceRenderer.sharedAmbientLocationNameTextView.text = locationData.resolvedName
                    } else {
                        val displayName = locationData.displayName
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

            prepareDrawMode2()

            markLayoutDirty()
        }
    }

    internal companion object {
        suspend fun loadDataProvider(renderer: CanvasRenderer) {
            // The render state is created only once, and later calls leave an existing one alone.
            // drawFrame and drawComplications assert it is non-null.
            if (renderer.renderStateHolder.state == null) {
                val width = renderer.context.resources.displayMetrics.widthPixels
                val height = renderer.context.resources.displayMetrics.heightPixels

                if (!renderer.isRound()) {
                    renderer.isSquare()
                }

                renderer.renderStateHolder.state = RenderState()
            }
        }

        suspend fun initAmbientViews(renderer: CanvasRenderer) {
            // isRound() maps to ROUND, isSquare() maps to RECTANGLE, and the remaining case maps
            // to SQUARE. The background bitmap below follows watchFace.screenType, not this value.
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

            watchFace.locationPermissionNotGrantedImageView = watchFace.createScaledImageView().apply {
                setImageResource(R.drawable.radar_icon)
                visibility = View.GONE
                watchFace.addChildView(this)
            }

            if (!WearComposeUtils.hasLocationPermission(watchFace.context)) {
                watchFace.locationPermissionNotGrantedImageView.visibility = View.VISIBLE
            }

            watchFace.tapLockView = TintToggleView(watchFace.getThemedContext(), null, 0).apply {
                pendingTintColor = Color.MAGENTA
                setColorFilter(Color.MAGENTA)
                appliedTintColor = pendingTintColor
                layoutParams = WatchFaceRenderer.createDefaultLayoutParams()
                setInvalidateListener(watchFace.invalidationListener)

                setState(watchFace.userPreferences.isTapLocked)
                WatchFaceRenderer.setMargins(
                    view = this,
                    left = DimensionUtils.dpToPx(8),
                    top = DimensionUtils.dpToPx(8),
                    right = DimensionUtils.dpToPx(8),
                    bottom = DimensionUtils.dpToPx(8)
                )

                watchFace.addChildView(this)

                // In headless mode the lock toggle is scaled by the view's screenScale on both
                // axes.
                if (watchFace.watchState.isHeadless) {
                    scaleX = watchFace.screenScale
                    scaleY = watchFace.screenScale
                }
            }

            watchFace.sharedAmbientLocationNameTextView = watchFace.createTextView(
                style = R.style.NormalTextShadow,
                autoSize = false
            ).apply {
                gravity = Gravity.CENTER

                watchFace.addChildView(this)
            }

            watchFace.digitalClockTextView = watchFace.createTextView(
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

            watchFace.sharedAmbientChartView = watchFace.createChartView().apply {
                setWeatherIconStyle("svg_mini_weather_")
                setWindIconStyle("svg_mini_wind_")
                setStyle(5)
                watchFace.screenBounds.width()
                infoLeftBound = 0
                setSettings(watchFace.userPreferences)

                watchFace.addChildView(this)
            }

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

            // Shared-ambient views start hidden, and the interactive setup hides them again on
            // every switch to it.
            watchFace.hideSharedAmbient2()

            val screenWidthPx = watchFace.context.resources.displayMetrics.widthPixels
            val screenHeightPx = watchFace.context.resources.displayMetrics.heightPixels

            // Both background bitmaps are loaded at the full display size in pixels.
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

            watchFace.overlayBitmap = BitmapLoader.loadBitmap(
                watchFace.context,
                R.drawable.home_overlay,
                watchFace.context.resources.displayMetrics.widthPixels,
                watchFace.context.resources.displayMetrics.heightPixels
            )

            watchFace.tapLockInfoView = watchFace.createTextView(
                style = R.style.TapLockInfoTextShadow,
                autoSize = false
            ).apply {
                visibility = View.GONE
                gravity = Gravity.CENTER

                val textColor = watchFace.textColor

                setTextColor(textColor)

                this.setCompoundDrawablesWithIntrinsicBounds(
                    loadDrawable(context, R.drawable.ic_lock_24dp),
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
                setLines(6)

                val textColor = watchFace.textColor

                setTextColor(textColor)

                setBackgroundResource(R.drawable.info_background)

                DimensionUtils.dpToPx(12).let { padding ->
                    setPadding(padding, padding, padding, padding)
                }

                watchFace.addChildView(this)
            }

            // Child views invalidate through invalidateSurface, so they stop invalidating after
            // onDestroy.
            watchFace.invalidationListener = { renderer.invalidateSurface() }

            // The callback runs after every child view exists and before the first draw-mode
            // setup.
            renderer.onRendererInitialized.invoke(renderer.watchState, renderer)

            val params = renderer.renderParameters
            // lastRenderMode starts null and onDestroy resets it, so the first initialization
            // always prepares the draw mode. It also flags complications for preparation on the
            // next frame.
            if (renderer.lastRenderMode != params.renderMode) {
                renderer.needsComplicationUpdate = true
                renderer.lastRenderMode = params.renderMode

                renderer.prepareDrawMode2()

                renderer.markLayoutDirty()
            }

            renderer.scope.launch {
                ShareRepository.watchFaceId = renderer.getWatchFaceId()
            }

            // Headless instances skip this block. Both branches set the optional data timestamp
            // and clear isComplicationsUpdateNeeded. Sunrise and sunset coordinates are configured
            // only when weather reports are enabled.
            if (!renderer.watchState.isHeadless) {
                renderer.scope.launch {
                    if (renderer.preferences.canProvideWeatherReport) {
                        ComplicationTypes.setOptionalDataTimestampIfNeeded()
                        PreferencesRepository.isComplicationsUpdateNeeded = false

                        SunriseSunsetCalculator.configureCoordinatesIfNeeded(renderer.preferences)
                    } else {
                        ComplicationTypes.setOptionalDataTimestampIfNeeded()
                        PreferencesRepository.isComplicationsUpdateNeeded = false
                    }
                }
            }
        }
    }
}
