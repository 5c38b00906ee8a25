// Stand-in for androidx.wear.watchface.complications.rendering.CanvasComplicationDrawable
// (watchface-complications-rendering 1.2/1.3, not served): the CanvasComplication that draws a slot's
// data with a ComplicationDrawable, in the slot's bounds, ambient or interactive as the frame is.
package androidx.wear.watchface.complications.rendering

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.wear.watchface.CanvasComplication
import androidx.wear.watchface.ComplicationSlotBoundsType
import androidx.wear.watchface.DrawMode
import androidx.wear.watchface.RenderParameters
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.complications.data.ComplicationData
import androidx.wear.watchface.complications.data.NoDataComplicationData
import androidx.wear.watchface.style.WatchFaceLayer
import java.time.ZonedDateTime

public open class CanvasComplicationDrawable(
    drawable: ComplicationDrawable,
    private val watchState: WatchState,
    private val invalidateCallback: CanvasComplication.InvalidateCallback,
) : CanvasComplication {

    private val drawableCallback = object : Drawable.Callback {
        override fun invalidateDrawable(who: Drawable) = invalidateCallback.onInvalidate()
        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {}
        override fun unscheduleDrawable(who: Drawable, what: Runnable) {}
    }

    private var data: ComplicationData = NoDataComplicationData()

    public open var drawable: ComplicationDrawable = drawable
        set(value) {
            field.callback = null
            value.isLowBitAmbient = watchState.hasLowBitAmbient
            value.isBurnInProtectionOn = watchState.hasBurnInProtection
            value.callback = drawableCallback
            value.setComplicationData(data, false)
            field = value
        }

    init {
        drawable.isLowBitAmbient = watchState.hasLowBitAmbient
        drawable.isBurnInProtectionOn = watchState.hasBurnInProtection
        drawable.callback = drawableCallback
    }

    override fun render(
        canvas: Canvas,
        bounds: Rect,
        zonedDateTime: ZonedDateTime,
        renderParameters: RenderParameters,
        slotId: Int,
    ) {
        if (!renderParameters.watchFaceLayers.contains(WatchFaceLayer.COMPLICATIONS)) return
        drawable.isInAmbientMode = renderParameters.drawMode == DrawMode.AMBIENT
        drawable.bounds = bounds
        drawable.currentTime = zonedDateTime.toInstant()
        // Any tap-down recorded for the slot keeps it highlighted for as long as the render
        // parameters hold that tap. The library highlights only while the frame time is within the
        // drawable's highlight duration after the tap.
        drawable.isHighlighted = renderParameters.lastComplicationTapDownEvents.containsKey(slotId)
        drawable.draw(canvas)
    }

    /** Outlines a round-rect slot in [color] (the editor's highlight). */
    override fun drawHighlight(canvas: Canvas, bounds: Rect, boundsType: Int, zonedDateTime: ZonedDateTime, color: Int) {
        if (boundsType != ComplicationSlotBoundsType.ROUND_RECT) return
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = OUTLINE_WIDTH
            this.color = color
        }
        val rect = RectF(bounds).apply { inset(-OUTLINE_WIDTH, -OUTLINE_WIDTH) }
        val radius = minOf(rect.width(), rect.height()) / 2
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun getData(): ComplicationData = data

    override fun loadData(complicationData: ComplicationData, loadDrawablesAsynchronous: Boolean) {
        data = complicationData
        drawable.setComplicationData(complicationData, loadDrawablesAsynchronous)
    }

    private companion object {
        const val OUTLINE_WIDTH = 3f
    }
}
