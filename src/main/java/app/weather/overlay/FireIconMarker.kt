/*
 * Draws one fire on a map canvas in up to three layers. From zoom 10, outside watermark mode, it
 * draws the fire's area polygons. It then draws a pin bitmap, chosen by selection, newness and
 * size, centred on the projected location. From zoom 7, when the preference allows it, it adds a
 * label box of upper-cased text lines. The steps share the inherited path, matrix and paints, so
 * each step resets them before use. recycleIcons passes all twelve pin bitmaps of the asset set to
 * recycleBitmaps.
 */
package app.weather.overlay

import android.content.Context
import android.graphics.Canvas
import app.fonts.FontLoader
import app.weather.prefs.WeatherMapPreferences
import app.widget.assets.FireMarkerAssets
import kotlin.math.roundToInt
import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData

class FireIconMarker(
	context: Context,
	zoomLevel: Int,
	val icons: FireMarkerAssets
) : BaseOverlayRenderer(context, 10, FontLoader.createRobotoCondensedBold(), zoomLevel, "smallest") {

	/**
	 * The word is looked up and upper-cased once here, then added after the rounded area figure.
	 */
	private val fireText = context.getString(R.string.fire).uppercase()

	init {
		applyDarkTextShadow()
	}

	fun recycleIcons() {
		icons.run {
			recycleBitmaps(
				listOf(
					fireAssetS, fireAssetM, fireAssetL, fireAssetXL, fireAssetXXL,
					newFireAssetS, newFireAssetM, newFireAssetL, newFireAssetXL, newFireAssetXXL,
					fireAssetSelected, newFireAssetSelected
				)
			)
		}
	}

	fun drawFire(
		canvas: Canvas,
		data: IFireData,
		gridX: Int,
		gridY: Int,
		tileSize: Int,
		widthOffset: Int,
		focusedZoom: Int,
		scale: Float,
		preferences: WeatherMapPreferences,
		selectedIds: List<String>?,
		isWatermark: Boolean
	) {
		// A fire counts as selected only when the list is not null, its first entry is "Fire", and
		// the list holds this fire's id.
		val isSelected = selectedIds != null && selectedIds.firstOrNull() == "Fire"
				&& selectedIds.contains(data.id)

		// Fire area outlines are drawn from zoom 10 on, never in watermark mode.
		if (!isWatermark && data.hasFireAreas() && focusedZoom >= 10) {
			// The path is reset at each polygon's first vertex, so separate polygons are never
			// joined. Null polygons are skipped.
			data.fireAreas?.forEach { polygonCoords ->
				polygonCoords?.forEachIndexed { idx, coord ->
					projectToPixel(coord, gridX, gridY, tileSize, widthOffset, focusedZoom, scale).let {
						if (idx == 0) {
							path.reset(); path.moveTo(it.x, it.y)
						} else {
							path.lineTo(it.x, it.y)
						}
					}
				}
				backgroundPaint.color = if (data.isNewFire) -2130744290 else -2132265441
				canvas.drawPath(path, backgroundPaint)
			}
		}
		// Selection is checked before size. The size flags are tested from small to extra large,
		// and anything else gets the XXL pin.
		val pinBitmap = when {
			isSelected && data.isNewFire -> icons.newFireAssetSelected
			isSelected                   -> icons.fireAssetSelected
			data.isNewFire -> when {
				data.isSmallFire       -> icons.newFireAssetS
				data.isMediumFire      -> icons.newFireAssetM
				data.isLargeFire       -> icons.newFireAssetL
				data.isExtraLargeFire  -> icons.newFireAssetXL
				else                   -> icons.newFireAssetXXL
			}
			data.isSmallFire       -> icons.fireAssetS
			data.isMediumFire      -> icons.fireAssetM
			data.isLargeFire       -> icons.fireAssetL
			data.isExtraLargeFire  -> icons.fireAssetXL
			else                   -> icons.fireAssetXXL
		}
		// Moving the bitmap back by half its width and height puts its centre on the fire's
		// projected point.
		val pinCenterX = pinBitmap.width / 2f
		val pinCenterY = pinBitmap.height / 2f
		projectToPixel(data.location, gridX, gridY, tileSize, widthOffset, focusedZoom, scale).let {
			val translateX = it.x - pinCenterX
			val translateY = it.y - pinCenterY
			matrix.reset()
			matrix.setTranslate(translateX, translateY)
		}
		bitmapPaint.colorFilter = getColorFilter(isWatermark)
		canvas.drawBitmap(pinBitmap, matrix, bitmapPaint)

		if (preferences.isFireLabelEnabled && focusedZoom >= 7) {
			val areaAcres = data.fireAreaInAcres.roundToInt()
			val duration = data.fireDurationInDays
			val percentContained = data.percentContained.roundToInt()
			// The plural form is picked from the duration cut down to an Int.
			val durationUnit = context.resources.getQuantityString(R.plurals.days, duration.toInt()).uppercase()
			val labelList = ArrayList<String>()
			// A name with commas becomes one line per part, so "A, B" gives "A" and "B".
			data.locationName?.let { loc ->
				if (loc.contains(",")) {
					loc.split(",").forEach {
						labelList.add(it.trim().uppercase())
					}
				} else {
					labelList.add(loc.uppercase())
				}
			}
			// Values that are zero or less after rounding are left out, so 0.4 acres adds no line.
			if (areaAcres > 0) {
				labelList.add("$areaAcres $fireText")
			}
			if (duration > 0) {
				labelList.add("${context.getString(R.string.day)} $duration $durationUnit".uppercase())
			}
			if (percentContained > 0) {
				labelList.add("${context.getString(R.string.contained)} $percentContained%".uppercase())
			}
			data.fireCause?.let {
				labelList.add(
					"${context.getString(R.string.cause)} $it".uppercase()
				)
			}
			// After reversing, the list handed to drawLabelBox starts with the cause line and ends
			// with the location name.
			labelList.reverse()
			fillPaint.color = if (data.isNewFire) -37858 else -1559009
			fillPaint.colorFilter = getColorFilter(isWatermark)
			// The pin's height is passed along with the fire's location, together with the tile
			// and zoom values used to project it.
			drawLabelBox(
				this, canvas, fillPaint, data.location, pinBitmap.height,
				labelList, true, gridX, gridY, tileSize, widthOffset, focusedZoom, scale
			)
		}
	}
}
