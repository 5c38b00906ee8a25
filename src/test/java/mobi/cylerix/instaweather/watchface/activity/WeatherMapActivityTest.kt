/*
 * Opens the weather map activity with location permission and a simulated GPS fix. It then drives
 * the map's surface with raw touch events and checks the renderer's offsets, zoom and animators
 * after each gesture. SurfaceViewDisplay captures what is drawn on the surface, so the test can
 * check pixels. The network endpoints point at a local address for the whole test, so the map
 * draws without remote data. waitFor repeatedly idles the looper and sleeps, because the renderer
 * and the settings store work off the main thread.
 */
package mobi.cylerix.instaweather.watchface.activity

import android.Manifest
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.di.AppModule
import app.flow2.MapSettingsRepository
import app.math.MathUtils
import com.google.android.gms.maps.model.LatLng
import host.SurfaceViewDisplay
import kotlinx.coroutines.runBlocking
import mobi.cylerix.instaweather.watchface.WearApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [SurfaceViewDisplay::class])
class WeatherMapActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    // The map's data and tile services on this machine, where nothing answers: the map is drawn without them.
    private val services = listOf("weatherprovider.aeris.url", "aerismaps.url", "rainviewer.url")

    @Before
    fun localServices() = services.forEach { System.setProperty(it, "http://127.0.0.1:9/") }

    @After
    fun clearServices() = services.forEach { System.clearProperty(it) }

    private fun waitFor(condition: () -> Boolean) {
        // There are up to 800 rounds of 25 ms looper time plus 25 ms of real time, about 20 s each
        // way. On timeout it returns silently, and the assertion that follows reports the failure.
        for (i in 0 until 800) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            Thread.sleep(25)
        }
    }

    private fun touch(view: View, action: Int, x: Float, y: Float, downTime: Long, time: Long) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0))
    }

    /**
     * The map opens full screen at the watch's location and draws on its surface; a drag pans it,
     * a fast swipe flings it on, the zoom button zooms in (saved), my-location centres it again and
     * a tap on the location marker opens its forecast.
     */
    @Test
    fun mapPansFlingsZoomsCentresAndOpensTheTappedMarker() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 40.7128; longitude = -74.006; time = System.currentTimeMillis()
        })
        val activity = Robolectric.buildActivity(WeatherMapActivity::class.java).setup().get()
        // The renderer exists only once the activity has set up the map, so the nullable chain is
        // polled until the fix has arrived.
        waitFor { activity.mapController?.mapRenderer?.lastLocation != null }
        val view = activity.mapController!!.mapRenderer!!
        val surface = activity.binding.surfaceView
        val frame = Shadow.extract<SurfaceViewDisplay>(surface)
        // The waited-for frame is the one whose centre pixel is no longer black, which means the
        // marker has been drawn at the middle.
        waitFor { frame.frame() != null && frame.frame()!!.getPixel(surface.width / 2, surface.height / 2) != Color.BLACK }
        // Full screen, the location marker in the middle
        assertEquals(surface.width, activity.window.decorView.width)
        assertNotEquals(Color.BLACK, frame.frame()!!.getPixel(surface.width / 2, surface.height / 2))
        val centred = view.offsetX to view.offsetY

        // A drag of 80 px to the right and 40 px down moves the map with the finger
        var t = SystemClock.uptimeMillis()
        touch(surface, MotionEvent.ACTION_DOWN, 200f, 200f, t, t)
        // The finger moves 80 px right and 40 px down over 150 ms in two steps. Both offsets must
        // grow.
        touch(surface, MotionEvent.ACTION_MOVE, 240f, 220f, t, t + 50)
        touch(surface, MotionEvent.ACTION_MOVE, 280f, 240f, t, t + 100)
        touch(surface, MotionEvent.ACTION_UP, 280f, 240f, t, t + 150)
        assertTrue(view.offsetX > centred.first && view.offsetY > centred.second)
        // Panned away from the location, the my-location button shows
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.binding.actionMyLocation.visibility)
        val panned = view.offsetX

        // A fast swipe to the left keeps the map moving after the finger leaves
        t = SystemClock.uptimeMillis()
        touch(surface, MotionEvent.ACTION_DOWN, 300f, 200f, t, t)
        touch(surface, MotionEvent.ACTION_MOVE, 250f, 200f, t, t + 10)
        touch(surface, MotionEvent.ACTION_MOVE, 200f, 200f, t, t + 20)
        // 150 px to the left in 30 ms is 5 px per ms. That is fast enough to start the pan
        // animator after release.
        touch(surface, MotionEvent.ACTION_UP, 150f, 200f, t, t + 30)
        val afterSwipe = view.offsetX
        waitFor { view.panAnimatorX?.isRunning == false }
        // The offset must have dropped below its value before the swipe, and then dropped further
        // while the fling ran.
        assertTrue(view.offsetX < afterSwipe && afterSwipe < panned)

        // Zoom in: one level more, kept in the map's settings
        activity.binding.actionZoomIn.visibility = View.VISIBLE
        activity.binding.actionZoomIn.performClick()
        assertEquals(8, view.zoom)
        val settings = ((app as WearApp).appModule as AppModule).mapSettingsRepositoryProvider.get() as MapSettingsRepository
        // The zoom is written to the settings store asynchronously, so the read is repeated until
        // the saved level catches up.
        waitFor { runBlocking { settings.readSettings().zoomLevel } == 8 }
        assertEquals(8, runBlocking { settings.readSettings().zoomLevel })

        // My location centres the map on the fix again
        activity.binding.actionMyLocation.performClick()
        waitFor { view.xAnimator?.isRunning == false && view.yAnimator?.isRunning == false }
        val fix = MathUtils.latLngToPoint(LatLng(40.7128, -74.006), view.offsetX, view.offsetY, view.zoom, view.tileSize)
        // Recomputed at the current offsets and zoom, the fix must fall within 1 px of the map's
        // centre on both axes.
        assertTrue(Math.abs(fix.x - view.mapWidth / 2) <= 1 && Math.abs(fix.y - view.mapHeight / 2) <= 1)

        // A tap on the location marker opens the forecast
        t = SystemClock.uptimeMillis()
        touch(surface, MotionEvent.ACTION_DOWN, surface.width / 2f, surface.height / 2f, t, t)
        touch(surface, MotionEvent.ACTION_UP, surface.width / 2f, surface.height / 2f, t, t + 50)
        // 400 ms of looper time lets the tap be confirmed before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val started = shadowOf(app).nextStartedActivity
        assertEquals("mobi.cylerix.instaweather.watchface.activity.ApplicationActivity", started.component?.className)
        assertEquals("forecast", started.getStringExtra("route"))
    }
}
