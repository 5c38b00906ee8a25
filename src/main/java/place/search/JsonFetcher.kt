/*
 * Fetches a URL synchronously with a client shared by all instances, and parses the body as JSON.
 */
package place.search

import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** GETs [url] and reads its body as a JSON object; a failed request or a body that is no object gives null. */
class JsonFetcher(private val event: PlaceSearchViewModel, private val url: String) {

    fun invoke(): Any? = try {
        // execute blocks the calling thread until the response arrives.
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (response.isSuccessful) JSONObject(response.body!!.string()) else null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    private companion object {
        /**
         * One client for all instances shares its connection pool and threads.
         */
        val client = OkHttpClient()
    }
}
