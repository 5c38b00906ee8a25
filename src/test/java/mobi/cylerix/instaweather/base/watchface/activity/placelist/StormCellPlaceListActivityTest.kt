/*
 * Builds two storm cells from a JSON answer parsed by AerisStormCells and passes them, with a
 * current location, to the storm cell list screen. It checks the cards' order, distance and
 * movement, read as one ordered list of texts.
 */
package mobi.cylerix.instaweather.base.watchface.activity.placelist

import android.content.Intent
import android.location.Location
import java.util.concurrent.TimeUnit
import mobi.cylerix.instaweather.base.watchface.activity.texts
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.StormCells
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisStormCells
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StormCellPlaceListActivityTest {

    @After
    fun idleUi() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    private fun cell(id: String, lat: Double, lng: Double, type: String) =
        """{"id": "$id", "ob": {"htM": 9000, "topM": 12000, "timestamp": 1, "cpos": {"lat": $lat, "long": $lng},
            "movement": {"dir": "ENE", "speedKPH": 40}}, "traits": {"type": "$type"}}"""

    /** The storm cells of the intent show as cards, nearest first, with their distance and movement. */
    @Test
    fun cellsShowNearestFirst() {
        val cells = StormCells()
        cells.createFromAerisWeather(AerisStormCells(JSONObject(
            """{"success": true, "response": [${cell("FAR", 33.5, -97.5, "hail")}, ${cell("NEAR", 32.80, -96.85, "general")}]}""")))
        // NEAR, at 32.80, -96.85, lies about 5.2 km (3.2 mi) from here and shows as 3 mi; FAR, at
        // 33.5, -97.5, is further away.
        val here = Location("test").apply { latitude = 32.78; longitude = -96.80 }
        val intent = Intent().putExtra("myLocation", here).putParcelableArrayListExtra("list", ArrayList(cells.data))
        val root = Robolectric.buildActivity(StormCellPlaceListActivity::class.java, intent).setup().get().window.decorView
        // Waits up to 800 rounds of 25 ms sleep and 25 ms idle, about 20 s, for the cards to be
        // drawn.
        for (i in 0 until 800) {
            if ("NEAR" in texts(root)) break
            Thread.sleep(25)
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS)
        }
        val shown = texts(root)
        assertTrue(shown.toString(), shown.indexOf("NEAR") in 0 until shown.indexOf("FAR").let { if (it < 0) Int.MAX_VALUE else it })
        // Both cells move at 40 km/h, about 24.9 mph, which the card rounds to 25 mph.
        assertTrue(shown.toString(), "3 mi" in shown && "Direction ENE" in shown && "Speed 25 mph" in shown)
    }
}
