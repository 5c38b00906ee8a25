/*
 * Checks the receiver that turns a complication tap into an update request. It sends the receiver
 * two explicit broadcasts and counts the update-request broadcasts that result. The first carries
 * only the complication id and must produce none. The second adds the data source component and
 * must produce exactly one.
 */
package mobi.cylerix.instaweather.base.watchface.services.complications.provider

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.battery.MobileBatteryComplicationProviderService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ComplicationOnTapUpdateBroadcastReceiverTest {

    /** A tap asks the complication host to update that one complication; a tap without its source does nothing. */
    @Test
    fun tapRequestsAnUpdateOfItsComplication() {
        val app = RuntimeEnvironment.getApplication()
        val component = ComponentName(app, MobileBatteryComplicationProviderService::class.java)
        // Robolectric records every broadcast the app sends, the test's own included, so only the
        // update action is counted. It is a function rather than a value so that each call reads
        // the list as it is at that moment.
        fun updates() = shadowOf(app).broadcastIntents.filter { it.action == "android.support.wearable.complications.ACTION_REQUEST_UPDATE" }
        app.sendBroadcast(Intent(app, ComplicationOnTapUpdateBroadcastReceiver::class.java)
            .putExtra("mobi.cylerix.base.watchface.services.complications.provider.action.COMPLICATION_ID", 3))
        // Idling the main looper delivers the queued broadcast to the receiver, so the check below
        // sees what the receiver did.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(updates().isEmpty())
        app.sendBroadcast(Intent(app, ComplicationOnTapUpdateBroadcastReceiver::class.java)
            .putExtra("mobi.cylerix.base.watchface.services.complications.provider.action.DATA_SOURCE_COMPONENT", component)
            .putExtra("mobi.cylerix.base.watchface.services.complications.provider.action.COMPLICATION_ID", 3))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, updates().size)
    }
}
