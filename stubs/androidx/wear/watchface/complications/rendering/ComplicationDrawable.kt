// Stand-in for androidx.wear.watchface.complications.rendering.ComplicationDrawable
// (watchface-complications-rendering 1.2/1.3, not served): a Drawable that draws complication data
// (text, title, icon, image, ranged value ring) in its bounds with its active or ambient ComplicationStyle.
// Its style comes from a drawable XML resource (attributes backgroundColor, textColor, ..., with an
// <ambient> child for the ambient style) through getDrawable(context, id).
package androidx.wear.watchface.complications.rendering

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import androidx.wear.watchface.complications.data.ComplicationData
import androidx.wear.watchface.complications.data.ComplicationText
import androidx.wear.watchface.complications.data.ComplicationType
import androidx.wear.watchface.complications.data.GoalProgressComplicationData
import androidx.wear.watchface.complications.data.LongTextComplicationData
import androidx.wear.watchface.complications.data.MonochromaticImage
import androidx.wear.watchface.complications.data.MonochromaticImageComplicationData
import androidx.wear.watchface.complications.data.NoDataComplicationData
import androidx.wear.watchface.complications.data.NoPermissionComplicationData
import androidx.wear.watchface.complications.data.PhotoImageComplicationData
import androidx.wear.watchface.complications.data.RangedValueComplicationData
import androidx.wear.watchface.complications.data.ShortTextComplicationData
import androidx.wear.watchface.complications.data.SmallImage
import androidx.wear.watchface.complications.data.SmallImageComplicationData
import androidx.wear.watchface.complications.data.SmallImageType
import java.time.Instant
import org.xmlpull.v1.XmlPullParser

public class ComplicationDrawable() : Drawable() {

    private var context: Context? = null

    public constructor(context: Context) : this() {
        this.context = context
    }

    public constructor(drawable: ComplicationDrawable) : this() {
        context = drawable.context
        activeStyle = ComplicationStyle(drawable.activeStyle)
        ambientStyle = ComplicationStyle(drawable.ambientStyle)
        noDataText = drawable.noDataText
    }

    public var activeStyle: ComplicationStyle = ComplicationStyle()
    public var ambientStyle: ComplicationStyle = ComplicationStyle()
    public var isInAmbientMode: Boolean = false
    public var isLowBitAmbient: Boolean = false
    public var isBurnInProtectionOn: Boolean = false
    public var isHighlighted: Boolean = false
    public var currentTime: Instant = Instant.EPOCH
    public var noDataText: CharSequence = "--"

    public var complicationData: ComplicationData = NoDataComplicationData()
        private set

    /** Drawables of the data's images, loaded when the data is set. */
    private val loadedIcons = HashMap<Icon, Drawable?>()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    /** Takes [complicationData] and loads its images (always at once; the loading is cheap here). */
    public fun setComplicationData(complicationData: ComplicationData, loadDrawablesAsync: Boolean) {
        this.complicationData = complicationData
        // The loadDrawablesAsync flag is ignored here. In the library, true makes the icons load
        // in the background, and the drawable redraws once they arrive.
        loadedIcons.clear()
        for (icon in iconsOf(complicationData)) {
            loadedIcons[icon] = context?.let { icon.loadDrawable(it) }
        }
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val style = if (isInAmbientMode) ambientStyle else activeStyle
        val antiAlias = !(isInAmbientMode && isLowBitAmbient)
        paint.isAntiAlias = antiAlias
        textPaint.isAntiAlias = antiAlias
        val data = (complicationData as? NoDataComplicationData)?.placeholder ?: complicationData
        if (data.type == ComplicationType.EMPTY || data.type == ComplicationType.NOT_CONFIGURED) return
        val box = RectF(bounds)
        if (!(isInAmbientMode && isBurnInProtectionOn)) drawBackground(canvas, box, style)
        val inner = RectF(box).apply { inset(box.width() * PADDING, box.height() * PADDING) }
        when (data) {
            is ShortTextComplicationData -> drawStacked(canvas, inner, style, iconOf(data.monochromaticImage, data.smallImage), data.text, data.title)
            is LongTextComplicationData -> drawSideBySide(canvas, inner, style, iconOf(data.monochromaticImage, data.smallImage), data.text, data.title)
            is RangedValueComplicationData -> drawRanged(canvas, inner, style, data.value, data.min, data.max, iconOf(data.monochromaticImage, data.smallImage), data.text, data.title)
            is GoalProgressComplicationData -> drawRanged(canvas, inner, style, data.value, 0f, data.targetValue, iconOf(data.monochromaticImage, data.smallImage), data.text, data.title)
            is MonochromaticImageComplicationData -> drawIcon(canvas, inner, style, iconOf(data.monochromaticImage, null))
            is SmallImageComplicationData -> drawSmallImage(canvas, box, inner, data.smallImage)
            is PhotoImageComplicationData -> if (!isInAmbientMode) drawImage(canvas, box, loadedIcons[data.photoImage], null)
            is NoPermissionComplicationData -> drawStacked(canvas, inner, style, iconOf(data.monochromaticImage, data.smallImage), data.text, data.title)
            else -> drawLine(canvas, inner, style.textColor, style.textTypeface, noDataText, style.textSize)
        }
        if (isHighlighted && !isInAmbientMode) {
            paint.style = Paint.Style.FILL
            paint.color = style.highlightColor
            paint.alpha = HIGHLIGHT_ALPHA
            val radius = radiusOf(box, style)
            canvas.drawRoundRect(box, radius, radius, paint)
            paint.alpha = 255
        }
    }

