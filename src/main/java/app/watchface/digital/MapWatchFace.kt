/*
 * Draws a weather map full-screen behind a digital clock, with a preset hint, a tap message and a
 * tap-lock icon on top. applyScreenType builds and configures the WeatherMapPresenter and creates
 * the child views, so it must run before the layout, show and time methods that touch those
 * lateinit views. Each frame paints black, then the map when a location is known and the mode
 * allows it, then the vignette, views, complications and promotion. Interactive and ambient
 * switches toggle view visibility and the map renderer's darkMode and redrawNeeded flags, calling
 * onUpdate after each. Taps that neither the base nor the map handles show the tap-lock icon and
 * schedule a timed RefreshTask.
 */
package app.watchface.digital

import androidx.wear.watchface.ComplicationSlot
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.DrawMode
import androidx.wear.watchface.RenderParameters
import androidx.wear.watchface.WatchState
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.cities.CityRepository
import app.core.lists.TrialLock
import app.prilefen.TextListView
import app.fires.WeatherRepository2
import app.flow2.MapSettingsRepository2
import app.geo.ShapeType
import app.map.overlay.WeatherMapDefaults
import app.map.overlay.WeatherMapPresenter
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import app.velrotro.VelroTroRepository
import app.weather.model.WeatherData
import app.weather.prefs.WeatherMapPreferences
import app.watchface.RenderState
import app.dimension.DimensionUtils
import app.text.StringFormatter
import mobi.cylerix.instaweather.watchface.R
import java.time.ZonedDateTime
import java.util.Timer
import app.measurement.MapComponents
import watchface.data.WatchFaceColorStyle
import watchface.data.WatchFaceVignetteStyle

/**
 * Keeps the map settings repository in step with the app preferences at screen setup and on every
 * applyPreferences, and maps each color style to a map preset.
 */
