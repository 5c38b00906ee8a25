/*
 * Robolectric test that AlertPlayer.vibrate follows the notification interruption filter. With the
 * filter set to NONE the default vibrator stays idle. After the filter is switched to ALL, a new
 * player does start it.
 */
package app.alerts

import android.app.NotificationManager
import android.content.Context
import android.os.VibratorManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlertPlayerTest {

    /** The full-hour buzz vibrates, but not while Do Not Disturb is on. */
    @Test
    fun vibratesOnlyOutsideDoNotDisturb() {
        val app = RuntimeEnvironment.getApplication()
        val vibrator = (app.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The NONE case runs first on purpose. A vibration started by the ALL case would still be
        // running and would make the assertFalse fail.
        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE)
        AlertPlayer(app).vibrate()
        assertFalse(shadowOf(vibrator).isVibrating)
        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
        AlertPlayer(app).vibrate()
        assertTrue(shadowOf(vibrator).isVibrating)
    }
}
