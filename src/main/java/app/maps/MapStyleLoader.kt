/*
 * Returns a roadmap style as a JSON array. It reads the light or dark asset, depending on kind,
 * through the owner layer's context and parses the text as UTF-8.
 */
package app.maps

import org.json.JSONArray

class MapStyleLoader(val owner: RoadmapMapLayer, val kind: Int) : () -> JSONArray {

    // Kind 0 loads the light roadmap style, any other kind the dark one.
    override fun invoke(): JSONArray {
        if (kind == 0) {
            return map(owner, "maps/google_map_roadmap_light_style.json")
        }
        return map(owner, "maps/google_map_roadmap_dark_style.json")
    }

    private fun map(roadmapMapLayer: RoadmapMapLayer, string: String): JSONArray {
        // use closes the asset stream even when reading or JSON parsing throws.
        roadmapMapLayer.context.assets.open(string).use { inputStream ->
            val bArr = ByteArray(inputStream.available())
            inputStream.read(bArr)
            return JSONArray(String(bArr, Charsets.UTF_8))
        }
    }
}
