/*
 * Robolectric test that starts the mobile battery complication's config activity with no phone
 * reachable, then polls the Compose screen until the not-reachable text shows. It checks that text
 * and one more string resource on screen, and that the result is RESULT_CANCELED. texts() from
 * ScreenSemantics waits for the Compose content, and the @After idle drains frames left over from
 * the test.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.app.Activity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MobileBatteryComplicationProviderConfigActivityTest {

    /** Lets the UI dispatcher's pending frame run, so it is not left waiting for the next test. */
    @After
    fun idleUi() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    /** With no phone in reach the setup says so and answers RESULT_CANCELED, so the complication is not added. */
    @Test
    fun unreachablePhoneCancelsTheSetup() {
        val activity = Robolectric.buildActivity(MobileBatteryComplicationProviderConfigActivity::class.java).setup().get()
        val notReachable = activity.getString(2131951925)
        // Polls for up to 40 s: each pass sleeps 50 ms and then runs 100 ms of main-looper time,
        // so the loop ends on the text or at the deadline, and a timeout shows up as the assertion
        // below failing.
        val deadline = System.currentTimeMillis() + 40000
        while (notReachable !in texts(activity.window.decorView) && System.currentTimeMillis() < deadline) {
            // The check answers on the IO dispatcher; the screen follows on the next frames.
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        assertTrue(texts(activity.window.decorView).containsAll(listOf(activity.getString(2131951923), notReachable)))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
