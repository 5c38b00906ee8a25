/*
 * Drives the tropical storm list and details screens in one Compose activity. Hurricane data comes
 * from a hurricanes.json file in a temporary folder, which the storage directory property points
 * to. The storm and point helpers build that file's JSON. start hosts either screen and waits for
 * the view model to leave its loading state. The tests then read the rendered texts and chart
 * views and send clicks and raw touches. Each test sets the property itself and teardown clears
 * it, so no later test reads this folder.
 */
package app.tropical.ui

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.prefs.ApplicationPreferences
import app.text.TropicalStateLoading
import app.tropical.TropicalWeatherChartView
import java.util.concurrent.TimeUnit
import app.watchface.tropical.TropicalViewModel
import mobi.cylerix.instaweather.base.watchface.activity.click
import mobi.cylerix.instaweather.base.watchface.activity.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The main app's tropical routes, on a tall screen so that the whole list is laid out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w300dp-h3000dp")
class TropicalScreenTest {

    @get:Rule
    val bucket = TemporaryFolder()

    @After
    fun clearBucket() {
        System.clearProperty("firebase.storage.dir")
    }

    private fun storm(name: String, lat: Double, lng: Double, active: Boolean, track: String = "") =
        """{"id":"$name","profile":{"name":"$name","isActive":$active},"position":{"loc":{"lat":$lat,"long":$lng},""" +
            """"timestamp":${System.currentTimeMillis() / 1000 - 7200},"details":{"stormName":"$name","stormCat":"H1","windSpeedKPH":150,""" +
            """"gustSpeedKPH":180,"pressureMB":970,"movement":{"directionDEG":270,"direction":"W","speedKPH":20}}}$track}"""

    private fun point(cat: String, hoursAgo: Int) =
        """{"timestamp":${System.currentTimeMillis() / 1000 - hoursAgo * 3600},"loc":{"lat":25.0,"long":-80.0},""" +
            """"details":{"stormName":"Ana","stormCat":"$cat","windSpeedKPH":${100 + hoursAgo}}}"""

    /**
     * offers is a one-element array so that the offer callback, a lambda, can count its calls in
     * place.
     */
    private class Screen(val activity: ComponentActivity, val viewModel: TropicalViewModel, val opened: MutableList<Int>, val offers: IntArray)

    /** The tropical route as the app shows it: the list, and the details of a storm the list hands on. */
    private fun start(preferences: ApplicationPreferences = ApplicationPreferences(customLocationLatitude = 25.8, customLocationLongitude = -80.2)): Screen {
        val viewModel = TropicalViewModel()
        val opened = mutableListOf<Int>()
        val offers = intArrayOf(0)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        /**
         * The details index lives in remembered state. The list's open callback records the index
         * and sets it, which recomposes into the details screen for that storm.
         */
        activity.setContent {
            val preferences = remember { mutableStateOf(preferences) }
            val details = remember { mutableStateOf<Int?>(null) }
            val index = details.value
            if (index == null) {
                TropicalScreen(viewModel, preferences, { opened += it; details.value = it }, { offers[0]++ })
            } else {
                TropicalDetailsScreen(viewModel, index, preferences)
            }
        }
        /**
         * Waits up to 800 rounds of 25 ms for loading to finish, running posted main-thread work
         * each round. The last idle lets the loaded state be laid out before the test reads it.
         */
        for (i in 0 until 800) {
            if (viewModel.uiState.value != TropicalStateLoading) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return Screen(activity, viewModel, opened, offers)
    }

    /**
     * The storms of the hurricane file are listed nearest the watch first under the live-tracking
     * offer; a tap on one opens its details, whose track charts select the point tapped.
     */
    @Test
    fun listsTheStormsAndOpensTheDetailsOfOne() {
        val far = storm("Bret", 15.0, -40.0, false)
        val near = storm("Ana", 26.0, -80.0, true, ""","track":[${point("TS", 30)},${point("H1", 20)}],"forecast":[${point("H2", -10)}]""")
        bucket.newFile("hurricanes.json").writeText("""{"success":true,"error":null,"response":[$far,$near]}""")
        System.setProperty("firebase.storage.dir", bucket.root.path)
        // No custom location: the storms are measured from the watch's last known place.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 25.0; longitude = -80.0; time = System.currentTimeMillis() })
        val screen = start(ApplicationPreferences(windSpeedUnit = "km/h", isDistanceUnitsMetric = true))
        val root = screen.activity.window.decorView
        val texts = texts(root)
        // Ana lies 1 degree of latitude north of the simulated place and Bret many degrees away.
        // Nearest first therefore puts Ana before Bret, although the file lists Bret first.
        assertTrue(texts.toString(), texts.indexOf("Ana") in 0 until texts.indexOf("Bret"))
        // 1 degree of latitude away, where (-1, -1) is some 9000 km away.
        assertTrue(texts.toString(), texts.contains("111 km"))
        assertTrue(texts.toString(), texts.contains("Live tracking"))
        click(root, "Live tracking")
        assertEquals(1, screen.offers[0])

        click(root, "Ana")
        // The index handed on is 0 although Ana is second in the file, matching her first place in
        // the list.
        assertEquals(listOf(0), screen.opened)
        // The details: wind, movement and pressure, each over its chart of the two track points
        // and the forecast point; the last track point is selected first.
        val charts = charts(root)
        assertEquals(3, charts.size)
        assertTrue(charts.all { it.pointCount == 3 && it.trackDataSize == 2 && it.width > 0 })
        // 120 km/h belongs to the last track point, 20 hours ago: 100 + 20.
        assertTrue(texts(root).toString(), texts(root).contains("120 km/h"))
        // A tap at the chart's left end selects the first track point in all three.
        tap(charts[0], 1f)
        // The first track point, 30 hours ago, shows 100 + 30 = 130 km/h, and the third chart's
        // cursor moves to index 0 as well.
        assertTrue(texts(root).toString(), texts(root).contains("130 km/h"))
        assertEquals(0, charts[2].cursorIndex)
    }

    private fun charts(view: View): List<TropicalWeatherChartView> = when (view) {
        is TropicalWeatherChartView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { charts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A finger down and up on the chart at x, through the window as the screen gets it. */
    private fun tap(chart: View, x: Float) {
        // The chart's place in the window is added to x, and y is the chart's vertical middle,
        // because events dispatched at the root view are in window coordinates.
        val at = IntArray(2).also { chart.getLocationInWindow(it) }
        val root = chart.rootView
        val time = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Both events share one down time, with the up stamped 50 ms later. The idle that
            // follows runs main-looper work due within 500 ms.
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action, at[0] + x, at[1] + chart.height / 2f, 0))
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
    }

    /** Without a hurricane file the screen says there is none; with an empty one, that no system is active. */
    @Test
    fun missingAndEmptyFiles() {
        System.setProperty("firebase.storage.dir", bucket.root.path)
        assertTrue(texts(start().activity.window.decorView).contains("No active tropical storms."))
        bucket.newFile("hurricanes.json").writeText("""{"success":true,"error":null,"response":[]}""")
        assertTrue(texts(start().activity.window.decorView).contains("No active tropical systems"))
    }
}
