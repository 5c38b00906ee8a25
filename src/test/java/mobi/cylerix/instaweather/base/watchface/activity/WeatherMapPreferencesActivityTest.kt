/*
 * Runs the map preferences screen in its two modes and checks where a pick is written and who sees
 * it. Opened with fromWatchface false, it writes the map's settings through MapSettingsRepository,
 * which the running WeatherMapActivity's renderer follows. Opened plainly, it writes
 * MapSettingsRepository2, whose updates flow a running face collects. Every check polls, because
 * the writes and the map's reaction finish on other threads. The network endpoints point at a
 * local address, so no real fetch is answered.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.content.Intent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import app.di.AppModule
import app.flow2.MapSettingsRepository
import app.flow2.MapSettingsRepository2
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import mobi.cylerix.instaweather.watchface.WearApp
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WeatherMapPreferencesActivityTest {

    // The map's data and tile services on this machine, where nothing answers.
    private val services = listOf("weatherprovider.aeris.url", "aerismaps.url", "rainviewer.url")

    /**
     * Set before every test and cleared after it, so the activities built in the test read these
     * values and no later test inherits them.
     */
    @Before
    fun localServices() = services.forEach { System.setProperty(it, "http://127.0.0.1:9/") }

    @After
    fun idleUi() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        services.forEach { System.clearProperty(it) }
    }

    private val appModule = (RuntimeEnvironment.getApplication() as WearApp).appModule as AppModule

    /** Scrolls the list until [text] shows, then taps it. */
    private fun scrollAndClick(root: View, text: String) {
        // Each of up to 30 rounds scrolls the first scrollable node 80 px further and idles 100
        // ms. After all 30 rounds, 2400 px in all, it taps anyway and leaves the outcome to click.
        repeat(30) {
            if (texts(root).contains(text)) return click(root, text)
            semantics(root).first { it.config.contains(SemanticsActions.ScrollBy) }.config[SemanticsActions.ScrollBy].action!!(0f, 80f)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        click(root, text)
    }

    /**
     * Opened from the map, a picked map type is saved to the map's settings (its preset now
     * custom), shown on the home list, and the open map draws with it.
     */
    @Test
    fun mapTypeIsSavedToTheMapSettingsAndTheMapDrawsIt() {
        val repository = appModule.mapSettingsRepositoryProvider.get() as MapSettingsRepository
        val map = Robolectric.buildActivity(WeatherMapActivity::class.java).setup().get()
        // Up to 800 rounds of 25 ms idle and 25 ms sleep, about 20 s, for the map's renderer to
        // exist, since the last check reads that renderer's preferences.
        for (i in 0 until 800) {
            if (map.mapController?.mapRenderer != null) break
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS)
            Thread.sleep(25)
        }
        val activity = Robolectric.buildActivity(WeatherMapPreferencesActivity::class.java,
            Intent().putExtra("fromWatchface", false)).setup().get()
        val root = activity.window.decorView
        scrollAndClick(root, "Map type")
        click(root, "Satellite")
        // The write finishes off the main thread, so the stored settings are polled every 25 ms
        // for up to 20 s before the preset is read from them.
        val saved = runBlocking {
            withTimeout(20000) { while (repository.readSettings().mapProvider != "AerisWeather-Map-Satellite") delay(25) }
            repository.readSettings()
        }
        assertEquals(9, saved.mapPreset)
        scrollAndClick(root, "Map type")
        assertTrue(texts(root).contains("Satellite"))
        val view = map.mapController!!.mapRenderer!!
        for (i in 0 until 800) {
            if (view.preferences.mapProvider == "AerisWeather-Map-Satellite") break
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS)
            Thread.sleep(25)
        }
        assertEquals("AerisWeather-Map-Satellite", view.preferences.mapProvider)
    }

    /**
     * Opened from the face, a free sensitivity is saved to the face's map settings and reaches the
     * updates the running face collects; a premium one needs a subscription.
     */
    @Test
    fun watchFaceSensitivityIsSavedAndPremiumNeedsASubscription() {
        val repository = appModule.mapSettingsRepository2Provider.get() as MapSettingsRepository2
        val activity = Robolectric.buildActivity(WeatherMapPreferencesActivity::class.java).setup().get()
        val root = activity.window.decorView
        scrollAndClick(root, "Radar sensitivity")
        scrollAndClick(root, "Heavy rain")
        assertTrue(texts(root).contains("Subscribe"))
        // Gives a refused write time to land, if one were made, before the stored mode is checked.
        runBlocking { delay(300) }
        assertTrue(runBlocking { repository.read().radarSensitivityMode } != 4)
        val faceSees = CompletableDeferred<Int>()
        // complete keeps only the first value the collector receives, so faceSees holds the first
        // update seen after this point; face.cancel below ends this GlobalScope job.
        val face = GlobalScope.launch { repository.updates.collect { faceSees.complete(it.radarSensitivityMode) } }
        // A second screen starts from its home list, away from the subscription prompt the first
        // one shows.
        val fresh = Robolectric.buildActivity(WeatherMapPreferencesActivity::class.java).setup().get().window.decorView
        scrollAndClick(fresh, "Radar sensitivity")
        scrollAndClick(fresh, "Light rain")
        runBlocking { withTimeout(20000) { while (repository.read().radarSensitivityMode != 2) delay(25) } }
        assertEquals(2, runBlocking { withTimeout(20000) { faceSees.await() } })
        face.cancel()
    }
}
