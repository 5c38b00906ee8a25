/*
 * Turns the map capabilities JSON into one ForecastFrame per entry of its images array.
 */
package app.weather.radar

import org.json.JSONObject

/** One radar layer of the Foreca map API's capabilities: its id, name, zoom range and frame times. */
class ForecastFrame(
    val id: Int,
    val label: String?,
    val minZoom: Int,
    val maxZoom: Int,
    val timestamps: List<String>?,
    val timestampIndex: Int,
    val defaultTimestamp: String?
)

/** The Foreca map API's capabilities answer: the radar layers it serves. */
class ForecaResponse(val frames: List<ForecastFrame>?) {
    companion object {
        fun parse(json: JSONObject): ForecaResponse {
            // Without an images array the answer has null frames, not an empty list.
            val images = json.optJSONArray("images") ?: return ForecaResponse(null)
            val frames = ArrayList<ForecastFrame>()
            for (i in 0 until images.length()) {
                val image = images.getJSONObject(i)
                val times = image.optJSONObject("times")
                val available = times?.optJSONArray("available")
                val timestamps = if (available == null) null else (0 until available.length()).map { available.getString(it) }
                // id is required, and getInt throws JSONException when it is missing. Zoom
                // defaults to 0 to 20 and the current index to -1. The default time is the last
                // available one, or null when there are none.
                frames.add(
                    ForecastFrame(
                        image.getInt("id"), image.optString("title"), image.optInt("minzoom", 0), image.optInt("maxzoom", 20),
                        timestamps, times?.optInt("current", -1) ?: -1, timestamps?.lastOrNull()
                    )
                )
            }
            return ForecaResponse(frames)
        }
    }
}
