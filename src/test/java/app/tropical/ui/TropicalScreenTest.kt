package app.tropical.ui

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.prefs.ApplicationPreferences
import app.text.TropicalStateLoading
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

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

    private class Screen(val activity: ComponentActivity, val viewModel: TropicalViewModel, val opened: MutableList<Int>, val offers: IntArray)

    /** The tropical route as the app shows it: the list, and the details of a storm the list hands on. */
    private fun start(): Screen {
        val viewModel = TropicalViewModel()
        val opened = mutableListOf<Int>()
        val offers = intArrayOf(0)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val preferences = remember { mutableStateOf(ApplicationPreferences(customLocationLatitude = 25.8, customLocationLongitude = -80.2)) }
            val details = remember { mutableStateOf<Int?>(null) }
            val index = details.value
            if (index == null) {
                TropicalScreen(viewModel, preferences, { opened += it; details.value = it }, { offers[0]++ })
            } else {
                TropicalDetailsScreen(viewModel, index, preferences)
            }
        }
        for (i in 0 until 800) {
            if (viewModel.uiState.value != TropicalStateLoading) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return Screen(activity, viewModel, opened, offers)
    }

    /**
     * The storms of the hurricane file are listed nearest first under the live-tracking offer; a
     * tap on one opens its details with its track and forecast points.
     */
    @Test
    fun listsTheStormsAndOpensTheDetailsOfOne() {
        val far = storm("Bret", 15.0, -40.0, false)
        val near = storm("Ana", 26.0, -80.0, true, ""","track":[${point("TS", 30)},${point("H1", 20)}],"forecast":[${point("H2", -10)}]""")
        bucket.newFile("hurricanes.json").writeText("""{"success":true,"error":null,"response":[$far,$near]}""")
        System.setProperty("firebase.storage.dir", bucket.root.path)
        val screen = start()
        val root = screen.activity.window.decorView
        val texts = texts(root)
        assertTrue(texts.toString(), texts.indexOf("Ana") in 0 until texts.indexOf("Bret"))
        assertTrue(texts.toString(), texts.contains("Live tracking"))
        click(root, "Live tracking")
        assertEquals(1, screen.offers[0])

        click(root, "Ana")
        assertEquals(listOf(0), screen.opened)
        // The details: the storm's track, then its forecast.
        val kinds = texts(root).filter { it.startsWith("Track") || it.startsWith("Forecast") }.map { it.substringBefore(" ") }
        assertEquals(listOf("Track", "Track", "Forecast"), kinds)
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
