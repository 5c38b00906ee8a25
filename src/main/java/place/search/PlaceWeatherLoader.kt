/*
 * Stores a chosen prediction as a location. After an online check it reports Loading and fetches
 * the place's coordinates through its reference on the IO dispatcher. It then inserts a row tagged
 * "watch" that holds the prediction's texts.
 */
package place.search

import mobi.cylerix.instaweather.watchface.common.utils.NetworkUtils
import app.places.PlacePrediction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaceWeatherLoader(private val event: PlaceSearchViewModel, private val place: PlacePrediction) {

    suspend fun invoke() {
        if (!NetworkUtils.isOnline(event.application)) {
            event.sendEvent(NoNetwork)
            return
        }
        event.sendEvent(Loading)
        
        val reference = place.reference
        // Without a reference, no details request can be made, so the flow ends here with
        // PlaceError.
        if (reference == null) {
            event.sendEvent(PlaceError)
            
            return
        }

        val latLng = withContext(Dispatchers.IO){ PlaceDetailsFetcher(event, reference).invoke() }
        
       if (latLng != null) {
            // Missing main or secondary texts are stored as "?" rather than null.
            val primaryText = place.mainText ?: "?"
            val secondaryText = place.secondaryText ?: "?"
            val latitude = latLng.latitude
            val longitude = latLng.longitude
            event.database.insertMetar(primaryText,secondaryText, latitude, longitude, "watch")
        }
        
        event.sendEvent(PlaceError)
    }
}
