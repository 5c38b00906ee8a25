/*
 * A view that draws one straight line between two points in the chosen color, using a Paint
 * created on the first draw. Only a change to color triggers a redraw.
 */
package mobi.cylerix.instaweather.ui.watch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt

class WatchFaceLines(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    /**
     * Changing any coordinate does not redraw the view, so callers must call invalidate. The -1
     * defaults lie outside the view.
     */
    var startX = -1f
    var startY = -1f
    var stopX = -1f
    var stopY = -1f

    @ColorInt
    var color = 0xFFFBD61B.toInt()
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The Paint keeps its default stroke width of 0, which draws a one-pixel hairline.
     */
    private val paint: Paint by lazy { Paint() }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (canvas != null) {
            paint.color = color
            canvas.drawLine(startX, startY, stopX, stopY, paint)
        }
    }
}
