/*
 * Holds the drawing state that the map overlay renderers share: paints set up once in init, a
 * reused Path, Matrix and text-bounds Rect, and a bitmap cache keyed by icon and pixel size.
 * Subclasses turn LatLng points into pixels with toPoint or projectToPixel. They take the wider
 * black stroke paint or the narrower white one, and draw the black first so the white line sits
 * inside a black rim. Icons come from drawable resources, are turned into square bitmaps and stay
 * in the cache. The companion draws label boxes and outlined text, looks up hourly weather data
 * and recycles bitmaps. Because the Path, Rect and paints are shared, a value read from them must
 * be used before the next call that overwrites it.
 */
package app.weather.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathEffect
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import app.math.MathUtils
import app.settings.BitmapCache
import app.weather.model.WeatherData
import com.google.android.gms.maps.model.LatLng
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData

/**
 * strokeSize selects the stroke widths in init: "smallest", "small", "medium" or "large". Any
 * other string gets the same widths as "small". textSizeDp and textFont are applied to both text
 * paints.
 */
abstract class BaseOverlayRenderer(
    val context: Context,
    textSizeDp: Int,
    textFont: Typeface?,
    protected val zoom: Int,
    strokeSize: String
) {
    /**
     * Corner radius of the label boxes that drawLabelBox draws. At density 2.0 it is 16 px.
     */
    var cornerRadius = dpToPx(8).toFloat()
    /**
     * Shared by getIconBitmap, getWindIcon and getWeatherIcon. Their keys join a resource id or
     * name with the pixel size, so one icon at two sizes takes two entries.
     */
    private val bitmapCache = BitmapCache(context)
    /**
     * Space added on each side of the text inside a label box, horizontally and vertically.
     */
    protected var paddingX = dpToPx(6).toFloat()
    protected var paddingY = dpToPx(6).toFloat()
    /**
     * Vertical gap that drawLabelBox puts between stacked labels.
     */
    var lineSpacing = dpToPx(4).toFloat()

    /**
     * Each black paint is given the summed width in setStrokeWidths, so it is wider than its white
     * partner. Drawn first, it leaves a black rim on both sides of the white line.
     */
    protected val blackDashedPaint: Paint
    protected val whiteDashedPaint: Paint
    val textPaint: TextPaint
    protected val textOutlinePaint: TextPaint
    val bitmapPaint: Paint
    val backgroundPaint: Paint
    val fillPaint: Paint
    protected val blackStrokePaint: Paint
    protected val whiteStrokePaint: Paint
    protected val ditherPaint: Paint
    /**
     * Scratch Rect for text measurement. measureTextBounds returns this same object, so its width
     * and height must be read before the next measurement replaces them.
     */
    protected val textBounds = Rect()
    /**
     * A ColorMatrix with saturation 0 gives grayscale. getColorFilter hands this filter out.
     */
    private val desaturateFilter: ColorMatrixColorFilter?
    val matrix = Matrix()
    val path = Path()

    /**
     * Returns the shared white inner-stroke paint, dashed or solid. A width or color set by a
     * caller stays on the paint for every later draw.
     */
    fun getSecondaryPaint(shouldDither: Boolean): Paint {
        if (!shouldDither) {
            return whiteStrokePaint
        }
        return whiteDashedPaint
    }

    /**
     * White paints get the first width, and black paints get the sum of both. Example: "smallest"
     * at density 2.0 gives white 1.25 dp → 2.5 → 3 px and black 2.5 dp → 5 px.
     */
    private fun setStrokeWidths(primaryWidth: Float, secondaryWidth: Float) {
        whiteStrokePaint.setStrokeWidth(scaleDp(primaryWidth).toFloat())
        whiteDashedPaint.setStrokeWidth(scaleDp(primaryWidth).toFloat())
        val totalWidth = primaryWidth + secondaryWidth
        blackDashedPaint.setStrokeWidth(scaleDp(totalWidth).toFloat())
        blackStrokePaint.setStrokeWidth(scaleDp(totalWidth).toFloat())
    }

    /**
     * Same rounding as dpToPx but takes fractional dp. At density 1.5, 2.5 dp gives 3.75, which
     * rounds to 4 px.
     */
    protected fun scaleDp(dp: Float): Int {
        return (context.getResources().getDisplayMetrics().density * dp).roundToInt()
    }

    fun dpToPx(dp: Int): Int {
        return (context.getResources().getDisplayMetrics().density * dp.toFloat()).roundToInt()
    }

    /**
     * Measures with the current textPaint size and typeface. The height is the tight ink box, so
     * "a" measures shorter than "A".
     */
    fun measureTextHeight(text: String): Float {
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        return textBounds.height().toFloat()
    }

    /**
     * Returns the shared black outline paint, dashed or solid.
     */
    fun getPrimaryPaint(shouldDither: Boolean): Paint {
        if (!shouldDither) {
            return blackStrokePaint
        }
        return blackDashedPaint
    }

    /**
     * Takes the point from MathUtils.latLngToPoint at this renderer's zoom, multiplies each
     * coordinate by scale and rounds it. The returned Point is the one latLngToPoint gave, changed
     * in place.
     */
    fun toPoint(
        point: LatLng,
        offsetX: Int,
        offsetY: Int,
        tileSize: Int,
        scale: Float
    ): Point {
        val projected = MathUtils.latLngToPoint(point, offsetX, offsetY, tileSize, zoom)
        projected.x = (projected.x.toFloat() * scale).roundToInt()
        projected.y = (projected.y.toFloat() * scale).roundToInt()
        return projected
    }

    /**
     * Rasterises a drawable into a sizePx × sizePx bitmap and caches it under "resId-size". The !!
     * throws when the resource id yields no drawable.
     */
    fun getIconBitmap(
        resId: Int,
        sizePx: Int
    ): Bitmap {
        val cacheKey = resId.toString() + "-" + sizePx
        val cached: Bitmap? = getCachedBitmap(cacheKey)
        if (cached != null) {
            return cached
        }
        val drawable = AppCompatResources.getDrawable(context, resId)
        val bitmap: Bitmap = drawable!!.toBitmap(sizePx, sizePx, null)
        cacheBitmap(cacheKey, bitmap)
        return bitmap
    }

    /**
     * Returns null for a null code or when no matching drawable exists. The code is lowercased
     * with the default locale to form the resource name.
     */
    fun getWindIcon(
        sizePx: Int,
        context: Context,
        textCode: String?
    ): Bitmap? {
        if (textCode == null) {
            return null
        }
        val cacheKey = textCode + "-" + sizePx
        var cached: Bitmap? = this.getCachedBitmap(cacheKey)
        if (cached == null) {
            // getIdentifier returns 0 when no drawable resource has that name, so the lookup stops
            // there.
            val resId = context.getResources()
                .getIdentifier(
                    "ic_svg_small_stroke_wind_" + textCode.lowercase(Locale.getDefault()),
                    "drawable",
                    context.getPackageName()
                )
            var drawable: Drawable? = null
            if (resId != 0) {
                drawable = AppCompatResources.getDrawable(context, resId)
            }
            var bitmap: Bitmap? = null
            if (drawable != null) {
                bitmap = drawable.toBitmap(sizePx, sizePx)
            }
            // Only bitmaps that load are cached. A missing resource is looked up again on every
            // call.
            if (bitmap != null) {
                this.cacheBitmap(cacheKey, bitmap)
                cached = bitmap
            }
        }
        return cached
    }

    /**
     * Works like getWindIcon but with a different resource-name prefix and the icon name used as
     * given.
     */
    fun getWeatherIcon(
        sizePx: Int,
        context: Context,
        iconName: String?
    ): Bitmap? {
        if (iconName == null) {
            return null
        }
        val cacheKey = "$iconName-$sizePx"
        var cached: Bitmap? = this.getCachedBitmap(cacheKey)
        if (cached == null) {
            val resId = context.getResources()
                .getIdentifier(
                    "soft_plus_weather_$iconName",
                    "drawable",
                    context.getPackageName()
                )
            var drawable: Drawable? = null
            if (resId != 0) {
                drawable = AppCompatResources.getDrawable(context, resId)
            }
            var bitmap: Bitmap? = null
            if (drawable != null) {
                bitmap = drawable.toBitmap(sizePx, sizePx)
            }
            if (bitmap != null) {
                this.cacheBitmap(cacheKey, bitmap)
                cached = bitmap
            }
        }
        return cached
    }

    /**
     * Shifts are scaled too. Example: projected (100, 50) with scale 2 gives (200, 100); adding
     * shift (5, −3) × 2 gives (210, 94).
     */
    fun projectToPixel(
        point: LatLng,
        shiftX: Int,
        shiftY: Int,
        offsetX: Int,
        offsetY: Int,
        tileSize: Int,
        scale: Float
    ): PointF {
        val p = toPoint(point, offsetX, offsetY, tileSize, scale)
        return PointF(
            p.x + shiftX * scale,
            p.y + shiftY * scale
        )
    }

    /**
     * Makes the text white with a 2 dp shadow drawn 1 dp above it. The settings stay on the shared
     * textPaint for later draws.
     */
    protected fun applyLightTextShadow() {
        textPaint.setColor(-1)
        textPaint.setShadowLayer(dpToPx(2).toFloat(), 0.0f, -dpToPx(1).toFloat(), 1610612736)
    }

    /**
     * Makes the text white with a 1 dp black shadow drawn 1 dp below it.
     */
    protected fun applyDarkTextShadow() {
        textPaint.setColor(-1)
        textPaint.setShadowLayer(dpToPx(1).toFloat(), 0.0f, dpToPx(1).toFloat(), -16777216)
    }

    /**
     * Checks the key first, so a missing key returns null instead of whatever the map would give.
     */
    private fun getCachedBitmap(key: String): Bitmap? {
        if (bitmapCache.cache.containsKey(key)) {
            return (bitmapCache.cache as Map<String?, Bitmap?>).get(key)
        }
        return null
    }

    /**
     * The first bitmap stored under a key is kept, and later ones are ignored.
     */
    private fun cacheBitmap(key: String, bitmap: Bitmap) {
        if (!(bitmapCache.cache as MutableMap<String?, Bitmap?>).containsKey(key)) {
            (bitmapCache.cache as MutableMap<String, Bitmap>)[key] = bitmap
        }
    }

    protected fun computeIconPadding(scale: Float, sizeFactor: Float, line: Int): Int {
        val padding = dpToPx(10) * scale
        val roundedPadding = (padding + dpToPx(20) * sizeFactor * scale).roundToInt()
        return roundedPadding + (line * scale).roundToInt()
    }

    fun measureTextBounds(text: String): Rect {
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        return textBounds
    }

    /**
     * Returns the grayscale filter when asked, otherwise null, which means no filter.
     */
    fun getColorFilter(useColorFilter: Boolean): ColorMatrixColorFilter? {
        return if (useColorFilter) desaturateFilter else null
    }

    companion object {
        /**
         * Returns null as soon as any step is missing: the data, the timestamp, the provider or
         * the hourly set.
         */
        @JvmStatic
        fun findHourlyData(
            weatherData: WeatherData?,
            timeStamp: Calendar?
        ): IHourlyWeatherData? {
            if (weatherData != null && timeStamp != null) {
                val provider = weatherData.weatherProvider
                if (provider != null) {
                    val hourly = provider.getHourly()
                    if (hourly != null) {
                        return hourly.getDataForHour(timeStamp)
                    }
                }
            }
            return null
        }

        /**
         * Skips null entries and bitmaps that are already recycled, so recycle is called once per
         * live bitmap.
         */
        @JvmStatic
        protected fun recycleBitmaps(bitmaps: List<Bitmap?>) {
            for (bitmap in bitmaps) {
                if (bitmap != null && !bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }
        }

        /**
         * Draws the labels centred horizontally on the projected point, plus shift, inside one
         * rounded box. The first label sits at the bottom and each next label goes above it; above
         * chooses the vertical anchor relative to an icon of bitmapSize.
         */
        @JvmStatic
        fun drawLabelBox(
            renderer: BaseOverlayRenderer,
            canvas: Canvas,
            backgroundPaint: Paint,
            point: LatLng,
            bitmapSize: Int,
            labels: List<String>,
            above: Boolean,
            shiftX: Int,
            shiftY: Int,
            offsetX: Int,
            offsetY: Int,
            tileSize: Int,
            scale: Float
        ) {
            // An empty list draws nothing, and this check keeps the next() and first() calls below
            // from throwing.
            if (labels.isEmpty()) {
                return
            }
            // Extra gap between the icon edge and the label box.
            val gap = renderer.dpToPx(2).toFloat()
            // The box is as wide as the widest label and as tall as all labels stacked with their spacing.
            var maxTextWidth = renderer.measureTextBounds(labels.iterator().next()).width()
            for (label in labels) {
                val width = renderer.measureTextBounds(label).width()
                if (maxTextWidth < width) maxTextWidth = width
            }

            var textBlockHeight = 0
            for (label in labels) {
                textBlockHeight += renderer.measureTextBounds(label).height()
            }
            // The first label's height sets the step between every pair of lines, even when the
            // labels differ in height.
            val spacingHeight = renderer.measureTextBounds(labels.first()).height()
            val spacingTotal = labels.size - 1
            val spacingValue = spacingTotal * renderer.lineSpacing

            val basePoint = renderer.toPoint(point, offsetX, offsetY, tileSize, scale)
            val centerX = (basePoint.x + shiftX).toFloat()
            // center is the baseline of the first, lowest label. Every other coordinate of the box
            // and text is measured from it.
            val center = if (above) {
                val baseCenter = (basePoint.y + shiftY).toFloat()
                baseCenter + spacingHeight / 2 + bitmapSize / 2 + textBlockHeight + spacingValue + gap
            } else {
                val baseCenter = (basePoint.y + shiftY).toFloat()
                baseCenter + spacingHeight / 2 - bitmapSize / 2 - spacingHeight - gap
            }

            val halfWidth = maxTextWidth / 2.0f
            val left = centerX - halfWidth
            val right = centerX + halfWidth
            // Example: two labels 20 px high with lineSpacing 8 give textBlockHeight 40 and
            // spacingValue 8, so the box spans center − 48 to center + 1 dp, before padding.
            val top = center - textBlockHeight - spacingValue
            val bottom = center + renderer.dpToPx(1)
            // Reuses the renderer's shared path, so the reset is needed to drop whatever was drawn
            // before.
            val rect = renderer.path
            rect.reset()
            rect.addRoundRect(
                left - renderer.paddingX,
                top - renderer.paddingY,
                right + renderer.paddingX,
                bottom + renderer.paddingY,
                renderer.cornerRadius,
                renderer.cornerRadius,
                Path.Direction.CW
            )

            canvas.drawPath(rect, backgroundPaint)

            // The loop walks upward. With the numbers above, the labels sit at center and at
            // center − 28.
            var currentY = center
            for (label in labels) {
                canvas.drawText(label, centerX, currentY, renderer.textPaint)
                currentY -= spacingHeight + renderer.lineSpacing
            }
        }

        /**
         * Strokes the text in black, then fills it in white at the same spot. The outline
         * thickness is whatever stroke width the passed paint already has.
         */
        @JvmStatic
        fun drawOutlinedText(
            renderer: BaseOverlayRenderer,
            canvas: Canvas,
            text: String,
            x: Float,
            y: Float,
            outlinePaint: TextPaint
        ) {
            outlinePaint.setStyle(Paint.Style.STROKE)
            outlinePaint.setColor(-16777216)
            canvas.drawText(text, x, y, outlinePaint)
            // The paint is left in FILL style with white color after this call.
            outlinePaint.setStyle(Paint.Style.FILL)
            outlinePaint.setColor(-1)
            canvas.drawText(text, x, y, outlinePaint)
        }
    }

    /**
     * Runs after the property initialisers above and before any subclass initialiser. Subclass
     * fields that read stroke widths therefore see the values set here.
     */
    init {
        // Dash pattern of 10 dp drawn and 20 dp skipped. It is shared by both dashed paints, so
        // their dashes line up.
        val dashIntervals = floatArrayOf(
            dpToPx(10).toFloat(),
            dpToPx(20).toFloat()
        )
        val dashEffect: PathEffect = DashPathEffect(dashIntervals, 0.0f)
        blackDashedPaint = Paint()
        blackDashedPaint.setAntiAlias(true)
        blackDashedPaint.setStyle(Paint.Style.STROKE)
        blackDashedPaint.setStrokeCap(Paint.Cap.ROUND)
        blackDashedPaint.setStrokeJoin(Paint.Join.ROUND)
        blackDashedPaint.setColor(-16777216)
        blackDashedPaint.setPathEffect(dashEffect)
        whiteDashedPaint = Paint()
        whiteDashedPaint.setAntiAlias(true)
        whiteDashedPaint.setStyle(Paint.Style.STROKE)
        whiteDashedPaint.setStrokeCap(Paint.Cap.ROUND)
        whiteDashedPaint.setStrokeJoin(Paint.Join.ROUND)
        whiteDashedPaint.setColor(-1)
        whiteDashedPaint.setPathEffect(dashEffect)
        textPaint = TextPaint()
        textPaint.setAntiAlias(true)
        textPaint.setTextAlign(Paint.Align.CENTER)
        textPaint.setColor(-16777216)
        textPaint.setTextSize(dpToPx(textSizeDp).toFloat())
        textPaint.setTypeface(textFont)
        textOutlinePaint = TextPaint()
        textOutlinePaint.setAntiAlias(true)
        textOutlinePaint.setTextAlign(Paint.Align.CENTER)
        textOutlinePaint.setColor(-16777216)
        textOutlinePaint.setTextSize(dpToPx(textSizeDp).toFloat())
        textOutlinePaint.setTypeface(textFont)
        bitmapPaint = Paint()
        bitmapPaint.setAntiAlias(true)
        bitmapPaint.setFilterBitmap(true)
        backgroundPaint = Paint()
        backgroundPaint.setAntiAlias(true)
        backgroundPaint.setStyle(Paint.Style.FILL)
        backgroundPaint.setStrokeWidth(0.0f)
        fillPaint = Paint()
        fillPaint.setAntiAlias(true)
        fillPaint.setStyle(Paint.Style.FILL)
        blackStrokePaint = Paint()
        blackStrokePaint.setAntiAlias(true)
        blackStrokePaint.setStyle(Paint.Style.STROKE)
        blackStrokePaint.setStrokeCap(Paint.Cap.ROUND)
        blackStrokePaint.setStrokeJoin(Paint.Join.ROUND)
        blackStrokePaint.setColor(-16777216)
        whiteStrokePaint = Paint()
        whiteStrokePaint.setAntiAlias(true)
        whiteStrokePaint.setStyle(Paint.Style.STROKE)
        whiteStrokePaint.setStrokeCap(Paint.Cap.ROUND)
        whiteStrokePaint.setStrokeJoin(Paint.Join.ROUND)
        whiteStrokePaint.setColor(-1)
        ditherPaint = Paint()
        ditherPaint.setAntiAlias(true)
        ditherPaint.setDither(true)
        ditherPaint.setStyle(Paint.Style.FILL)
        ditherPaint.setStrokeWidth(0.0f)
        val matrix = ColorMatrix()
        matrix.setSaturation(0.0f)
        desaturateFilter = ColorMatrixColorFilter(matrix)
        // Example "large" at density 2.0: the white line is 8 px and the black outline 14 px,
        // leaving a 3 px black rim on each side.
        if (strokeSize == "smallest") {
            setStrokeWidths(1.25f, 1.25f)
        } else if (strokeSize == "small") {
            setStrokeWidths(1.5f, 3.0f)
        } else if (strokeSize == "medium") {
            setStrokeWidths(2.5f, 3.0f)
        } else if (strokeSize == "large") {
            setStrokeWidths(4.0f, 3.0f)
        } else {
            setStrokeWidths(1.5f, 3.0f)
        }
    }
}
