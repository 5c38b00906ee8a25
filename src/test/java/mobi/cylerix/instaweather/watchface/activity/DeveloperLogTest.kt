/*
 * Opens the main app on its developer-log route under the host runner, whose DataLayer stands in
 * for the phone. It checks that the log page shows an empty log and the device details. Pressing
 * Send to mobile must put exactly one message on the data layer, an empty JSON list at the
 * developer-log path, and write one outcome line to the DeveloperLog tag.
 */
package mobi.cylerix.instaweather.watchface.activity

import android.content.Intent
import android.os.Looper
import host.DataLayer
import host.HostRunner
import mobi.cylerix.instaweather.base.watchface.activity.click
import mobi.cylerix.instaweather.base.watchface.activity.composeView
import mobi.cylerix.instaweather.base.watchface.activity.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** The main app's developer log, on a tall screen; the phone is the host's (DataLayer). */
@RunWith(HostRunner::class)
@Config(qualifiers = "w300dp-h3000dp")
class DeveloperLogTest {

    private fun waitUntil(condition: () -> Boolean) {
        // The loop polls the condition up to 800 times, idling the main looper and sleeping 25 ms
        // between tries, about 20 s in all. It gives up silently and leaves the failure to the
        // assertions.
        for (i in 0 until 800) {
            if (condition()) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
    }

    /**
     * The "route" extra opens the developer log: its empty list and the watch's details; Send to
     * mobile sends the phone the log ("[]") and logs the outcome.
     */
    @Test
    fun developerLogRouteShowsTheLogAndSendsItToThePhone() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ApplicationActivity::class.java).putExtra("route", "developer_log_days")
        val root = Robolectric.buildActivity(ApplicationActivity::class.java, intent).setup().get().window.decorView
        waitUntil { composeView(root) != null && "Send to mobile" in texts(root) }
        val texts = texts(root)
        assertTrue(texts.toString(), texts.containsAll(listOf("Developer Log", "Empty", "Device details")) &&
            texts.any { it.endsWith("\nACCESS_BACKGROUND_LOCATION false") })

        click(root, "Send to mobile")
        val logged = "sendDeveloperLogMessage() withError->false"
        // Sending finishes asynchronously, so the test waits for the outcome line before
        // inspecting what was sent.
        waitUntil { ShadowLog.getLogsForTag("DeveloperLog").any { it.msg == logged } }
        // Exactly one message goes out: the path, then its payload decoded as text, which is an
        // empty JSON list because the log is empty.
        assertEquals(listOf("/developer-log/ []"), DataLayer.sent().map { "${it.path} ${String(it.data)}" })
        assertEquals(listOf(logged), ShadowLog.getLogsForTag("DeveloperLog").map { it.msg })
    }
}
