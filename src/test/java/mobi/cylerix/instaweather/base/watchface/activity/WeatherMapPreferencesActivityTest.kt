package mobi.cylerix.instaweather.base.watchface.activity

import android.content.Intent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import app.di.AppModule
import app.flow2.MapSettingsRepository
import app.flow2.MapSettingsRepository2
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import mobi.cylerix.instaweather.watchface.WearApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WeatherMapPreferencesActivityTest {

    @After
    fun idleUi() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    private val appModule = (RuntimeEnvironment.getApplication() as WearApp).appModule as AppModule

    /** Scrolls the list until [text] shows, then taps it. */
    private fun scrollAndClick(root: View, text: String) {
        repeat(30) {
            if (texts(root).contains(text)) return click(root, text)
            semantics(root).first { it.config.contains(SemanticsActions.ScrollBy) }.config[SemanticsActions.ScrollBy].action!!(0f, 80f)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        click(root, text)
    }

    /** Opened from the map, a picked map type is saved to the map's settings (its preset now custom) and shown on the home list. */
    @Test
    fun mapTypeIsSavedToTheMapSettings() {
        val repository = appModule.mapSettingsRepositoryProvider.get() as MapSettingsRepository
        val activity = Robolectric.buildActivity(WeatherMapPreferencesActivity::class.java,
            Intent().putExtra("fromWatchface", false)).setup().get()
        val root = activity.window.decorView
        scrollAndClick(root, "Map type")
        click(root, "Satellite")
        val saved = runBlocking {
            withTimeout(20000) { while (repository.readSettings().mapProvider != "AerisWeather-Map-Satellite") delay(25) }
            repository.readSettings()
        }
        assertEquals(9, saved.mapPreset)
        scrollAndClick(root, "Map type")
        assertTrue(texts(root).contains("Satellite"))
    }

    /** Opened from the face, a free sensitivity is saved to the face's map settings; a premium one needs a subscription. */
    @Test
    fun watchFaceSensitivityIsSavedAndPremiumNeedsASubscription() {
        val repository = appModule.mapSettingsRepository2Provider.get() as MapSettingsRepository2
        val activity = Robolectric.buildActivity(WeatherMapPreferencesActivity::class.java).setup().get()
        val root = activity.window.decorView
        scrollAndClick(root, "Radar sensitivity")
        scrollAndClick(root, "Heavy rain")
        assertTrue(texts(root).contains("Subscribe"))
        runBlocking { delay(300) }
        assertTrue(runBlocking { repository.read().radarSensitivityMode } != 4)
        val fresh = Robolectric.buildActivity(WeatherMapPreferencesActivity::class.java).setup().get().window.decorView
        scrollAndClick(fresh, "Radar sensitivity")
        scrollAndClick(fresh, "Light rain")
        runBlocking { withTimeout(20000) { while (repository.read().radarSensitivityMode != 2) delay(25) } }
    }
}
