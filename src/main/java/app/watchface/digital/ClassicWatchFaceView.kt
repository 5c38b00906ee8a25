/*
 * Renders a classic analog face on top of WatchFaceRenderer. The hour, minute and second hand
 * images each get a shadow image view that copies the hand's rotation and sits 2 dp lower.
 * recreateWatchFaceView builds the shadow views, loads the overlay bitmap for the screen shape and
 * applies color style 0; applyColorStyle later swaps the hand, background and complication
 * drawables by style group. The layout hooks recenter hands and shadows, the redraw hooks switch
 * hand and shadow visibility for ambient mode, and performRedraw tints the overlay bitmap with the
 * ambient text color. onDestroy recycles both bitmaps.
 */
package app.watchface.digital

import androidx.core.content.ContextCompat
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchState
import app.graphics.BitmapLoader
import app.weather.model.WeatherData
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.geo.ShapeType
import watchface.data.WatchFaceColorStyle
import watchface.data.WatchFaceVignetteStyle
import app.dimension.DimensionUtils
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import java.time.ZonedDateTime
import mobi.cylerix.instaweather.watchface.R

/**
 * The shadow views are lateinit and are assigned only in recreateWatchFaceView, so any hook that
 * touches them before that call throws UninitializedPropertyAccessException.
 */
