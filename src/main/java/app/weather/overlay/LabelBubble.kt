/*
 * Draws a map label as a translucent rounded box centered horizontally on a given point and
 * sitting on top of it, with an optional left section that holds an icon. drawLabel measures the
 * text, derives the box and section widths from the measured width and the caller's padding, fills
 * one or three path shapes, draws the icon, and then draws outlined text. The path and fill paint
 * are fields reused by every call, so each shape resets the path and sets color before alpha.
 */
package app.weather.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.text.TextPaint
import app.fonts.FontLoader
import app.widget.assets.WeatherWidgetAssets
import kotlin.math.roundToInt

/**
 * Renders a rounded label bubble with an optional icon section.
 */
class LabelBubble(
    context: Context,
    private val labelStyle: WeatherWidgetAssets,
    size: Int
) : BaseOverlayRenderer(
    context = context,
    textSizeDp = 11,
    textFont = FontLoader.createRobotoRegularBold(),
    zoom = size,
    strokeSize = "smallest"
) {

    val textSizeDp = 11
    val labelPadding = 18
    /**
     * Converted once at construction; drawLabel sizes the icon section from pIconSize instead.
     */
    val iconTargetSizePx = dpToPx(28)
    private val bubblePath = Path()
    /**
     * Shared fill for every section; drawLabel overwrites its color and alpha before each
     * drawPath.
     */
    private val bubblePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.BLACK
    }

    init {
        // drawLabel measures label width with this inherited textPaint, so this stroke width is in
        // effect during measurement.
        textPaint.strokeWidth = dpToPx(3).toFloat()
    }

    fun drawLabel(
        canvas: Canvas,
        text: String,
        splitIcon: Bitmap?,
        bgColorOverride: Int?,
        bgLeft: Float,
        bgTop: Float,
        pLabelHeight: Int,
        pCornerRadius: Float,
        sidePadding: Float,
        pIconSize: Int,
        labelTextPaint: TextPaint,
        applyColorToIcon: Boolean,
    ) {
        // 1. Measure label
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // Bounds width covers only the glyph ink, not the advance width.
        val labelWidth = textBounds.width().toFloat()

        // 2. Determine box dimensions
        val splitIconWidth: Int = if (splitIcon != null) (pIconSize + 2 * sidePadding).toInt() else 0
        // Two sidePadding terms are added twice. Example: text 40 px, sidePadding 6, icon 20 gives
        // an icon section of 20 + 12 = 32 and a total of 40 + 12 + 12 + 32 = 96 px.
        val totalWidthPx: Int = (labelWidth + 2 *
            sidePadding + 2 * sidePadding + splitIconWidth).roundToInt()
        val totalWidth = totalWidthPx.toFloat()

        // The incoming bgLeft is the horizontal center and the incoming bgTop is the bottom edge,
        // so the box is drawn centered above that point; bgBottom is the original y.
        val bgLeft = bgLeft - totalWidth / 2f
        val bgTop = bgTop - pLabelHeight
        val bgBottom = bgTop + pLabelHeight

        val iconCenterX = bgLeft + splitIconWidth / 2f
        val iconCenterY = bgTop + pLabelHeight / 2f

        val textX: Float
        when {
            splitIcon != null -> {
                val leftSectionWidth = labelWidth + 2 * sidePadding
                val rightSectionStart = bgLeft + splitIconWidth
                // Always 2 * sidePadding, so textX lands sidePadding past the divider. In the
                // example, with a center x of 100: left 52, divider 84, right width 12, textX 90.
                val rightSectionWidth = totalWidth - splitIconWidth - leftSectionWidth
                textX = rightSectionStart + rightSectionWidth / 2f
            }

            else -> {
                textX = bgLeft + totalWidth / 2f
            }
        }
        // Converts the vertical center into a baseline by adding half the text height.
        val textY = iconCenterY + measureTextHeight(text) / 2f

        // Draw Label Marker
        val marker = dpToPx(2)
        val uRightDivider = bgLeft + splitIconWidth

        val paintRect = bubblePaint
        val path = bubblePath
        if (splitIconWidth == 0) {
            // Single-section label
            path.reset()
            path.moveTo(bgLeft, bgTop)
            path.addRoundRect(
                bgLeft, bgTop,
                bgLeft + totalWidth, bgBottom,
                floatArrayOf(pCornerRadius, pCornerRadius, pCornerRadius, pCornerRadius, pCornerRadius, pCornerRadius, pCornerRadius, pCornerRadius),
                Path.Direction.CW
            )
            // Color is set before alpha because assigning an opaque color also replaces alpha; 0.5
            // rounds to 128.
            paintRect.color = bgColorOverride ?: Color.BLACK
            paintRect.alpha = (255 * 0.5f).roundToInt()
            canvas.drawPath(path, paintRect)
        } else {
            // Split label: icon section (left) + text section (right)
            // Icon pill background
            path.reset()
            path.moveTo(bgLeft, bgTop)
            path.addRoundRect(
                bgLeft, bgTop,

                uRightDivider, bgBottom,
                floatArrayOf(pCornerRadius, pCornerRadius, 0f, 0f, 0f, 0f, pCornerRadius, pCornerRadius),
                Path.Direction.CW
            )
            paintRect.color = Color.BLACK
            paintRect.alpha = (255 * 0.65f).roundToInt()
            canvas.drawPath(path, paintRect)

            path.reset()
            path.moveTo(uRightDivider, bgTop)
            // A 2 dp strip at alpha 64 drawn just inside the icon section, against the divider.
            path.addRect(uRightDivider - marker, bgTop, uRightDivider, bgBottom, Path.Direction.CW)
            paintRect.color = Color.BLACK
            paintRect.alpha = (255 * 0.25f).roundToInt()
            canvas.drawPath(path, paintRect)

            // Right section
            path.reset()
            path.moveTo(uRightDivider, bgTop)
            path.addRoundRect(
                uRightDivider, bgTop,
                bgLeft + totalWidth, bgBottom,
                floatArrayOf(0f, 0f, pCornerRadius, pCornerRadius, pCornerRadius, pCornerRadius, 0f, 0f),
                Path.Direction.CW
            )
            paintRect.color = bgColorOverride ?: Color.BLACK
            paintRect.alpha = (255 * 0.5f).roundToInt()
            canvas.drawPath(path, paintRect)
        }

        // Draw Split Icon
        if (splitIcon != null) {
            val shiftX = splitIcon.width / 2f
            val shiftY = splitIcon.height / 2f
            val drawX = iconCenterX - shiftX
            val drawY = iconCenterY - shiftY

            matrix.reset()
            // The bitmap is drawn at its own size, centered in the icon section.
            matrix.setTranslate(drawX, drawY)
            // The color filter is cleared when unused because bitmapPaint is shared and may hold
            // one from an earlier draw.
            bitmapPaint.colorFilter = if (applyColorToIcon) getColorFilter(true) else null
            canvas.drawBitmap(splitIcon, matrix, bitmapPaint)
        }

        // Draw Label Text
        labelTextPaint.textAlign =
            if (splitIcon == null) Paint.Align.CENTER else Paint.Align.LEFT
        // Text alignment is set on every call because the paint belongs to the caller; left
        // alignment matches the textX computed for the split layout.
        drawOutlinedText(this, canvas, text, textX, textY, labelTextPaint)
    }
}
