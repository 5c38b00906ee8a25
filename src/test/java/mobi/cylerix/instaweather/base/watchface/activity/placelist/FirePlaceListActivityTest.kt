/*
 * Builds two fires from a JSON answer parsed by AerisFire and hands them, with a current location,
 * to the fire list screen through its intent. It then checks the order and contents of the cards
 * the screen draws. The cards are read as one ordered list of texts, so the order on screen is
 * checked through indexOf.
 */
package mobi.cylerix.instaweather.base.watchface.activity.placelist

import android.content.Intent
import android.location.Location
import java.util.concurrent.TimeUnit
import mobi.cylerix.instaweather.base.watchface.activity.texts
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.Fires
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisFire
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FirePlaceListActivityTest {

    @After
    fun idleUi() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    /**
     * cause is spliced in unquoted, so callers pass either a quoted string or the bare literal
     * null.
     */
    private fun fire(name: String, lat: Double, lng: Double, cause: String) =
        """{"id": "$name", "loc": {"lat": $lat, "long": $lng}, "profile": {"tz": "UTC"},
            "report": {"location": "$name", "cause": $cause, "fuels": null, "timestamp": 1, "areaAC": 80, "perContained": 35}}"""

    /**
     * The fires of the intent show as cards, nearest first, with their distance and details; a
     * cause the answer leaves null shows no cause row.
     */
    @Test
    fun firesShowNearestFirst() {
        val fires = Fires()
        fires.createFromAerisWeather(AerisFire(JSONObject(
            """{"success": true, "response": [${fire("Far", 35.5, -119.9, "\"LIGHTNING\"")}, ${fire("Near", 34.10, -118.30, "null")}]}""")))
        // Near, at 34.10, -118.30, lies about 7.2 km (4.5 mi) from here, which its card shows as 4
        // mi; Far, at 35.5, -119.9, lies much further away.
        val here = Location("test").apply { latitude = 34.05; longitude = -118.25 }
        val intent = Intent().putExtra("myLocation", here).putParcelableArrayListExtra("list", ArrayList(fires.data))
        val root = Robolectric.buildActivity(FirePlaceListActivity::class.java, intent).setup().get().window.decorView
        for (i in 0 until 800) {
            if ("NEAR" in texts(root)) break
            Thread.sleep(25)
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS)
        }
        val shown = texts(root)
        // A missing FAR counts as Int.MAX_VALUE, so NEAR must appear and, if FAR shows, must
        // appear before it.
        assertTrue(shown.toString(), shown.indexOf("NEAR") in 0 until shown.indexOf("FAR").let { if (it < 0) Int.MAX_VALUE else it })
        assertTrue(shown.toString(), "4 mi" in shown && "80 acres" in shown && "Contained 35%" in shown)
        // Any Cause row above the FAR card would belong to Near, whose cause is null.
        assertFalse(shown.toString(), shown.any { it.startsWith("Cause") && shown.indexOf(it) < shown.indexOf("FAR").let { f -> if (f < 0) Int.MAX_VALUE else f } })
    }
}
