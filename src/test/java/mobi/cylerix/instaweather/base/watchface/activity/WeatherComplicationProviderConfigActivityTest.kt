/*
 * Drives the complication data-type screen for complication 5 and checks what a pick leaves
 * behind: the type stored in that complication's own preferences file, the update broadcast sent
 * for it, and the screen shown afterwards. The subscription flag is flipped on the app's
 * preferences repository between the two picks. As a result, the same open screen first refuses
 * the premium type and then accepts it. The click and texts helpers read the Compose screen from
 * the window's decor view.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.content.Context
import android.content.Intent
import app.alerts.PreferencesRepository
import app.di.AppModule
import mobi.cylerix.instaweather.watchface.WearApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeatherComplicationProviderConfigActivityTest {

    /** Lets the UI dispatcher's pending frame run, so it is not left waiting for the next test. */
    @After
    fun idleUi() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    private val app = RuntimeEnvironment.getApplication()
    private val repository = ((app as WearApp).appModule as AppModule).preferencesRepositoryProvider.get() as PreferencesRepository
    /**
     * The file name ends in the complication id that the test passes as the config extra, 5, and
     * data_type stays null until a pick is saved.
     */
    private fun storedDataType() = app.getSharedPreferences("weather_complication_provider_5", Context.MODE_PRIVATE).getString("data_type", null)

    /**
     * The complication's data type is picked from its list: a premium type is not stored without a
     * subscription; with one it is stored for that complication, the complication is asked to
     * update and the list closes.
     */
    @Test
    fun dataTypeIsSavedForTheComplication() {
        val activity = Robolectric.buildActivity(WeatherComplicationProviderConfigActivity::class.java,
            Intent().putExtra("android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID", 5)).setup().get()
        val root = activity.window.decorView
        click(root, "Temperature")
        click(root, "Wind speed")
        // Still null: without a subscription the premium pick writes nothing, and the list stays
        // open for the second tap below.
        assertEquals(null, storedDataType())

        repository.state = repository.state.copy(hasSubscription = true)
        click(root, "Wind speed")
        assertEquals("wind_speed", storedDataType())
        val update = shadowOf(app).broadcastIntents.last { it.action == "android.support.wearable.complications.ACTION_REQUEST_UPDATE" }
        assertEquals(listOf(5), update.getIntArrayExtra("android.support.wearable.complications.EXTRA_COMPLICATION_IDS")!!.toList())
        assertTrue(texts(root).contains("Data type"))
    }
}