    private fun drawBackground(canvas: Canvas, box: RectF, style: ComplicationStyle) {
        val radius = radiusOf(box, style)
        paint.style = Paint.Style.FILL
        paint.color = style.backgroundColor
        canvas.drawRoundRect(box, radius, radius, paint)
        // Any border style other than none gets a solid stroke here, whereas the library draws
        // BORDER_STYLE_DASHED with dashes.
        if (style.borderStyle != ComplicationStyle.BORDER_STYLE_NONE && style.borderWidth > 0) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = style.borderWidth.toFloat()
            paint.color = style.borderColor
            val border = RectF(box).apply { inset(style.borderWidth / 2f, style.borderWidth / 2f) }
            canvas.drawRoundRect(border, radius, radius, paint)
        }
    }

    private fun radiusOf(box: RectF, style: ComplicationStyle): Float =
        minOf(style.borderRadius.toFloat(), minOf(box.width(), box.height()) / 2)

    /** Icon above, text in the middle, title below (short text and the like). */
    private fun drawStacked(canvas: Canvas, box: RectF, style: ComplicationStyle, icon: Pair<Drawable, Boolean>?, text: ComplicationText?, title: ComplicationText?) {
        val rows = listOfNotNull(icon?.let { "icon" }, text?.let { "text" }, title?.let { "title" })
        if (rows.isEmpty()) return
        val rowHeight = box.height() / rows.size
        var top = box.top
        if (icon != null) {
            drawIcon(canvas, RectF(box.left, top, box.right, top + rowHeight), style, icon)
            top += rowHeight
        }
        if (text != null) {
            drawLine(canvas, RectF(box.left, top, box.right, top + rowHeight), style.textColor, style.textTypeface, textOf(text), style.textSize)
            top += rowHeight
        }
        if (title != null) {
            drawLine(canvas, RectF(box.left, top, box.right, top + rowHeight), style.titleColor, style.titleTypeface, textOf(title), style.titleSize)
        }
    }

    /** Icon on the left, text over title on the right (long text). */
    private fun drawSideBySide(canvas: Canvas, box: RectF, style: ComplicationStyle, icon: Pair<Drawable, Boolean>?, text: ComplicationText, title: ComplicationText?) {
        var textBox = box
        if (icon != null) {
            val side = minOf(box.height(), box.width() / 3)
            drawIcon(canvas, RectF(box.left, box.centerY() - side / 2, box.left + side, box.centerY() + side / 2), style, icon)
            textBox = RectF(box.left + side, box.top, box.right, box.bottom)
        }
        drawStacked(canvas, textBox, style, null, text, title)
    }

    /** A ring from [min] to [max] filled up to [value], with the rest inside it. */
    private fun drawRanged(canvas: Canvas, box: RectF, style: ComplicationStyle, value: Float, min: Float, max: Float, icon: Pair<Drawable, Boolean>?, text: ComplicationText?, title: ComplicationText?) {
        val side = minOf(box.width(), box.height())
        // A ring grows with its slot up to 4 dp (a ring along the screen's edge stays thin).
        val density = context?.resources?.displayMetrics?.density ?: 1f
        val ringWidth = maxOf(style.rangedValueRingWidth.toFloat(), minOf(side * RING_FRACTION, MAX_RING_DP * density))
        val ring = RectF(box.centerX() - side / 2, box.centerY() - side / 2, box.centerX() + side / 2, box.centerY() + side / 2)
        ring.inset(ringWidth / 2, ringWidth / 2)
        val fraction = if (max > min) ((value - min) / (max - min)).coerceIn(0f, 1f) else 0f
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = ringWidth
        paint.color = style.rangedValueSecondaryColor
        canvas.drawArc(ring, -90f + 360f * fraction, 360f * (1 - fraction), false, paint)
        paint.color = style.rangedValuePrimaryColor
        canvas.drawArc(ring, -90f, 360f * fraction, false, paint)
        val inside = RectF(ring).apply { inset(ringWidth + ring.width() * 0.1f, ringWidth + ring.height() * 0.1f) }
        drawStacked(canvas, inside, style, icon, text, if (icon != null && text != null) null else title)
    }

    private fun drawSmallImage(canvas: Canvas, box: RectF, inner: RectF, image: SmallImage) {
        if (isInAmbientMode && (isBurnInProtectionOn || image.type == SmallImageType.PHOTO)) return
        val drawable = loadedIcons[if (isInAmbientMode) image.ambientImage ?: image.image else image.image]
        if (image.type == SmallImageType.PHOTO) drawImage(canvas, box, drawable, null) else drawImage(canvas, inner, drawable, null)
    }

    private fun drawIcon(canvas: Canvas, box: RectF, style: ComplicationStyle, icon: Pair<Drawable, Boolean>?) {
        if (icon == null) return
        val (drawable, tinted) = icon
        drawImage(canvas, box, drawable, if (tinted) PorterDuffColorFilter(style.iconColor, PorterDuff.Mode.SRC_IN) else null)
    }

    /** Draws [drawable] centred in [box], as large as fits with its aspect ratio. */
    private fun drawImage(canvas: Canvas, box: RectF, drawable: Drawable?, filter: ColorFilter?) {
        drawable ?: return
        val width = drawable.intrinsicWidth.takeIf { it > 0 }?.toFloat() ?: box.width()
        val height = drawable.intrinsicHeight.takeIf { it > 0 }?.toFloat() ?: box.height()
        val scale = minOf(box.width() / width, box.height() / height)
        val w = width * scale
        val h = height * scale
        drawable.setBounds((box.centerX() - w / 2).toInt(), (box.centerY() - h / 2).toInt(), (box.centerX() + w / 2).toInt(), (box.centerY() + h / 2).toInt())
        drawable.colorFilter = filter
        drawable.draw(canvas)
    }

    /** One centred line of text, as large as fits [box] (or [maxSize]), shortened with an ellipsis if need be. */
    private fun drawLine(canvas: Canvas, box: RectF, color: Int, typeface: android.graphics.Typeface, text: CharSequence, maxSize: Int) {
        if (text.isEmpty() || box.height() <= 0) return
        textPaint.color = color
        textPaint.typeface = typeface
        textPaint.textSize = minOf(box.height() * TEXT_HEIGHT_FRACTION, maxSize.toFloat())
        // Too wide: smaller, down to half the size, then cut.
        val width = textPaint.measureText(text, 0, text.length)
        if (width > box.width()) textPaint.textSize *= maxOf(box.width() / width, MIN_TEXT_SCALE)
        val shown = TextUtils.ellipsize(text, textPaint, box.width(), TextUtils.TruncateAt.END).toString()
        val baseline = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(shown, box.centerX(), baseline, textPaint)
    }

    private fun textOf(text: ComplicationText): CharSequence =
        context?.let { text.getTextAt(it.resources, currentTime) } ?: ""

    /** The image to draw with whether it is tinted: a monochromatic image first, else a small image. */
    private fun iconOf(monochromaticImage: MonochromaticImage?, smallImage: SmallImage?): Pair<Drawable, Boolean>? {
        if (monochromaticImage != null) {
            val icon = if (isInAmbientMode) monochromaticImage.ambientImage ?: monochromaticImage.image else monochromaticImage.image
            loadedIcons[icon]?.let { return it to true }
        }
        if (smallImage != null && !(isInAmbientMode && isBurnInProtectionOn)) {
            val icon = if (isInAmbientMode) smallImage.ambientImage ?: smallImage.image else smallImage.image
            loadedIcons[icon]?.let { return it to false }
        }
        return null
    }

    private fun iconsOf(data: ComplicationData): List<Icon> {
        val images = ArrayList<Icon?>()
        fun add(monochromaticImage: MonochromaticImage?, smallImage: SmallImage?) {
            images += listOf(monochromaticImage?.image, monochromaticImage?.ambientImage, smallImage?.image, smallImage?.ambientImage)
        }
        when (data) {
            is ShortTextComplicationData -> add(data.monochromaticImage, data.smallImage)
            is LongTextComplicationData -> add(data.monochromaticImage, data.smallImage)
            is RangedValueComplicationData -> add(data.monochromaticImage, data.smallImage)
            is GoalProgressComplicationData -> add(data.monochromaticImage, data.smallImage)
            is MonochromaticImageComplicationData -> add(data.monochromaticImage, null)
            is SmallImageComplicationData -> add(null, data.smallImage)
            is PhotoImageComplicationData -> images += data.photoImage
            is NoPermissionComplicationData -> add(data.monochromaticImage, data.smallImage)
            is NoDataComplicationData -> data.placeholder?.let { return iconsOf(it) }
            else -> {}
        }
        return images.filterNotNull()
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /** Reads the style attributes of the XML element, and of its <ambient> child into the ambient style. */
    override fun inflate(r: Resources, parser: XmlPullParser, attrs: AttributeSet, theme: Resources.Theme?) {
        super.inflate(r, parser, attrs, theme)
        readStyle(r, attrs, theme, activeStyle)
        ambientStyle = ComplicationStyle(activeStyle)
        val depth = parser.depth
        var event = parser.next()
        while (event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || parser.depth > depth)) {
            if (event == XmlPullParser.START_TAG && parser.name == "ambient") {
                readStyle(r, attrs, theme, ambientStyle)
            }
            event = parser.next()
        }
    }

    private fun readStyle(r: Resources, attrs: AttributeSet, theme: Resources.Theme?, style: ComplicationStyle) {
        for (i in 0 until attrs.attributeCount) {
            val attrId = attrs.getAttributeNameResource(i)
            if (attrId == 0) continue
            val values = if (theme != null) theme.obtainStyledAttributes(attrs, intArrayOf(attrId), 0, 0)
            else r.obtainAttributes(attrs, intArrayOf(attrId))
            try {
                // Only the attributes named here are read. The library also reads others, such as
                // textTypeface, titleTypeface and the border's dash width and gap, which here keep
                // the style's current values.
                when (attrs.getAttributeName(i)) {
                    "backgroundColor" -> style.backgroundColor = values.getColor(0, style.backgroundColor)
                    "textColor" -> style.textColor = values.getColor(0, style.textColor)
                    "titleColor" -> style.titleColor = values.getColor(0, style.titleColor)
                    "iconColor" -> style.iconColor = values.getColor(0, style.iconColor)
                    "borderColor" -> style.borderColor = values.getColor(0, style.borderColor)
                    "rangedValuePrimaryColor" -> style.rangedValuePrimaryColor = values.getColor(0, style.rangedValuePrimaryColor)
                    "rangedValueSecondaryColor" -> style.rangedValueSecondaryColor = values.getColor(0, style.rangedValueSecondaryColor)
                    "highlightColor" -> style.highlightColor = values.getColor(0, style.highlightColor)
                    "textSize" -> style.textSize = values.getDimensionPixelSize(0, style.textSize)
                    "titleSize" -> style.titleSize = values.getDimensionPixelSize(0, style.titleSize)
                    "borderWidth" -> style.borderWidth = values.getDimensionPixelSize(0, style.borderWidth)
                    "borderRadius" -> style.borderRadius = values.getDimensionPixelSize(0, style.borderRadius)
                    "rangedValueRingWidth" -> style.rangedValueRingWidth = values.getDimensionPixelSize(0, style.rangedValueRingWidth)
                    "borderStyle" -> style.borderStyle = values.getInt(0, style.borderStyle)
                }
            } finally {
                values.recycle()
            }
        }
    }

    public companion object {
        private const val PADDING = 0.1f
        private const val RING_FRACTION = 0.08f
        private const val MAX_RING_DP = 4f
        private const val TEXT_HEIGHT_FRACTION = 0.8f
        private const val MIN_TEXT_SCALE = 0.5f
        private const val HIGHLIGHT_ALPHA = 96

        /** Inflates the ComplicationDrawable of the drawable resource [id]; null if there is none. */
        @JvmStatic
        public fun getDrawable(context: Context, id: Int): ComplicationDrawable? {
            val drawable = context.getDrawable(id) as ComplicationDrawable? ?: return null
            drawable.context = context
            return drawable
        }
    }
}
