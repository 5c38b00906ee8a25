/*
 * Keeps a watch face's views in one FrameLayout and draws them by hand into each frame's canvas.
 * Adding or changing views sets needsMeasure; drawWatchFace then calls measureIfNeeded,
 * performRedraw (background, gradient, map, photo, vignette, face layer, views) and
 * drawComplications, in that order. The draw-mode methods set isAmbient and isSharedAmbient, which
 * choose what performRedraw and drawComplications draw. applyColorStyle copies one of the lazily
 * loaded colour styles into the colour fields and rebuilds the vignette shader.
 */
package app.radar.layers

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.wear.watchface.ComplicationSlot
import androidx.wear.watchface.ComplicationSlotBoundsType
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.DrawMode
import androidx.wear.watchface.RenderParameters
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.complications.rendering.CanvasComplicationDrawable
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.chart.HourlyChartView
import app.chart.InvalidateListener
import app.core.lists.TrialLock
import app.geo.ShapeType
import app.graphics.BitmapLoader
import app.host.ChartHost
import app.preferences.sources.PreferenceDefaults
import app.prefs.ApplicationPreferences
import app.prilefen.TextListView
import app.prilefen.TintToggleView
import app.watchface.RenderState
import app.weather.model.WeatherData
import java.time.ZonedDateTime
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import mobi.cylerix.instaweather.base.watchface.activity.TapUnlockConfirmationActivity
import mobi.cylerix.instaweather.watchface.R
import watchface.data.WatchFaceColorStyle
import watchface.data.WatchFaceVignetteStyle

/**
 * The drawing of one watch face: its views (clock, hands, texts, icons, charts) laid out in the
 * screen's bounds and drawn into the frame's canvas, with the face's complications over them. The
 * face's renderer (CanvasRenderer) makes it, hands it the time, the weather and the draw mode, and
 * draws it each frame. Each face extends it with its own views and colour styles.
 */
