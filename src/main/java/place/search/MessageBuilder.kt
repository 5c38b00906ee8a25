/*
 * Fills a custom location activity with a Wear Compose navigation graph of two screens. Home loads
 * the saved places from the repository's metarDao and stores the picked coordinates as the custom
 * location. Search asks the system for text input, runs an autocomplete search in a view model and
 * lists its predictions. When a place is picked, Search loads it before going back to home, which
 * then reloads its list. The activity supplies the DI component, the repository and billing.
 */
package place.search

import android.app.RemoteInput
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import androidx.compose.ui.text.style.TextAlign
import androidx.wear.compose.material.Chip
import androidx.wear.compose.material.CircularProgressIndicator
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.Scaffold
import androidx.wear.compose.material.Text
import androidx.wear.compose.material.TimeText
import androidx.wear.compose.navigation.SwipeDismissableNavHost
import androidx.wear.compose.navigation.composable
import androidx.wear.compose.navigation.currentBackStackEntryAsState
import androidx.wear.compose.navigation.rememberSwipeDismissableNavController
import androidx.wear.input.RemoteInputIntentHelper
import app.alerts.MetarRepository
import app.di.AppComponent
import app.fires.ComposeSupport
import app.places.PlacePrediction
import app.prefs.ApplicationPreferences
import app.tropical.ui.PlaceListContent
import app.weather.loader.MetarEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.watchface.activity.location.CustomLocationActivity

/**
 * Sets the custom location screens: "home" lists the current location and the saved places, and
 * picking one makes it the custom location; "add_custom_location" searches places by name and
 * saves the one picked.
 */
class MessageBuilder(private val activity: CustomLocationActivity, private val settings: ApplicationPreferences) {

    /**
     * This is a getter, so the component is cast and the provider is asked on every use; a
     * component of another type throws ClassCastException.
     */
    private val searchRepository
        get() = (activity.generatedComponent() as AppComponent).appModule.searchRepositoryProvider.get() as MetarRepository

    fun invoke() {
        activity.setContent {
            MaterialTheme {
                val navController = rememberSwipeDismissableNavController()
                // Starts at home; a swipe dismiss on the search screen pops back to it.
                SwipeDismissableNavHost(navController = navController, startDestination = "home") {
                    composable("home") { Home(navController) }
                    composable("add_custom_location") { Search(navController) }
                }
            }
        }
    }

    @Composable
    private fun Home(navController: NavHostController) {
        // These states live as long as home stays composed, and they start empty.
        val locations = remember { mutableStateOf(emptyList<MetarEntity>()) }
        val currentLocationName = remember { mutableStateOf<String?>(null) }
        val canShowSubscriptionDialog = remember { mutableStateOf(false) }
        // Read again each time home shows, so a place added by the search is listed on return.
        val shownEntry = navController.currentBackStackEntryAsState()
        // The DAO read runs on the IO dispatcher, and assigning the result back in the effect
        // recomposes the list.
        LaunchedEffect(shownEntry.value) {
            locations.value = withContext(Dispatchers.IO) { searchRepository.metarDao.getAll() }
        }
        // The device's own location, picked by clearing the custom one.
        val current = MetarEntity(0, activity.getString(R.string.custom_location_current), "", -1.0, -1.0, "")
        Scaffold(timeText = { TimeText() }) {
            ScalingLazyColumn(Modifier.fillMaxSize()) {
                PlaceListContent(
                    locations.value, settings,
                    onAddLocation = { navController.navigate("add_custom_location") },
                    canShowSubscriptionDialog = canShowSubscriptionDialog,
                    onSelected = { location ->
                        activity.repository.setCustomLocationLatitude(location.latitude)
                        activity.repository.setCustomLocationLongitude(location.longitude)
                        activity.finish()
                    },
                    current = current,
                    currentLocationName = currentLocationName,
                )
            }
        }
        // PlaceListContent can set this state to show the subscription prompt, whose action starts
        // the billing flow on the activity.
        if (canShowSubscriptionDialog.value) {
            ComposeSupport.ConfirmButton(settings.hasSubscription) { activity.billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity) }
        }
    }

    @Composable
    private fun Search(navController: NavHostController) {
        // Remembered only while the search screen is composed, so each visit gets a new view model
        // and a new search.
        val viewModel = remember { PlaceSearchViewModel(activity.application, searchRepository) }
        // The value is null until the view model emits, and the when below shows null as nothing.
        val event = viewModel.eventFlow.collectAsState(initial = null as SearchEvent?)
        // The query comes from the system's text input; backing out of it leaves the search.
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val query = result.data?.let { RemoteInput.getResultsFromIntent(it) }?.getCharSequence("query")
            if (query == null) {
                // A cancelled input returns no data, so query is null and the screen pops back to
                // home.
                navController.popBackStack()
            } else {
                // The search runs on the IO dispatcher in the view model's scope, so it keeps
                // running through recompositions.
                viewModel.viewModelScope.launch(Dispatchers.IO) { AutocompleteSearch(viewModel, query.toString()).invoke() }
            }
        }
        // With Unit as its key, the effect opens the text input once each time this screen enters
        // composition.
        LaunchedEffect(Unit) {
            val intent = RemoteInputIntentHelper.createActionRemoteInputIntent()
            RemoteInputIntentHelper.putRemoteInputsExtra(intent, listOf(RemoteInput.Builder("query").setLabel(activity.getString(R.string.custom_location_search)).build()))
            launcher.launch(intent)
        }
        Scaffold(timeText = { TimeText() }) {
            // One list for every state, so the screen keeps its list while the search answers.
            val shown = event.value
            ScalingLazyColumn(Modifier.fillMaxSize()) {
                // PlaceError also falls to the else branch, so a failed place lookup leaves the
                // list empty.
                when (shown) {
                    is Data -> for (prediction in shown.result.predictions) {
                        // The cast throws ClassCastException if a prediction is of another type.
                        prediction as PlacePrediction
                        item {
                            Chip(
                                label = { Text(prediction.mainText ?: "?") },
                                secondaryLabel = prediction.secondaryText?.let { { Text(it) } },
                                onClick = {
                                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                                        PlaceWeatherLoader(viewModel, prediction).invoke()
                                        // Navigation must happen on the main thread, so the pop
                                        // switches back to it after the place is loaded; returning
                                        // to home then reloads its list.
                                        withContext(Dispatchers.Main) { navController.popBackStack() }
                                    }
                                },
                                modifier = Modifier.fillMaxWidth(),
                                colors = ComposeSupport.chipColors(),
                            )
                        }
                    }
                    NoPredictions -> item { Text(activity.getString(R.string.custom_location_no_results), textAlign = TextAlign.Center) }
                    NoNetwork -> item { Text(activity.getString(R.string.custom_location_no_network), textAlign = TextAlign.Center) }
                    Loading -> item { CircularProgressIndicator() }
                    // Nothing shows while the text input is open.
                    else -> Unit
                }
            }
        }
    }
}
