/*
 * Shows selectable preference lists and place search results as rotary-scrollable lists built by
 * ListPreferenceSelect. The first overload renders a fixed list and reports each pick to onSelect.
 * The second switches on the current search state. It shows nothing while loading, a message when
 * there is no network, and a status text while searching. It calls onError on a place error and
 * builds the result list once a search succeeds.
 */
package app.watchface.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.style.TextAlign
import androidx.wear.compose.foundation.lazy.ScalingLazyListState
import androidx.wear.compose.foundation.rotary.rotaryScrollable
import androidx.wear.compose.material.MaterialTheme
import app.compose.focus.FocusSupport
import app.fires.ComposeSupport
import app.progress.AppText
import app.compose.util.ComposeUtils
import app.preferences.sources.ListPreferenceData
import app.weather.util.WeatherUtils
import place.search.PlaceSearchViewModel
import app.weather.views.SearchResults

@Composable
fun SettingsListContent(
    listState: ScalingLazyListState,
    focusRequester: FocusRequester,
    list: List<ListPreferenceData>,
    onSelect: (ListPreferenceData) -> Unit,
) {
    val modifier = Modifier.fillMaxSize()
        .rotaryScrollable(WeatherUtils.rotaryScroll(listState), focusRequester, false)
    // Variant 1 is the plain list with a callback, and it is rebuilt only when the list or the
    // callback instance changes.
    val content = remember(list, onSelect) { ListPreferenceSelect(list, 1, onSelect) }
    ComposeUtils.ListContent(modifier, listState, content = content)
}

@Composable
fun SettingsListContent(
    searchResults: State<SearchResults>,
    onError: () -> Unit,
    listState: ScalingLazyListState,
    viewModel: PlaceSearchViewModel,
) {
    when (val value = searchResults.value) {
        // The Loading state deliberately renders an empty screen.
        SearchResults.Loading -> {
        }
        SearchResults.NoNetwork -> {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                AppText.TextBlock(
                    ComposeUtils.text(2131951785),
                    color = MaterialTheme.colors.primary,
                    textAlign = TextAlign.Center,
                )
            }
        }
        // onError is called directly during composition, so it runs again on every recomposition
        // while the state stays PlaceError.
        SearchResults.PlaceError -> onError()
        SearchResults.Searching -> {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                ComposeSupport.StatusText(2131952060)
            }
        }
        is SearchResults.SearchSuccess -> {
            val items = value.result.items
            // The focus requester is created only in the success branch, so rotary scrolling is
            // wired up only when a list is shown.
            val focusRequester = FocusSupport.rememberActiveFocusRequester()
            val modifier = Modifier.fillMaxSize()
                .rotaryScrollable(WeatherUtils.rotaryScroll(listState), focusRequester, false)
            // Search results use variant 2 with the view model as the handler for each picked
            // item.
            val content = remember(items, viewModel) { ListPreferenceSelect(items, 2, viewModel) }
            ComposeUtils.ListContent(modifier, listState, content = content)
        }
    }
}
