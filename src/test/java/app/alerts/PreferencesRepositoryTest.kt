/*
 * Tests the preferences repository that WearApp exposes. A saved ApplicationPreferences must come
 * back equal from loadPreferences and be stored in the DataStore under the expected key names.
 * Setters must write only real changes, and must send DataUpdateNeededEvent.UPDATE through
 * LocalBroadcastManager only for the weather provider. Neither test reads right after a write:
 * both idle the main looper and reload until the stored values appear.
 */
package app.alerts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.events.DataUpdateNeededEvent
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
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idle()
            loaded = runBlocking { repository.loadPreferences() }
            // The tropical flag, set to true only in saved, signals that the save has landed.
            // After 400 tries of 20 ms, about 8 s, the whole state is compared with whatever was
            // loaded last.
            if (loaded.isTropicalCyclonesEnabled) break
            Thread.sleep(20)
        }
        assertEquals(saved, loaded)
        val stored = runBlocking { repository.dataSource.data.first() }
        // The stored key for the tropical flag is isTropicalsEnabled, not the property name, so a
        // rename on either side makes this check fail.
        assertEquals(true, stored[booleanPreferencesKey("isTropicalsEnabled")])
        assertEquals("radar_europe_rain", stored[stringPreferencesKey("radarType")])
    }

    /** A setter saves only a change, and only a change of what weather is loaded for reloads the faces. */
    @Test
    fun settersSaveChangesAndReloadForWeatherSettings() {
        val app = RuntimeEnvironment.getApplication()
        val repository = (app as WearApp).preferencesRepository
        var reloads = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { reloads++ }
        }, IntentFilter(DataUpdateNeededEvent.UPDATE))
        fun settle(done: () -> Boolean) {
            for (i in 0 until 800) { shadowOf(Looper.getMainLooper()).idle(); if (done()) break; Thread.sleep(25) }
        }
        // Lets pending main-looper work from startup run before anything is counted, so it cannot
        // add to reloads.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // Current zoom plus one is always a change, whatever the starting value.
        repository.setMapZoom(repository.state.mapZoom + 1)
        settle { runBlocking { repository.loadPreferences() }.mapZoom == repository.state.mapZoom }
        // A zoom change is saved but must not send a reload broadcast.
        assertEquals(0, reloads)
        assertEquals(repository.state.mapZoom, runBlocking { repository.loadPreferences() }.mapZoom)
        repository.setWeatherProvider("met_weather_api")
        settle { reloads > 0 }
        assertEquals(1, reloads)
        // Setting the same provider again is no change: no save and no broadcast, so the count is
        // still one after the idle loop.
        repository.setWeatherProvider("met_weather_api")
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(1, reloads)
    }
}
