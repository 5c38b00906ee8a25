/*
 * Runs the main Compose app on a very tall screen so whole lists lay out, driving it by the texts
 * it shows. start builds the activity, optionally with a route extra, and polls until the content
 * and an expected text appear. The tests walk from home to a storm's details, check the trial lock
 * both before and after it expires, and open straight onto the premium route. The storm data is a
 * JSON file in a temporary folder named by a system property. TrialLock's settings are static and
 * are reset after every test.
 */
package mobi.cylerix.instaweather.watchface.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.tropical.TropicalWeatherChartView
import app.core.lists.TrialLock
import mobi.cylerix.instaweather.base.watchface.activity.click
import mobi.cylerix.instaweather.base.watchface.activity.composeView
import mobi.cylerix.instaweather.base.watchface.activity.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main app, on a tall screen so that whole lists are laid out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w300dp-h3000dp")
class ApplicationActivityTest {

    @get:Rule
    val bucket = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        System.clearProperty("firebase.storage.dir")
        TrialLock.enabled = false
        TrialLock.trialLockEnabledTimeInMillis = -1L
    }

    /** Starts the app (on [route] when given) and waits until its content is set and [shown] is on screen. */
    private fun start(route: String?, shown: String): ApplicationActivity {
        val intent = Intent(app, ApplicationActivity::class.java)
        if (route != null) intent.putExtra("route", route)
        val activity = Robolectric.buildActivity(ApplicationActivity::class.java, intent).setup().get()
        waitFor(activity, shown)
        return activity
    }

    private fun waitFor(activity: ApplicationActivity, shown: String) {
        // The loop polls up to 800 × 25 ms, about 20 s. If the text never appears it returns
        // quietly, and the next assertion reports the failure with the texts on screen.
        for (i in 0 until 800) {
            if (composeView(activity.window.decorView) != null && texts(activity.window.decorView).contains(shown)) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
    }

    /** The home screen leads to the tropical storms, whose list opens a storm's details. */
    @Test
    fun homeLeadsToTheTropicalStormsAndTheirDetails() {
        val now = System.currentTimeMillis() / 1000
        // The timestamps are seconds relative to now. The storm's position is 2 h old and its
        // single track point 10 h old.
        bucket.newFile("hurricanes.json").writeText(
            """{"success":true,"error":null,"response":[{"id":"Ana","profile":{"name":"Ana","isActive":true},""" +
                """"position":{"loc":{"lat":26.0,"long":-80.0},"timestamp":${now - 7200},"details":{"stormName":"Ana","stormCat":"H1",""" +
                """"windSpeedKPH":150,"gustSpeedKPH":180,"pressureMB":970,"movement":{"directionDEG":270,"direction":"W","speedKPH":20}}},""" +
                """"track":[{"timestamp":${now - 36000},"loc":{"lat":24.0,"long":-78.0},"details":{"stormName":"Ana","stormCat":"TS","windSpeedKPH":100}}]}]}"""
        )
        // The property points the app at the temporary folder holding hurricanes.json. It must be
        // set before start so the home screen reads this storm.
        System.setProperty("firebase.storage.dir", bucket.root.path)
        val activity = start(null, "Tropical storms")
        val root = activity.window.decorView
        assertTrue(texts(root).toString(), texts(root).containsAll(listOf("Forecast", "Radar", "Tropical storms", "Premium")))
        click(root, "Tropical storms")
        waitFor(activity, "Ana")
        click(root, "Ana")
        // The details draw the storm's track chart, for its wind, movement and pressure.
        for (i in 0 until 800) {
            if (charts(root).isNotEmpty()) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        // The details screen shows three charts in all.
        assertEquals(3, charts(root).size)
    }

    /**
     * The function walks the view tree depth-first and collects every chart view, whatever layout
     * it is nested in.
     */
    private fun charts(view: View): List<TropicalWeatherChartView> = when (view) {
        is TropicalWeatherChartView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { charts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Once the trial has run out, the forecast and the tropical storms lead to the trial lock and its
     * purchase, from the home menu and as the start route; before, the forecast opens.
     */
    @Test
    fun trialLockWhenLocked() {
        TrialLock.enabled = true
        // With a 5-minute limit and a start 6 minutes ago, 6 > 5, so the trial has run out and
        // every locked destination shows the lock.
        TrialLock.lockAfterMinutes = 5
        TrialLock.trialLockEnabledTimeInMillis = System.currentTimeMillis() - 6 * 60_000L
        var activity = start(null, "Forecast")
        click(activity.window.decorView, "Forecast")
        waitFor(activity, "Subscribe")
        // The lock screen's only text is Subscribe, so an exact list proves that nothing of the
        // forecast is drawn behind it.
        assertEquals(listOf("Subscribe"), texts(activity.window.decorView))
        // Back leaves the lock and returns to the home screen, which is what the next wait looks
        // for.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor(activity, "Tropical storms")
        click(activity.window.decorView, "Tropical storms")
        waitFor(activity, "Subscribe")
        assertEquals(listOf("Subscribe"), texts(activity.window.decorView))
        // A start route (a face's tap) takes the same lock.
        assertEquals(listOf("Subscribe"), texts(start("forecast", "Subscribe").window.decorView))

        // Still within the trial: the forecast itself.
        TrialLock.trialLockEnabledTimeInMillis = System.currentTimeMillis() - 4 * 60_000L
        // With a start 4 minutes ago, 4 < 5, the trial is still running and the forecast opens
        // instead of the lock.
        activity = start(null, "Forecast")
        click(activity.window.decorView, "Forecast")
        // Without a location the feed asks for it.
        waitFor(activity, "Allow the location so that the forecast, the radar and the alerts follow you.")
        assertTrue(texts(activity.window.decorView).toString(), "Subscribe" !in texts(activity.window.decorView) &&
            "Allow the location so that the forecast, the radar and the alerts follow you." in texts(activity.window.decorView))
    }

    /** The "route" extra (the forecast screen's Premium chip, ComposeSupport.openRoute) is where the app opens. */
    @Test
    fun routeExtraIsTheStartRoute() {
        val texts = texts(start("premium", "Subscribe").window.decorView)
        // Premium and Subscribe appear without Forecast, so the app opened on the premium route
        // itself rather than on home.
        assertTrue(texts.toString(), texts.containsAll(listOf("Premium", "Subscribe")) && "Forecast" !in texts)
    }
}
