/*
 * Holds the sizing state for storm icon drawing, taken from a RouteToWeatherWidgetAssets style
 * plus fixed dp spacings. Fixed spacings are converted to pixels at construction; style-based ones
 * are converted lazily on first read. The path, paint, calendar and lists are created once for
 * reuse.
 */
package app.weather.overlay

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import app.fonts.FontLoader
import app.widget.assets.RouteMarkerAssets
import app.widget.assets.RouteToWeatherWidgetAssets
import java.util.ArrayList
import java.util.Calendar

/**
 * Draws storm icons with sizes taken from the given RouteToWeatherWidgetAssets, using 10 dp bold text in
 * the "smallest" size class.
 */
class StormIconView(context: Context, private val style: RouteToWeatherWidgetAssets, size: Int) :
    BaseOverlayRenderer(context, textSizeDp = 10, textFont = FontLoader.createRobotoRegularBold(), zoom = size, strokeSize = "smallest") {

    // Reusable objects
    companion object {
        /**
         * A single instance in the companion object, shared by every StormIconView.
         */
        private val nullRect = Rect()
    }

    private val arcPath = Path()
    private val bubbleFillPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.BLACK
    }

    private val itemSpacingPx = dpToPx(10)
    private val maxWidthPx = dpToPx(200)
    private val groupSpacingPx = dpToPx(20)

    /**
     * Because these are lazy, the style values are read on first access rather than at
     * construction, and later changes to the style are not reflected.
     */
    private val labelStormTextYPadding: Float by lazy { dpToPx(style.itemPaddingInDp).toFloat() }
    private val groupPaddingHorizontal: Float by lazy { dpToPx(style.paddingHorizontalInDp).toFloat() }
    private val groupPaddingVertical: Float by lazy { dpToPx(style.paddingVerticalInDp).toFloat() }
    private val cornerRadiusInDp: Float by lazy { dpToPx(style.backgroundRadius).toFloat() }

    private val stormCellIconAssets by lazy { RouteMarkerAssets() }
    private val stormCenterIconSpacing: Int by lazy { dpToPx(style.weatherIconSizeInDp) }
    private val stormInfoGroupIconPadding: Float by lazy { dpToPx(style.weatherTextSizeInDp).toFloat() }
    /**
     * Both this and stormInfoGroupTextPadding are derived from distanceTextSizeInDp, so they
     * always hold equal values.
     */
    private val stormInfoGroupPaddingBetween: Float by lazy { dpToPx(style.distanceTextSizeInDp).toFloat() }
    private val stormArcRadiusPadding: Float by lazy { dpToPx(style.timeTextSizeInDp).toFloat() }
    private val stormInfoGroupTextPadding: Float by lazy { dpToPx(style.distanceTextSizeInDp).toFloat() }

    private val calendar: Calendar = Calendar.getInstance()
    /**
     * Typed as Any, so callers must cast any items they read back.
     */
    private val stormCellItems = ArrayList<Any>()
    private val stormCellLabels = ArrayList<Any>()

    init {
        // Sets the stroke width of the inherited text paint to 3 dp once for the lifetime of the
        // view.
        textPaint.strokeWidth = dpToPx(3).toFloat()
    }
}
