/*
 * Holds fixed settings for a marker renderer: a size of 40, a text colour, and two SRC_IN filters
 * that repaint a bitmap's opaque pixels in a single colour.
 */
package app.weather.overlay

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import app.fonts.FontLoader
import app.widget.assets.LocationMarkerAssets

class FireTextMarker(
	context: Context,
	zoomLevel: Int,
	val iconSet: LocationMarkerAssets
) : BaseOverlayRenderer(context, 16, FontLoader.createRobotoCondensedBold(), zoomLevel, "smallest") {

	val markerSize = 40
	val textColor = -15460073

	/**
	 * These filters are created once and shared by every instance.
	 */
	companion object {
		val outlineFilter = PorterDuffColorFilter(-14581278, PorterDuff.Mode.SRC_IN)
		val glowFilter = PorterDuffColorFilter(-15450208, PorterDuff.Mode.SRC_IN)
	}
}
