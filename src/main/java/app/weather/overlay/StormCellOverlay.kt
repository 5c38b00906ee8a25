/*
 * Draws one storm cell cluster on a map canvas: an arrow along its averaged movement, and, when a
 * filter selects one of its cells, a bubble showing the cell count. drawStormCells returns early
 * when every cell is pre-dated or every cell is out-dated. Otherwise it sets the text size,
 * projects the cluster center and a point ahead of it to pixels, and strokes and draws an arrow
 * whose color and asset depend on the first cell's category. The inherited path, matrix and paints
 * are mutated on each call, so colors, filters and shaders are set again before every draw.
 */
package app.weather.overlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import app.fonts.FontLoader
import app.weather.prefs.WeatherMapPreferences
import app.map.stormcells.StormCellCluster
import com.google.maps.android.SphericalUtil
import app.widget.assets.StormCellClusterMarkerAssets
import java.util.Calendar
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.pow
import kotlin.math.roundToInt

class StormCellOverlay(context: Context, size: Int, val icons: StormCellClusterMarkerAssets) :
    BaseOverlayRenderer(context, textSizeDp = 12, textFont = FontLoader.createRobotoRegularBold(), zoom = size, strokeSize = "smallest") {

    /**
     * Shadows the constructor value; the text size and rightShift computations both read it.
     */
    private val textSizeDp = 12

    init {
        applyLightTextShadow()
    }

    /**
     * Computes a circular mean by summing unit vectors, so 350° and 10° give 0 rather than 180.
     * atan2 returns -180..180, and adding 360 then taking the remainder maps that into 0..360. An
     * empty list gives atan2(0, 0) = 0.
     */
    private fun meanDirectionDeg(directions: List<Double>): Int {
        val x = directions.sumOf { cos(Math.toRadians(it)) }
        val y = directions.sumOf { sin(Math.toRadians(it)) }
        return ((Math.toDegrees(atan2(y, x)) + 360.0) % 360.0).roundToInt()
    }

    /**
     * Passes the five category arrows and the direction-line arrow, with five nulls between them,
     * to recycleBitmaps.
     */
    fun loadIcons() {
        recycleBitmaps(
            listOf(
                icons.hailArrowAsset,
                icons.rotatingArrowAsset,
                icons.threatArrowAsset,
                icons.tornadoArrowAsset,
                icons.notThreatArrowAsset,
                null,
                null,
                null,
                null,
                null,
                icons.directionLineArrowAsset
            )
        )
    }

    fun drawStormCells(
        canvas: Canvas,
        storm: StormCellCluster,
        mapLeft: Int,
        mapTop: Int,
        mapWidth: Int,
        mapHeight: Int,
        ignoreMapOffset: Int,
        centerOffsetMeters: Float,
        useDraggable: Boolean,
        currentTimeCalendar: Calendar,
        overallScaleFactor: Float,
        preferences: WeatherMapPreferences,
        filteredStormIds: List<String>?,
        isDarkBackground: Boolean
    ) {
        val now = currentTimeCalendar.timeInMillis
        val allCells = storm.cells

        // Skip entire storm if all cells are pre-dated or out-dated
        val allPreDated = allCells.toList().count { it.isPreDated(now) } == allCells.size
        // An empty cluster also returns here, because a count of 0 equals a size of 0.
        if (allPreDated) return
        val allOutDated = allCells.toList().count { it.isOutDated(now) } == allCells.size
        if (allOutDated) return

        val cellsList = allCells.toList()

        // Determine if any cell is filtered (selected)
        val isAnyHighlighted = filteredStormIds?.let { filters ->
            cellsList.any { cell ->
                val id = cell.id
                // A cell counts as highlighted only when the filter list starts with the literal
                // "StormCell" and also contains that cell's id. For example, ["StormCell", "c7"]
                // selects a cell with id "c7", and a null list gives false.
                filters.firstOrNull() == "StormCell" && filters.contains(id)
            }
        } ?: false

        textPaint.apply {
            textSize = if (isAnyHighlighted) {
                // Highlighted clusters use 12 × 1.5 = 18 dp text; others use 12 dp.
                dpToPx((textSizeDp * 1.5f).roundToInt()).toFloat()
            } else {
                dpToPx(textSizeDp).toFloat()
            }
        }

        // Draw movement lines when any cell has movement
        val movingCells = cellsList.filter { it.hasMovement() }
        if (movingCells.isNotEmpty()) {
            // Compute aggregated movement metrics
            val allSingular = allCells.size == 2
            val speeds = movingCells.map { (it.getMovementSpeed("km/h")).roundToInt() }
            val directions = movingCells.map { it.movementDirectionDEG }

            val avgSpeed = if (allSingular) {
                // Geometric mean of the rounded speeds: 20 and 45 give √900 = 30, where the
                // arithmetic mean would give 33. A zero speed makes the result 0.
                val gm = speeds.fold(1.0) { acc, v -> acc * v }
                (gm.pow(1.0 / speeds.size)).roundToInt()
            } else speeds.average().roundToInt()

            val avgDirection = if (allSingular) {
                val weightedSum = directions.mapIndexed { idx, d -> (speeds[idx] * d).toDouble() }.sum()
                // Two-cell case: a speed-weighted average of raw degrees, for example 20 at 90°
                // and 45 at 180° gives 9900 / 65 ≈ 152. The circular mean is used when every speed
                // rounds to 0, which avoids dividing by zero.
                if (speeds.sum() == 0) meanDirectionDeg(directions.map { it.toDouble() })
                else (weightedSum / speeds.sum()).roundToInt()
            } else meanDirectionDeg(directions.map { it.toDouble() })

            // Bearing to project movement ahead
            val bearing = avgDirection + 180
            val rightShift = if (allCells.first().isNotThreat()) 0 else run {
                val origCellSize = allCells.size
                val u = dpToPx(textSizeDp)
                val v = (origCellSize / 10f * 1.15f * context.resources.displayMetrics.density).roundToInt()
                // The shift is capped at 22 dp. Example at density 2 with u = 24 px and 5 cells:
                // round(21.6) + round(1.15) = 23, below the 88 px cap wait — the cap is round(22 ×
                // 2) = 44, so 23 is used. It is 0 when the first cell is not a threat.
                min((u * 0.9f).roundToInt() + v, (22 * context.resources.displayMetrics.density).roundToInt())
            }
            // Speed is scaled so that 50 km/h gives a factor of 1 in computeIconPadding.
            val distanceMeters = computeIconPadding(overallScaleFactor, avgSpeed.toFloat() / 50f, rightShift) * 1000.0 // Convert km to meters

            // Project storm center and target position
            val stormCenterPos = storm.positionAt(currentTimeCalendar)
            val startXY = projectToPixel(stormCenterPos, mapLeft, mapTop, mapWidth, mapHeight, ignoreMapOffset, centerOffsetMeters)
            val targetXY = projectToPixel(
                SphericalUtil.computeOffset(stormCenterPos, distanceMeters, bearing.toDouble()), mapLeft, mapTop, mapWidth, mapHeight, ignoreMapOffset, centerOffsetMeters
            )

            // Draw line
            val linePath = path.apply {
                reset()
                moveTo(startXY.x, startXY.y)
                lineTo(targetXY.x, targetXY.y)
            }

            val firstFilteredCell = cellsList.first()

            // Main body
            val primaryPaint = getPrimaryPaint(false).apply {
                color = Color.BLACK
                colorFilter = getColorFilter(isDarkBackground)
            }
            // The same line is drawn twice: first with the black primary paint, then with the
            // secondary paint on top.
            canvas.drawPath(linePath, primaryPaint)

            // Threat color overlay
            val baseColor = when {
                // Only the first cell decides the color, and the order matters: a cell that
                // reports both hail and tornado gets the hail color.
                firstFilteredCell.run { isHail() } -> 0xFFB383FF.toInt()
                firstFilteredCell.run { isRotating() } -> 0xFFFE9145.toInt()
                firstFilteredCell.run { isThreat() } -> 0xFFFFBC38.toInt()
                firstFilteredCell.run { isTornado() } -> 0xFFFF7178.toInt()
                else -> 0xFFFF9D00.toInt()
            }

            val secondaryPaint = getSecondaryPaint(false).apply {
                // The "direction-line" visualization overrides the category color with white and,
                // below, selects its own arrow asset.
                color = when (preferences.stormCellVisualization) {
                    "direction-line" -> Color.WHITE
                    else -> baseColor
                }
                colorFilter = getColorFilter(isDarkBackground)
            }
            canvas.drawPath(linePath, secondaryPaint)

            // Arrow heads
            val arrowAsset = when {
                preferences.stormCellVisualization == "direction-line" -> icons.directionLineArrowAsset
                firstFilteredCell.run { isHail() } -> icons.hailArrowAsset
                firstFilteredCell.run { isRotating() } -> icons.rotatingArrowAsset
                firstFilteredCell.run { isThreat() } -> icons.threatArrowAsset
                firstFilteredCell.run { isTornado() } -> icons.tornadoArrowAsset
                else -> icons.notThreatArrowAsset
            }

            val arrowHalfWidth = arrowAsset.width / 2f
            val arrowHalfHeight = arrowAsset.height / 2f
            val arrowX = targetXY.x - arrowHalfWidth
            val arrowY = targetXY.y - arrowHalfHeight

            // Reset transformation matrix
            val transformMatrix = matrix.apply {
                reset()
                setTranslate(arrowX, arrowY)
                // preRotate turns the bitmap about its own center before the translation is
                // applied, so the rotated arrow stays centered on the target point.
                preRotate(bearing.toFloat(), arrowHalfWidth, arrowHalfHeight)
            }
            val bitmapArrowPaint = bitmapPaint.apply { colorFilter = getColorFilter(isDarkBackground) }
            canvas.drawBitmap(arrowAsset, transformMatrix, bitmapArrowPaint)
        }

        if (isAnyHighlighted) {
            // Inside this branch the flag is always true, so these resolve to 3 and 24 dp.
            val stormCellLabelSize = if (isAnyHighlighted) 3 else 1
            val stormCellStateSize = dpToPx(if (isAnyHighlighted) 24 else 4)

            val firstCell = cellsList.first()
            val pX = dpToPx(stormCellLabelSize)

            // Draw bubble circle
            val center = storm.positionAt(currentTimeCalendar) // computed once here
            val firstCellXY = projectToPixel(center, mapLeft, mapTop, mapWidth, mapHeight, ignoreMapOffset, centerOffsetMeters)
            val bubbleRadius = stormCellStateSize + pX
            ditherPaint.apply {
                // The shader is cleared because ditherPaint may still hold the gradient from an
                // earlier inner circle.
                shader = null
                color = if (isAnyHighlighted) Color.WHITE else Color.BLACK
            }
            // Outer white disc with a radius of 24 dp plus 3 dp, leaving a ring around the inner
            // circle.
            canvas.drawCircle(firstCellXY.x, firstCellXY.y, bubbleRadius.toFloat(), ditherPaint)

            // Draw inner circle
            val innerRadius = stormCellStateSize.toFloat()
            if (isAnyHighlighted) {
                val hail = 0xFFB383FF.toInt()
                val hailGrad = 0xFF5E35CE.toInt()

                val rotating = 0xFFFE9145.toInt()
                val rotatingGrad = 0xFFE03700.toInt()

                val threat = 0xFFFFBC38.toInt()
                val threatGrad = 0xFFFF7100.toInt()

                val tornado = 0xFFFF7178.toInt()
                val tornadoGrad = 0xFFD30004.toInt()

                val notThreat = 0xFFFAD900.toInt()
                val notThreatGrad = 0xFFFF9D00.toInt()

                val gradColor0 = when {
                    firstCell.run { isHail() } -> hail
                    firstCell.run { isRotating() } -> rotating
                    firstCell.run { isThreat() } -> threat
                    firstCell.run { isTornado() } -> tornado
                    else -> notThreat
                }

                val gradColor = when {
                    firstCell.run { isHail() } -> hailGrad
                    firstCell.run { isRotating() } -> rotatingGrad
                    firstCell.run { isThreat() } -> threatGrad
                    firstCell.run { isTornado() } -> tornadoGrad
                    else -> notThreatGrad
                }
                ditherPaint.apply {
                    // Both x coordinates are the same, so the gradient runs vertically from the
                    // lighter color at the top to the darker one at the bottom, clamped beyond the
                    // circle.
                    shader = LinearGradient(
                        firstCellXY.x - innerRadius,
                        firstCellXY.y - innerRadius,
                        firstCellXY.x - innerRadius,
                        firstCellXY.y + innerRadius,
                        gradColor0,
                        gradColor,
                        Shader.TileMode.CLAMP
                    )
                }
            } else {
                ditherPaint.apply {
                    shader = null
                    color = Color.WHITE
                }
            }
            canvas.drawCircle(firstCellXY.x, firstCellXY.y, innerRadius, ditherPaint)

            // Label text
            val labelText = cellsList.size.toString()
            val textHeight = measureTextHeight(labelText)
            // Vertically centers the text on the cluster position by placing the baseline half the
            // text height below it.
            val textY = firstCellXY.y + textHeight / 2f
            canvas.drawText(labelText, firstCellXY.x, textY, textPaint)
        }
    }
}