abstract class WatchFaceRenderer(
    override val context: Context,
    val screenBounds: Rect,
    screenType: ShapeType?,
    val watchState: WatchState,
    var userPreferences: ApplicationPreferences,
    val preferencesRepository: PreferencesRepository,
    val complicationSlotsManager: ComplicationSlotsManager,
    val audioRepository: AlertPlayer,
) : ChartHost {

    /**
     * A null shape at construction counts as round.
     */
    var screenType: ShapeType = screenType ?: ShapeType.ROUND

    /** The container of the face's views, laid out in the screen's bounds. */
    val rootView = FrameLayout(context)

    /**
     * SupervisorJob keeps one failed child from cancelling the others; onDestroy cancels the whole
     * scope.
     */
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** Redraws the face (set by the renderer). */
    var invalidationListener: InvalidateListener? = null

    // Views every face has; CanvasRenderer makes them before the first frame.
    lateinit var locationPermissionNotGrantedImageView: ImageView
    /**
     * The tap lock views are nullable and used only when present; the lateinit views below throw
     * if read before they are set.
     */
    var tapLockView: TintToggleView? = null
    var tapLockInfoView: TextView? = null
    var tapLockHintView: TextView? = null
    var locationNameTextView: TextView? = null
    /**
     * Everything from here down to sharedAmbientChartView is listed in sharedAmbientViews, which
     * does not check initialization. The shared ambient path therefore needs all of them set.
     */
    lateinit var sharedAmbientDigitalClockTextView: TextView
    lateinit var weekdayTextView: TextView
    lateinit var monthTextView: TextView
    lateinit var batteryLevelTextView: TextView
    lateinit var batteryLevelImageView: ImageView
    lateinit var sharedAmbientLocationNameTextView: TextView
    lateinit var sharedAmbientDigitalClockAmPmTextView: TextView
    lateinit var sharedAmbientDayTextView: TextView
    lateinit var sharedAmbientTemperatureTextView: TextView
    lateinit var sharedAmbientWeatherIconImageView: ImageView
    lateinit var sharedAmbientChartView: HourlyChartView

    /**
     * Made by recreateWatchFaceView as the first child. drawChildViews skips it because
     * performRedraw draws it, or draws a photo in its place.
     */
    var backgroundImageView: ImageView? = null
    /**
     * Null until a set*HandImage call; recreateWatchFaceView clears them again.
     */
    var hourHandView: ImageView? = null
    var minuteHandView: ImageView? = null
    var secondHandView: ImageView? = null

    /**
     * Recycled and cleared in onDestroy.
     */
    var shapeBitmap: Bitmap? = null
    /** The user's photo as background: interactive, ambient and low-bit ambient. */
    var interactiveBitmap: Bitmap? = null
    /**
     * In performRedraw, the ambient photo on screens without low-bit ambient.
     */
    var baseBitmap: Bitmap? = null
    /** The map under the face's radar (the radar face's map stage); taller than the screen, drawn centred. */
    var mapBitmap: Bitmap? = null
    /**
     * In performRedraw, the ambient photo on low-bit ambient screens.
     */
    var highlight: Bitmap? = null
    /**
     * Recycled and cleared in onDestroy.
     */
    var overlayBitmap: Bitmap? = null

    var stormCells: List<*>? = null
    var fireClusters: List<*>? = null
    var tropicalCyclones: List<*>? = null
    var clusterStartIndex: Int = 0
    var clusterEndIndex: Int = 0
    /** The place the face's weather and radar map are for (the radar face measures distances from it). */
    @set:JvmName("assignLocation")
    var location: android.location.Location? = null

    var locationHintShown = false
    var useIconBitmap = false
    /**
     * When true, drawComplications draws nothing.
     */
    var skipComplications = false
    var skipDrawing = false
    /** Whether the face's wind chart shows the data's intensity (a face without a chart turns it off). */
    var useWindSpeedChartDataIntensity = true
    var hasBurnInProtection = false
    /**
     * True after measureIfNeeded lays out the views; resetChildSizes sets it back to false.
     */
    var isLayoutComplete = false
    var mRedrawScheduled = false

    /** Scale of the face when drawn for a preview of another size than the screen. */
    val screenScale: Float
        get() = screenBounds.width().toFloat() / context.resources.displayMetrics.widthPixels

    /**
     * Lazy, so the open loadColorStyles runs at first use rather than during this constructor,
     * after a subclass is fully built.
     */
    val colorStyles: List<WatchFaceColorStyle> by lazy { loadColorStyles() }
    /**
     * Stored even when no style exists at that index, so requestApplyColor can retry it.
     */
    var colorStyleIndex = 0
    var styleColors: WatchFaceColorStyle? = null
    var mColorDefault: Int = Color.WHITE
    /**
     * The interactive colour for date and tap-lock texts and for complication titles.
     */
    var textColor: Int = Color.WHITE
    var backgroundColor: Int = Color.BLACK
    var complicationColor: Int = Color.WHITE
    /** The style's accent: a face's hands and highlighted texts. */
    var highlightColor: Int = Color.RED
    var dateTextColor: Int = Color.WHITE
    /** A face's own colours stay when a style is applied (set while colours come from elsewhere). */
    var useCustomColors = false

    /**
     * applyColorStyle and applyPreferences set its shader; createBackgroundShader also sets its
     * blend mode.
     */
    private val vignettePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gradientPaint = Paint()
    /**
     * drawComplications picks one of these two by draw mode; both are null until
     * setComplicationBackgrounds.
     */
    private var complicationBackground: Drawable? = null
    private var complicationBackgroundAmbient: Drawable? = null
    /**
     * Read by performRedraw and setBackgroundVisible. The draw-mode methods set it.
     */
    private var isAmbient = false
    /**
     * While true, performRedraw draws only the shared ambient views and drawComplications returns
     * at once.
     */
    private var isSharedAmbient = false
    /**
     * Starts true, so the first frame always measures.
     */
    private var needsMeasure = true

    /** Prefix of the face's weather icons (drawables named prefix + icon name). */
    open val weatherIconPrefix: String get() = "svg_mini_weather_"

    /**
     * Only ROUND counts as round; SQUARE and other shapes do not.
     */
    val isRoundScreen: Boolean get() = screenType == ShapeType.ROUND

    /** Where a face's lower half starts (its chart's top): the screen's middle. */
    val topInset: Float get() = unitSize

    /** On a round screen, the distance from each edge to the largest square inside it. */
    private val cornerInset: Float get() = if (isRoundScreen) screenBounds.height() * (1f - 0.70710677f) / 2f else 0f

    /** An image over a face's chart (none by default). */
    val chartOverlayImageView: ImageView by lazy { createScaledImageView() }

    /** The screen's centre: x ([scaleFactor]) and y ([unitSize]), the units the faces lay out in. */
    val scaleFactor: Float get() = screenBounds.width() / 2f
    val unitSize: Float get() = screenBounds.height() / 2f

    /** The colour style's colours of values (interactive), of labels, and of ambient text. */
    val interactiveColor: Int get() = styleColors?.interactiveUIColor ?: Color.WHITE
    val interactiveContentColor: Int get() = styleColors?.textColor ?: Color.WHITE

    /**
     * The date colour of the style, or white.
     */
    fun getAmbientColor(): Int = getAmbientTextColor()

    /** The settings changed. */
    open fun applyPreferences(preferences: ApplicationPreferences) {
        // Compared before userPreferences is replaced, because createBackgroundShader reads the
        // new value from userPreferences and the old value is lost after the assignment below.
        val vignetteChanged = preferences.useWatchFaceVignette != userPreferences.useWatchFaceVignette
        // The tap lock state is only pushed to the view when it changes.
        if (preferences.isTapLocked != userPreferences.isTapLocked) tapLockView?.setState(preferences.isTapLocked)
        // Must come before the shader is rebuilt, which reads userPreferences.
        userPreferences = preferences
        // The editor's vignette switch: the style's vignette is drawn again, or no longer.
        val colors = styleColors
        // With no style applied yet, nothing is rebuilt; applyColorStyle builds the vignette later
        // with the new setting.
        if (vignetteChanged && colors != null) {
            vignettePaint.shader = createBackgroundShader(colors.vignetteStyle)
            requestInvalidate()
        }
    }

    /** The face's colour styles, one per option of its "color_style_setting". */
    open fun loadColorStyles(): List<WatchFaceColorStyle> = emptyList()

    /**
     * The vignette drawn over the face's background, or none: while the settings' vignette is on, the
     * style's colour darkens the face towards its rim from the style's stops on, over the radius of the
     * screen's shape, blended by the style's mode.
     */
    open fun createBackgroundShader(style: WatchFaceVignetteStyle): Shader? {
        // Returning null clears the vignette; drawVignetteShader then draws nothing.
        if (!style.hasVignette || !userPreferences.useWatchFaceVignette) return null
        // SQUARE has its own values; every other non-round shape uses the rectangular ones.
        val (radius, stops) = when (screenType) {
            ShapeType.ROUND -> style.vignetteGradientRoundTypeRadius to style.vignetteGradientRoundTypeStops
            ShapeType.SQUARE -> style.vignetteGradientSquareTypeRadius to style.vignetteGradientSquareTypeStops
            else -> style.vignetteGradientRectangularTypeRadius to style.vignetteGradientRectangularTypeStops
        }
        // A side effect on the shared paint, made here so the blend mode always matches the shader
        // being built.
        vignettePaint.xfermode = PorterDuffXfermode(style.vignetteBlendMode)
        // The radius is the style's fraction of half the larger side; 1.0 on a 454 px screen is
        // 227 px. The gradient runs from transparent at the centre to the vignette colour.
        // RadialGradient needs stops to be null or the same length as the two colours, or it
        // throws.
        return RadialGradient(
            screenBounds.exactCenterX(), screenBounds.exactCenterY(),
            radius * maxOf(screenBounds.width(), screenBounds.height()) / 2f,
            intArrayOf(Color.TRANSPARENT, style.vignetteColor), stops, Shader.TileMode.CLAMP
        )
    }

    // Views

    fun getThemedContext(): Context = context

    fun addChildView(view: View) {
        // Views with their own params keep them. needsMeasure makes the next frame lay out the new
        // view.
        if (view.layoutParams == null) view.layoutParams = createDefaultLayoutParams()
        rootView.addView(view)
        needsMeasure = true
    }

    /** A text view in [style]; with [autoSize] its text follows the size the face is drawn at. */
    fun createTextView(style: Int, autoSize: Boolean): TextView = TextView(context).apply {
        setTextAppearance(style)
        layoutParams = createDefaultLayoutParams()
        // textSize is already in pixels from the style and is multiplied by screenScale; a 454 px
        // preview of a 454 px display keeps it, and a 227 px preview halves it.
        if (autoSize) setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize * screenScale)
    }

    fun createLayeredImageView(): ImageView = createScaledImageView()

    /**
     * FIT_CENTER with adjustViewBounds lets a wrap-content view take the image's aspect ratio.
     */
    fun createScaledImageView(): ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        adjustViewBounds = true
        layoutParams = createDefaultLayoutParams()
    }

    fun createChartView(): HourlyChartView = HourlyChartView(this).apply {
        // Full width and a quarter of the screen's height; 454 px gives 113.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenBounds.height() / 4)
    }

    /** A chart [height] px high whose texts take the size of [axisXStyle] (values take [axisYStyle]'s). */
    fun createChartView(height: Int, axisXStyle: Int, axisYStyle: Int): HourlyChartView = createChartView().apply {
        layoutParams.height = height
        // A throwaway TextView turns each style into a pixel size; the chart itself gets no text
        // appearance.
        textSize = TextView(context).apply { setTextAppearance(axisXStyle) }.textSize
        valueTextSize = TextView(context).apply { setTextAppearance(axisYStyle) }.textSize
    }

    /** The lock shown for a while after a tap on a face's chart (the chart takes taps while it shows). */
    var tapLockIconView: ImageView? = null

    fun createTapLockIcon() {
        // Starts hidden; showTapLockIcon and hideTapLockIcon switch it and redraw.
        tapLockIconView = ImageView(context).apply {
            setImageResource(R.drawable.tap_unlock_open)
            visibility = View.GONE
            layoutParams = createDefaultLayoutParams()
        }.also { addChildView(it) }
    }

    fun showTapLockIcon() {
        tapLockIconView?.visibility = View.VISIBLE
        requestInvalidate()
    }

    fun hideTapLockIcon() {
        tapLockIconView?.visibility = View.GONE
        requestInvalidate()
    }

    fun placeAtTop(view: View?) {
        // Sets absolute y, which replaces any earlier vertical placement.
        view?.y = DP_8.toFloat()
    }

    /** The forecast periods in the order the settings offer them; a tap on a chart steps one back or forward. */
    private fun forecastPeriods(): List<String> = PreferenceDefaults.forecastPeriodPreference(context).keys

    fun previousPeriod(period: String): String {
        val periods = forecastPeriods()
        val index = periods.indexOf(period)
        // With periods [a, b, c], a and any unknown period stay as they are, and c gives b.
        return if (index > 0) periods[index - 1] else period
    }

    fun nextPeriod(period: String): String {
        val periods = forecastPeriods()
        val index = periods.indexOf(period)
        // c stays c; an unknown period (index -1) is returned unchanged.
        return if (index >= 0 && index < periods.size - 1) periods[index + 1] else period
    }

    /** An image of a hand (as tall as the screen, turning about the screen's centre). */
    fun createHandImage(resId: Int): ImageView = ImageView(context).apply {
        setImageResource(resId)
        scaleType = ImageView.ScaleType.FIT_CENTER
        // Screen-sized and centred, so the default pivot (the view's centre) is the screen's
        // centre and rotation turns the hand about it.
        layoutParams = FrameLayout.LayoutParams(screenBounds.width(), screenBounds.height(), Gravity.CENTER)
    }

    /**
     * Reusing the view keeps its place in the draw order; only a missing hand is added, on top of
     * the existing children.
     */
    private fun setHandImage(current: ImageView?, resId: Int): ImageView {
        if (current != null) {
            current.setImageResource(resId)
            return current
        }
        // A new view marks the layout for measuring through addChildView.
        return createHandImage(resId).also { addChildView(it) }
    }

    fun setHourHandImage(resId: Int) {
        hourHandView = setHandImage(hourHandView, resId)
    }

    fun setMinuteHandImage(resId: Int) {
        minuteHandView = setHandImage(minuteHandView, resId)
    }

    fun setSecondHandImage(resId: Int) {
        secondHandView = setHandImage(secondHandView, resId)
    }

    fun setBackground(bitmap: Bitmap?) {
        backgroundImageView?.setImageBitmap(bitmap)
    }

    fun setBackgroundVisible(visible: Boolean) {
        // In ambient mode the background stays hidden whatever is asked.
        backgroundImageView?.visibility = if (visible && !isAmbient) View.VISIBLE else View.GONE
    }

    fun setComplicationBackgrounds(interactive: Drawable, ambient: Drawable?) {
        complicationBackground = interactive
        complicationBackgroundAmbient = ambient
    }

    fun centerInScreen(view: View?) {
        // Works only on FrameLayout params; a view without them is left alone.
        val params = view?.layoutParams as? FrameLayout.LayoutParams ?: return
        params.gravity = Gravity.CENTER
        view.layoutParams = params
        // Clears earlier shifts so the view sits exactly at the centre.
        view.translationX = 0f
        view.translationY = 0f
        needsMeasure = true
    }

    /** Moves [view] down by [dy] px from where it was placed. */
    fun shiftViewY(view: View, dy: Int) {
        // Adds to any earlier shift, so two calls move it twice.
        view.translationY += dy.toFloat()
    }

    /** The face's views are measured and laid out anew (the faces then place them). */
    fun resetChildSizes() {
        // Measures against the screen bounds; measureIfNeeded uses the frame's bounds instead.
        rootView.measure(
            View.MeasureSpec.makeMeasureSpec(screenBounds.width(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(screenBounds.height(), View.MeasureSpec.EXACTLY)
        )
        rootView.layout(0, 0, screenBounds.width(), screenBounds.height())
        needsMeasure = false
        // Unlike measureIfNeeded, this leaves the layout marked as not complete.
        isLayoutComplete = false
    }

    /** Gives [view] that size (or, for WRAP_CONTENT, the size of its content). */
    fun measureAndLayout(view: View, width: Int, height: Int) {
        // Sizes are written to the params too, so later measure passes of the root keep them.
        view.layoutParams = (view.layoutParams ?: createDefaultLayoutParams()).apply {
            this.width = width
            this.height = height
        }
        // Negative sizes, MATCH_PARENT and WRAP_CONTENT alike, are measured unspecified, so the
        // view takes its content's size.
        view.measure(measureSpec(width), measureSpec(height))
        // Keeps the view's current left and top.
        view.layout(view.left, view.top, view.left + view.measuredWidth, view.top + view.measuredHeight)
    }

    private fun measureSpec(size: Int): Int =
        if (size >= 0) View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

    /** Places [views] side by side in a row centred on [centerX], their tops at [top]. */
    fun layoutHorizontally(centerX: Float, top: Float, views: List<View>) {
        // Starts half the row's total width left of centre. Views 40 and 60 wide with no margins
        // around 227 start at 177, so the first sits at 177 and the second at 217.
        var x = centerX - views.sumOf { getScaledWidth(it) + marginsX(it) } / 2f
        for (view in views) {
            x += (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            view.x = x
            view.y = top
            x += getScaledWidth(view) + ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
        }
    }

    private fun marginsX(view: View): Int =
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.leftMargin + it.rightMargin } ?: 0

    fun centerVertically(view: View) {
        // Uses measured size, so the view must be measured first; an unmeasured view counts as 0
        // high.
        view.y = unitSize - getScaledHeight(view) / 2f
    }

    fun centerHorizontally(view: View) {
        view.x = scaleFactor - getScaledWidth(view) / 2f
    }

    fun placeAboveView(view: View, anchor: View) {
        // The view's bottom meets the anchor's top.
        view.y = anchor.y - getScaledHeight(view)
    }

    fun placeBelowView(view: View, anchor: View) {
        // The view's top meets the anchor's bottom.
        view.y = anchor.y + getScaledHeight(anchor)
    }

    /** [view] ends where [anchor] ends, less its bottom margin. */
    fun placeBelowWithMargin(view: View, anchor: View) {
        val margin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        // A 100 px anchor at y 50 and a 20 px view with a 4 px margin put the view at 126.
        view.y = anchor.y + getScaledHeight(anchor) - getScaledHeight(view) - margin
    }

    /** [view]'s right edge at the screen's, less its right margin. */
    fun alignRightEdge(view: View) {
        val margin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
        // Uses the full screen width, with no round-screen inset.
        view.x = (screenBounds.width() - getScaledWidth(view) - margin).toFloat()
    }

    /** [this]'s right edge at the screen's right edge (inside the round screen's square), less its right margin. */
    @JvmName("alignRightEdgeInside")
    fun View.alignRightEdge() {
        // Named apart on the JVM because the member alignRightEdge(view) has the same signature.
        // The edge is the screen width less the round-screen inset.
        x = screenBounds.width() - cornerInset - getScaledWidth(this) - ((layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
    }

    /** The x of a view at the left edge (inside the round screen's square), after its left margin. */
    fun leftEdgeX(view: View): Float = cornerInset + getLeftMargin(view)

    fun View.alignTopEdge() {
        // The top of the round screen's inscribed square, plus the top margin.
        y = cornerInset + ((layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
    }

    fun View.alignBottomEdge() {
        val margin = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        // The bottom of the inscribed square, less the view's height and bottom margin.
        y = screenBounds.height() - cornerInset - getScaledHeight(this) - margin
    }

    /** Centres [view] vertically on [anchor]. */
    fun alignCenterVertically(view: View, anchor: View) {
        // A 60 px anchor at y 100 and a 20 px view put the view at 120.
        view.y = anchor.y + (getScaledHeight(anchor) - getScaledHeight(view)) / 2f
    }

    fun View.placeOnTopOf(anchor: View) {
        // Tops aligned; x is not changed.
        y = anchor.y
    }

    /** The card of text lines a face shows over its map (a tapped marker's details). */
    fun createComplicationTextView(): TextListView =
        TextListView(context, TextView(context).apply { setTextAppearance(R.style.FontXXXMedium) }.textSize, null).apply {
            // The line text size is taken from FontXXXMedium, read in pixels through a throwaway
            // TextView.
            layoutParams = createDefaultLayoutParams()
        }

    /** The labels' text changed: the views are measured again before the next frame. */
    fun clearLabelsCache() {
        // Only marks the layout; the next frame measures again.
        needsMeasure = true
    }

    /** A new radar frame is shown: its index in the frames (the radar face shows it). */
    open fun onColorIndexChanged(colorStyleIndex: Int) {}

    fun alignBottomTo(view: View?, anchor: View) {
        view ?: return
        // Bottoms aligned; a null view is ignored.
        view.y = anchor.y + getScaledHeight(anchor) - getScaledHeight(view)
    }

    /** An hour in the face's clock format: "19", or "7 PM". */
    fun getHourString(hour: Int): String =
        if (userPreferences.isTimeFormat24h) hour.toString() else "${(hour + 11) % 12 + 1} ${getAmPmSuffix(hour)}"

    /** A time of day in the face's clock format: "19:29", or "7:29 PM". */
    fun formatTime(hour: Int, minute: Int): String =
        if (userPreferences.isTimeFormat24h) String.format(Locale.ROOT, "%d:%02d", hour, minute)
        else String.format(Locale.ROOT, "%d:%02d %s", (hour + 11) % 12 + 1, minute, getAmPmSuffix(hour))

    /** Makes the face's views for a screen shape; a face adds its own after these. */
    open fun recreateWatchFaceView(type: ShapeType) {
        // Clears every child view, including those a face added, so subclasses must add theirs
        // again after calling this.
        rootView.removeAllViews()
        hourHandView = null
        minuteHandView = null
        // Cleared so setHandImage makes new views rather than changing detached ones.
        secondHandView = null
        // Added first, so it is the bottom child.
        backgroundImageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        addChildView(backgroundImageView!!)
    }

    open fun applyScreenType(screenType: ShapeType) {
        // Set before rebuilding because the views made next may read the shape.
        this.screenType = screenType
        recreateWatchFaceView(screenType)
    }

    // Colour styles

    open fun applyColorStyle(style: Int) {
        colorStyleIndex = style
        // An index outside the list gives null. The colour fields then keep their previous values,
        // while styleColors becomes null.
        val colors = colorStyles.getOrNull(style)
        styleColors = colors
        if (colors != null) {
            textColor = colors.textColor
            complicationColor = colors.valueColor
            backgroundColor = colors.backgroundComplicationsColor
            // Accent colour, used for hands and highlighted texts.
            highlightColor = colors.accentColor
            // Rebuilt with each style, and null when the vignette is switched off.
            vignettePaint.shader = createBackgroundShader(colors.vignetteStyle)
            // The tap lock takes the style's colour in place of the placeholder tint it starts with.
            tapLockView?.setTintColor(colors.textColor)
        }
        // Redraws even when no style was found.
        requestInvalidate()
    }

    fun requestApplyColor() {
        // Repeats the stored index, reading its colours again and rebuilding the vignette.
        applyColorStyle(colorStyleIndex)
    }

    /**
     * Falls back to white when no style is applied.
     */
    open fun getAmbientTextColor(): Int = styleColors?.dateColor ?: Color.WHITE

    // Draw modes

    /** Shows the interactive face; [showLocationAndSwipeHint] is false on an ambient low-bit screen. */
    open fun showInteractiveUi(showLocationAndSwipeHint: Boolean, animate: Boolean) {
        // Leaves the shared ambient state as it is; hideSharedAmbient2 clears that separately.
        isAmbient = false
        // Shows the background image view.
        drawBackground(false, false)
        // Puts the tap-lock texts back to the interactive text colour.
        redrawTapLockTextColor(false, false, false)
        tapLockView?.visibility = if (showLocationAndSwipeHint) View.VISIBLE else View.GONE
    }

    open fun showInteractiveUiTinted(showLocationAndSwipeHint: Boolean, animate: Boolean, isSquareOrRect: Boolean) {
        showInteractiveUi(showLocationAndSwipeHint, animate)
    }

    /** Ambient without the shared ambient screen: the face itself, without seconds and background. */
    open fun showAmbientText(showAmbientText: Boolean) {
        isAmbient = true
        // Low-bit ambient screens get the black-and-white treatment.
        val lowBit = watchState.hasLowBitAmbient
        // Hides the background image view.
        drawBackground(lowBit, true)
        redrawDateReminderColor(lowBit, true)
        // The low-bit flag is passed both as the black-and-white flag and as the low-bit flag.
        redrawTapLockTextColor(lowBit, true, lowBit)
        tapLockView?.visibility = View.GONE
    }

    open fun showAmbientTextAlt(showAmbientText: Boolean, isSquare: Boolean) {
        showAmbientText(showAmbientText)
    }

    /** The shared ambient screen (clock, place, temperature and chart) instead of the face. */
    fun applyAmbientMode(interactive: Boolean) {
        // All shared views must exist; sharedAmbientViews reads lateinit fields without checks.
        isAmbient = true
        isSharedAmbient = true
        for (view in sharedAmbientViews()) view.visibility = View.VISIBLE
        // The shared views are measured anew on the next frame.
        needsMeasure = true
    }

    fun hideSharedAmbient2() {
        isSharedAmbient = false
        // Only the chart view is checked, on the assumption that the other shared views are set
        // with it.
        if (::sharedAmbientChartView.isInitialized) {
            for (view in sharedAmbientViews()) view.visibility = View.GONE
        }
    }

    /**
     * Drawn in this order by performRedraw, so later views cover earlier ones.
     */
    private fun sharedAmbientViews(): List<View> = listOf(
        sharedAmbientLocationNameTextView, sharedAmbientDigitalClockTextView, sharedAmbientDigitalClockAmPmTextView,
        weekdayTextView, sharedAmbientDayTextView, monthTextView, sharedAmbientTemperatureTextView,
        sharedAmbientWeatherIconImageView, sharedAmbientChartView, batteryLevelTextView, batteryLevelImageView
    )

    open fun updateBackgroundForMode(lowBitAmbient: Boolean) {
        // By default the background is hidden whatever the mode.
        backgroundImageView?.visibility = View.GONE
    }

    open fun selectBackground() {
        backgroundImageView?.visibility = View.VISIBLE
    }

    open fun drawBackground(isBlackAndWhite: Boolean, isAmbient: Boolean) {
        // The black-and-white flag does not change this.
        backgroundImageView?.visibility = if (isAmbient) View.GONE else View.VISIBLE
    }

    open fun redrawDateReminder(isBlackAndWhite: Boolean) {
        redrawDateReminderColor(isBlackAndWhite, isAmbient)
    }

    open fun redrawDateReminderColor(isBlackAndWhite: Boolean, isAmbient: Boolean) {
        // Ambient uses the style's date colour; interactive uses textColor.
        val color = if (isAmbient) getAmbientTextColor() else textColor
        // Only weekdayTextView is checked; monthTextView is assumed to be set with it.
        if (::weekdayTextView.isInitialized) {
            weekdayTextView.setTextColor(color)
            monthTextView.setTextColor(color)
        }
    }

    open fun redrawTapLockTextColor(isBlackAndWhite: Boolean, isAmbient: Boolean, isLowBit: Boolean) {
        val color = if (isAmbient) getAmbientTextColor() else textColor
        // Missing tap-lock views are skipped.
        tapLockInfoView?.setTextColor(color)
        tapLockHintView?.setTextColor(color)
    }

    // Layout

    /** Places the shared ambient views: place name above the clock, weather below, chart at the bottom. */
    fun layoutAmbientViews(baseTemperatureSize: Float, baseWindSpeedSize: Float) {
        val height = screenBounds.height()
        // Tops are fractions of the height: on 454 px the place name sits at 81, the clock at 127
        // and the day at 227.
        place(sharedAmbientLocationNameTextView, Gravity.CENTER_HORIZONTAL or Gravity.TOP, (height * 0.18f).toInt())
        place(sharedAmbientDigitalClockTextView, Gravity.CENTER_HORIZONTAL or Gravity.TOP, (height * 0.28f).toInt())
        place(sharedAmbientDayTextView, Gravity.CENTER_HORIZONTAL or Gravity.TOP, (height * 0.50f).toInt())
        // The temperature's top is height * (baseTemperatureSize + 0.15); 0.4 on 454 px gives 249.
        place(sharedAmbientTemperatureTextView, Gravity.CENTER_HORIZONTAL or Gravity.TOP, (height * baseTemperatureSize + height * 0.15f).toInt())
        // Same top as the temperature, at the start edge.
        place(sharedAmbientWeatherIconImageView, Gravity.START or Gravity.TOP, (height * baseTemperatureSize + height * 0.15f).toInt())
        // The chart sits at the bottom and its top margin is cleared.
        place(sharedAmbientChartView, Gravity.BOTTOM, 0)
        needsMeasure = true
    }

    private fun place(view: View, gravity: Int, top: Int) {
        // A view whose params are not FrameLayout params gets wrap-content defaults, which drops
        // its old size.
        val params = view.layoutParams as? FrameLayout.LayoutParams ?: createDefaultLayoutParams()
        params.gravity = gravity
        params.topMargin = top
        view.layoutParams = params
    }

    open fun refreshLayout() {
        // Measures and lays out at once against the screen bounds.
        resetChildSizes()
    }

    open fun handleLayoutComplete() {
        resetChildSizes()
    }

    /** The tap lock at the top centre of the screen, the missing-permission sign at the bottom. */
    open fun resetTapLockViews() {
        // Top centre, 8 dp down.
        tapLockView?.let { place(it, Gravity.CENTER_HORIZONTAL or Gravity.TOP, DP_8) }
        if (::locationPermissionNotGrantedImageView.isInitialized) {
            // Bottom centre with a 24 dp bottom margin.
            place(locationPermissionNotGrantedImageView, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, 0)
            setBottomMargin(locationPermissionNotGrantedImageView, DP_8 * 3)
        }
    }

    /** The tap lock at the left of the screen (square and rectangular screens). */
    open fun setSwitchLeftViews(left: Boolean) {
        // With left false, it goes back to top centre.
        tapLockView?.let { place(it, (if (left) Gravity.START else Gravity.CENTER_HORIZONTAL) or Gravity.TOP, DP_8) }
    }

    open fun initializeLayers() = refreshLayout()

    open fun onLayoutComplete() = handleLayoutComplete()

    open fun layoutTapLockViews() {
        // Placement first, then measuring, so the new gravity takes effect.
        resetTapLockViews()
        refreshLayout()
    }

    /**
     * Always places the lock at the left, whatever the isSquare value.
     */
    open fun layoutTapLockViewsLeft(isSquare: Boolean) {
        setSwitchLeftViews(true)
        refreshLayout()
    }

    // Time and data

    /** The clock at [time]: hands, digital clock and date. */
    open fun updateTimeDisplay(time: ZonedDateTime) {
        // 30° per hour plus the minute's share: 3:30 gives (3 + 0.5) * 30 = 105°. The minute hand
        // turns 6° per minute plus the second's share.
        hourHandView?.rotation = (time.hour % 12 + time.minute / 60f) * 30f
        minuteHandView?.rotation = (time.minute + time.second / 60f) * 6f
        // Whole seconds only, so the second hand steps.
        secondHandView?.rotation = time.second * 6f
        // Only the clock view is checked; the other date views are assumed to be set with it.
        if (::sharedAmbientDigitalClockTextView.isInitialized) {
            // The 12-hour form maps 0 to 12, 13 to 1 and 12 to 12.
            val hour = if (userPreferences.isTimeFormat24h) time.hour else (time.hour + 11) % 12 + 1
            sharedAmbientDigitalClockTextView.text = String.format(Locale.ROOT, "%d:%02d", hour, time.minute)
            sharedAmbientDigitalClockAmPmTextView.text =
                if (userPreferences.isTimeFormat24h) "" else if (time.hour < 12) "AM" else "PM"
            // Day and month names follow the device locale; the numbers use Locale.ROOT.
            weekdayTextView.text = time.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())
            sharedAmbientDayTextView.text = time.dayOfMonth.toString()
            monthTextView.text = time.month.getDisplayName(TextStyle.SHORT, Locale.getDefault())
        }
        // New texts may change sizes, so the next frame measures again.
        needsMeasure = true
    }

    open fun updateSecondsDisplay(time: ZonedDateTime) {
        secondHandView?.rotation = time.second * 6f
    }

    open fun updateAmbientTime(time: ZonedDateTime?) {
        // A null time leaves the display unchanged.
        updateTimeDisplay(time ?: return)
    }

    fun updateSecondHand(time: ZonedDateTime) = updateSecondsDisplay(time)

    /** The face's chart takes the weather; none by default. */
    open fun setChart(value: WeatherData) {}

    open fun setChartDataProvider(provider: WeatherData) = setChart(provider)

    open fun loadWeatherIcon(iconName: String) {}

    /** A tap on the face while its tap lock is open; a face opens its settings. */
    open fun onTapLockUnlocked() {}

    /**
     * A tap at (x, y), on [complicationSlot] if one was hit; true when the face took it. The face takes a tap
     * on its shown tap-lock icon: while the lock is on it asks to unlock it, while it is off the face's
     * settings open.
     */
    open fun handleTap(x: Int, y: Int, complicationSlot: ComplicationSlot?): Boolean {
        // Tries the tap-lock icon first, then the lock view; only visible views count, each
        // widened by 8 dp. If neither is hit, false lets other handlers take the tap.
        listOfNotNull(tapLockIconView, tapLockView).firstOrNull { isTouchInside(this, it, x, y, DP_8, DP_8) } ?: return false
        if (userPreferences.isTapLocked) {
            // NEW_TASK is needed because the context here is not an Activity.
            context.startActivity(Intent(context, TapUnlockConfirmationActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            onTapLockUnlocked()
        }
        return true
    }

    /** The face takes its location (the watch's, or the settings' custom one); the map face centres its map on it. */
    open fun setLocation(location: android.location.Location) {
        this.location = location
    }

    /** The watch's display mode changed ([enabled]: ambient). */
    open fun onDisplayModeChanged(enabled: Boolean) {}

    // Complications

    open fun prepareInteractiveComplications(renderParameters: RenderParameters, complicationSlotsManager: ComplicationSlotsManager) {
        // Titles take textColor; values and icons take complicationColor.
        applyComplicationColors(renderParameters, complicationSlotsManager, textColor, complicationColor)
    }

    // Drawing

    /** Draws the face's views: the background, the vignette, then the views in order. */
    open fun performRedraw(canvas: Canvas, isDemo: Boolean) {
        // Shared ambient draws on plain black with only its views: no background, map, photo,
        // vignette or complications.
        if (isSharedAmbient) {
            canvas.drawColor(Color.BLACK)
            for (view in sharedAmbientViews()) drawChild(canvas, view)
            return
        }
        // Ambient is black. Otherwise the style's background colour is used, or backgroundColor
        // when no style is applied.
        canvas.drawColor(if (isAmbient) Color.BLACK else styleColors?.backgroundColor ?: backgroundColor)
        val colors = styleColors
        // LinearGradient needs at least two colours.
        if (!isAmbient && colors != null && colors.hasBackgroundGradient && colors.backgroundGradientColors.size >= 2) {
            // The style's gradient, top to bottom.
            gradientPaint.shader = LinearGradient(
                0f, 0f, 0f, screenBounds.height().toFloat(), colors.backgroundGradientColors.toIntArray(),
                colors.backgroundGradientPositions.toFloatArray().takeIf { it.size == colors.backgroundGradientColors.size },
                Shader.TileMode.CLAMP
            )
            canvas.drawPaint(gradientPaint)
        }
        // Centred on the screen: a 454 × 600 map on a 454 px screen is drawn at y = -73. It is
        // skipped in ambient or once recycled.
        mapBitmap?.takeIf { !isAmbient && !it.isRecycled }?.let {
            canvas.drawBitmap(it, (screenBounds.width() - it.width) / 2f, (screenBounds.height() - it.height) / 2f, null)
        }
        // Interactive uses interactiveBitmap; ambient uses highlight on low-bit screens and
        // baseBitmap on others.
        val photo = if (!isAmbient) interactiveBitmap else if (watchState.hasLowBitAmbient) highlight else baseBitmap
        if (photo != null && !photo.isRecycled) {
            // Stretched to fill the screen, ignoring the photo's aspect ratio.
            canvas.drawBitmap(photo, null, Rect(0, 0, screenBounds.width(), screenBounds.height()), null)
        } else {
            // Without a usable photo, the background image view is drawn instead, if visible.
            backgroundImageView?.takeIf { it.visibility == View.VISIBLE }?.let { drawChild(canvas, it) }
        }
        // Ambient frames get no vignette.
        if (!isAmbient) drawVignetteShader(canvas)
        drawBackgroundImage(canvas, isAmbient, isDemo)
        // Face views come last, over the face's own layer.
        drawChildViews(canvas)
    }

    /** The style's vignette over what is drawn so far. */
    fun drawVignetteShader(canvas: Canvas) {
        // A null shader means the vignette is off.
        if (vignettePaint.shader != null) {
            canvas.drawRect(0f, 0f, screenBounds.width().toFloat(), screenBounds.height().toFloat(), vignettePaint)
        }
    }

    /** The face's views in order (but the background image). */
    fun drawChildViews(canvas: Canvas) {
        for (i in 0 until rootView.childCount) {
            val view = rootView.getChildAt(i)
            // The background view is skipped because it was drawn or replaced above; hidden views
            // are skipped.
            if (view !== backgroundImageView && view.visibility == View.VISIBLE) drawChild(canvas, view)
        }
    }

    /**
     * Loaded once at the size of the first call and reused afterwards, scaled to the screen each
     * time.
     */
    private var promotionBitmap: Bitmap? = null

    /** Once the trial has run out, the free-trial image covers the face (as it covers the tile). */
    fun drawPromotion(canvas: Canvas, time: ZonedDateTime) {
        val width = screenBounds.width()
        val height = screenBounds.height()
        // The time argument does not change what is drawn.
        val bitmap = promotionBitmap ?: BitmapLoader.loadBitmap(context, R.drawable.free_trial, width, height)
            .also { promotionBitmap = it }
        canvas.drawBitmap(bitmap, null, Rect(0, 0, width, height), null)
    }

    /** Drawn over the background, under the views; a face adds its own layer here. */
    open fun drawBackgroundImage(canvas: Canvas?, isAmbient: Boolean, isPreview: Boolean) {}

    private fun drawChild(canvas: Canvas, view: View) {
        canvas.save()
        // Moves to the view's layout position; the view's matrix then adds its rotation, scale and
        // translation about its pivot.
        canvas.translate(view.left.toFloat(), view.top.toFloat())
        // The view's rotation, scale and translation (a hand turns about its centre).
        canvas.concat(view.matrix)
        view.draw(canvas)
        // restore undoes both changes before the next view is drawn.
        canvas.restore()
    }

    /** One frame: the views laid out in [bounds] and drawn, then the complications over them. */
    open fun drawWatchFace(
        canvas: Canvas,
        bounds: Rect,
        time: ZonedDateTime,
        renderParameters: RenderParameters,
        complicationSlotsManager: ComplicationSlotsManager,
        renderState: RenderState,
    ) {
        // Measures before drawing so performRedraw sees sizes for these bounds.
        measureIfNeeded(bounds)
        canvas.save()
        // Views draw relative to the bounds' corner.
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        performRedraw(canvas, renderParameters.isForScreenshot)
        canvas.restore()
        // Drawn after restore, over the views; slot bounds come from screenBounds, not from the
        // frame's bounds.
        drawComplications(canvas, time, renderParameters, complicationSlotsManager)
    }

    /** The views are measured and laid out in [bounds] when they changed. */
    fun measureIfNeeded(bounds: Rect) {
        // Measures again when a change was flagged or the frame's width differs from the last
        // layout.
        if (needsMeasure || rootView.width != bounds.width()) {
            rootView.measure(
                View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bounds.height(), View.MeasureSpec.EXACTLY)
            )
            rootView.layout(0, 0, bounds.width(), bounds.height())
            needsMeasure = false
            // Sets needsMeasure back to false and marks the layout complete.
            isLayoutComplete = true
        }
    }

    /** The enabled complication slots over the face, on their backgrounds. */
    fun drawComplications(
        canvas: Canvas,
        time: ZonedDateTime,
        renderParameters: RenderParameters,
        complicationSlotsManager: ComplicationSlotsManager,
    ) {
        val bounds = screenBounds
        // Shared ambient and the skip flag both leave out every slot.
        if (skipComplications || isSharedAmbient) return
        // Picked by the frame's draw mode, not by isAmbient.
        val background = if (renderParameters.drawMode == DrawMode.AMBIENT) complicationBackgroundAmbient else complicationBackground
        for (slot in complicationSlotsManager.complicationSlots.values) {
            if (!slot.enabled) continue
            // Only ROUND_RECT slots get the background drawable.
            background?.takeIf { slot.boundsType == ComplicationSlotBoundsType.ROUND_RECT }?.let {
                // The slot's bounds are worked out from screenBounds.
                it.bounds = slot.computeBounds(bounds)
                it.draw(canvas)
            }
            // Every enabled slot renders, with or without a background.
            slot.render(canvas, time, renderParameters)
        }
    }

    override fun requestInvalidate() {
        // Does nothing while no listener is set, for example after onDestroy.
        invalidationListener?.onInvalidate()
    }

    open fun onDestroy() {
        // Ends all coroutines launched in coroutineScope.
        coroutineScope.cancel()
        tapLockView?.release()
        // The chart is recycled only if it was ever set.
        if (::sharedAmbientChartView.isInitialized) sharedAmbientChartView.recycle()
        shapeBitmap?.recycle()
        shapeBitmap = null
        overlayBitmap?.recycle()
        overlayBitmap = null
        // Later requestInvalidate calls no longer redraw.
        invalidationListener = null
    }

    fun release() = onDestroy()

    companion object {
        // Computed once, when the companion is first used.
        private val DP_8 = app.dimension.DimensionUtils.dpToPx(8)

        fun createDefaultLayoutParams(): FrameLayout.LayoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Measured size times the view's scale, truncated to whole pixels.
        fun getScaledWidth(view: View): Int = (view.measuredWidth * view.scaleX).toInt()

        fun getScaledHeight(view: View): Int = (view.measuredHeight * view.scaleY).toInt()

        /** Puts [view]'s top (or its bottom, [alignBottom]) at [y]. */
        fun positionViewVertically(view: View, y: Float, alignBottom: Boolean) {
            // With alignBottom, a 30 px view at y 200 gets its top at 170.
            view.y = if (alignBottom) y - getScaledHeight(view) else y
        }

        fun setViewCenterX(view: View, x: Float) {
            // Centres the view on x using its scaled width.
            view.x = x - getScaledWidth(view) / 2f
        }

        fun placeLeftOf(view: View, anchor: View) {
            // The view's right edge meets the anchor's left edge.
            view.x = anchor.x - getScaledWidth(view)
        }

        fun placeRightOf(view: View?, anchor: View) {
            view ?: return
            // The view's left edge meets the anchor's right edge; a null view is ignored.
            view.x = anchor.x + getScaledWidth(anchor)
        }

        fun alignRightTo(view: View, anchor: View) {
            // Right edges aligned.
            view.x = anchor.x + getScaledWidth(anchor) - getScaledWidth(view)
        }

        /** Whether (x, y) falls on [view], widened by [paddingX] and [paddingY] pixels. */
        fun isTouchInside(renderer: WatchFaceRenderer, view: View, x: Int, y: Int, paddingX: Int, paddingY: Int): Boolean =
            view.visibility == View.VISIBLE &&
                x >= view.x - paddingX && x <= view.x + getScaledWidth(view) + paddingX &&
                y >= view.y - paddingY && y <= view.y + getScaledHeight(view) + paddingY

        // Hour 0 gives "AM" and 12 gives "PM".
        fun getAmPmSuffix(hour: Int): String = if (hour < 12) "AM" else "PM"

        fun getViewBottom(view: View): Float = view.y + getScaledHeight(view)

        // A view without margin params counts as no margin.
        fun getLeftMargin(view: View): Int = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0

        fun setRightMargin(view: View, right: Int) {
            // A view whose params are not margin params gets wrap-content defaults, which replaces
            // its old size; the same holds for the setters below.
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: createDefaultLayoutParams()
            params.rightMargin = right
            view.layoutParams = params
        }

        fun setTopMargin(view: View, top: Int) {
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: createDefaultLayoutParams()
            params.topMargin = top
            view.layoutParams = params
        }

        fun setLeftMargin(view: View, left: Int) {
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: createDefaultLayoutParams()
            params.leftMargin = left
            view.layoutParams = params
        }

        fun setMargins(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
            view ?: return
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: createDefaultLayoutParams()
            // Sets all four margins at once; a null view is ignored.
            params.setMargins(left, top, right, bottom)
            view.layoutParams = params
        }

        fun setBottomMargin(view: View, bottom: Int) {
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: createDefaultLayoutParams()
            params.bottomMargin = bottom
            view.layoutParams = params
        }

        /** Sets the text and complication colours of every slot's drawable, active and ambient. */
        fun applyComplicationColors(
            renderParameters: RenderParameters,
            complicationSlotsManager: ComplicationSlotsManager,
            textColor: Int,
            valueColor: Int,
        ) {
            // Changes the shared style objects of each slot's drawable, so the colours stay until
            // set again.
            for (slot in complicationSlotsManager.complicationSlots.values) {
                // An edge slot keeps its own style (only its ring shows).
                if (slot.boundsType == ComplicationSlotBoundsType.EDGE) continue
                // Only slots drawn by a CanvasComplicationDrawable are changed.
                val drawable = (slot.renderer as? CanvasComplicationDrawable)?.drawable ?: continue
                for (style in listOf(drawable.activeStyle, drawable.ambientStyle)) {
                    // Values and icons take valueColor, titles take textColor, in both the active
                    // and ambient styles.
                    style.textColor = valueColor
                    style.titleColor = textColor
                    style.iconColor = valueColor
                }
            }
        }

        /** Shows the weather icon of [iconName] in [imageView], from the face's mini icon set. */
        fun loadIcon(renderer: WatchFaceRenderer, imageView: ImageView, iconName: String?) {
            // A null name leaves the image as it is.
            if (iconName == null) return
            val context = renderer.context
            val id = context.resources.getIdentifier(renderer.weatherIconPrefix + iconName, "drawable", context.packageName)
            // Id 0 means no drawable by that name, so the image stays unchanged.
            if (id != 0) imageView.setImageResource(id)
        }
    }
}
