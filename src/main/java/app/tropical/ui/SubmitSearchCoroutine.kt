package app.tropical.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import place.search.AutocompleteSearch
import place.search.Loading
import place.search.PlaceSearchViewModel

class SubmitSearchCoroutine(
    val onSearch: PlaceSearchViewModel,
    val onNext: MutableState<String>,
) {
    fun invoke() {
        // Empty queries return early: no Loading event is sent and no search job starts.
        if (onNext.value.length > 0) {
            val searchQuery = onNext.value
            // Loading is sent before the IO search job is launched, so it always precedes that
            // job's results.
            onSearch.sendEvent(Loading)
            onSearch.viewModelScope.launch(Dispatchers.IO) { AutocompleteSearch(onSearch, searchQuery).invoke() }
        }
    }
}
