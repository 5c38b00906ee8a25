package app.alerts

import android.os.Looper
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import org.robolectric.RuntimeEnvironment
import app.prefs.ApplicationPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import mobi.cylerix.instaweather.watchface.WearApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreferencesRepositoryTest {

    /** A saved state comes back from the store, the tropical flag under the name its writer gives it. */
    @Test
    fun saveThenLoadKeepsEveryWrittenValue() {
        val repository = (RuntimeEnvironment.getApplication() as WearApp).preferencesRepository
        val saved = ApplicationPreferences().copy(
            hasSubscription = true, radarType = "radar_europe_rain", isTropicalCyclonesEnabled = true,
            customLocationLatitude = 1.5, weatherDataUpdateIntervalInMinutes = 120L, mapZoom = 5,
        )
        repository.save(saved)
        var loaded = repository.state
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            loaded = runBlocking { repository.loadPreferences() }
            if (loaded.isTropicalCyclonesEnabled) break
            Thread.sleep(20)
        }
        assertEquals(saved, loaded)
        val stored = runBlocking { repository.dataSource.data.first() }
        assertEquals(true, stored[booleanPreferencesKey("isTropicalsEnabled")])
        assertEquals("radar_europe_rain", stored[stringPreferencesKey("radarType")])
    }
}
