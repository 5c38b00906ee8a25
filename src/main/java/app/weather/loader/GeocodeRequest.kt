/*
 * Runs one blocking GET through the shared client and parses the body as JSON.
 */
package app.weather.loader

import android.util.Log
import okhttp3.Request
import org.json.JSONObject

/** The geocoding API's JSON answer for this URL, or null when the request or its answer fails. */
fun GeocodeRequest(url: String): JSONObject? = try {
    // use closes the response; bad JSON or a network error is logged and gives null.
    WeatherHelper.lazyValue.value.newCall(Request.Builder().url(url).build()).execute().use { answer ->
        if (answer.isSuccessful) JSONObject(answer.body!!.string()) else null
    }
} catch (e: Exception) {
    Log.w(WeatherHelper::class.java.name, "GeocodeRequest: $e")
    null
}
