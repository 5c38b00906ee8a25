/*
 * Draws a rounded card holding an optional icon above a centered column of text lines, and sizes
 * itself to fit them. onMeasure and onDraw use the same padding, spacing and truncation rules.
 * Items and icon are set from outside, and clear drops both and recycles the icon. Drawing needs
 * showItems to be true and a non-empty list, while measuring ignores showItems.
 */
package app.prilefen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.view.View
import app.dimension.DimensionUtils

class TextListView(
    context: Context,
    scaledDensity: Float,
    typeface: Typeface?,
) : View(context) {

    val textPaint: TextPaint = TextPaint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        color = -16770243
        textSize = scaledDensity
        this.typeface = Typeface.create(typeface, Typeface.BOLD)
    }
    val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        strokeWidth = 0f
        color = -2825217
    }

    val textBounds = Rect()
    val roundRectPath = Path()

    var items: List<String>? = null
    var icon: Bitmap? = null
    var showItems = false
    /**
     * Lines longer than this are cut; the default leaves every line whole.
     */
    var maxChars = Int.MAX_VALUE

    val cornerRadius = DimensionUtils.dpToPx(8).toFloat()

    val horizontalPadding = DimensionUtils.dpToPx(8)
    val lineSpacing = DimensionUtils.dpToPx(4)
    val topPadding = DimensionUtils.dpToPx(8).toFloat()

    fun clear() {
        items = null
        icon?.let {
            if (!it.isRecycled) it.recycle()
        }
        icon = null
    }


    /**
     * With maxChars 5, Thunderstorm becomes Thund... with three dots added past the limit.
     */
    fun truncate(value: String): String {
        val max = maxChars
        return if (value.length > max) value.substring(0, max) + "..." else value
    }

    /**
     * Returns the shared textBounds, so each call overwrites the previous result.
     */
    fun measureText(text: String): Rect {
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        return textBounds
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!showItems) return
        val currentItems = items
        if (currentItems.isNullOrEmpty()) return

        roundRectPath.apply {
            reset()
            addRoundRect(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                cornerRadius,
                cornerRadius,
                Path.Direction.CW,
            )
        }
        canvas.drawPath(roundRectPath, backgroundPaint)

        val centerX = width / 2
        val firstLine = currentItems.first()
        // The first baseline sits one line height below the top padding; an icon pushes all lines
        // down by its height plus the spacing.
        var top = topPadding + measureText(firstLine).height().toFloat()
        val currentIcon = icon
        if (currentIcon != null) {
            canvas.drawBitmap(
                currentIcon,
                (centerX - (currentIcon.width / 2)).toFloat(),
                topPadding,
                null,
            )
            top += currentIcon.height.toFloat() + lineSpacing
        }

        for (item in currentItems) {
            val line = truncate(item)
            val height = measureText(line).height().toFloat()
            canvas.drawText(line, centerX.toFloat(), top, textPaint)
            // Each following baseline moves down by the spacing plus the height of the line just
            // drawn.
            top += lineSpacing + height
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Without items the size chosen by View.onMeasure stands.
        val currentItems = items?.takeIf { it.isNotEmpty() } ?: return

        val textWidth = currentItems.maxOf {
            measureText(truncate(it)).width()
        }
        val textHeight = currentItems.sumOf {
            measureText(it).height()
        }
        var measuredWidth = (textWidth + horizontalPadding + horizontalPadding).toInt()
        var measuredHeight = (textHeight +
            topPadding +
            topPadding +
            (currentItems.size - 1) * lineSpacing).toInt()

        val currentIcon = icon
        if (currentIcon != null) {
            val iconWidth = currentIcon.width
            val iconHeight = currentIcon.height
            // An icon wider than the text widens the view to the icon plus both paddings; its
            // height plus one spacing is always added.
            if (iconWidth > measuredWidth) {
                measuredWidth = (iconWidth + horizontalPadding + horizontalPadding).toInt()
            }
            measuredHeight += (iconHeight + lineSpacing).toInt()
        }

        setMeasuredDimension(
            measuredWidth,
            measuredHeight,
        )
    }
}
