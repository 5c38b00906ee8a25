/*
 * Resolves a prediction's reference into coordinates through the Places details endpoint by
 * reading result.geometry.location. It returns null when the response isn't a JSON object, has no
 * OK status or has no result. A result without geometry still returns a LatLng2.
 */
package place.search

import app.places.LatLng2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale

class PlaceDetailsFetcher(private val event: PlaceSearchViewModel, private val reference: String) {
    
    suspend fun invoke(): LatLng2? {
       
        val url = placesUrl() + "/details/json?key=YOUR_API_KEY&sensor=true&language=" + Locale.getDefault().language + "&reference=" + reference;
        val response = withContext(Dispatchers.IO){ JsonFetcher(event, url).invoke() } as? JSONObject
        if (response != null && response.has("status")) {
            if (response.getString("status") == "OK") {
                if (response.has("result")) {
                    val jsonObject = response.getJSONObject("result")
                    // The object is created before geometry is read, so a missing lat or lng keeps
                    // LatLng2's own default. Because each is checked separately, one can be set
                    // while the other is not.
                    val latLng = LatLng2()
                    if (jsonObject.has("geometry")) {
                        val jsonObject2 = jsonObject.getJSONObject("geometry")
                        if (jsonObject2.has("location")) {
                            val jsonObject3 = jsonObject2.getJSONObject("location")
                            if (jsonObject3.has("lat")) {
                                latLng.latitude = jsonObject3.getDouble("lat")
                            }
                            if (jsonObject3.has("lng")) {
                                latLng.longitude = jsonObject3.getDouble("lng")
                            }
                        }
                    }
                    if (jsonObject.has("formattedAddress")) {
                        jsonObject.getString("formattedAddress")
                    }
                    if (jsonObject.has("name")) {
                        jsonObject.getString("name")
                    }
                    return  latLng
                }
                // An OK status with no result also gives null, the same as a failed request.
                return null
            }
        }
        return null
    }
}
