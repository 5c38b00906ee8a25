/*
 * Sets up an overlay renderer around one of three lightning asset sets and stores it untyped. The
 * cluster-asset constructor uses size 12, regular bold Roboto and a light text shadow. The other
 * two constructors use size 10, condensed bold Roboto and a dark shadow.
 */
package app.weather.overlay

import android.content.Context
import app.fonts.FontLoader
import app.widget.assets.LightningClusterMarkerAssets
import app.widget.assets.LightningMarkerAssets
import app.widget.assets.LightningThreatMarkerAssets

class FireSymbolMarker : BaseOverlayRenderer {

	/**
	 * The field is typed Any because each constructor stores a different asset type, so readers
	 * must cast it.
	 */
	val iconSource: Any

	constructor(
		context: Context,
		zoomLevel: Int,
		iconSource: LightningClusterMarkerAssets
	) : super(context, 12, FontLoader.createRobotoRegularBold(), zoomLevel, "smallest") {
		this.iconSource = iconSource
		applyLightTextShadow()
	}

	constructor(
		context: Context,
		zoomLevel: Int,
		iconSource: LightningMarkerAssets
	) : super(context, 10, FontLoader.createRobotoCondensedBold(), zoomLevel, "smallest") {
		this.iconSource = iconSource
		applyDarkTextShadow()
	}

	constructor(
		context: Context,
		zoomLevel: Int,
		iconSource: LightningThreatMarkerAssets
	) : super(context, 10, FontLoader.createRobotoCondensedBold(), zoomLevel, "smallest") {
		this.iconSource = iconSource
		applyDarkTextShadow()
	}
}
