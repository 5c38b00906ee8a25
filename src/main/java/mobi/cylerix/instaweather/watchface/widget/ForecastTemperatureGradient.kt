/*
 * Fills its whole canvas with one Paint that has anti-aliasing and dithering set; this class
 * assigns it no colour or shader.
 */
package mobi.cylerix.instaweather.watchface.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import mobi.cylerix.instaweather.watchface.R

class ForecastTemperatureGradient(
    context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        isDither = true
    }

    private val colors = IntArray(2)
    private val positions = floatArrayOf(0f, 1f)

    /**
     * getDimension returns these resource values already converted to pixels, and they are read
     * once, at construction.
     */
    private val gradientWidth = resources.getDimension(R.dimen.dvw_gradient_temperature_width)
    private val itemHeight = resources.getDimension(R.dimen.dvw_item_height)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (canvas == null) return

        canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), paint)
    }

}
