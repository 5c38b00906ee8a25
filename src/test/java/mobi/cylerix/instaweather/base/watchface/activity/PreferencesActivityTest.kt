/*
 * Robolectric tests click through the preferences screen by its on-screen labels and check what
 * the app's preferences repository then holds. awaitText alternates real sleeps, so background
 * loads finish, with advancing the paused main looper, so their results reach the views. The
 * airport test serves search results from a temporary directory through a local API server named
 * in the metartaf.url property.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.app.Activity
import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import apiserver.MetarTafApiServer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.alerts.PreferencesRepository
import app.events.DataUpdateNeededEvent
import app.di.AppModule
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import java.util.concurrent.TimeUnit
import mobi.cylerix.instaweather.watchface.WearApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PreferencesActivityTest {

    /**
     * The assertions read this repository's state right after each click, so they rely on the
     * activity saving through this same repository.
     */
    private val repository = ((RuntimeEnvironment.getApplication() as WearApp).appModule as AppModule).preferencesRepositoryProvider.get() as PreferencesRepository

    @After
    fun idleUi() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    private fun start(): PreferencesActivity = Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()

    /** Until [text] shows (the settings and the search answer on the IO dispatcher), or 20 s. */
    private fun awaitText(activity: Activity, text: String) {
        // 800 rounds of 25 ms give the 20 s limit.
        for (i in 0 until 800) {
            if (text in texts(activity.window.decorView)) break
            Thread.sleep(25)
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS)
        }
        // On timeout the message lists the texts that were on screen.
        assertTrue(texts(activity.window.decorView).toString(), text in texts(activity.window.decorView))
    }

    /** The routes show their choices and a pick is saved: radar provider, a unit, the radar range, a radar layer's switch. */
    @Test
    fun choicesAreSaved() {
        // Saved and read back, for up to 20 s, before the activity starts, so the premium picks
        // below are allowed.
        repository.save(repository.state.copy(hasSubscription = true))
        for (i in 0 until 800) {
            if (runBlocking { repository.loadPreferences().hasSubscription }) break
            Thread.sleep(25)
        }
        val activity = start()
        val root = activity.window.decorView
        awaitText(activity, "Radar provider")
        click(root, "Radar provider")
        click(root, "Foreca")
        // The label picks the provider; the stored value is its id.
        assertEquals("foreca_radar_api", repository.state.radarProvider)
        awaitText(activity, "Foreca")

        click(root, "Units")
        click(root, "Temperature")
        click(root, "°C")
        assertTrue(repository.state.isTemperatureUnitsMetric)
        awaitText(activity, "°C")
        // Back leaves the Units route; the 500 ms idle lets navigation settle before the next
        // label is looked up.
        activity.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)

        click(root, "Radar")
        click(root, "Radar range")
        click(root, "Near")
        assertEquals(12, repository.state.mapZoom)

        // Turning a layer on has the faces reload once its save is written (which clears the pending flag).
        for (i in 0 until 800) { if (!repository.updatePending) break; Thread.sleep(25) }
        // Registered only after the wait above, so broadcasts from the earlier saves are not
        // counted.
        var reloads = 0
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { reloads++ }
        }, IntentFilter(DataUpdateNeededEvent.UPDATE))
        click(root, "Storm cells")
        click(root, "Storm cells")
        // LocalBroadcastManager delivers through the main looper, so onReceive runs only while it
        // is idled.
        for (i in 0 until 800) { if (reloads > 0) break; Thread.sleep(25); ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS) }
        assertTrue(repository.state.isStormCellsEnabled)
        // Two clicks, one reload: none, or one per save, fails here.
        assertEquals(1, reloads)
    }

    /**
     * Without a subscription a provider pick is not saved and the list closes; a premium ambient
     * period raises the purchase prompt and is not saved, and is saved once subscribed.
     */
    @Test
    fun premiumChoicesNeedSubscription() {
        val activity = start()
        val root = activity.window.decorView
        awaitText(activity, "Weather provider")
        click(root, "Weather provider")
        click(root, "Foreca")
        assertEquals("none", repository.state.weatherProvider)
        assertFalse("Foreca" in texts(root))

        click(root, "Ambient screen")
        click(root, "Forecast period")
        click(root, "24 h")
        // 24 h is premium: the period stays "12h" and the purchase prompt shows.
        assertEquals("12h", repository.state.sharedAmbientForecastPeriod)
        assertTrue("Subscribe" in texts(root))
        activity.onBackPressedDispatcher.onBackPressed()
        // A purchase: the saved subscription reaches the screens through the repository's updates.
        repository.save(repository.state.copy(hasSubscription = true))
        for (i in 0 until 800) {
            // Waits until the subscription reads back and the screen drops its "Premium" label.
            if ("Premium" !in texts(root) && runBlocking { repository.loadPreferences().hasSubscription }) break
            Thread.sleep(25)
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS)
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        click(root, "Forecast period")
        click(root, "6 h")
        assertEquals("6h", repository.state.sharedAmbientForecastPeriod)
    }

    /** The custom METAR airport is searched on the metar-taf stand-in and the pick is stored. */
    @Test
    fun airportSearchSetsTheCustomMetar() {
        // The server answers from this directory; the file name holds the path and query of the
        // search for "frankfurt".
        val data = Files.createTempDirectory("metartaf")
        Files.createDirectories(data.resolve("site"))
        Files.write(data.resolve("site/search-results?q=frankfurt"), listOf("""[{"icao": "EDDF", "name": "Frankfurt am Main"}]"""))
        val server = MetarTafApiServer(data)
        // Port 0 takes a free port; baseUrl() gives the address the app reads from metartaf.url.
        server.start(0)
        System.setProperty("metartaf.url", server.baseUrl())
        try {
            val activity = start()
            val root = activity.window.decorView
            awaitText(activity, "Weather notifications")
            click(root, "Weather notifications")
            awaitText(activity, "METAR airport")
            click(root, "METAR airport")
            // The click starts the text-input activity for a result; the loop idles the main
            // looper until that start is recorded.
            var input = shadowOf(activity).nextStartedActivityForResult
            for (i in 0 until 800) {
                if (input != null) break
                ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS)
                input = shadowOf(activity).nextStartedActivityForResult
            }
            val answer = Intent()
            // The reply as RemoteInput would give it: "frankfurt" under the key "query", returned
            // as RESULT_OK to the recorded request.
            RemoteInput.addResultsToIntent(arrayOf(RemoteInput.Builder("query").build()), answer, Bundle().apply { putCharSequence("query", "frankfurt") })
            shadowOf(activity).receiveResult(input!!.intent, Activity.RESULT_OK, answer)
            // Matches are listed as code and name; only the code is stored.
            awaitText(activity, "EDDF Frankfurt am Main")
            click(root, "EDDF Frankfurt am Main")
            assertEquals("EDDF", repository.state.customMetarCode)
        } finally {
            // Cleared even on failure, so later tests do not reach this server.
            server.stop()
            System.clearProperty("metartaf.url")
        }
    }
}
