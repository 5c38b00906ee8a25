/*
 * Queries the Places autocomplete endpoint for a keyword and wraps an OK response in
 * PlacePredictions. Every other outcome gives null, including failures that are caught and
 * printed.
 */
package place.search

import app.places.PlacePredictions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URLEncoder
import java.util.Locale

class PlaceAutocompleteFetcher(private val event: PlaceSearchViewModel, private val keyword: String) {
    suspend fun invoke(): PlacePredictions? {
        // An empty keyword returns null without sending a request, and callers report that as no
        // predictions.
        if (keyword.length <= 0) {
            return null
        }
        try {
            // The keyword is URL-encoded as UTF-8, so "New York" is sent as input=New+York. The
            // language parameter follows the device's default locale.
            val url = placesUrl() + "/autocomplete/json?key=YOUR_API_KEY&sensor=true&language=" +
                    Locale.getDefault().language + "&types=geocode&input=" +
                    URLEncoder.encode(keyword, "UTF-8");
            val response = withContext(Dispatchers.IO) {
                JsonFetcher(event, url).invoke()
            } as? JSONObject

            // A missing status, any status other than OK, or a response that isn't a JSONObject
            // falls through to null.
            if (response != null && response.has("status") && response.getString("status") == "OK") {
            
                return PlacePredictions(response)
                
            }
               
        } catch (e: Exception) {
            e.printStackTrace()
        }
            return null
    }
}

/** The Places API's base URL: the system property googleplaces.url, by default the API's own. */
fun placesUrl(): String = System.getProperty("googleplaces.url", "https://maps.googleapis.com/maps/api/place")
