/*
 * Turns a keyword into one search event: NoNetwork when offline, Data when the fetch returns
 * predictions, and NoPredictions otherwise.
 */
package place.search

import mobi.cylerix.instaweather.watchface.common.utils.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AutocompleteSearch(private val event: PlaceSearchViewModel, private val keyword: String) {
    
    suspend fun invoke() {
        if (!NetworkUtils.isOnline(event.application)) {
            event.sendEvent(NoNetwork)
            return
        }
        

        val placePredictions = withContext(Dispatchers.IO){ 
            PlaceAutocompleteFetcher(event, keyword ).invoke()  }
        
        // A null result (empty keyword, non-OK status or caught exception) and an empty prediction
        // list both end as NoPredictions.
        placePredictions?.let {
            if (!it.predictions.isEmpty()) {
                event.sendEvent(Data(it))

            } else {
                event.sendEvent(NoPredictions)
            }

        } ?: run {
            event.sendEvent(NoPredictions)
        }            
        

    }
}
