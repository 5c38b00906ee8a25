/*
 * Exercises the custom location screen against a local places server that answers from files in a
 * temporary directory, each file named after the request path and query it answers. search opens
 * the text input through the add button and hands back the query as a RemoteInput result.
 * awaitText polls the Compose tree while the answers arrive off the main thread. One test follows
 * a found place through its lookup, its saved row and its choice as the custom location. The other
 * checks a query that no file answers.
 */
package mobi.cylerix.instaweather.base.watchface.activity.location

import android.app.Activity
import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import apiserver.PlacesApiServer
import app.alerts.MetarRepository
import app.alerts.PreferencesRepository
import app.di.AppModule
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mobi.cylerix.instaweather.base.watchface.activity.click
import mobi.cylerix.instaweather.base.watchface.activity.semantics
import mobi.cylerix.instaweather.base.watchface.activity.texts
import mobi.cylerix.instaweather.watchface.WearApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CustomLocationActivityTest {

    private val data = Files.createTempDirectory("places")
    private val server = PlacesApiServer(data)

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, and baseUrl then carries the chosen port into
        // the property.
        server.start(0)
        System.setProperty("googleplaces.url", server.baseUrl())
        Files.write(data.resolve("keys"), listOf("YOUR_API_KEY"))
        // Only this exact query string is answered: input Berl gives one prediction, Berlin in
        // Germany, with reference ref-berlin. The details file below turns that reference into
        // 52.52, 13.405.
        Files.write(data.resolve("autocomplete?sensor=true&language=en&types=geocode&input=Berl"), listOf(
            """{"predictions": [{"reference": "ref-berlin", "structured_formatting": {"main_text": "Berlin", "secondary_text": "Germany"}}], "status": "OK"}"""))
        Files.write(data.resolve("details?sensor=true&language=en&reference=ref-berlin"), listOf(
            """{"result": {"geometry": {"location": {"lat": 52.52, "lng": 13.405}}}, "status": "OK"}"""))
    }

    @After
    fun tearDown() {
        // Lets the UI dispatcher's pending frame run, so it is not left waiting for the next test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        server.stop()
        System.clearProperty("googleplaces.url")
    }

    /** Until [text] shows (the search and the lookup answer on the IO dispatcher), or 10 s. */
    private fun awaitText(activity: Activity, text: String) {
        val deadline = System.currentTimeMillis() + 40000
        // Each round sleeps 50 ms and then idles the main looper 100 ms. The final assert carries
        // the texts on screen as its message, so a timeout shows what was there instead.
        while (text !in texts(activity.window.decorView) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        assertTrue(texts(activity.window.decorView).toString(), text in texts(activity.window.decorView))
    }

    /** Opens the search from the add button and answers its text input with [query]. */
    private fun search(activity: Activity, query: String) {
        // The add button is the one clickable that shows no text, only its icon.
        fun shown(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::shown)
        val add = semantics(activity.window.decorView).first { node ->
            node.config.contains(SemanticsActions.OnClick) && shown(node).none { it.config.contains(SemanticsProperties.Text) }
        }
        add.config[SemanticsActions.OnClick].action!!.invoke()
        val deadline = System.currentTimeMillis() + 40000
        // getNextStartedActivityForResult removes the intent it returns, so the loop keeps the
        // first one started and hands it to receiveResult below.
        var input = shadowOf(activity).nextStartedActivityForResult
        while (input == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            input = shadowOf(activity).nextStartedActivityForResult
        }
        val answer = Intent()
        // The result is keyed query, the same key as the RemoteInput declared here, which is how a
        // text input returns typed text.
        RemoteInput.addResultsToIntent(arrayOf(RemoteInput.Builder("query").build()), answer, Bundle().apply { putCharSequence("query", query) })
        shadowOf(activity).receiveResult(input!!.intent, Activity.RESULT_OK, answer)
    }

    /** A searched place is picked, looked up and saved; picking it on the list makes it the custom location. */
    @Test
    fun searchedPlaceBecomesTheCustomLocation() {
        val app = RuntimeEnvironment.getApplication() as WearApp
        val activity = Robolectric.buildActivity(CustomLocationActivity::class.java).setup().get()
        awaitText(activity, "Current location")
        // Germany is the prediction's secondary text, so its arrival means the autocomplete answer
        // has been shown.
        search(activity, "Berl")
        awaitText(activity, "Germany")
        click(activity.window.decorView, "Berlin")
        awaitText(activity, "Current location")
        // The saved places are read on the IO dispatcher, off the test's main thread; the saved
        // row's stationId holds the place name.
        val saved = runBlocking(Dispatchers.IO) { ((app.appModule as AppModule).searchRepositoryProvider.get() as MetarRepository).metarDao.getAll() }
        assertEquals(listOf("Berlin"), saved.map { it.stationId })

        // A fresh screen lists the saved place, and picking it writes the looked-up coordinates
        // and finishes the screen.
        val again = Robolectric.buildActivity(CustomLocationActivity::class.java).setup().get()
        awaitText(again, "Berlin")
        click(again.window.decorView, "Berlin")
        val repository = (app.appModule as AppModule).preferencesRepositoryProvider.get() as PreferencesRepository
        assertEquals(listOf(52.52, 13.405), listOf(repository.state.customLocationLatitude, repository.state.customLocationLongitude))
        assertTrue(again.isFinishing)
    }

    /** A search that matches nothing shows the empty state. */
    @Test
    fun unmatchedSearchShowsTheEmptyState() {
        val activity = Robolectric.buildActivity(CustomLocationActivity::class.java).setup().get()
        awaitText(activity, "Current location")
        // No file is written for input Xyz, so this query gets none of the prepared predictions.
        search(activity, "Xyz")
        awaitText(activity, activity.getString(mobi.cylerix.instaweather.base.R.string.custom_location_no_results))
    }
}
