/*
 * Robolectric test for the radar complication config activity, opened for complication id 7. It
 * writes the radar provider straight into the repository's DataStore, waits for the Compose list,
 * picks a layer and a range, and reads them back from the SharedPreferences file named after that
 * id. Tearing the activity down must then broadcast a complication update request for id 7.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.content.Context
import android.content.Intent
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.alerts.PreferencesRepository
import app.di.AppModule
import kotlinx.coroutines.runBlocking
import mobi.cylerix.instaweather.watchface.WearApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RadarComplicationProviderConfigActivityTest {

    @After
    fun idleUi() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    private val app = RuntimeEnvironment.getApplication()
    private val repository = ((app as WearApp).appModule as AppModule).preferencesRepositoryProvider.get() as PreferencesRepository
    /**
     * The per-complication settings file; its name ends in the same id 7 that the config extra
     * passes in.
     */
    private fun stored() = app.getSharedPreferences("radar_complication_provider_7", Context.MODE_PRIVATE)

    /**
     * The radar layer of the provider in use and the radar range are picked from their lists and
     * stored for this complication; home shows them, and leaving asks the complication to update.
     */
    @Test
    fun layerAndRangeAreSavedForTheComplication() {
        // Writes the radarProvider key directly, so the screen offers that provider's layers.
        runBlocking { repository.dataSource.edit { it[stringPreferencesKey("radarProvider")] = "foreca_radar_api" } }
        val controller = Robolectric.buildActivity(RadarComplicationProviderConfigActivity::class.java,
            Intent().putExtra("android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID", 7)).setup()
        val root = controller.get().window.decorView
        for (i in 0 until 800) {
            if (texts(root).contains("Precipitation forecast")) break
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS); Thread.sleep(25)
        }
        click(root, "Foreca Radar Layer")
        click(root, "Europe precipitation radar")
        assertEquals("radar_europe_rain", stored().getString("radarType", null))
        click(root, "Radar range")
        click(root, "Near")
        // Defaults to 0, so a missing value fails the check against 12.
        assertEquals(12, stored().getInt("mapZoom", 0))
        assertTrue(texts(root).containsAll(listOf("Europe precipitation radar", "Near")))

        // The update request is looked for only after the full teardown; last picks the newest
        // matching broadcast.
        controller.pause().stop().destroy()
        val update = shadowOf(app).broadcastIntents.last { it.action == "android.support.wearable.complications.ACTION_REQUEST_UPDATE" }
        assertEquals(listOf(7), update.getIntArrayExtra("android.support.wearable.complications.EXTRA_COMPLICATION_IDS")!!.toList())
    }
}
