/*
 * Runs the place search view model against a local places server that answers from files in a temp
 * directory. setUp starts the server, points the googleplaces.url property at it and writes the
 * accepted key and one answer per request the tests make. It then builds the view model on the
 * app's repository and collects its events into a list. Each test drives a use case through run
 * and compares the collected events, and tearDown undoes setUp in reverse.
 */
package place.search

import android.app.Application
import android.net.ConnectivityManager
import androidx.lifecycle.viewModelScope
import apiserver.PlacesApiServer
import app.alerts.MetarRepository
import app.di.AppModule
import app.places.PlacePrediction
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.WearApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PlaceSearchTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A file's name here is the request path and query it answers, and keys lists the keys the
     * server accepts.
     */
    private val data: Path = Files.createTempDirectory("places")
    private val server = PlacesApiServer(data)
    private lateinit var viewModel: PlaceSearchViewModel
    private val events = mutableListOf<SearchEvent>()
    private lateinit var collector: Job

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty("googleplaces.url", server.baseUrl())
        Files.write(data.resolve("keys"), listOf("YOUR_API_KEY"))
        Files.write(data.resolve("autocomplete?sensor=true&language=en&types=geocode&input=Berl"), listOf(
            """{"predictions": [{"description": "Berlin, Germany", "reference": "ref-berlin",
               "structured_formatting": {"main_text": "Berlin", "secondary_text": "Germany"}}], "status": "OK"}"""))
        Files.write(data.resolve("details?sensor=true&language=en&reference=ref-berlin"), listOf(
            """{"result": {"geometry": {"location": {"lat": 52.52, "lng": 13.405}}, "name": "Berlin"}, "status": "OK"}"""))
        val repository = ((app as WearApp).appModule as AppModule).searchRepositoryProvider.get() as MetarRepository
        viewModel = PlaceSearchViewModel(app, repository)
        // UNDISPATCHED subscribes to the events at once, before any search runs, so no event is
        // missed.
        collector = viewModel.viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) { viewModel.events.collect { events += it } }
    }

    @After
    fun tearDown() {
        collector.cancel()
        ShadowLooper.idleMainLooper()
        server.stop()
        System.clearProperty("googleplaces.url")
    }

    /**
     * runBlocking waits for the use case; idling the main looper then hands the events the view
     * model posted there to the collector.
     */
    private fun run(block: suspend () -> Unit) {
        runBlocking { block() }
        ShadowLooper.idleMainLooper()
    }

    /** A search lists the API's predictions; picking one looks its place up and saves it with its names. */
    @Test
    fun searchThenPickSavesThePlace() {
        run { AutocompleteSearch(viewModel, "Berl").invoke() }
        val predictions = (events.single() as Data).result.predictions
        val berlin = predictions.single() as PlacePrediction
        assertEquals(listOf("ref-berlin", "Berlin", "Germany"), listOf(berlin.reference, berlin.mainText, berlin.secondaryText))

        events.clear()
        run { withContext(Dispatchers.IO) { PlaceWeatherLoader(viewModel, berlin).invoke() } }
        // Loading and then PlaceError is what these answers give, and the place is saved
        // regardless, as the next lines check.
        assertEquals(listOf(Loading, PlaceError), events)
        val saved = runBlocking(Dispatchers.IO) { viewModel.database.metarDao.getAll() }.single()
        // The place lands in the row's columns as shown: the main and secondary text go in
        // stationId and observationTime, the coordinates come from the details answer, and rawText
        // holds the fixed text watch.
        assertEquals(listOf("Berlin", "Germany", 52.52, 13.405, "watch"),
            listOf(saved.stationId, saved.observationTime, saved.latitude, saved.longitude, saved.rawText))
    }

    /** An empty search, an unknown one and a refused key show no predictions; offline, nothing is asked. */
    @Test
    fun searchesWithoutPredictions() {
        run { AutocompleteSearch(viewModel, "").invoke() }
        run { AutocompleteSearch(viewModel, "Xyz").invoke() }
        // Replacing the key file makes the server refuse the app's key, so the Berl search that
        // succeeded above now ends in NoPredictions.
        Files.write(data.resolve("keys"), listOf("another key"))
        run { AutocompleteSearch(viewModel, "Berl").invoke() }
        assertEquals(listOf(NoPredictions, NoPredictions, NoPredictions), events)

        events.clear()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetworkInfo
        // With no active network both use cases emit NoNetwork before any request; finally
        // restores the saved network for later tests.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        try {
            run { AutocompleteSearch(viewModel, "Berl").invoke() }
            run { PlaceWeatherLoader(viewModel, PlacePrediction()).invoke() }
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network)
        }
        assertEquals(listOf(NoNetwork, NoNetwork), events)
    }
}
