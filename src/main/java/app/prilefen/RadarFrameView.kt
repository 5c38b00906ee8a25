/*
 * Draws one radar animation frame in a circular chart, with a time label over it. Setting
 * animationFrame redraws the chart. Each draw recycles the last bitmap, loads the drawable
 * resource for the clamped frame index scaled to the view size, and centers it, falling back to a
 * black circle when loading fails. The last frame is labelled NOW, and earlier ones show how many
 * minutes before it they are.
 */
package app.prilefen

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import app.graphics.BitmapLoader
import app.chart.BaseChartView
import app.host.ChartHost
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily

class RadarFrameView(
    host: ChartHost,
    scaledDensity: Float,
    val frameCount: Int,
    val minutesPerFrame: Int,
) : BaseChartView(host) {

    /**
     * Only a real change triggers invalidateChart, so setting the same frame again costs no
     * redraw.
     */
    var animationFrame = 0
        set(value) {
            if (field != value) {
                field = value
                invalidateChart()
            }
        }

    val circlePaint = Paint().apply {
        isAntiAlias = true
        color = Color.BLACK
    }
    val labelPaint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        typeface = RobotoFontFamily.createRobotoMedium()
        textSize = scaledDensity
    }
    val subtitlePaint: Paint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        typeface = RobotoFontFamily.createRobotoRegular()
        textSize = Math.round(scaledDensity * 0.75f).toFloat()
    }
    val unitLabel = "min"

    /**
     * Heights of the sample text NOW, measured once and used to place the labels vertically around
     * the center.
     */
    val labelHeight = Rect().let {
        labelPaint.getTextBounds("NOW", 0, 3, it)
        it.height()
    }
    val subtitleHeight = Rect().let {
        subtitlePaint.getTextBounds("NOW", 0, 3, it)
        it.height()
    }

    var currentFrame: Bitmap? = null

    override fun recycle() {
        super.recycle()
        currentFrame?.recycle()
        currentFrame = null
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (isRecycled) return

        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        val centerX = contentWidth shr 1
        val centerY = contentHeight shr 1

        // The previous frame is recycled before each load so only one decoded bitmap is held at a
        // time.
        currentFrame?.recycle()
        currentFrame = null
        val resources = context.resources
        // Clamp the frame index into [0, frameCount - 1] without failing on an empty range.
        val frameIndex = animationFrame.coerceAtLeast(0).coerceAtMost(frameCount - 1)
        currentFrame = run {
            // Any exception from the lookup or decode leaves currentFrame null, which selects the
            // circle below.
            try {
                val resId = resources.getIdentifier(
                    "animated_radar_frame_" + frameIndex,
                    "drawable",
                    context.packageName,
                )
                BitmapLoader.loadBitmap(context, resId, width, height)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        val frame = currentFrame
        if (frame == null) {
            // Radius centerX makes the circle span the content width.
            canvas.drawCircle(
                centerX.toFloat(),
                centerY.toFloat(),
                centerX.toFloat(),
                circlePaint,
            )
        } else {
            canvas.drawBitmap(
                frame,
                (centerX - (frame.width shr 1)).toFloat(),
                (centerY - (frame.height shr 1)).toFloat(),
                null,
            )
        }

        val offset = frameCount - 1
        if (animationFrame == offset) {
            val x = centerX.toFloat()
            // drawText takes a baseline, so adding half the text height centers NOW on centerY.
            val y = centerY.toFloat() + (labelHeight shr 1)
            canvas.drawText("NOW", x, y, labelPaint)
        } else {
            // With frameCount 6 and minutesPerFrame 10, frame 2 shows -30: six minus three frames
            // gives three, times ten.
            val value = "-${(frameCount - (animationFrame + 1)) * minutesPerFrame}"
            val x = centerX.toFloat()
            // The number sits just above the center and the unit label just below it.
            val y = (centerY - 1).toFloat()
            canvas.drawText(value, x, y, labelPaint)

            val x2 = centerX.toFloat()
            val y2 = (centerY + subtitleHeight + 1).toFloat()
            canvas.drawText(unitLabel, x2, y2, subtitlePaint)
        }
    }
}
