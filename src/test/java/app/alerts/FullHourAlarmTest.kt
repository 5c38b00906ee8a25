/*
 * Runs a digital watch face engine end to end under Robolectric, on a round watch configuration,
 * to check the full-hour alarm sound. The alarm preference is turned on through the app's
 * PreferencesRepository. The device gets an audio output feature and a built-in speaker, every
 * MediaPlayer reports a one-second clip, and the shadow of the first player created is captured.
 * The engine is then brought up on a 454-pixel bitmap surface, and frames are rendered at half
 * past and at the full hour. A player is expected to exist only after the second frame.
 */
package app.alerts

import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.wear.watchface.WatchFaceService
import androidx.work.WorkManagerInitializer
import host.Start
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import mobi.cylerix.instaweather.base.watchface.services.watchface.DigitalWatchFaceService
import mobi.cylerix.instaweather.watchface.WearApp
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
class FullHourAlarmTest {

    /**
     * Polls up to 800 times, about 20 s with the 25 ms sleeps, running pending main-looper tasks
     * before each check. When the limit is reached it returns without failing, so the assertions
     * that follow report the failure.
     */
    private fun settle(done: () -> Boolean) {
        for (i in 0 until 800) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) break
            Thread.sleep(25)
        }
    }

    /** With the alarm on the full hour set, a face's frame at the hour plays the alarm tone on the watch's speaker. */
    @Test
    fun facePlaysTheAlarmOnTheFullHour() {
        val app = RuntimeEnvironment.getApplication()
        val repository = (app as WearApp).appModule.preferencesRepositoryProvider.get() as PreferencesRepository
        repository.save(repository.state.copy(canPlayAlarmOnFullHour = true))
        // The wait reads the stored value back with load instead of trusting the in-memory state,
        // so the face created below starts with the flag already stored.
        settle { runBlocking { repository.load() }.canPlayAlarmOnFullHour }
        // The audio feature and a built-in speaker device are both in place before the engine
        // exists, since the tone is expected on the watch's speaker.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT, true)
        shadowOf(app.getSystemService(AudioManager::class.java))
            .setOutputDevices(listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()))
        // Every data source reports a 1000 ms duration and no preparation delay, so a player the
        // face creates can prepare and play at once in the shadow.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java)
        val engine = Robolectric.buildService(DigitalWatchFaceService::class.java).create().get().onCreateEngine() as WatchFaceService.EngineWrapper
        val holder = Start.BitmapSurfaceHolder(454, 454)
        engine.onCreate(holder)
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 454, 454)
        engine.onVisibilityChanged(true)
        // Frames are rendered only after the engine exposes its watchFace, which this loop waits
        // for.
        settle { engine.watchFace != null }

        engine.renderFrame(ZonedDateTime.parse("2026-12-15T10:30:00Z"))
        // There is no condition to wait for here, so a fixed 20 idles of about half a second give
        // a wrongly started player time to appear before assertNull.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        assertNull(player)
        engine.renderFrame(ZonedDateTime.parse("2026-12-15T11:00:00Z"))
        // The frame at the full hour must lead to a player that is actually playing, not merely
        // created.
        settle { player?.isReallyPlaying == true }
        assertTrue(player?.isReallyPlaying == true)
    }
}
