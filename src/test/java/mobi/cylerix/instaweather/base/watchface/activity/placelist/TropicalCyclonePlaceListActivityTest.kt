/*
 * Robolectric tests for the tropical cyclone place list. One builds TropicalWeatherData from JSON
 * with createFromAerisWeather, passes it with the user's location and a point index in the launch
 * intent, and checks the texts shown. The other writes such data to a Parcel and reads it back to
 * compare the forecast cone's points.
 */
package mobi.cylerix.instaweather.base.watchface.activity.placelist

import android.content.Intent
import android.location.Location
import android.os.Parcel
import java.util.concurrent.TimeUnit
import mobi.cylerix.instaweather.base.watchface.activity.texts
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.TropicalWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisTropicalData
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TropicalCyclonePlaceListActivityTest {

    @After
    fun idleUi() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    /**
     * A forecast point with a fixed time, name and category; only its position and wind speed in
     * km/h vary.
     */
    private fun point(lat: Double, lng: Double, kph: Int) =
        """{"timestamp": 1797328800, "loc": {"lat": $lat, "long": $lng}, "details": {"stormName": "Ana", "stormCat": "H3", "windSpeedKPH": $kph}}"""

    /** The cyclone's card and its forecast points show, the list centred on the point that was picked. */
    @Test
    fun pickedForecastPointShows() {
        val here = Location("test").apply { latitude = 25.77; longitude = -80.19 }
        val data = TropicalWeatherData()
        data.createFromAerisWeather(AerisTropicalData(JSONObject(
            """{"id": "al09", "profile": {"isActive": true}, "position": {"loc": {"lat": 24.0, "long": -78.0}, "timestamp": 1797285600,
                "details": {"stormName": "Ana", "stormCat": "H2", "windSpeedKPH": 170, "pressureMB": 965}},
                "forecast": [${point(24.8, -79.2, 190)}, ${point(25.6, -80.3, 160)}]}""")), here.latitude, here.longitude)
        // The asserted "14 mi" and "Wind 99 mph" fit the second forecast point: 160 km/h is about
        // 99.4 mph, and 25.6, -80.3 lies 0.17° of latitude (about 18.9 km) and 0.11° of longitude
        // (about 11 km) from here, about 22 km or 13.6 mi. The first point is over 100 km away at
        // 190 km/h, about 118 mph.
        val intent = Intent().putExtra("myLocation", here).putExtra("data", data).putExtra("dataIndex", 2)
        val root = Robolectric.buildActivity(TropicalCyclonePlaceListActivity::class.java, intent).setup().get().window.decorView
        for (i in 0 until 800) {
            if ("14 mi" in texts(root)) break
            Thread.sleep(25)
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS)
        }
        val shown = texts(root)
        assertTrue(shown.toString(), "14 mi" in shown && "Wind 99 mph" in shown && "Forecast" in shown)
    }

    /** The cyclone that opens the list comes as a parcel; its forecast cone's points come with it. */
    @Test
    fun errorConeCrossesTheParcel() {
        val data = TropicalWeatherData()
        data.createFromAerisWeather(AerisTropicalData(JSONObject(
            """{"id": "al09", "position": {"loc": {"lat": 24.0, "long": -78.0}, "timestamp": 1797285600, "details": {"stormName": "Ana"}},
                "errorCone": {"type": "Polygon", "coordinates": [[[-78.0, 24.0], [-80.5, 26.5], [-79.0, 24.5], [-78.0, 24.0]]]}}""")), 25.77, -80.19)
        // The cone's coordinates are in GeoJSON order, longitude first, with the ring closed by
        // repeating its first point; the round trip must keep the points derived from them.
        val parcel = Parcel.obtain()
        data.writeToParcel(parcel, 0)
        // Rewinds the parcel; reading without it would start after the written data.
        parcel.setDataPosition(0)
        assertEquals(data.errorConeAsLatLng, TropicalWeatherData.CREATOR.createFromParcel(parcel).errorConeAsLatLng)
    }
}
