/*
 * Checks how routes to Reading and their road weather are fetched and kept. Setup starts a local
 * routes server and a road-weather server over one temporary folder and points system properties
 * at them. route() and roadWeather() write the answers those servers give. fetch() asks for the
 * routes from places 1 and 2, at London and Oxford, and returns one entry per route found. The
 * first test fetches twice, the second time with both servers stopped.
 */
package app.velrotro

import apiserver.RoutesApiServer
import apiserver.WeatherProviderApiServer
import app.routes.RouteWeather
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VelroTroRepositoryTest {

    private val data = Files.createTempDirectory("routes")
    private val routes = RoutesApiServer(data.resolve("routes"))
    private val aeris = WeatherProviderApiServer(data)
    private val repository = VelroTroRepository(RuntimeEnvironment.getApplication())
    private val reading = LatLng(51.4543, -0.9781)
    private val london = LatLng(51.5074, -0.1278)
    private val oxford = LatLng(51.752, -1.2577)

    @Before
    fun start() {
        Files.createDirectories(data.resolve("routes/directions"))
        Files.write(data.resolve("routes/keys"), "YOUR_GOOGLE_MAPS_API_KEY".toByteArray())
        Files.createDirectories(data.resolve("aeris/roadweather/conditions"))
        Files.write(data.resolve("aeris/keys"), "id:secret".toByteArray())
        // start returns the bound port, so the routes URL is built from that port. The
        // road-weather server is asked for its base URL instead.
        System.setProperty("routes.url", "http://127.0.0.1:${routes.start(0)}/")
        aeris.start(0)
        System.setProperty("weatherprovider.aeris.url", aeris.baseUrl("aeris"))
    }

    @After
    fun stop() {
        routes.stop()
        aeris.stop()
        System.clearProperty("routes.url")
        System.clearProperty("weatherprovider.aeris.url")
    }

    private fun route(origin: LatLng, path: List<LatLng>) = Files.write(
        data.resolve("routes/directions/v2:computeRoutes?origin=${origin.latitude},${origin.longitude}&destination=51.4543,-0.9781"),
        """{"routes":[{"distanceMeters":60000,"duration":"3000s","polyline":{"encodedPolyline":"${PolyUtil.encode(path)}"}}]}""".toByteArray())

    private fun roadWeather(stop: String, condition: String) = Files.write(
        data.resolve("aeris/roadweather/conditions/$stop?format=json&filter=1hr&limit=24"),
        """{"success":true,"response":[{"periods":[{"timestamp":1765792800,"summary":"yellow","roadCondition":"$condition","roadTempC":-2}]}]}""".toByteArray())

    /** The routes from places 1 and 2 to city 20 at Reading, as MarkerUpdateJob asks for them. */
    private fun fetch(): List<RouteWeather?> = runBlocking(Dispatchers.IO) {
        RouteFetchCoroutine({}, listOf(london, oxford), {}, repository, RoutesApiKeys("id", "secret"), Dispatchers.IO,
            listOf(1, 2), 20, reading, {}).fetch()
    }

    /**
     * A route is computed once and kept in the routes database, its road weather kept in the disc cache:
     * asked again with both services gone, the same route and weather come back. Points closer than 300 m
     * to the one before are dropped; each stop's colours and icon follow its road weather.
     */
    @Test
    fun routesAndTheirRoadWeatherAreKept() {
        route(london, listOf(london, LatLng(51.5075, -0.1279), LatLng(51.48, -0.5), reading))
        roadWeather("51.51,-0.13", "dry")
        roadWeather("51.48,-0.50", "ice")
        roadWeather("51.45,-0.98", "snow")
        val first = fetch()
        routes.stop()
        aeris.stop()
        for (weather in listOf(first, fetch())) {
            // No route from Oxford: the list holds London's only.
            val london = weather.single()!!
            // The second path point, about 13 m from London, is dropped as closer than 300 m. The
            // kept stops are compared to four decimals.
            assertEquals(listOf(LatLng(51.5074, -0.1278), LatLng(51.48, -0.5), reading).map { "%.4f,%.4f".format(it.latitude, it.longitude) },
                london.points!!.map { it as LatLng }.map { "%.4f,%.4f".format(it.latitude, it.longitude) })
            // The one period's time, given in seconds, comes back in milliseconds: times 1000.
            assertEquals(listOf(1765792800000L), london.timestamps)
            assertEquals(listOf(listOf(0xffffcc00.toInt(), 0xffffcc00.toInt(), 0xffffcc00.toInt())), london.summaryColors)
            // Every stop gets the same summary colour from yellow, and each stop's condition picks
            // its second colour. Dry, ice and snow give three different colours, and dry gets an
            // empty label.
            assertEquals(listOf(listOf(0xff00ff00.toInt(), 0xffcccccc.toInt(), 0xffffffff.toInt())), london.conditionColors)
            assertEquals(listOf(listOf("", "ICE", "SNOW")), london.labels)
        }
    }

    /** A path of points 200 m apart keeps a point each 300 m or more from the last one kept, not only its ends. */
    @Test
    fun closelySpacedPathPointsAreThinnedNotDropped() {
        // At latitude 51.5 a step of 0.0029 degree of longitude is about 200 m, so points 0 to 4
        // lie 0, 200, 400, 600 and 800 m along.
        val path = (0..4).map { LatLng(51.5074, -0.1278 + 0.0029 * it) } + reading
        route(london, path)
        val points = repository.computeRoutes2(reading, london, 300.0, "YOUR_GOOGLE_MAPS_API_KEY")!!.single().polyline
        // Point 1, at 200 m, is dropped and point 2, 400 m from point 0, is kept. Point 3 lies 200
        // m from point 2 and is dropped, point 4 is kept, and Reading ends the path.
        assertEquals(listOf(path[0], path[2], path[4], reading).map { "%.4f,%.4f".format(it.latitude, it.longitude) },
            points.map { "%.4f,%.4f".format(it.latitude, it.longitude) })
    }

    /** A route with a stop that the road-weather API has no answer for keeps its place in the list without weather. */
    @Test
    fun aRouteWithoutRoadWeatherHasNone() {
        route(london, listOf(london, reading))
        route(oxford, listOf(oxford, reading))
        // London's first stop has no answer.
        roadWeather("51.45,-0.98", "wet")
        // Oxford's 51.752, -1.2577 rounds to 51.75,-1.26. London's first stop, 51.51,-0.13, has no
        // file, so London's entry is null and Oxford's is at index 1.
        roadWeather("51.75,-1.26", "wet")
        val weather = fetch()
        assertEquals(2, weather.size)
        assertNull(weather[0])
        assertEquals(listOf(listOf("WET", "WET")), weather[1]!!.labels)
    }
}
