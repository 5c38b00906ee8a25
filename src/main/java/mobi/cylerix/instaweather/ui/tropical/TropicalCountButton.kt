/*
 * An image button that paints a red circular badge holding a white count in its bottom-right
 * corner. The badge appears only while count is above 0 and canShowCount is true. The paint starts
 * as 12dp bold sans-serif, and a text appearance taken from the XML attributes replaces that when
 * attributes are given. Both properties trigger a redraw only when their value actually changes.
 */
package mobi.cylerix.instaweather.ui.tropical

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.widget.TextViewCompat

import mobi.cylerix.instaweather.watchface.R

import util.DensityUtils

class TropicalCountButton(context: Context, attrs: AttributeSet?) : AppCompatImageButton(context, attrs, 0) {

    /**
     * One Paint serves both the circle and the text. onDraw sets the color before each draw, so
     * the order of those steps matters.
     */
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        // Typeface.create hands out the one cached bold sans-serif.
        typeface = Typeface.create("sans-serif", Typeface.BOLD)
        textSize = DensityUtils.dpToPx(12).toFloat()
    }

    private val textBounds = Rect()
    /**
     * The badge center is inset by this radius from the right and bottom edges, so the circle
     * touches both edges.
     */
    private val circleRadius = DensityUtils.dpToPx(10).toFloat()

    /**
     * A count of 0 or below hides the badge.
     */
    var count: Int = 0
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var canShowCount: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * Index 0 of the styleable array names a text appearance, with Material3 BodySmall as the
     * default. A throwaway TextView resolves that appearance into a size and typeface. When attrs
     * is null, the 12dp bold defaults remain.
     */
    init {
        attrs?.let {
            context.obtainStyledAttributes(attrs, R.styleable.TropicalCountButton).run {
                val textStyle = getResourceId(0, R.style.TextAppearance_Material3_BodySmall)
                val textView = TextView(context).apply { TextViewCompat.setTextAppearance(this, textStyle) }
                val textSize = textView.textSize
                paint.typeface = textView.typeface
                paint.textSize = textSize
                recycle()
            }
        }

        // These run after the superclass constructor has applied the XML attributes, so they
        // replace any background or image set in the layout.
        setBackgroundResource(R.drawable.tropical_button_count_bg)
        setImageResource(R.drawable.tropical_icon_hurricane_tracker)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (canvas != null && count > 0 && canShowCount) {
            // For a 48px view with a 20px radius, the center is at (28, 28).
            val centerX = canvas.width - circleRadius
            val centerY = canvas.height - circleRadius

            // Draw circle BG
            paint.color = 0xffff0000.toInt()
            canvas.drawCircle(centerX, centerY, circleRadius, paint)

            // Count text
            val text = count.toString()
            // The measured glyph height centers the text vertically: a height of 16 puts the
            // baseline at centerY + 8. Paint.Align.CENTER already centers it horizontally.
            val textHeight = paint.run {
                getTextBounds(text, 0, text.length, textBounds)
                textBounds.height()
            }

            paint.color = Color.WHITE

            val delta = 1f
            // The text is drawn 1px left of and above the computed center.
            canvas.drawText(text, centerX - delta, centerY + textHeight / 2f - delta, paint)
        }
    }


}
