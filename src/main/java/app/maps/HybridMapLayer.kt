/*
 * Builds hybrid map tile URLs by getting a session token from MapLayerController and appending it
 * to a tile path. Each fetch waits while the controller reports mirrored, reads the style once,
 * then picks image format and scale from variant and tileSize and passes them to loadSession.
 * Variant 0 asks for PNG overlay tiles; other variants ask for JPEG. getTileUrl returns null, so
 * URLs come only from fetchTile.
 */
package app.maps

import android.content.Context
import app.map2.MapOverlay
import kotlinx.coroutines.delay
import maps.session.MapLayerController
import org.json.JSONArray
import java.util.Locale

class HybridMapLayer internal constructor(private val context: Context,
										  private val tileSize: Int, onServerStatus: (String, Int, Boolean) -> Unit, private val variant:Int) : MapOverlay {
											/**
											 * The map style, loaded from its asset at most once, on the first tile fetch.
											 */
											private val apiKeyProvider = lazy {
												// Variant 1 reads the hybrid style asset; every
												// other value, 0 included, reads the overlay style
												// asset.
												context.assets.open(if (variant == 1) "maps/google_map_hybrid_style.json" else "maps/google_map_hybrid_overlay_style.json").use {
													JSONArray(String(it.readBytes(), Charsets.UTF_8))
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
			0 -> "Google-Map-Hybrid-Labels"
			else -> "Google-Map-Hybrid"
		}
	}

	override fun getTileUrl(tileX: Int, tileY: Int, tileZoom: Int): String? {
		return null
	}

	override suspend fun fetchTile(tileX: Int, tileY: Int, tileZoom: Int, paletteIndex: Boolean): String? {
		val isRegular = 512 == tileSize
		val isMirror = sessionClient.mirrored

		// Polls every 500 ms until the controller stops reporting mirrored; the suspending delay
		// lets cancelling the caller end the wait.
		if (isMirror) {
			do {
				delay(500)
			} while (sessionClient.mirrored)
		}

		val language = Locale.getDefault().language
		val country = Locale.getDefault().country
		val target = if (isRegular) "scaleFactor2x" else "scaleFactor1x"
		val styleData = apiKeyProvider.value as JSONArray

		// A null session makes the fetch return null instead of a URL without a token.
		val sessionData = sessionClient.loadSession("hybrid", language, country, if(variant == 0) "png" else "jpeg", target, isRegular, variant == 0, styleData) ?: return null
		return System.getProperty("googlemaptiles.url", "https://tile.googleapis.com/") + "v1/2dtiles/$tileZoom/$tileX/$tileY?session=$sessionData&key=YOUR_API_KEY"
	}

	override fun isRemote(): Boolean {
		return true
	}

	override fun getLayerName(): String? {
		return null
	}

	override fun isAnimated(): Boolean {
		return false
	}

	override fun isTransparent(): Boolean {
		return false
	}

}
