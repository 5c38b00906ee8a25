/*
 * Feeds the watch-side message service hand-made messages as if they came from the phone, then
 * checks their effects. message builds a MessageEvent whose data is the JSON text as bytes.
 * waitFor pumps the main looper until a condition holds. One test checks that a preference message
 * updates the repository state and triggers exactly one reload broadcast. The other checks that a
 * battery message makes the level readable through requestBatteryLevel.
 */
package mobi.cylerix.instaweather.base.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.battery.requestBatteryLevel
import app.events.DataUpdateNeededEvent
import com.google.android.gms.wearable.MessageEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageListenerFromMobileServiceTest {

    private fun message(path: String, body: String) = object : MessageEvent {
        override fun getData() = body.toByteArray()
        override fun getPath() = path
        override fun getRequestId() = 1
        override fun getSourceNodeId() = "phone"
    }

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 800) {
            shadowOf(Looper.getMainLooper()).idle()
            // Returns on the first pass where the condition holds; after 800 × 10 ms, about 8 s,
            // it returns anyway and leaves the assertions to fail.
            if (condition()) return
            Thread.sleep(10)
        }
    }

    /** The phone's preferences are applied, unknown keys skipped, and the faces told to reload. */
    @Test
    fun phonePreferencesAreApplied() {
        val context = RuntimeEnvironment.getApplication()
        var reloads = 0
        // Registered before the message arrives so that the broadcast it triggers is counted.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { reloads++ }
        }, IntentFilter(DataUpdateNeededEvent.UPDATE))
        val service = Robolectric.buildService(MessageListenerFromMobileService::class.java).create().get()
        service.onMessageReceived(message("/response-mobile-preference/",
            """{"isTemperatureUnitsMetric": false, "radarType": "radar_cloud_cover", "mapZoom": 6, "isTropicalCyclonesEnabled": true, "unknown": 1}"""))
        waitFor { reloads > 0 }
        val state = service.preferencesRepository.state
        assertFalse(state.isTemperatureUnitsMetric)
        assertEquals("radar_cloud_cover", state.radarType)
        assertEquals(6, state.mapZoom)
        assertEquals(true, state.isTropicalCyclonesEnabled)
        // Exactly one: the whole message causes a single reload, not one per key.
        assertEquals(1, reloads)
    }

    /** The phone's battery level is kept for the battery complication. */
    @Test
    fun phoneBatteryLevelIsKept() {
        val context = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MessageListenerFromMobileService::class.java).create().get()
        service.onMessageReceived(message("/response-mobile-battery/", """{"batteryLevel": 0.5}"""))
        waitFor { requestBatteryLevel(context) != null }
        // The 0.5 in the JSON comes back as the float 0.5f.
        assertEquals(0.5f, requestBatteryLevel(context))
    }
}
