/*
 * Reads a roadmap overlay style asset through the owning layer's context and parses it as a JSON
 * array; variant 0 selects light, any other value dark.
 */
package app.maps

import org.json.JSONArray

class StyleLoader(private val owner: RoadmapMapLayer, private val variant:Int) : () -> JSONArray {
													private val fileName = when (variant) {
																	0 -> "maps/google_map_roadmap_overlay_light_style.json"
																	else -> "maps/google_map_roadmap_overlay_dark_style.json"
																}

	override fun invoke(): JSONArray {

		owner.context.assets.open(fileName).use {
			val size = it.available()
			val buffer = ByteArray(size)
			it.read(buffer)
			return JSONArray(String(buffer, Charsets.UTF_8))
		} 
	}
}
