/*
 * Drives WeatherMapActivity end to end for road weather. It writes files for three local servers:
 * a routes server with one London-to-Reading route, an Aeris-style server with road conditions for
 * each stop along it, and MET forecasts for both places. It points the system properties at those
 * servers, sets preferences and map settings, and waits for each change to become visible. It then
 * gives the location manager a GPS fix in London and taps Reading's spot on the surface view
 * twice. The first tap, without a subscription, must start ForecastActivity. The second, with one,
 * must load the route, and the drawn frame is sampled to check its colours.
 */
package app.map.overlay

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import apiserver.RoutesApiServer
import apiserver.WeatherProviderApiServer
import app.alerts.PreferencesRepository
import app.di.AppModule
import app.flow2.MapSettingsRepository
import app.math.MathUtils
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import host.SurfaceViewDisplay
import java.io.File
import java.nio.file.Files
import java.time.Duration
import kotlinx.coroutines.runBlocking
import mobi.cylerix.instaweather.watchface.WearApp
import mobi.cylerix.instaweather.watchface.activity.ForecastActivity
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The weather map's road weather, started as the user starts it: a tap on a map place of WeatherMapActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [SurfaceViewDisplay::class])
class RoadWeatherTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Gives up silently after 800 rounds of about 50 ms each; the assertion that follows then
     * reports the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 800) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            Thread.sleep(25)
        }
    }

    /**
     * The final 0 is the meta state; the event goes straight to the view's touch handling.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float, downTime: Long, time: Long) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0))
    }

    /**
     * With road-weather colouring "summary", a tap on a map place (Reading's weather widget) opens its
     * forecast while unpaid; paid (the test's own call), the same tap loads the routes to it from the places
     * around it (London's, from the Routes stand-in) and the road weather along them (Aeris stand-in), and
     * the map draws the route coloured by its summary.
     */
    @Test
    fun tapOnAPlaceOpensItsForecastUnpaidAndDrawsItsRoutesRoadWeatherPaid() {
        val data = Files.createTempDirectory("roads")
        // The route runs from London to Reading; its encoding is both the served polyline and the
        // expected result.
        val path = listOf(LatLng(51.5074, -0.1278), LatLng(51.49, -0.3), LatLng(51.48, -0.5), LatLng(51.47, -0.75), LatLng(51.4543, -0.9781))
        Files.createDirectories(data.resolve("routes/directions"))
        Files.write(data.resolve("routes/keys"), "YOUR_GOOGLE_MAPS_API_KEY".toByteArray())
        // The request path holds the origin and destination coordinates as written here, London
        // first.
        Files.write(data.resolve("routes/directions/v2:computeRoutes?origin=51.5074,-0.1278&destination=51.4543,-0.9781"),
            """{"routes":[{"distanceMeters":64000,"duration":"3000s","polyline":{"encodedPolyline":"${PolyUtil.encode(path)}"}}]}""".toByteArray())
        Files.createDirectories(data.resolve("aeris/roadweather/conditions"))
        Files.write(data.resolve("aeris/keys"), "YOUR_AERIS_CLIENT_ID:YOUR_AERIS_CLIENT_SECRET".toByteArray())
        val now = System.currentTimeMillis() / 1000
        val aeris = WeatherProviderApiServer(data)
        // Each stop key is a path point rounded to two decimals, so 51.5074,-0.1278 becomes
        // 51.51,-0.13.
        for ((stop, summary) in listOf("51.51,-0.13" to "green", "51.49,-0.30" to "green", "51.48,-0.50" to "yellow", "51.47,-0.75" to "red", "51.45,-0.98" to "red")) {
            // The period half an hour before now carries the stop's summary and the one half an
            // hour after is green, so the summary in force now is the listed one.
            Files.write(data.resolve("aeris/roadweather/conditions/$stop?format=json&filter=1hr&limit=24"), ("""{"success":true,"error":null,"response":[{"periods":[""" +
                """{"timestamp":${now - 1800},"summary":"$summary","roadCondition":"dry","roadTempC":4},{"timestamp":${now + 1800},"summary":"green","roadCondition":"wet","roadTempC":5}]}]}""").toByteArray())
        }
        // The places' weather (MET): the forecast that an unpaid tap opens
        val hour = (System.currentTimeMillis() / 3600000L) * 3600000L
        // Three hourly entries start at the current whole hour, so one of them covers the time of
        // the test.
        val series = (0 until 3).joinToString(",") { i ->
            val time = java.time.Instant.ofEpochMilli(hour + i * 3600000L).toString()
            """{"time":"$time","data":{"instant":{"details":{"air_pressure_at_sea_level":1012,"air_temperature":7,"cloud_area_fraction":90,""" +
                """"cloud_area_fraction_high":0,"cloud_area_fraction_low":90,"cloud_area_fraction_medium":0,"dew_point_temperature":2,""" +
                """"relative_humidity":70,"wind_from_direction":180,"wind_speed":3}},"next_1_hours":{"summary":{"symbol_code":"rain"},"details":{"precipitation_amount":1}}}}"""
        }
        Files.createDirectories(data.resolve("met/locationforecast/2.0"))
        // One forecast file each for London and Reading, both at altitude 0.
        for (place in listOf("lat=51.5074&lon=-0.1278", "lat=51.4543&lon=-0.9781")) {
            Files.write(data.resolve("met/locationforecast/2.0/complete?$place&altitude=0"), """{"type":"Feature","properties":{"timeseries":[$series]}}""".toByteArray())
        }
        val routes = RoutesApiServer(data.resolve("routes"))
        // The value returned by routes.start forms the port of the routes URL.
        System.setProperty("routes.url", "http://127.0.0.1:${routes.start(0)}/")
        aeris.start(0)
        System.setProperty("weatherprovider.aeris.url", aeris.baseUrl("aeris"))
        // The MET forecasts come from the same server, under its "met" prefix.
        System.setProperty("weatherprovider.met.url", aeris.baseUrl("met"))
        try {
            val module = (app as WearApp).appModule as AppModule
            val preferences = module.preferencesRepositoryProvider.get() as PreferencesRepository
            runBlocking { preferences.save(preferences.load().copy(weatherProvider = "met_weather_api")) }
            // The save is awaited through runBlocking, but the test still polls until load returns
            // the new provider before going on.
            waitFor { runBlocking { preferences.load() }.weatherProvider == "met_weather_api" }
            // The map's own layers (preset 0 keeps its weather widgets), then the road-weather colouring
            val settings = module.mapSettingsRepositoryProvider.get() as MapSettingsRepository
            // Each setting is written and then confirmed by reading it back, so the activity
            // starts with all of them in place.
            settings.setMapPreset(0)
            waitFor { runBlocking { settings.readSettings() }.mapPreset == 0 }
            settings.setVelroTroColorMode("road-weather-color-summary")
            waitFor { runBlocking { settings.readSettings() }.velroTroColorMode == "road-weather-color-summary" }
            settings.setZoomLevel(6)
            waitFor { runBlocking { settings.readSettings() }.zoomLevel == 6 }
            // The permissions, the enabled GPS provider and the simulated fix in London give the
            // map a location before the activity starts.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val manager = app.getSystemService(LocationManager::class.java)
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 51.5074; longitude = -0.1278; time = System.currentTimeMillis()
            })
            // setup() takes the activity through create, start and resume.
            val activity = Robolectric.buildActivity(WeatherMapActivity::class.java).setup().get()
            // The renderer exists only once the controller has it, and it must already hold the
            // location before screen positions make sense.
            waitFor { activity.mapController?.mapRenderer?.lastLocation != null }
            val presenter = activity.mapController!!
            val view = presenter.mapRenderer!!
            // Map pixels from MathUtils are multiplied by view.scale to get surface-view pixels,
            // which is where the touch events land.
            fun screen(latLng: LatLng) = MathUtils.latLngToPoint(latLng, view.offsetX, view.offsetY, view.zoom, activity.mapPreferences.mapTileSize)
                .let { android.graphics.Point((it.x * view.scale).toInt(), (it.y * view.scale).toInt()) }
            fun tapReading() {
                // The tap is sent only once Reading's widget has weather, so there is something
                // under the finger.
                waitFor { presenter.weatherWidgets?.any { c -> c.items.any { it.name == "Reading" && it.weather != null } } == true }
                val reading = screen(LatLng(51.4543, -0.9781))
                // Down and up share the same down time and are 50 ms apart, a short tap at one
                // point.
                val t = SystemClock.uptimeMillis()
                touch(activity.binding.surfaceView, MotionEvent.ACTION_DOWN, reading.x.toFloat(), reading.y.toFloat(), t, t)
                touch(activity.binding.surfaceView, MotionEvent.ACTION_UP, reading.x.toFloat(), reading.y.toFloat(), t, t + 50)
                // Idles 400 ms of looper time so the tap's handling runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            }
            // Unpaid, the tap opens the place's forecast and loads no routes
            tapReading()
            // nextStartedActivity removes the recorded intent, so the later null check looks only
            // at what the paid tap starts.
            val forecast = shadowOf(app).nextStartedActivity
            assertEquals(ForecastActivity::class.java.name, forecast.component?.className)
            assertEquals("Reading", forecast.getStringExtra("name"))
            // tornadoItems stays null when no route was loaded.
            assertEquals(null, view.tornadoItems)

            runBlocking { preferences.save(preferences.load().copy(hasSubscription = true)) }
            // The activity's own copy of the preferences must show the subscription before the
            // second tap.
            waitFor { activity.mapPreferences.hasSubscription }
            tapReading()
            waitFor { view.overlayData != null && !presenter.initialized }
            // Routes are compared by their encoded polylines; the unchecked cast assumes each item
            // is a list of LatLng.
            assertEquals(listOf(PolyUtil.encode(path)), view.tornadoItems!!.map { PolyUtil.encode(it as List<LatLng>) })

            // The whole frame is drawn through the presenter into a bitmap of the map's size.
            val frame = Bitmap.createBitmap(view.mapWidth, view.mapHeight, Bitmap.Config.ARGB_8888)
            presenter.draw(Canvas(frame), Rect(0, 0, view.mapWidth, view.mapHeight))
            // Writes the frame as a PNG under target/; the test does not read it back.
            File("target/map-road-weather.png").outputStream().use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Samples the pixel at the midpoint of two path points, away from the stops at either
            // end.
            fun between(a: LatLng, b: LatLng) = screen(LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2))
                .let { frame.getPixel(it.x, it.y) }
            // The summary colours of the stops at the time now: green, then yellow, then red.
            assertEquals(0xff35c759.toInt(), between(path[1], path[2]))
            assertEquals(0xffffcc00.toInt(), between(path[2], path[3]))
            assertEquals(0xffff3b30.toInt(), between(path[3], path[4]))
            // The paid tap started no activity.
            assertTrue(shadowOf(app).nextStartedActivity == null)
        } finally {
            // The finally block stops both servers and clears all three properties even when an
            // assertion fails.
            routes.stop()
            aeris.stop()
            System.clearProperty("routes.url")
            System.clearProperty("weatherprovider.aeris.url")
            System.clearProperty("weatherprovider.met.url")
        }
    }
}
