/*
 * Draws a draggable marker bitmap with a rounded label box beneath it. The box follows the marker
 * horizontally and lists the time, optional sunrise and sunset, and any alerts. A touch on the
 * marker starts a drag that sets pickerPosition directly. A tap elsewhere in the marker's band
 * animates pickerPosition toward the tapped x. Every write to pickerPosition clamps it, reports
 * the offset to the update listener and redraws. pickerBitmap and the text metrics are only set up
 * when the constructor receives attributes, and onMeasure and onDraw read pickerBitmap, so
 * inflation with attributes is required.
 */
package mobi.cylerix.instaweather.watchface.common.widget.charts

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import b1.j_2
import com.google.android.gms.internal.ads.zg0
import kotlin.math.abs
import mobi.cylerix.instaweather.watchface.R
import o.a_2
import pg.ChartAnimatorListener
import pg.DummyTextViewProvider
import qe.ChartUpdateListener
import x0.g0_2
import xg.DensityUtils

class ChartDragValuePicker :
    View,
    View.OnTouchListener {
    private val bounds = Rect()

    /**
     * Wraps the same Rect that onDraw updates, so the list always carries the current bounds.
     */
    private val boundsList = listOf(bounds)

    /**
     * The last x applied during a drag. Move events that repeat it are skipped.
     */
    private var lastTouchX = 0f

    private var dragging = false

    private lateinit var pickerBitmap: Bitmap

    /**
     * Refilled on each draw, so it is reused rather than reallocated.
     */
    private val labels = ArrayList<String>()
    /**
     * The four colours are read once at construction. onDraw picks the background and text pair by
     * whether any alerts are present.
     */
    private val normalBackgroundColor = zg0.c(context, R.attr.colorPrimaryContainer, -0xff01)
    private val normalTextColor = zg0.c(context, R.attr.colorOnPrimaryContainer, -0xff01)
    private val alertBackgroundColor = zg0.c(context, R.attr.colorErrorContainer, -0xff01)
    private val alertTextColor = zg0.c(context, R.attr.colorOnErrorContainer, -0xff01)
    private val textBounds = Rect()
    private val paint: Paint = Paint()
    private var selectable: Boolean = true

    /**
     * Clamped to paddingLeft..width-paddingRight. The upper bound only applies once width is
     * known. For example, with paddingLeft 16, width 300 and paddingRight 16, setting 5 stores 16
     * and setting 400 stores 284. The listener is notified on every write, even when the value
     * does not change.
     */
    var pickerPosition: Float = -1f
        set(x) {
            field = x
            if (x < paddingLeft) {
                field = paddingLeft.toFloat()
            }
            if (width > 0 && field > width - paddingRight) {
                field = (width - paddingRight).toFloat()
            }
            dispatchPosition()
            invalidate()
        }

    var time: String = ""
        set(time) {
            field = time
            requestLayout()
            invalidate()
        }

    /**
     * These setters request layout as well as a redraw, because sunrise, sunset and alerts change
     * labelsCount and therefore the measured height.
     */
    var sunrise: String? = null
        set(sunrise) {
            field = sunrise
            requestLayout()
            invalidate()
        }
    var sunset: String? = null
        set(sunset) {
            field = sunset
            requestLayout()
            invalidate()
        }
    var alerts: List<String>? = null
        set(alerts) {
            field = alerts
            requestLayout()
            invalidate()
        }

    /**
     * The height of a sample containing tall and descending glyphs. onMeasure uses it as the
     * height of every label row.
     */
    var textHeight: Int = 0
    /**
     * Non-positive ids are ignored. After the appearance is applied to the dummy view, its
     * typeface (made bold) and its text size become the paint's.
     */
    var timeTextAppearance: Int = 0
        set(timeTextAppearance) {
            if (timeTextAppearance > 0) {
                field = timeTextAppearance
                j_2.e(dummyTextView, timeTextAppearance)
                paint.setTypeface(Typeface.create(dummyTextView.typeface, Typeface.BOLD))
                paint.textSize = dummyTextView.textSize
                paint.getTextBounds("0,qg", 0, 4, textBounds)
                textHeight = textBounds.height()
                requestLayout()
                invalidate()
            }
        }

    /**
     * Receives pickerPosition minus paddingLeft, or -1 while the view is disabled. It is cleared
     * when the view leaves the window.
     */
    private var updateListener: ((Float) -> Unit)? = null

    /**
     * Negative, so the label box starts 4dp above the marker's bottom edge and overlaps it.
     */
    private val topOffset = -DensityUtils.dpToPx(4)
    private val padding = DensityUtils.dpToPx(8)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, defaultFlags) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // Without this the view would skip onDraw.
        setWillNotDraw(false)

        paint.setAntiAlias(true)
        paint.setTextAlign(Paint.Align.CENTER)
        setOnTouchListener(this)

        if (null != attrs) {
            // Index 0 is the marker drawable and index 1 the time text appearance, each with a
            // default if absent.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartDragValuePicker)

            val drawable =
                a_2.a(
                    context,
                    typedArray.getResourceId(0, R.drawable.ic_chart_drag_value_picker),
                )

            val intrinsicWidth = drawable.intrinsicWidth
            val intrinsicHeight = drawable.intrinsicHeight
            val bitmap =
                Bitmap.createBitmap(
                    intrinsicWidth,
                    intrinsicHeight,
                    Bitmap.Config.ARGB_8888,
                )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            drawable.draw(canvas)
            // Detaches the bitmap from the temporary canvas once the drawable has been rendered
            // into it.
            canvas.setBitmap(null)

            pickerBitmap = bitmap
            // Assigned through the setter so that textHeight is computed before the first measure.
            this.timeTextAppearance =
                typedArray.getResourceId(
                    1,
                    R.style.TextAppearance_Material3_BodySmall,
                )

            typedArray.recycle()
        }
    }

    private val dummyTextView by lazy(DummyTextViewProvider(context))

    /**
     * Returns one more than the number of rows. For example, with sunrise, sunset and two alerts
     * set: 2, then 3, then 5, returns 6.
     */
    private val labelsCount: Int
        get() {
            var result = if (null != sunrise) 2 else 1
            if (null != sunset) ++result
            alerts?.let { result += it.size }
            return result + 1
        }

    /**
     * Taps below the marker's bottom edge are ignored.
     */
    private val clickableHeight get() = pickerBitmap.height + paddingTop

    fun dispatchPosition() {
        if (isEnabled) {
            updateListener?.invoke(pickerPosition - paddingLeft)
        } else {
            updateListener?.invoke(-1.0f)
        }
    }

    companion object {
        const val defaultFlags = 0
    }

    /**
     * Keeps the whole marker inside the view. With a bitmap 24 wide and a view 300 wide, the range
     * is 12..288, so 5 becomes 12. The pickerPosition setter then applies its padding clamp on
     * top.
     */
    fun clampToBounds(x: Float): Float {
        val halfWidth = pickerBitmap.width / 2.0f
        val maxWidth = width - halfWidth

        return if (x < halfWidth) halfWidth else if (x > maxWidth) maxWidth else x
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    fun setUpdateListener(updateListener: ((Float) -> Unit)?) {
        this.updateListener = updateListener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        updateListener = null
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        bounds.left = 0
        bounds.top = 0
        bounds.right = width
        bounds.bottom = height
        // keep system gestures off the whole view
        if (Build.VERSION.SDK_INT >= 29) {
            g0_2.n_2.d(this, boundsList)
        }

        // When disabled, the exclusion rectangle is still updated but nothing is painted.
        if (null == canvas || !isEnabled) {
            // draw nothing
        } else {
            val pickerPosition = this.pickerPosition
            val dpTop = paddingTop
            val pickerTop = (dpTop + pickerBitmap.height).toFloat()
            val hasAlerts = alerts?.isNotEmpty() ?: false

            labels.clear()
            labels.add(time)
            sunrise?.let { labels.add(it) }
            sunset?.let { labels.add(it) }
            alerts?.let { labels.addAll(it) }

            var maxLabelWidth = 0
            for (label in labels) {
                paint.getTextBounds(label, 0, label.length, textBounds)
                val labelWidth = textBounds.width()
                if (labelWidth > maxLabelWidth) {
                    maxLabelWidth = labelWidth
                }
            }
            // The box is as wide as the widest label plus padding on each side.
            val maxLabelWidthWithPadding = maxLabelWidth + padding + padding

            val labelsCount = labels.size

            var labelsHeight = 0
            for (label in labels) {
                paint.getTextBounds(label, 0, label.length, textBounds)
                labelsHeight += textBounds.height()
            }
            // Sums the label heights, padding above and below, and one padding between each pair.
            // For example, 3 labels of 20px with a 16px padding give 60+32+32=124.
            labelsHeight += padding + padding
            labelsHeight += if (labelsCount > 0) (labelsCount - 1) * padding else 0

            val radius = DensityUtils.dpToPx(8).toFloat()

            // The box is centred on the marker, then kept within 8dp margins. The left margin is
            // applied first and the right margin second, so a box wider than the space ends up
            // pinned to the right. For example, with 16px margins, width 300, cellWidth 100 and
            // the marker at 40, left becomes 16 and cellRight 116.
            var left = DensityUtils.dpToPx(8).toFloat()
            val right = width.toFloat() - DensityUtils.dpToPx(8)
            val cellWidth = maxLabelWidthWithPadding.toFloat()
            val cellHalfWidth = cellWidth / 2.0f
            val cellLeft = pickerPosition - cellHalfWidth
            if (cellLeft >= left) left = cellLeft
            var cellRight = left + cellWidth
            if (cellRight > right) {
                left = right - cellWidth
                cellRight = left + cellWidth
            }

            var y = pickerTop + topOffset
            val cellBottom = y + labelsHeight
            paint.setColor(if (hasAlerts) alertBackgroundColor else normalBackgroundColor)
            canvas.drawRoundRect(
                left,
                y,
                cellRight,
                cellBottom,
                radius,
                radius,
                paint,
            )

            paint.setColor(if (hasAlerts) alertTextColor else normalTextColor)
            for (label in labels) {
                paint.getTextBounds(label, 0, label.length, textBounds)
                // Steps y down before drawing, because drawText takes a baseline. With center
                // alignment, each label is centred in the box.
                y += textBounds.height() + padding
                canvas.drawText(label, left + cellHalfWidth, y, paint)
            }

            // Drawn last so it sits over the box. It is centred on pickerPosition.
            canvas.drawBitmap(
                pickerBitmap,
                this.pickerPosition - pickerBitmap.width / 2.0f,
                dpTop.toFloat(),
                null,
            )
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        val cellHeight = textHeight + padding
        // For example, textHeight 20, padding 16, 2 labels and topOffset -8 give 36*2-8+32=96.
        val cellsHeight = abs(cellHeight * labelsCount + topOffset + padding + padding)
        val desiredWidth = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val desiredHeight =
            paddingTop + paddingBottom +
                    pickerBitmap.height + cellsHeight
        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    /**
     * Consumes every event while selectable, and returns false otherwise so the touches pass on.
     */
    override fun onTouch(
        view: View?,
        event: MotionEvent?,
    ): Boolean {
        if (selectable) {
            if (null == event) {
                // nothing
            } else {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val x1 = event.x
                        val y1 = event.y

                        // The hit zone is one bitmap width on each side of the marker. For
                        // example, a marker at 100 with width 24 is hit from 76 to 124.
                        if (!(x1 < pickerPosition - pickerBitmap.width) && !(x1 > pickerPosition + pickerBitmap.width)) { // is the touch on the picker?
                            dragging = true
                        } else {
                            dragging = false
                            val x = x1
                            val y = y1

                            if (y > clickableHeight) {
                                // do nothing, because the touch happened outside the clickable area
                            } else {
                                // Animates over 250ms from the current position to the raw tap x.
                                // Both listeners are given this view.
                                val valueAnimator = ValueAnimator.ofFloat(pickerPosition, x)
                                valueAnimator.addListener(ChartAnimatorListener(this))
                                valueAnimator.setDuration(250L)
                                valueAnimator.addUpdateListener(ChartUpdateListener(1, this))
                                valueAnimator.start()
                            }
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (dragging) {
                            val x = event.x
                            val y = event.y

                            if (x != lastTouchX) {
                                lastTouchX = x
                                val newPosition = x

                                pickerPosition = clampToBounds(newPosition)
                            } else {
                                // no position update
                            }
                        }
                    }

                    // Releasing ends the drag. The next ACTION_DOWN decides again whether a drag
                    // starts.
                    MotionEvent.ACTION_UP -> {
                        val wasDragging = dragging
                        dragging = false

                        if (wasDragging) {
                            val x = event.x
                            val y = event.y
                        }
                    }
                }
            }
        } else {
            return false
        }
        return true
    }

    /**
     * The position is always dispatched, so the listener receives -1 as soon as the view is
     * disabled. Enabling also requests a new layout.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        if (enabled) {
            requestLayout()
            invalidate()
        } else {
            // do nothing
        }

        dispatchPosition()
    }
}
