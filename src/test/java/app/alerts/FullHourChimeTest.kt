/*
 * Uses the same engine setup as the alarm test, but for the full-hour vibration. The preference is
 * saved and read back, WorkManager is initialized, and a digital face engine is brought up on a
 * 454-pixel bitmap surface. Three frames are then rendered against the default vibrator: a full
 * hour with the interruption filter at NONE, half past with it at ALL, and a full hour with it at
 * ALL. Only the last frame may leave the vibrator running.
 */
package app.alerts

import android.app.NotificationManager
import android.content.Context
import android.graphics.PixelFormat
import android.os.Looper
import android.os.VibratorManager
import androidx.startup.AppInitializer
import androidx.wear.watchface.WatchFaceService
import androidx.work.WorkManagerInitializer
import host.Start
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import mobi.cylerix.instaweather.base.watchface.services.watchface.DigitalWatchFaceService
import mobi.cylerix.instaweather.watchface.WearApp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
class FullHourChimeTest {

    /**
     * Same polling as the other face tests: up to 800 rounds of main-looper idle and a 25 ms
     * sleep. It ends early once done is true and gives up silently after about 20 s.
     */
    private fun settle(done: () -> Boolean) {
        for (i in 0 until 800) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) break
            Thread.sleep(25)
        }
    }

    /** With vibrate on the full hour set, a face's frame at the hour buzzes the watch, not in Do Not Disturb. */
    @Test
    fun faceVibratesOnTheFullHourOutsideDoNotDisturb() {
        val app = RuntimeEnvironment.getApplication()
        val repository = (app as WearApp).appModule.preferencesRepositoryProvider.get() as PreferencesRepository
        repository.save(repository.state.copy(canVibrateOnFullHour = true))
        settle { runBlocking { repository.load() }.canVibrateOnFullHour }
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java)
        val engine = Robolectric.buildService(DigitalWatchFaceService::class.java).create().get().onCreateEngine() as WatchFaceService.EngineWrapper
        val holder = Start.BitmapSurfaceHolder(454, 454)
        engine.onCreate(holder)
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 454, 454)
        engine.onVisibilityChanged(true)
        settle { engine.watchFace != null }
        val vibrator = (app.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
        val notifications = app.getSystemService(NotificationManager::class.java)!!

        // A frame the face drew on its own at a real full hour may have buzzed already.
        vibrator.cancel()
        // NONE is the Do Not Disturb state under which the face must not buzz.
        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE)
        // This frame comes first because a buzz here would still be running at the half-past
        // assertion and would be wrongly blamed on that frame.
        engine.renderFrame(ZonedDateTime.parse("2026-12-15T10:00:00Z"))
        assertFalse(shadowOf(vibrator).isVibrating)
        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
        // With the vibrator cancelled and still quiet, a vibration seen after this frame could
        // only come from a half-past frame. That shows whether only the full hour triggers.
        engine.renderFrame(ZonedDateTime.parse("2026-12-15T10:30:00Z"))
        assertFalse(shadowOf(vibrator).isVibrating)
        engine.renderFrame(ZonedDateTime.parse("2026-12-15T11:00:00Z"))
        assertTrue(shadowOf(vibrator).isVibrating)
    }
}
