/*
 * Checks MapSettingsRepository over a Preferences DataStore backed by a fresh temporary file. A
 * first read must produce the default map with its preset. Setters return without suspending, so
 * each test polls readSettings while idling the main looper until the written value becomes
 * visible.
 */
package app.flow2

import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapSettingsRepositoryTest {

    /** A fresh store reads as the default map with its preset applied; a changed zoom is stored and read back. */
    @Test
    fun freshStoreGetsThePresetAndChangesPersist() {
        // createTempFile followed by delete yields a unique path with no file, so the store starts
        // empty and creates the file on its first write.
        val file = File.createTempFile("map", ".preferences_pb").apply { delete() }
        val repository = MapSettingsRepository(PreferenceDataStoreFactory.create { file })
        val first = runBlocking { repository.readSettings() }
        assertEquals("RainViewer-Radar", first.radarProvider)
        assertEquals("radar-4", first.radarLayer)
        // setZoomLevel is called outside a coroutine and returns at once, so the new value has to
        // be polled for.
        repository.setZoomLevel(first.zoomLevel + 2)
        var zoom = first.zoomLevel
        // At most 800 rounds with a 10 ms sleep each, roughly 8 seconds; if the zoom never
        // changes, the assertion after the loop fails.
        for (i in 0 until 800) {
            shadowOf(Looper.getMainLooper()).idle()
            zoom = runBlocking { repository.readSettings() }.zoomLevel
            if (zoom != first.zoomLevel) break
            Thread.sleep(10)
        }
        assertEquals(first.zoomLevel + 2, zoom)
        // The synchronous settings property must show the preset values as well.
        assertEquals("RainViewer-Radar", repository.settings.radarProvider)
    }

    /** Two settings changed one right after the other are both stored. */
    @Test
    fun twoChangesInARowAreBothStored() {
        val file = File.createTempFile("map", ".preferences_pb").apply { delete() }
        val repository = MapSettingsRepository(PreferenceDataStoreFactory.create { file })
        val first = runBlocking { repository.readSettings() }
        // Two writes are issued back to back without waiting in between.
        repository.setZoomLevel(first.zoomLevel + 2)
        repository.setVelroTroColorMode("road-weather-color-summary")
        var read = first
        for (i in 0 until 800) {
            shadowOf(Looper.getMainLooper()).idle()
            read = runBlocking { repository.readSettings() }
            // The loop waits for the second write only; checking the zoom afterwards shows that
            // the later write did not store over the earlier one with stale values.
            if (read.velroTroColorMode == "road-weather-color-summary") break
            Thread.sleep(10)
        }
        assertEquals("road-weather-color-summary", read.velroTroColorMode)
        assertEquals(first.zoomLevel + 2, read.zoomLevel)
    }
}
