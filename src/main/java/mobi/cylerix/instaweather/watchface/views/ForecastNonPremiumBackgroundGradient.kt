/*
 * Paints a vertical fade over the whole view, from fully transparent at the top to opaque black at
 * the bottom. Whenever the bounds change, onLayout builds a gradient as tall as the view and puts
 * it on paint. onDraw then fills the canvas with that paint.
 */
package mobi.cylerix.instaweather.watchface.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils

class ForecastNonPremiumBackgroundGradient(
    context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    private val colors: IntArray by lazy {
        val background = context.getColor(android.R.color.black)
        intArrayOf(
            Color.TRANSPARENT,
            ColorUtils.setAlphaComponent(background, 0x40),
            ColorUtils.setAlphaComponent(background, 0xB0),
            background
        )
    }
    /**
     * Each stop pairs with the colour at the same index: alpha 0x40 at 24% of the height, 0xB0 at
     * 59%, and full black at the bottom.
     */
    private val stops = floatArrayOf(
        0f, 0.24f, 0.59f, 1f
    )

    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        isDither = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (canvas == null) return

        canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), paint)
    }
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (changed) {
            // CLAMP repeats the end colours beyond the view's top and bottom.
            val shader = LinearGradient(0f, 0f, 0f, (bottom - top).toFloat(), colors, stops,
                Shader.TileMode.CLAMP)
            paint.shader = shader
        }
    }
}
