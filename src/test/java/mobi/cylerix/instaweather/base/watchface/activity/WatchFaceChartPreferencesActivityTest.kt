/*
 * Robolectric tests, on a round 227 dp watch configuration, for WatchFaceChartPreferencesActivity
 * opened for a named face through the watchFaceName extra. One test also runs the hourly watch
 * face service on an offscreen 454 by 454 bitmap surface and reads the chart type its chart view
 * draws, so a saved pick is checked from screen to face. settle drains the main looper and sleeps
 * until a condition holds, and scrollTo uses the list's ScrollToIndex action to bring far items
 * into composition.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.content.Intent
import android.graphics.PixelFormat
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.wear.watchface.WatchFaceService
import androidx.work.WorkManager
import androidx.work.WorkManagerInitializer
import androidx.compose.ui.semantics.SemanticsActions
import app.alerts.PreferencesRepository
import app.di.AppModule
import app.watchface.digital.HourlyForecastWatchface
import app.watchface2.CanvasRenderer
import host.Start
import java.util.concurrent.TimeUnit
import mobi.cylerix.instaweather.base.watchface.services.watchface.HourlyForecastWatchFaceService
import mobi.cylerix.instaweather.watchface.WearApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
class WatchFaceChartPreferencesActivityTest {

    @After
    fun idleUi() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    private val repository = ((RuntimeEnvironment.getApplication() as WearApp).appModule as AppModule)
        .preferencesRepositoryProvider.get() as PreferencesRepository

    /**
     * Polls done up to 800 times with 25 ms sleeps (about 20 s), draining the main looper each
     * pass, then drains once more; it never fails by itself, so a timeout shows up as the caller's
     * assertion failing.
     */
    private fun settle(done: () -> Boolean) {
        for (i in 0 until 800) {
            if (done()) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The hourly face, running on a bitmap surface as the system starts it. */
    private fun startHourlyFace(): HourlyForecastWatchface {
        val app = RuntimeEnvironment.getApplication()
        // Initializes WorkManager through androidx.startup if no earlier test did, before the
        // service is built.
        if (!WorkManager.isInitialized()) AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java)
        val service = Robolectric.buildService(HourlyForecastWatchFaceService::class.java).create().get()
        // Drives the engine in order by hand: create on the holder, size the surface, then make it
        // visible.
        val engine = service.onCreateEngine() as WatchFaceService.EngineWrapper
        val holder = Start.BitmapSurfaceHolder(454, 454)
        engine.onCreate(holder)
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 454, 454)
        engine.onVisibilityChanged(true)
        // The watch face is built asynchronously; waits until the engine exposes it.
        settle { engine.watchFace != null }
        // The casts fail at once if the service builds a different renderer or face view.
        return (engine.watchFace!!.renderer as CanvasRenderer).watchFaceView as HourlyForecastWatchface
    }

    /** Scrolls the home list to its item [index], as a rotary turn does. */
    private fun scrollTo(root: android.view.View, index: Int) {
        // Lazy lists compose only nearby items, so item 4 is scrolled to before its texts can be
        // read or clicked.
        semantics(root).first { it.config.contains(SemanticsActions.ScrollToIndex) }.config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
    }

    /** The chart type that the face's hourly chart draws as its line. */
    private fun drawnTopChartType(face: HourlyForecastWatchface): Any? =
        face.chartView.javaClass.getDeclaredField("topChartType").apply { isAccessible = true }.get(face.chartView)

    /** A chart data type picked on the hourly face's screen is saved, shown, and drawn by the running face. */
    @Test
    fun aPickedChartDataTypeIsSavedAndTheRunningFaceDrawsIt() {
        val face = startHourlyFace()
        val activity = Robolectric.buildActivity(WatchFaceChartPreferencesActivity::class.java,
            Intent().putExtra("watchFaceName", "HourlyForecastWatchface")).setup().get()
        val root = activity.window.decorView
        scrollTo(root, 4)
        // Here too, the current value is the text right after the Data type title.
        assertEquals("Temperature", texts(root)[texts(root).indexOf("Data type") + 1])
        click(root, "Temperature")
        click(root, "Wind speed")
        assertEquals("wind_speed", repository.state.hourlyTopForecastChartType)
        // The running face takes up the change asynchronously, so its drawn type is polled before
        // the assertion.
        settle { drawnTopChartType(face) == "wind_speed" }
        assertEquals("wind_speed", drawnTopChartType(face))
        settle { texts(root).contains("Wind speed") }
        assertTrue(texts(root).containsAll(listOf("Data type", "Wind speed")))
    }

    /** On the meteogram's screen a premium tap action without a subscription is refused and the list stays; a free chart pick is saved. */
    @Test
    fun aPremiumChoiceNeedsASubscription() {
        val activity = Robolectric.buildActivity(WatchFaceChartPreferencesActivity::class.java,
            Intent().putExtra("watchFaceName", "MeteogramWatchface")).setup().get()
        val root = activity.window.decorView
        click(root, "Info window")
        // Choosing the period tap action is refused without a subscription, so chartTapAction
        // keeps the info window value and the list stays open.
        click(root, "Change period")
        assertEquals("chart_tap_action_info_window", repository.state.chartTapAction)
        assertTrue(texts(root).contains("Info window"))
        activity.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        scrollTo(root, 4)
        click(root, "Temperature")
        click(root, "Wind speed")
        assertEquals("wind_speed", repository.state.meteogramForecastChartType1)
        settle { texts(root).contains("Wind speed") }
        assertTrue(texts(root).containsAll(listOf("Data type", "Wind speed")))
    }

    /** With a subscription, the radar face's screen saves its own forecast period and the chart tap action. */
    @Test
    fun theRadarFacesScreenSavesItsPeriodAndTapAction() {
        repository.setHasSubscription(true)
        // Waits until the store holds the subscription before the screen is opened.
        settle { kotlinx.coroutines.runBlocking { repository.loadPreferences().hasSubscription } }
        val activity = Robolectric.buildActivity(WatchFaceChartPreferencesActivity::class.java,
            Intent().putExtra("watchFaceName", "WeatherRadarWatchface")).setup().get()
        val root = activity.window.decorView
        click(root, "12 h")
        click(root, "24 h")
        assertEquals("24h", repository.state.weatherRadarForecastPeriod)
        // The hourly period staying 12h shows that the radar face's screen saves its own period
        // setting.
        assertEquals("12h", repository.state.hourlyForecastPeriod)
        click(root, "Info window")
        click(root, "Change period")
        assertEquals("chart_tap_action_period", repository.state.chartTapAction)
    }
}
