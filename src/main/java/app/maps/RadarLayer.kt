/*
 * Serves radar tiles in one of two modes chosen by variant. Variant 0 builds each URL directly
 * from layer name, coordinates, clock offset and tile size, and fetchTile just returns it. Other
 * variants have no synchronous URL, are reported as remote, and resolve each tile through
 * RadarTileUrlCoroutine on the IO dispatcher.
 */
package app.maps

import app.map.ClockTimeOffset
import app.map2.MapOverlay
import app.weather.data.RadarTileUrlCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RadarLayer internal constructor(private val layerName: String,
									  private val timeOffset: ClockTimeOffset, private val tileSize: Int, private val variant:Int) : MapOverlay {

	override fun isOverlay(): Boolean {

		return when (variant) {

			0 -> false
			else -> false
		}

	}

	override fun isAvailable(): Boolean {

		// Non-zero variants hide the satellite-infrared layer unless the clock offset is negative;
		// every other layer name stays available.
		return when (variant) {
			0 -> true
			else -> !("satellite-infrared" == layerName) || timeOffset.offsetInMinutes < 0
		}
	}

	override fun getName(): String {
		return when (variant) {
			0 -> "AerisWeather-Radar"
			else -> "RainViewer-Radar"
		}
	}

	override fun getTileUrl(tileX: Int, tileY: Int, tileZoom: Int): String? {

		return when (variant) {
			0 -> {

				val multiplier = when (tileSize) {
					512 -> "@2x"
					else -> ""
				}

				val tileIndex = tileX
				val timeOffset = when (timeOffset.offsetInMinutes) {
					-60 -> "-1hour"
					-50 -> "-50minutes"
					-40 -> "-40minutes"
					-30 -> "-30minutes"
					-20 -> "-20minutes"
					-10 -> "-10minutes"
					10 -> "+10minutes"
					20 -> "+20minutes"
					30 -> "+30minutes"
					40 -> "+40minutes"
					50 -> "+50minutes"
					60 -> "+1hour"
					else -> "current"
				}

				return System.getProperty("aerismaps.url", "https://maps.aerisapi.com/") + "YOUR_CLIENT_ID_YOUR_CLIENT_SECRET/$layerName/$tileZoom/$tileIndex/$tileY/$timeOffset$multiplier.png64"
			}

			else -> null
		}
	}

	override suspend fun fetchTile(tileX: Int, tileY: Int, tileZoom: Int, paletteIndex: Boolean): String? {

		return when (variant) {
			0 -> getTileUrl(tileX, tileY, tileZoom)
			else -> withContext(Dispatchers.IO) {
				RadarTileUrlCoroutine(layerName, timeOffset, tileX, tileY, tileZoom, tileSize)()
			}
		}
	}

	override fun isRemote(): Boolean {

		return when (variant) {
			0 -> false
			else -> true
		}
	}

	override fun getLayerName(): String {
		return layerName
	}

	override fun isAnimated(): Boolean {
		return when (variant) {
			0 -> false
			else -> false
		}
	}

	override fun isTransparent(): Boolean {
		return when (variant) {
			0 -> false
			else -> false
		}	}
}