internal class MapWatchFace(
    context: Context,
    screenBounds: Rect,
    screenType: ShapeType?,
    watchState: WatchState,
    preferences: ApplicationPreferences,
    preferencesRepository: PreferencesRepository,
    complicationSlotsManager: ComplicationSlotsManager,
    audioRepository: AlertPlayer,
    val mapPreferences: WeatherMapPreferences,
    val citiesRepository: CityRepository,
    val weatherRepository: WeatherRepository2,
    val mapPreferencesRepository: MapSettingsRepository2,
    val routesRepository: VelroTroRepository
) : WatchFaceRenderer(
    context,
    screenBounds,
    screenType,
    watchState,
    preferences,
    preferencesRepository,
    complicationSlotsManager,
    audioRepository
) {

    /**
     * Null until applyScreenType finishes configuring it, and null again after onDestroy; every
     * use goes through ?., so calls outside that window do nothing.
     */
    var watchFaceEngine: WeatherMapPresenter? = null
    /**
     * These five views are assigned only in applyScreenType; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var digitalClockTextView: TextView
    lateinit var digitalClockAmPmTextView: TextView
    lateinit var digitalClockShadeImageView: ImageView
    lateinit var mapPresetHintView: TextListView
    lateinit var tapMessageTextView: TextView
    /**
     * Task last scheduled by handleTap; a new unhandled tap cancels it before replacing it, and
     * onDestroy cancels it.
     */
    var hideTimeout: RefreshTask? = null

    override fun getAmbientTextColor(): Int {
        return -1
    }

    override fun applyScreenType(screenType: ShapeType) {
        super.applyScreenType(screenType)
        useWindSpeedChartDataIntensity = false
        val mapTextProviders = MapComponents(
            context,
            2
        )
        // One lambda serves as the presenter's redraw callback and is also called directly after
        // each renderer change below, so each step ends in requestInvalidate.
        val redrawCallback: () -> Unit = { requestInvalidate() }
        // The positional callbacks mix action objects bound to this face or to an index, empty
        // lambdas for events this face ignores, and a logger for loading status.
        val mapServerStatusTextProvider = WeatherMapPresenter(
            context,
            WeatherMapDefaults,
            mapTextProviders,
            citiesRepository,
            weatherRepository,
            routesRepository,
            userPreferences.weatherProvider,
            redrawCallback,
            MapNameAction(0),
            LocationCyclonePlaceAction(this, 0),
            { _: List<*> -> },
            LocationForecastAction(this, 1),
            LocationCyclonePlaceAction(this, 1),
            LocationForecastAction(this, 2),
            { _, _ -> },
            LocationForecastAction(this, 0),
            { _, _ -> },
            { status -> Log.i(MapWatchFace::class.java.name, "onLoadingStatus -> $status") },
            MapServerStatusAction(0)
        )
        // Gives the presenter the full screen size and map preferences before any renderer is
        // read; mapRenderer can still be null afterwards, hence the ?. calls.
        mapServerStatusTextProvider.initialize(
            screenBounds.width(),
            screenBounds.height(),
            mapPreferences,
            1
        )
        // The renderer is re-read after each presenter call rather than kept, so each flag lands
        // on whichever renderer the presenter holds at that moment.
        var mapRenderer = mapServerStatusTextProvider.mapRenderer
        // Running animations are cancelled before the preferences are applied again.
        mapRenderer?.cancelAnimations()
        redrawCallback.invoke()
        mapServerStatusTextProvider.onPreferencesUpdated(mapPreferences)
        mapRenderer = mapServerStatusTextProvider.mapRenderer
        // relayoutNeeded and dataNeeded stay cleared, and the location renderer's progress stays
        // at 0, until later calls set them.
        mapRenderer?.relayoutNeeded = false
        redrawCallback.invoke()
        mapRenderer = mapServerStatusTextProvider.mapRenderer
        mapRenderer?.dataNeeded = false
        mapRenderer?.locationRenderer?.animatedProgress = 0.0f
        // Stored only once configured, so drawWatchFace and the show methods see either null or a
        // set-up presenter.
        watchFaceEngine = mapServerStatusTextProvider
        // The shade gets its size and position in layoutClockViews, derived from the clock's
        // scaled size.
        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.text_shade)
        imageView.layoutParams = createDefaultLayoutParams()
        addChildView(imageView)
        digitalClockShadeImageView = imageView
        val clockTextView = createTextView(R.style.DigitalClockWatchFaceTextView7, false)
        addChildView(clockTextView)
        digitalClockTextView = clockTextView
        val amPmTextView = createTextView(R.style.DigitalClockWatchFaceTextView5, false)
        // This shadow is overwritten by showClockWithHint or showClockOnly, whichever runs next.
        amPmTextView.setShadowLayer(1.5f, 1.5f, 1.5f, Color.BLACK)
        addChildView(amPmTextView)
        digitalClockAmPmTextView = amPmTextView
        val textList = TextListView(context, DimensionUtils.dpToPx(14).toFloat(), null)
        mapPresetHintView = textList
        addChildView(textList)
        val tapMessage = createTextView(R.style.DigitalClockWatchFaceTextView2, false)
        // Two lines fit the fixed text with its single line break; the view starts GONE, and
        // layoutClockViews places it above the tap-lock icon.
        tapMessage.setLines(2)
        setBottomMargin(tapMessage, DimensionUtils.dpToPx(8))
        tapMessage.gravity = Gravity.CENTER
        tapMessage.text = "TAP BACKGROUND\nTO CHANGE PRESET"
        tapMessage.visibility = View.GONE
        addChildView(tapMessage)
        tapMessageTextView = tapMessage
        createTapLockIcon()
        // Seeds the map settings from the current preferences; applyPreferences repeats this on
        // later changes.
        mapPreferencesRepository.copyFrom(userPreferences)
    }

    override fun applyColorStyle(style: Int) {
        super.applyColorStyle(style)
        // Every style from loadColorStyles has a black background, so with those styles both
        // drawables are black.
        setComplicationBackgrounds(
            ColorDrawable(backgroundColor),
            ColorDrawable(Color.BLACK)
        )
        // The face's styles are the map's presets: style indices start at 0, presets at 1.
        mapPreferencesRepository.setMapPreset(style + 1)
    }

    /**
     * Left empty, so chart data handed to this face is not used.
     */
    override fun setChartDataProvider(provider: WeatherData) {
    }

    /**
     * drawWatchFace draws the map only once location is non-null, so the first update here is what
     * lets the map appear; the presenter gets the same location before a redraw is requested.
     */
    override fun setLocation(location: Location) {
        this.location = location
        Log.i(
            MapWatchFace::class.java.name,
            "onWatchFaceLocationUpdate() $location"
        )
        val weatherMapPresenter = watchFaceEngine
        weatherMapPresenter?.onLocationChanged(location)
        requestInvalidate()
    }

    /**
     * Whatever enabled is, the map goes to dark mode and is flagged for redraw only when the
     * screen lacks low-bit ambient, with onUpdate after each flag; showClockOnly repeats these two
     * steps.
     */
    override fun onDisplayModeChanged(enabled: Boolean) {
        super.onDisplayModeChanged(enabled)
        watchFaceEngine?.run {
            mapRenderer?.darkMode = true
            onUpdate.invoke()
        }
        watchFaceEngine?.run {
            mapRenderer?.redrawNeeded = !watchState.hasLowBitAmbient
            onUpdate.invoke()
        }
    }

    /**
     * Called by every layout hook here; initializeLayers and onLayoutComplete run resetChildSizes
     * first, so the scaled sizes read below are current.
     */
    fun layoutClockViews() {
        centerInScreen(mapPresetHintView)
        // tapLockIconView may be null; then the icon steps and the tap message's placement above
        // it are skipped.
        tapLockIconView?.let { centerHorizontally(it) }
        // The icon's vertical position is screen height minus 8dp: at 2px per dp on a 450px
        // screen, 450 - 16 = 434.
        tapLockIconView?.let { positionViewVertically(it, screenBounds.height() - DimensionUtils.dpToPx(8).toFloat(), true) }
        // The shade spans the clock plus AM/PM width with 16dp on each side, and the clock height
        // with 8dp above and below: with widths 120 and 30 at 2px per dp it is 150 + 64 = 214px
        // wide.
        val measuredWidth =
            getScaledWidth(digitalClockTextView) +
            getScaledWidth(digitalClockAmPmTextView)
        measureAndLayout(
            digitalClockShadeImageView,
            measuredWidth + DimensionUtils.dpToPx(32),
            getScaledHeight(digitalClockTextView) + DimensionUtils.dpToPx(16)
        )
        centerHorizontally(digitalClockShadeImageView)
        // The clock row's top sits at 40% of screen height, 180px on a 450px screen; the shade
        // frames it, 8dp above and below.
        val baseY = screenBounds.height() * 0.4f
        positionViewVertically(
            digitalClockShadeImageView,
            baseY - DimensionUtils.dpToPx(8),
            false
        )
        // Lays the clock and AM/PM out in a row at baseY with the face's scaleFactor, inside the
        // shade placed just above.
        layoutHorizontally(
            scaleFactor,
            baseY,
            listOf(digitalClockTextView, digitalClockAmPmTextView)
        )
        placeBelowWithMargin(digitalClockAmPmTextView, digitalClockTextView)
        centerHorizontally(tapMessageTextView)
        tapLockIconView?.let { placeAboveView(tapMessageTextView, it) }
    }

    override fun drawWatchFace(
        canvas: Canvas,
        screenBounds: Rect,
        animationTime: ZonedDateTime,
        renderParameters: RenderParameters,
        complicationSlotsManager: ComplicationSlotsManager,
        renderState: RenderState
    ) {
        // With skipDrawing set, the canvas is left as it is, without even the black fill.
        if (skipDrawing) return
        hasBurnInProtection = renderParameters.isForScreenshot
        // Every draw mode other than AMBIENT counts as interactive.
        val isInteractive = renderParameters.drawMode != DrawMode.AMBIENT
        // The black fill is what shows when the map is skipped: for example, in ambient mode with
        // canShowRadarInAmbientMode off, or before the first location arrives.
        canvas.drawColor(Color.BLACK)
        if ((isInteractive || userPreferences.canShowRadarInAmbientMode) && location != null) {
            if (watchFaceEngine != null) {
                val width = screenBounds.width()
                val height = screenBounds.height()
                val mapRenderer = watchFaceEngine?.mapRenderer
                if (mapRenderer != null) {
                    // Offsets are zeroed and the size is reset every frame, so the map fills this
                    // call's bounds, which may differ from the constructor's.
                    mapRenderer.offsetX = 0
                    mapRenderer.offsetY = 0
                }
                mapRenderer?.setMapSize(
                    width,
                    height
                )
            }
            watchFaceEngine?.draw(
                canvas,
                screenBounds
            )
        }
        if (isInteractive && userPreferences.useWatchFaceVignette) {
            drawVignetteShader(canvas)
        }
        // Later steps draw on top of earlier ones: map, vignette, child views, complications, then
        // the promotion.
        drawChildViews(canvas)
        drawComplications(
            canvas,
            animationTime,
            renderParameters,
            complicationSlotsManager
        )
        // The promotion appears only in interactive mode while TrialLock is active.
        if (isInteractive && TrialLock.isActive()) {
            drawPromotion(
                canvas,
                animationTime
            )
        }
    }

    /**
     * Keeps the map settings repository matching each preference change, as applyScreenType did at
     * setup.
     */
    override fun applyPreferences(preferences: ApplicationPreferences) {
        super.applyPreferences(preferences)
        mapPreferencesRepository.copyFrom(preferences)
    }

    /**
     * No background shader is produced for any vignette style.
     */
    override fun createBackgroundShader(style: WatchFaceVignetteStyle): Shader? {
        return null
    }

    /**
     * Both interactive entry points let super run first; showClockWithHint then sets this face's
     * own views and map flags over whatever super left.
     */
    override fun showInteractiveUi(showLocationAndSwipeHint: Boolean, animate: Boolean) {
        super.showInteractiveUi(showLocationAndSwipeHint, animate)
        showClockWithHint()
    }

    override fun showInteractiveUiTinted(
        showLocationAndSwipeHint: Boolean,
        animate: Boolean,
        isSquareOrRect: Boolean
    ) {
        super.showInteractiveUiTinted(showLocationAndSwipeHint, animate, isSquareOrRect)
        showClockWithHint()
    }

    /**
     * Both ambient entry points end in showClockOnly after super.
     */
    override fun showAmbientText(active: Boolean) {
        super.showAmbientText(active)
        showClockOnly()
    }

    override fun showAmbientTextAlt(active: Boolean, h: Boolean) {
        super.showAmbientTextAlt(active, h)
        showClockOnly()
    }

    /**
     * Ambient look: only the clock and AM/PM stay visible, white and without shadow. The tap-lock
     * icon is hidden, and the map switches to dark mode, with a redraw flagged only when the
     * screen lacks low-bit ambient.
     */
    fun showClockOnly() {
        digitalClockShadeImageView.visibility = View.GONE
        mapPresetHintView.visibility = View.GONE
        tapMessageTextView.visibility = View.GONE
        digitalClockTextView.visibility = View.VISIBLE
        digitalClockAmPmTextView.visibility = View.VISIBLE
        digitalClockTextView.setTextColor(Color.WHITE)
        digitalClockAmPmTextView.setTextColor(Color.WHITE)
        digitalClockTextView.setShadowLayer(
            0.0f,
            0.0f,
            0.0f,
            Color.BLACK
        )
        digitalClockAmPmTextView.setShadowLayer(
            0.0f,
            0.0f,
            0.0f,
            Color.BLACK
        )
        hideTapLockIcon()
        watchFaceEngine?.run {
            mapRenderer?.darkMode = true
            onUpdate.invoke()
        }
        watchFaceEngine?.run {
            mapRenderer?.redrawNeeded = !watchState.hasLowBitAmbient
            onUpdate.invoke()
        }
    }

    /**
     * Interactive look: hint, shade and clock are visible in the style's textColor with a 1.5px
     * black shadow, and the map returns to light mode with a redraw flagged. The tap message gets
     * the color and shadow, but its visibility is not changed here.
     */
    fun showClockWithHint() = run {
        mapPresetHintView.visibility = View.VISIBLE
        digitalClockShadeImageView.visibility = View.VISIBLE
        digitalClockTextView.visibility = View.VISIBLE
        digitalClockAmPmTextView.visibility = View.VISIBLE
        digitalClockTextView.setTextColor(textColor)
        digitalClockAmPmTextView.setTextColor(textColor)
        tapMessageTextView.setTextColor(textColor)
        digitalClockTextView.setShadowLayer(
            1.5f,
            1.5f,
            1.5f,
            Color.BLACK
        )
        digitalClockAmPmTextView.setShadowLayer(
            1.5f,
            1.5f,
            1.5f,
            Color.BLACK
        )
        tapMessageTextView.setShadowLayer(
            1.5f,
            1.5f,
            1.5f,
            Color.BLACK
        )
        watchFaceEngine?.run {
            mapRenderer?.darkMode = false
            onUpdate.invoke()
        }
        watchFaceEngine?.run {
            mapRenderer?.redrawNeeded = true
            onUpdate.invoke()
        }
    }

    /**
     * After super, a null time leaves both views unchanged. For 21:05, the 24-hour pattern gives
     * 21:05 with an empty suffix; the 12-hour pattern gives 9:05 plus whatever getAmPmSuffix
     * returns for hour 21.
     */
    override fun updateAmbientTime(dateTime: ZonedDateTime?) {
        super.updateAmbientTime(dateTime)
        dateTime ?: return
        val timePattern = if (
            userPreferences.isTimeFormat24h
        ) "H:mm" else
            "h:mm"
        StringFormatter.setFormattedTime(
            timePattern,
            dateTime,
            digitalClockTextView
        )
        if (userPreferences.isTimeFormat24h) {
            digitalClockAmPmTextView.text = ""
        } else {
            digitalClockAmPmTextView.text =
                getAmPmSuffix(dateTime.toLocalTime().hour)
        }
    }

    /**
     * Always returns true, so every tap counts as handled. The base gets the tap first, then the
     * map; only a tap neither takes, with a presenter present, shows the tap-lock icon.
     */
    override fun handleTap(
        tapX: Int,
        tapY: Int,
        complication: ComplicationSlot?
    ): Boolean {
        if (super.handleTap(
                tapX,
                tapY,
                complication
            )
        ) return true
        watchFaceEngine?.let {
            if (!it.onMapTap(
                    tapX.toFloat(),
                    tapY.toFloat()
                )
            ) {
                // Show the tap-lock icon and hide it again after two seconds
                showTapLockIcon()
                // Only the newest countdown is kept: the previous task is cancelled before a new
                // one is scheduled 2000 ms out on a new Timer.
                hideTimeout?.cancel()
                val timer = Timer()
                val task = RefreshTask(this, 2)
                timer.schedule(
                    task,
                    2000L
                )
                // Stored so the next unhandled tap or onDestroy can cancel it.
                hideTimeout = task
            }
        }
        return true
    }

    /**
     * Each tap-lock layout hook re-runs layoutClockViews after super, so the clock views and tap
     * message are placed after the base has positioned the tap-lock views.
     */
    override fun layoutTapLockViewsLeft(complicationsHidden: Boolean) {
        super.layoutTapLockViewsLeft(complicationsHidden)
        layoutClockViews()
    }

    /**
     * Sizes are reset before layout so layoutClockViews measures from fresh sizes;
     * onLayoutComplete does the same.
     */
    override fun initializeLayers() {
        resetChildSizes()
        layoutClockViews()
    }

    /**
     * Opens the map preferences screen by class name; FLAG_ACTIVITY_NEW_TASK is required when
     * startActivity is called on a Context that is not an Activity.
     */
    override fun onTapLockUnlocked() {
        val intent = Intent().setClassName(
            context,
            "mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity"
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun layoutTapLockViews() {
        super.layoutTapLockViews()
        layoutClockViews()
    }

    override fun onLayoutComplete() {
        resetChildSizes()
        layoutClockViews()
    }

    /**
     * Cancels the pending task and releases the presenter before super runs; nulling it turns
     * later ?. calls into no-ops.
     */
    override fun onDestroy() {
        hideTimeout?.cancel()
        watchFaceEngine?.release()
        watchFaceEngine = null
        super.onDestroy()
    }

    /**
     * Six identical black-and-white styles; applyColorStyle maps indices 0 to 5 onto map presets 1
     * to 6, so the styles differ only in the preset they select.
     */
    override fun loadColorStyles(): List<WatchFaceColorStyle> {
        return listOf(
            *arrayOf(
                WatchFaceColorStyle(
                    backgroundColor = Color.BLACK,
                    textColor = Color.WHITE,
                    dateColor = Color.WHITE,
                ),
                WatchFaceColorStyle(
                    backgroundColor = Color.BLACK,
                    textColor = Color.WHITE,
                    dateColor = Color.WHITE,
                ),
                WatchFaceColorStyle(
                    backgroundColor = Color.BLACK,
                    textColor = Color.WHITE,
                    dateColor = Color.WHITE,
                ),
                WatchFaceColorStyle(
                    backgroundColor = Color.BLACK,
                    textColor = Color.WHITE,
                    dateColor = Color.WHITE,
                ),
                WatchFaceColorStyle(
                    backgroundColor = Color.BLACK,
                    textColor = Color.WHITE,
                    dateColor = Color.WHITE,
                ),
                WatchFaceColorStyle(
                    backgroundColor = Color.BLACK,
                    textColor = Color.WHITE,
                    dateColor = Color.WHITE,
                )
            )
        )
    }
}
