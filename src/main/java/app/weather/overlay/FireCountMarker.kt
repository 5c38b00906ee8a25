/*
 * Draws a fire-cluster marker on a map canvas: a ring and a gradient-filled disc centred on the
 * cluster's projected point, with the cluster's fire count written inside. If the cluster is
 * selected, the text, the ring width and the disc all get larger. The inherited paints are shared
 * between calls, so each draw sets the shader, colour and filter again before it uses them.
 */
package app.weather.overlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import app.fonts.FontLoader
import app.map.fires.FireCluster
import app.widget.assets.FireClusterMarkerAssets
import kotlin.math.roundToInt

class FireCountMarker(
	context: Context,
	zoomLevel: Int,
	val iconSet: FireClusterMarkerAssets
) : BaseOverlayRenderer(context, 12, FontLoader.createRobotoRegularBold(), zoomLevel, "smallest") {

	private val textSize = 12

	init {
		applyLightTextShadow()
	}

	fun drawFireCount(
		canvas: Canvas,
		clusterItem: FireCluster,
		gridX: Int,
		gridY: Int,
		tileSize: Int,
		widthOffset: Int,
		focusedZoom: Int,
		scale: Float,
		selectedIds: List<String>?,
		isWatermark: Boolean
	) {
		// The selection list starts with its kind; a cluster is selected when one of its fires is listed.
		val isSelected = selectedIds != null && clusterItem.fires.toList().any { fire ->
			selectedIds.firstOrNull() == "Fire" && selectedIds.contains(fire.id)
		}
		// The unscaled text size is kept so that the radius of an unselected marker is always
		// based on the 12dp size.
		val baseTextSizePx = dpToPx(textSize)
		if (isSelected) {
			// A selected count is drawn at 12 × 1.5 = 18dp.
			textPaint.textSize = dpToPx((textSize * 1.5f).roundToInt()).toFloat()
		} else {
			textPaint.textSize = baseTextSizePx.toFloat()
		}
		// Only the first fire decides the gradient colours, and first() throws if the cluster has
		// no fires.
		val firstFire = clusterItem.fires.toList().first()
		val strokeWidth = if (isSelected) dpToPx(3) else dpToPx(1)
		// The disc grows with the fire count. For example, 20 fires at density 2 give round(2 ×
		// 1.15 × 2) = 5 extra pixels.
		val radiusBonus = (
			(clusterItem.fires.size / 10f) *
				1.15f *
				context.resources.displayMetrics.density
		).roundToInt()
		// With a base text size of 24px, that becomes min(22 + 5, 44) = 27px, and the radius can
		// never pass 22dp.
		val radiusSmall = minOf(
			(baseTextSizePx * 0.9f).roundToInt() + radiusBonus,
			(22 * context.resources.displayMetrics.density).roundToInt()
		)
		val radiusLarge = dpToPx(24)
		val radius = if (isSelected) radiusLarge else radiusSmall
		val point = projectToPixel(
			clusterItem.location(),
			gridX,
			gridY,
			tileSize,
			widthOffset,
			focusedZoom,
			scale
		)
		val centerX = point.x
		val centerY = point.y
		// Clearing the shader keeps the previous call's gradient from tinting the plain ring.
		ditherPaint.shader = null
		ditherPaint.color = if (isSelected) Color.WHITE else Color.BLACK
		ditherPaint.colorFilter = getColorFilter(isWatermark)
		// The ring is drawn first, strokeWidth larger than the disc, so a band of that width stays
		// visible after the disc is drawn on top.
		canvas.drawCircle(centerX, centerY, (radius + strokeWidth).toFloat(), ditherPaint)
		// The gradient runs vertically from the top of the disc to its bottom, and CLAMP holds the
		// end colours beyond that range.
		ditherPaint.shader = LinearGradient(
			centerX - radius,
			centerY - radius,
			centerX - radius,
			centerY + radius,
			if (firstFire.isNewFire) -25540 else -36546,
			if (firstFire.isNewFire) -50432 else -2883068,
			Shader.TileMode.CLAMP
		)
		ditherPaint.colorFilter = getColorFilter(isWatermark)
		canvas.drawCircle(centerX, centerY, radius.toFloat(), ditherPaint)
		val countText = clusterItem.fires.size.toString()
		textPaint.colorFilter = getColorFilter(isWatermark)
		// Shifting the baseline down by half the text height centres the count vertically on the
		// disc.
		canvas.drawText(countText, centerX, centerY + measureTextHeight(countText) / 2f, textPaint)
	}
}
