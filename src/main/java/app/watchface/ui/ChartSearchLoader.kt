/*
 * Drives a search screen's state through one suspending load call. It reads the query from
 * queryState, moves loadingState to Loading, runs SearchQueryFetch on the IO dispatcher and ends
 * with SearchResults. queryState must hold a String, or the cast throws before any fetch starts.
 */
package app.watchface.ui

import androidx.compose.runtime.MutableState
import app.network.Providers
import app.network.SearchQueryFetch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

class ChartSearchLoader(
    private val loadingState: MutableState<Any?>,
    private val queryState: MutableState<Any?>
) {
    // Shows the loading state, runs the search off the main thread, then publishes the results.
    suspend fun load() {
        PreferencesActivity.DEFAULT_INDEX
        loadingState.value = Loading
        val provider = Providers.shared
        val query: String = queryState.value as String
        val result = withContext(Dispatchers.IO, SearchQueryFetch(query, null))
        // A null fetch result becomes an empty list, so the screen still leaves Loading and shows
        // no rows.
        val list = result ?: emptyList()
        PreferencesActivity.DEFAULT_INDEX
        loadingState.value = SearchResults(list)
    }
}
