/*
 * Holds the Application and MetarRepository that the search steps use, and publishes their
 * SearchEvents through one shared flow that is also exposed as eventFlow.
 */
package place.search

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.alerts.MetarRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class PlaceSearchViewModel(val application: Application, val database: MetarRepository) : ViewModel() {
    val events = MutableSharedFlow<SearchEvent>()
    val eventFlow = events

    fun sendEvent(event: SearchEvent) {
        
            // Each call launches its own coroutine in viewModelScope, so callers never suspend,
            // and pending emits are cancelled when the view model is cleared.
            viewModelScope.launch()
            {
                EventEmitter( this@PlaceSearchViewModel , event ).invoke()
            }
    }
}
