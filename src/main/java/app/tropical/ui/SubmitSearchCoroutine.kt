/*
 * Starts a place search: for a non-empty query it posts a Loading event, then runs
 * AutocompleteSearch on the IO dispatcher in the view model's scope. An empty query does nothing.
 */
package app.tropical.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import place.search.AutocompleteSearch
import place.search.Loading
import place.search.PlaceSearchViewModel

class SubmitSearchCoroutine(
    val viewModel: PlaceSearchViewModel,
    val query: MutableState<String>,
) {
    fun invoke() {
        if (query.value.length > 0) {
            // The text is copied first, so later edits to the state do not change the running
            // search.
            val searchQuery = query.value
            viewModel.sendEvent(Loading)
            viewModel.viewModelScope.launch(Dispatchers.IO) { AutocompleteSearch(viewModel, searchQuery).invoke() }
        }
    }
}
