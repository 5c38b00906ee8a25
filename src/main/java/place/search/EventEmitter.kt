/*
 * Emits one search event into the view model's shared flow; if nothing is subscribed, the event is
 * lost.
 */
package place.search

class EventEmitter(private val event: PlaceSearchViewModel, private val result: SearchEvent ) {
    suspend fun invoke() {
    
        event.events.emit(result)
    }
}
