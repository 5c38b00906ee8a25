/*
 * Builds roadmap tile URLs the same way as the hybrid layer: wait while the session controller is
 * mirrored, then request a session and append its token to the tile path. It keeps separate light
 * and dark styles, each loaded on first use, and a true paletteIndex picks dark. Variant 0 asks
 * for PNG overlay tiles; other variants ask for JPEG and load styles through MapStyleLoader
 * instead of StyleLoader.
 */
package app.maps

import android.content.Context
import app.map2.MapOverlay
import kotlinx.coroutines.delay
import maps.session.MapLayerController
import java.util.Locale

class RoadmapMapLayer internal constructor(
	val context: Context, private val tileSize: Int, onServerStatus: (String, Int, Boolean) -> Unit, private val variant:Int) : MapOverlay {

	/**
	 * Both loaders take 0 for light and 1 for dark; the lazy delegate runs the loader at most once
	 * per layer.
	 */
	private val lightStyle by lazy {
		when{
			variant == 1 -> MapStyleLoader(this, 0).invoke()
			else -> StyleLoader(this, 0).invoke()

		} 
	}
	private val darkStyle by lazy {
		when{
			variant == 1 -> MapStyleLoader(this, 1).invoke()
			else -> StyleLoader(this, 1).invoke()
		} 
	}
	private val sessionClient = MapLayerController(onServerStatus)

	override fun isOverlay(): Boolean {
		return when (variant) {
			0 -> true
			else -> false
		}
	}

	override fun isAvailable(): Boolean {
		return false
	}

	override fun getName(): String {
		return when (variant) {
			0 -> "Google-Map-Roadmap-Labels"
			else -> "Google-Map-Roadmap"
		}
	}

	override fun getTileUrl(tileX: Int, tileY: Int, tileZoom: Int): String? {
		return null
}

	override suspend fun fetchTile(tileX: Int, tileY: Int, tileZoom: Int, paletteIndex: Boolean): String? {
		val isRegular = 512 == tileSize
		val isMirror = sessionClient.mirrored

		if (isMirror) {
			do {
				delay(500)
			} while (sessionClient.mirrored)
		}

		val language = Locale.getDefault().language
		val country = Locale.getDefault().country
		val target = if (isRegular) "scaleFactor2x" else "scaleFactor1x"
		val styleData = if(paletteIndex) darkStyle else lightStyle

		// A null session from the controller makes the fetch return null.
		val sessionData = sessionClient.loadSession("roadmap", language, country, if(variant == 0) "png" else "jpeg", target, isRegular, variant == 0, styleData) ?: return null
		return System.getProperty("googlemaptiles.url", "https://tile.googleapis.com/") + "v1/2dtiles/$tileZoom/$tileX/$tileY?session=$sessionData&key=YOUR_API_KEY"
	}

	override fun isRemote(): Boolean {
		return true
	}

	override fun getLayerName(): String? {
		return null
	}

	override fun isAnimated(): Boolean {
		return true
	}

	override fun isTransparent(): Boolean {
		return false
	}

}
