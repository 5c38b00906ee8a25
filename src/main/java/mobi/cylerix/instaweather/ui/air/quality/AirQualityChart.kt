/*
 * Draws a bar chart with one bar per AirData entry: the value appears above each bar and the
 * entry's type is written beneath it. Assigning dataProvider turns the entries into ChartData,
 * hands them to AirQualityAnimator and seeds its result lists. The animator's listener invalidates
 * the view, and onDraw then reads each bar's current value, height fraction and color by index.
 * Text paints take their typeface and size from an off-screen TextView styled with a text
 * appearance. Nothing is drawn until dataProvider holds at least one entry.
 */
package mobi.cylerix.instaweather.ui.air.quality

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import mobi.cylerix.instaweather.watchface.R
import model.AirData
import util.DensityUtils
import kotlin.math.roundToInt

class AirQualityChart(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    /**
     * Holds the per-bar value, height and color animators that onDraw reads. Its listener, set in
     * init, triggers redraws.
     */
    private val animator = AirQualityAnimator()

    private val chartItems = arrayListOf<ChartData>()

    /**
     * This TextView is never attached to the layout. It only turns a text appearance resource into
     * a typeface and a text size for the paints.
     */
    private val dummyTextViewLazy = lazy { TextView(context) }
    private val textBoundsLazy = lazy { Rect() }

    private val chartPath = Path()
    private val chartRect = RectF()

    /**
     * Eight radii as x,y pairs for the top-left, top-right, bottom-right and bottom-left corners,
     * in Path.addRoundRect order. Only the top corners are rounded, so each bar's base stays
     * square on the axis.
     */
    private var cornerRadii: FloatArray

    /**
     * Resolves the theme's colorPrimary with references followed, so the data field holds the
     * final color int. It is the paint's starting color and the UGM3 and PPB color of every
     * ChartData.
     */
    private val colorPrimaryLazy = lazy {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.colorPrimary, typedValue, true)
        typedValue.data
    }
    private val paintLazy = lazy {
        Paint().apply {
            isAntiAlias = true
            color = colorPrimary
        }
    }
    private val valueTextPaintLazy = lazy {
        Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
        }
    }
    private val axisTextPaintLazy = lazy {
        Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
        }
    }

    /**
     * Number of bars, which onDraw divides the width by. It can't be zero when onDraw reaches that
     * division, because an empty chartItems skips drawing.
     */
    private var itemCount = 0

    /**
     * Zero or negative resource ids are ignored, leaving the stored value and the paint unchanged.
     */
    var axisTextAppearance: Int = 0
        set(value) {
            if (value > 0) {
                field = value
                TextViewCompat.setTextAppearance(dummyTextView, value)

                axisTextPaint.typeface = dummyTextView.typeface
                axisTextPaint.textSize = dummyTextView.textSize

                invalidate()
            }
        }

    var axisTextColor: Int = -0x10000
        set(value) {
            field = value
            axisTextPaint.color = value

            invalidate()
        }

    /**
     * Each assignment rebuilds chartItems from scratch, and null leaves the chart empty. The AQI
     * sets the bar color by bands: 0–50, 51–100, 101–150, 151–200, 201–300, and a last color for
     * anything else, including negatives. For example, an AQI of 120 gets the third color.
     */
    var dataProvider: ArrayList<AirData>? = null
        set(value) {
            field = value
            chartItems.clear()

            field?.forEach { air ->
                val type = air.type.uppercase()

                val ppb = air.ppb
                val ugm3 = air.ugm3

                val aqi = air.aqi

                val color = when (air.aqi) {
                    in 0..50 -> -7154365
                    in 51..100 -> -10742
                    in 101..150 -> -24822
                    in 151..200 -> -47814
                    in 201..300 -> -7389289
                    else -> -8187374
                }

                chartItems += ChartData(type,
                        ppb,
                        ugm3,
                        aqi,
                        color,
                        colorPrimary,
                        colorPrimary)
            }

            // The animator must receive the new items and be reset before its lists are rebuilt
            // for the new count.
            itemCount = chartItems.size

            animator.items = chartItems
            animator.reset()
            animator.itemCount = chartItems.size

            if (animator.itemCount > 0) {
                val size = animator.itemCount

                // Инициализация ArrayList аниматоров с указанием размера
                animator.valueAnimators = ArrayList(size)
                animator.heightAnimators = ArrayList(size)
                animator.colorAnimators = ArrayList(size)
                animator.valueResults = ArrayList(size)
                animator.pathAnimators = ArrayList(size)
                animator.heightResults = ArrayList(size)
                animator.rectAnimators = ArrayList(size)
                animator.colorResults = ArrayList(size)
                animator.textAnimators = ArrayList(size)

                for (index in 0 until size) {
                    // Добавляем значения, а не присваиваем по индексу
                    animator.valueResults?.add(index, 0f)
                    animator.heightResults?.add(index, 0f)
                    animator.colorResults?.add(index, 0)
                }

                // Re-applies the animator's own stored data type to the new items. It is skipped
                // when the animator has none.
                animator.dataType?.let { type ->
                    animator.setDataType(type)
                }
            }

            invalidate()
        }

    /**
     * Forwards the type to the animator and redraws. All three types take the same drawing branch
     * in onDraw.
     */
    var dataType: DataType = DataType.AQI
        set(value) {
            field = value
            animator.setDataType(value)

            invalidate()
        }

    var valueTextAppearance: Int = 0
        set(value) {
            if (value > 0) {
                field = value
                TextViewCompat.setTextAppearance(dummyTextView, value)

                valueTextPaint.typeface = dummyTextView.typeface
                valueTextPaint.textSize = dummyTextView.textSize

                invalidate()
            }
        }

    var valueTextColor: Int = -0xffff01
        set(value) {
            field = value
            valueTextPaint.color = value

            invalidate()
        }

    /**
     * Height of the label "PM2.5" in the axis paint. It and valueTextHeight share one textBounds
     * Rect, so the result must be read before the next measurement.
     */
    private val axisTextHeight: Int
        get() {
            axisTextPaint.getTextBounds("PM2.5", 0, 5, textBounds)
            return textBounds.height()
        }

    private val colorPrimary: Int
        get() = colorPrimaryLazy.value.toInt()

    private val valueTextHeight: Int
        get() {
            valueTextPaint.getTextBounds("0", 0, 1, textBounds)
            return textBounds.height()
        }

    private val axisTextPaint: Paint
        get() = axisTextPaintLazy.value

    private val paint: Paint
        get() = paintLazy.value

    private val dummyTextView: TextView
        get() = dummyTextViewLazy.value

    private val textBounds: Rect
        get() = textBoundsLazy.value

    private val valueTextPaint: Paint
        get() = valueTextPaintLazy.value

    /**
     * The radii start at zero and are replaced by styleable index 2 when attributes are given.
     * Indexes 0 and 3 are the axis and value text appearances (default Material3 BodySmall), and 1
     * and 4 are their colors.
     */
    init {
        val dp = DensityUtils.dpToPx(0).toFloat()

        cornerRadii = floatArrayOf(dp,
                dp,
                dp,
                dp,
                0f,
                0f,
                0f,
                0f)

        if (attrs != null) {
            val s = context.obtainStyledAttributes(attrs, R.styleable.AirQualityChart)

            val axisTextAppearance = s.getResourceId(0, R.style.TextAppearance_Material3_BodySmall)
            val valueTextAppearance = s.getResourceId(3, R.style.TextAppearance_Material3_BodySmall)

            val axisTextColor = s.getColor(1, -0xff01)
            val valueTextColor = s.getColor(4, -0xff01)

            val cornerRadius = s.getDimension(2, 0f)

            cornerRadii = floatArrayOf(cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    0f,
                    0f,
                    0f,
                    0f)

            this.axisTextAppearance = axisTextAppearance
            this.valueTextAppearance = valueTextAppearance

            this.valueTextColor = valueTextColor
            this.axisTextColor = axisTextColor

            s.recycle()
        }

        // Every animator update invalidates the view, so onDraw runs again and picks up the new
        // animated values.
        animator.listener = { invalidate() }
    }

    /**
     * Example with w 300, h 200, four items and 4dp equal to 12px. itemWidth is (300 − 3·12)/4 =
     * 66 by integer division. With axis text 30 and value text 20, yAxisY is 170 and heightScale
     * is 170 − 20 − 24 = 126. A height fraction of 1 puts the value baseline cy at 20 and a
     * fraction of 0 puts it at 146. Each bar runs from cy + 12 down to 158.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (canvas != null && !chartItems.isEmpty()) {
            when (dataType) {
                DataType.AQI, DataType.UGM3, DataType.PPB -> {
                    val w = canvas.width
                    val h = canvas.height

                    val itemSpacing = DensityUtils.dpToPx(4)
                    val itemHorizontalMargin = DensityUtils.dpToPx(4)

                    val axisTextHeight = axisTextHeight.toFloat()
                    val valueTextHeight = valueTextHeight.toFloat()

                    val yAxisY = h - axisTextHeight
                    val itemWidth = (w - (itemCount - 1) * itemHorizontalMargin) / itemCount

                    var x = 0.0
                    val heightScale = yAxisY - valueTextHeight - itemSpacing - itemSpacing

                    // Работа с ArrayList - используем get с проверкой размера
                    chartItems.forEachIndexed { index, item ->
                        // Получаем значения (дефолтные значения, если аниматора нет);
                        // полученные значения записываются в списки результатов по индексу
                        val valueAnimators = animator.valueAnimators
                        // When an index has an animator, the current value is also written to the
                        // result list at that index. That is why dataProvider pre-fills those
                        // lists to the item count. When an index has no animator, the value is 0.
                        val valueFloat: Double = if (valueAnimators != null && index < valueAnimators.size) {
                            val animatedValue = valueAnimators[index].animatedValue as Float
                            animator.valueResults?.set(index, animatedValue)
                            animatedValue.toDouble()
                        } else {
                            0.0
                        }

                        val heightAnimators = animator.heightAnimators
                        val heightFloat: Float = if (heightAnimators != null && index < heightAnimators.size) {
                            val animatedValue = heightAnimators[index].animatedValue as Float
                            animator.heightResults?.set(index, animatedValue)
                            animatedValue
                        } else {
                            0f
                        }

                        // Рассчитываем позицию и размеры
                        val cy = heightScale - heightFloat * heightScale + valueTextHeight
                        val bottom = yAxisY - itemSpacing
                        val textX = (itemWidth / 2 + x).toFloat()

                        // A value of exactly 0 shows no text. Other values are rounded, so 42.6
                        // shows as "43".
                        val valueText = if (valueFloat == 0.0) "" else "${valueFloat.roundToInt()}"
                        canvas.drawText(valueText,
                                textX,
                                cy,
                                valueTextPaint)

                        // Настраиваем цвет прямоугольника
                        val colorAnimators = animator.colorAnimators
                        // When an index has no color animator, a fixed fallback color is used
                        // instead of the item's band color.
                        val colorInt: Int = if (colorAnimators != null && index < colorAnimators.size) {
                            val animatedValue = colorAnimators[index].animatedValue as Int
                            animator.colorResults?.set(index, animatedValue)
                            animatedValue
                        } else {
                            -65281
                        }
                        paint.color = colorInt

                        // Рассчитываем позицию прямоугольника
                        chartRect.left = x.toFloat()
                        chartRect.top = cy + itemSpacing
                        val right = x + itemWidth
                        chartRect.right = right.toFloat()
                        chartRect.bottom = bottom

                        // addRoundRect appends to chartPath, so the reset after each bar keeps
                        // every bar's path to its own rectangle.
                        chartPath.addRoundRect(chartRect, cornerRadii, Path.Direction.CW)
                        canvas.drawPath(chartPath, paint)

                        // Рисуем текст оси
                        canvas.drawText(item.type,
                                textX,
                                h.toFloat(),
                                axisTextPaint)

                        // The next bar starts one margin to the right of this one. x is a Double
                        // because itemWidth is added to it.
                        x = right + itemHorizontalMargin
                        chartPath.reset()
                    }
                }
            }
        }
    }

    enum class DataType {
        AQI,
        UGM3,
        PPB
    }

    /**
     * colorAQI holds the AQI band color. colorUGM3 and colorPPB both hold the theme's primary
     * color as it was when the item was built.
     */
    data class ChartData(
            val type: String,
            val ppb: Double,
            val ugm3: Double,
            val aqi: Int,
            val colorAQI: Int,
            val colorUGM3: Int,
            val colorPPB: Int
    )
}
