package app.tropical.ui

import coroutines.BuildersKt
import coroutines.Dispatchers
import lifecycle.ServiceHolder
import place.search.AutocompleteSearch
import place.search.Loading
import place.search.PlaceSearchViewModel
import runtime.MutableState

class SubmitSearchCoroutine(
    val onSearch: PlaceSearchViewModel,
    val onNext: MutableState,
) {
    fun invoke() {
        // Empty queries return early: no Loading event is sent and no search job starts.
        if ((onNext.value as String).length > 0) {
            val searchQuery = onNext.value as String
            // Loading is sent before the IO search job is launched, so it always precedes that
            // job's results.
            onSearch.sendEvent(Loading.INSTANCE)
            BuildersKt.launch(
                ServiceHolder.viewModelScope(onSearch),
                Dispatchers.IO,
                null,
                AutocompleteSearch(null, onSearch, searchQuery),
                2
            )
        }
    }
}