class ClassicWatchFaceView internal constructor(
    context: Context, screenBounds: Rect, screenType: ShapeType?,
    watchState: WatchState, preferences: ApplicationPreferences,
    preferencesRepository: PreferencesRepository,
    complicationSlotsManager: ComplicationSlotsManager,
    audioRepository: AlertPlayer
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
    /* style-applied background image */
    private var mStyleApplied: Bitmap? = null

    /* face background image */
    private var mFaceBitmap: Bitmap? = null


    /**
     * Filtering smooths the overlay bitmap when performRedraw draws it at a scale other than 1:1.
     */
    private val mBitmapPaint = Paint().apply {
        isFilterBitmap = true
    }

    /**
     * Shadow copies of the three hands: each takes its hand's rotation in updateTimeDisplay or
     * updateSecondsDisplay, and setupShadowViews offsets it downward.
     */
    private lateinit var mAnalogClockHourShadowImageView: ImageView
    private lateinit var mAnalogClockMinuteShadowImageView: ImageView
    private lateinit var mAnalogClockSecondShadowImageView: ImageView


    /**
     * No shader is built for any vignette style; the backdrop comes from the bitmap set by
     * applyClassicBackground and selectBackground.
     */
    override fun createBackgroundShader(style: WatchFaceVignetteStyle): Shader? {
        return null
    }

    /**
     * After the base class redraws the date reminder, the hour and minute hands stay visible while
     * the second hand and all three shadows are hidden.
     */
    override fun redrawDateReminder(isBlackAndWhite: Boolean) {
        super.redrawDateReminder(isBlackAndWhite)
        showHandsHideShadows()
    }

    /**
     * Visibility is set again after every background draw, so the second hand and its shadow
     * follow the ambient flag.
     */
    override fun drawBackground(isBlackAndWhite: Boolean, isAmbient: Boolean) {
        super.drawBackground(isBlackAndWhite, isAmbient)
        updateHandVisibility(isAmbient)
    }

    override fun redrawDateReminderColor(isBlackAndWhite: Boolean, isAmbient: Boolean) {
        super.redrawDateReminderColor(isBlackAndWhite, isAmbient)
        showHandsHideShadows()
    }

    /**
     * Applies the same visibility rule as drawBackground once the tap-lock text has been
     * recolored.
     */
    override fun redrawTapLockTextColor(isBlackAndWhite: Boolean, isAmbient: Boolean, isLowBit: Boolean) {
        super.redrawTapLockTextColor(isBlackAndWhite, isAmbient, isLowBit)
        updateHandVisibility(isAmbient)
    }

    override fun setChart(value: WeatherData) {
        // no-op
    }

    /**
     * The overlay is drawn after the base frame, so it sits on top; it is skipped in demo mode and
     * once onDestroy has nulled the bitmap.
     */
    override fun performRedraw(canvas: Canvas, isDemo: Boolean) {
        super.performRedraw(canvas, isDemo)
        if (!isDemo) {
            if (mFaceBitmap != null) {
                // SRC_ATOP keeps the bitmap's alpha but replaces its color, so the opaque parts of
                // the artwork are painted solid in the ambient text color.
                mBitmapPaint.colorFilter = PorterDuffColorFilter(
                    getAmbientTextColor(), PorterDuff.Mode.SRC_ATOP
                )
                // Drawn unscaled at the origin; the bitmap was loaded at the width and height of
                // the screen bounds.
                canvas.drawBitmap(mFaceBitmap!!, 0f, 0f, mBitmapPaint)
            }

        }
    }

    /**
     * Runs after the base update, so each shadow copies the rotation its hand has now; when a hand
     * view is null, its shadow is set to 0 degrees.
     */
    override fun updateTimeDisplay(time: ZonedDateTime) {
        super.updateTimeDisplay(time)
        mAnalogClockHourShadowImageView.setRotation(if (hourHandView != null) hourHandView!!.getRotation() else 0f)
        mAnalogClockMinuteShadowImageView.setRotation(if (minuteHandView != null) minuteHandView!!.getRotation() else 0f)
        mAnalogClockSecondShadowImageView.setRotation(if (secondHandView != null) secondHandView!!.getRotation() else 0f)
    }

    /**
     * On the per-second path only the second-hand shadow has to follow its hand.
     */
    override fun updateSecondsDisplay(time: ZonedDateTime) {
        super.updateSecondsDisplay(time)
        mAnalogClockSecondShadowImageView.setRotation(if (secondHandView != null) secondHandView!!.getRotation() else 0f)
    }

    override fun applyColorStyle(style: Int) {
        super.applyColorStyle(style)
        // The selected style's accent color becomes the default color; when styleColors is null,
        // the previous default is kept.
        val colors = styleColors
        if (colors != null) {
            mColorDefault = colors.accentColor
        }
        applyHandStyles(style)
        applyClassicBackground(style)
        applyComplicationStyle(style)
    }

    private fun applyHandStyles(style: Int) {
        val resources = context.getResources()
        val packageName = context.getPackageName()
        // Styles 0..5 form group 1 with index style+1 (1..6); any other style forms group 2 with
        // index style-5. For example, style 7 gives group 2 index 2 and style 6 gives group 2
        // index 1. The second-hand drawable depends only on the group.
        val styleGroup = if (style in 0..5) 1 else 2
        val index = if (styleGroup == 2) style - 5 else style + 1

        // Drawables are found by name at run time, and getIdentifier returns 0 when no drawable
        // has that name, so a renamed asset is not caught at compile time.
        setHourHandImage(resources.getIdentifier("iw_classic_hand_hour_style_" + styleGroup + "_" + index, "drawable", packageName))

        setMinuteHandImage(resources.getIdentifier("iw_classic_hand_min_style_" + styleGroup + "_" + index, "drawable", packageName))

        setSecondHandImage(resources.getIdentifier("iw_classic_hand_sec_style_" + styleGroup, "drawable", packageName))
    }

    private fun applyClassicBackground(style: Int) {
        val resources = context.getResources()
        val packageName = context.getPackageName()
        val styleGroup = if (style in 0..5) 1 else 2
        // The asset name depends on both the screen shape and the style group; for example, a
        // square screen with style 8 resolves iw_classic_bg_square_style_2.
        val resId: Int = when (screenType) {
            ShapeType.ROUND -> resources.getIdentifier("iw_classic_bg_round_style_" + styleGroup, "drawable", packageName)
            ShapeType.SQUARE -> resources.getIdentifier("iw_classic_bg_square_style_" + styleGroup, "drawable", packageName)
            ShapeType.RECTANGLE -> resources.getIdentifier("iw_classic_bg_rect_style_" + styleGroup, "drawable", packageName)
        }
        // The bitmap is kept in mStyleApplied so that selectBackground can set it again without
        // reloading it.
        mStyleApplied = BitmapLoader.loadBitmap(
            context,
            resId,
            screenBounds.width(),
            screenBounds.height()
        )
        setBackground(mStyleApplied)
        setBackgroundVisible(true)
    }

    private fun applyComplicationStyle(style: Int) {

        val resources = context.getResources()
        val packageName = context.getPackageName()
        val styleGroup = if (style in 0..5) 1 else 2
        val shadowDrawable = ContextCompat.getDrawable(context, resources.getIdentifier("iw_classic_bg_complication_style_" + styleGroup, "drawable", packageName))
        // When the shadow drawable cannot be resolved, the complication backgrounds are left
        // unchanged.
        if (shadowDrawable != null) {
            // -0x1000000 is the ARGB int 0xFF000000, which is opaque black.
            setComplicationBackgrounds(shadowDrawable, ColorDrawable(-0x1000000))
        }
    }

    /**
     * Hands and shadows are centered first, and then only the shadows move 2 dp along Y (downward
     * in view coordinates), so each shadow sits just below its hand.
     */
    private fun setupShadowViews() {
        centerInScreen(hourHandView)
        centerInScreen(minuteHandView)
        centerInScreen(secondHandView)
        centerInScreen(mAnalogClockHourShadowImageView)
        centerInScreen(mAnalogClockMinuteShadowImageView)
        centerInScreen(mAnalogClockSecondShadowImageView)

        shiftViewY(mAnalogClockHourShadowImageView, DimensionUtils.dpToPx(2))
        shiftViewY(mAnalogClockMinuteShadowImageView, DimensionUtils.dpToPx(2))
        shiftViewY(mAnalogClockSecondShadowImageView, DimensionUtils.dpToPx(2))
    }

    /**
     * Hour and minute hands are shown, while the second hand and every shadow are set to GONE,
     * which also takes them out of layout.
     */
    private fun showHandsHideShadows() {
        if (hourHandView != null) {
            hourHandView!!.setVisibility(View.VISIBLE)
        }
        if (minuteHandView != null) {
            minuteHandView!!.setVisibility(View.VISIBLE)
        }
        if (secondHandView != null) {
            secondHandView!!.setVisibility(View.GONE)
        }
        mAnalogClockHourShadowImageView.visibility = View.GONE
        mAnalogClockMinuteShadowImageView.visibility = View.GONE
        mAnalogClockSecondShadowImageView.visibility = View.GONE
    }


    /**
     * Hour and minute hands and their shadows are always shown; the second hand and its shadow are
     * shown only outside ambient mode.
     */
    private fun updateHandVisibility(isAmbient: Boolean) {
        if (hourHandView != null) {
            hourHandView!!.setVisibility(View.VISIBLE)
        }
        if (minuteHandView != null) {
            minuteHandView!!.setVisibility(View.VISIBLE)
        }
        if (secondHandView != null) {
            secondHandView!!.setVisibility(if (isAmbient) View.GONE else View.VISIBLE)
        }
        mAnalogClockHourShadowImageView.visibility = View.VISIBLE
        mAnalogClockMinuteShadowImageView.visibility = View.VISIBLE
        mAnalogClockSecondShadowImageView.visibility = if (isAmbient) View.GONE else View.VISIBLE
    }

    /**
     * Resets child sizes and then recenters hands and shadows; handleLayoutComplete runs the same
     * two steps.
     */
    override fun refreshLayout() {
        resetChildSizes()
        setupShadowViews()
    }

    override fun recreateWatchFaceView(type: ShapeType) {
        super.recreateWatchFaceView(type)

        // The rebuilt view is marked as not laid out. A pending redraw becomes a single
        // color-apply request, and its flag is cleared so it is not requested twice.
        isLayoutComplete = false
        if (mRedrawScheduled) {
            mRedrawScheduled = false
            requestApplyColor()
        }

        // Each shadow view is created and added as a child before the matching hand image is set;
        // these assignments initialize the lateinit shadow fields.
        mAnalogClockHourShadowImageView = createHandImage(R.drawable.watchface_classic_hand_hour_shadow_style)
        addChildView(mAnalogClockHourShadowImageView)
        setHourHandImage(R.drawable.watchface_classic_hand_hour_style)

        mAnalogClockMinuteShadowImageView = createHandImage(R.drawable.watchface_classic_hand_minute_shadow_style)
        addChildView(mAnalogClockMinuteShadowImageView)
        setMinuteHandImage(R.drawable.watchface_classic_hand_minute_style)

        mAnalogClockSecondShadowImageView = createHandImage(R.drawable.watchface_classic_hand_second_shadow_style)
        addChildView(mAnalogClockSecondShadowImageView)
        setSecondHandImage(R.drawable.watchface_classic_hand_second_style)

        // Picks the overlay used by performRedraw according to the screen shape and loads it at
        // screen size.
        val background = when (screenType) {
            ShapeType.ROUND -> R.drawable.watchface_classic_bg_round
            ShapeType.SQUARE -> R.drawable.watchface_classic_bg_square
            ShapeType.RECTANGLE -> R.drawable.watchface_classic_bg_rect
        }
        mFaceBitmap = BitmapLoader.loadBitmap(context, background, screenBounds.width(), screenBounds.height())

        // Applies style 0 as the default, which gives group 1 hands with index 1 plus the group 1
        // background and complication drawables; mColorDefault is not changed here.
        applyHandStyles(0)
        applyClassicBackground(0)
        applyComplicationStyle(0)
    }

    /**
     * Both bitmaps are recycled and nulled before the base teardown; the null makes performRedraw
     * skip the overlay afterward.
     */
    override fun onDestroy() {
        mFaceBitmap?.recycle()
        mFaceBitmap = null
        mStyleApplied?.recycle()
        mStyleApplied = null
        super.onDestroy()
    }

    override fun handleLayoutComplete() {
        resetChildSizes()
        setupShadowViews()
    }

    /**
     * Once the base class has repositioned the tap-lock views, the hands and shadows are
     * recentered and the shadow offset is applied again.
     */
    override fun resetTapLockViews() {
        super.resetTapLockViews()
        setupShadowViews()
    }

    /**
     * Recenters hands and shadows in the same way after the base class switches the side of its
     * views.
     */
    override fun setSwitchLeftViews(left: Boolean) {
        super.setSwitchLeftViews(left)
        setupShadowViews()
    }

    /**
     * Twelve styles: indices 0..5 select group 1 hand, background and complication assets, and
     * 6..11 select group 2, following the rule in applyHandStyles.
     */
    override fun loadColorStyles(): List<WatchFaceColorStyle> {
        return listOf(
            WatchFaceColorStyle(-394535, 0, -3026267, 0, 0, -6251625),
            WatchFaceColorStyle(-3666, 0, -1911125, 0, 0, -6251625),
            WatchFaceColorStyle(-5374291, 0, -12548031, 0, 0, -6251625),
            WatchFaceColorStyle(-5374243, 0, -10976912, 0, 0, -6251625),
            WatchFaceColorStyle(-5520387, 0, -10852475, 0, 0, -6251625),
            WatchFaceColorStyle(-152661, 0, -8235176, 0, 0, -6251625),
            WatchFaceColorStyle(-56284, 0, -9490640, 0, 0, -6251625),
            WatchFaceColorStyle(-29680, 0, -7124697, 0, 0, -6251625),
            WatchFaceColorStyle(-16720855, 0, -15574243, 0, 0, -6251625),
            WatchFaceColorStyle(-2364391, 0, -10129891, 0, 0, -6251625),
            WatchFaceColorStyle(-15080984, 0, -15181485, 0, 0, -6251625),
            WatchFaceColorStyle(-11651150, 0, -14476977, 0, 0, -6251625)
        )

    }

    /**
     * Sets again the style bitmap kept from the last applyClassicBackground call instead of
     * loading it.
     */
    override fun selectBackground() {
        setBackground(mStyleApplied)
        setBackgroundVisible(true)
    }
}
