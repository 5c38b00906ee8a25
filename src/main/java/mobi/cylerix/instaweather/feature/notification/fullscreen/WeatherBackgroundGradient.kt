/*
 * A full-size view that paints its whole canvas with a top-to-bottom linear gradient picked by an
 * integer weather condition. Setting weatherCondition only stores the palette's colors and stops
 * and requests a redraw. The shader that carries those colors is built in onLayout, and only when
 * the view's bounds have changed. So a palette chosen after the last bounds change is not drawn
 * until the next one.
 */
package mobi.cylerix.instaweather.feature.notification.fullscreen

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import mobi.cylerix.instaweather.watchface.R

class WeatherBackgroundGradient(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    private val paint = Paint().apply {
        isAntiAlias = true
        isDither = true
    }

    private var gradientColors: IntArray? = null
    private var gradientStops: FloatArray? = null

    /**
     * Values 0 to 5 each select a palette, and 1 and 5 use the same two colors. Any other value
     * keeps the colors and stops already stored. Each stops array has one entry per color, as
     * LinearGradient requires.
     */
    var weatherCondition = 0
        set(value) {
            field = value
            when (value) {
                0 -> {
                    gradientColors = intArrayOf(0xFF22539B.toInt(), 0xFF3B79C5.toInt(), 0xFF659FDB.toInt())
                    gradientStops = floatArrayOf(0f, 0.5f, 1f)
                }
                1 -> {
                    gradientColors = intArrayOf(0xFF001F51.toInt(), 0xFF024AC1.toInt())
                    gradientStops = floatArrayOf(0f, 1f)
                }
                2 -> {
                    gradientColors = intArrayOf(0xFF3612A5.toInt(), 0xFFA8006E.toInt())
                    gradientStops = floatArrayOf(0f, 1f)
                }
                3 -> {
                    gradientColors = intArrayOf(0xFF8499B2.toInt(), 0xFF4A5974.toInt())
                    gradientStops = floatArrayOf(0f, 1f)
                }
                4 -> {
                    gradientColors = intArrayOf(0xFF245392.toInt(), 0xFF71AAE4.toInt())
                    gradientStops = floatArrayOf(0f, 1f)
                }
                5 -> {
                    gradientColors = intArrayOf(0xFF001F51.toInt(), 0xFF024AC1.toInt())
                    gradientStops = floatArrayOf(0f, 1f)
                }
            }
            invalidate()
        }

    /**
     * Reads the initial condition from the first styleable attribute, defaulting to 0. It is
     * assigned through the setter, so a palette is stored before the first layout builds the
     * shader.
     */
    init {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.WeatherBackgroundGradient)
            weatherCondition = a.getInt(0, 0)
            a.recycle()
        }
    }

    /**
     * Until onLayout has installed a shader, the rectangle is filled with the paint's plain color.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (canvas != null) {
            canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The gradient spans the view's height from y 0 to bottom minus top. For palette 0 at
        // height 800, the three colors sit at y 0, 400 and 800.
        if (changed && gradientColors != null && gradientStops != null) {
            val gradient = LinearGradient(
                0f, 0f,
                0f, (bottom - top).toFloat(),
                gradientColors!!, gradientStops!!,
                Shader.TileMode.CLAMP
            )
            paint.shader = gradient
        }
    }
}
