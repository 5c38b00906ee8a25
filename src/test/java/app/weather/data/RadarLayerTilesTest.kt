/*
 * Checks how radar and satellite tile addresses are built from a frame list served by a local
 * server, and how WeatherMapsCache keeps that list. The @Before step writes a list with two past,
 * two nowcast and one satellite frame. stop clears the property and resets the cache's static
 * state, so each test fetches the list anew. offset builds every map time from one base,
 * 1700001200000 ms, which equals n1's time in seconds.
 */
package app.weather.data

import apiserver.RainViewerApiServer
import app.map.ClockTimeOffset
import app.maps.RadarLayer
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RadarLayerTilesTest {

    private val data = Files.createTempDirectory("rainviewer")
    private val server = RainViewerApiServer(data)

    @Before
    fun start() {
        server.start(0)
        System.setProperty("rainviewer.url", server.baseUrl())
        Files.write(data.resolve("weather-maps.json"), """{"host":"https://tilecache.example","generated":1700001200,
            "radar":{"past":[{"time":1700000000,"path":"/v2/radar/p1"},{"time":1700000600,"path":"/v2/radar/p2"}],
                     "nowcast":[{"time":1700001200,"path":"/v2/radar/n1"},{"time":1700001800,"path":"/v2/radar/n2"}]},
            "satellite":{"infrared":[{"time":1700000300,"path":"/v2/satellite/s1"}]}}""".toByteArray())
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("rainviewer.url")
        // WeatherMapsCache is static, so without this reset the list cached by one test would
        // answer the next.
        WeatherMapsCache.cached = null
        WeatherMapsCache.timestamp = -1
    }

    /**
     * offset(−9) gives 1700000660 s: 60 s after p2 and 540 s before n1, so p2 is nearest.
     */
    private fun offset(minutes: Int) = ClockTimeOffset(minutes, "", "", 1700001200_000L, false)

    /** A radar layer's tile address is built from the frame nearest the map's time: past frames behind it, nowcast ahead. */
    @Test
    fun tileUrlsComeFromTheNearestFrame() = runBlocking {
        Files.write(data.resolve("keys"), "YOUR_RAINVIEWER_API_KEY".toByteArray())
        // The layer name sets the number after the coordinates: 2 for "radar-2", 4 for an unknown
        // name, 0 for satellite.
        assertEquals("https://tilecache.example/v2/radar/p2/256/5/10/12/2/1_1.png",
            RadarLayer("radar-2", offset(-9), 256, 1).fetchTile(10, 12, 5, false))
        // The frame list is kept: read again while the server no longer has it.
        Files.delete(data.resolve("weather-maps.json"))
        // offset(9) gives 1700001740 s, 60 s before n2 and 540 s after n1.
        assertEquals("https://tilecache.example/v2/radar/n2/512/5/10/12/4/1_1.png",
            RadarLayer("unknown", offset(9), 512, 1).fetchTile(10, 12, 5, false))
        // offset(−60) lies before every frame, and s1 is the only satellite frame.
        assertEquals("https://tilecache.example/v2/satellite/s1/256/5/10/12/0/1_1.png",
            RadarTileUrlCoroutine("satellite-infrared", offset(-60), 10, 12, 5, 256)())
        // The other radar provider's tiles are addressed by frame name, without a request.
        assertEquals("https://maps.aerisapi.com/YOUR_CLIENT_ID_YOUR_CLIENT_SECRET/radar/5/10/12/-30minutes@2x.png64",
            RadarLayer("radar", offset(-30), 512, 0).fetchTile(10, 12, 5, false))
    }

    /** A frame list that cannot be read holds up no later request: once the server has a good one, the tile comes from it. */
    @Test
    fun unreadableFrameListHoldsUpNoLaterRequest() = runBlocking {
        Files.write(data.resolve("keys"), "YOUR_RAINVIEWER_API_KEY".toByteArray())
        val good = Files.readAllBytes(data.resolve("weather-maps.json"))
        // Past frames as bare numbers instead of objects make the list unreadable; runCatching
        // ignores whatever that request ends in.
        Files.write(data.resolve("weather-maps.json"), """{"host":"https://tilecache.example","radar":{"past":[1700000000]}}""".toByteArray())
        runCatching { RadarTileUrlCoroutine("radar-2", offset(-9), 10, 12, 5, 256)() }
        Files.write(data.resolve("weather-maps.json"), good)
        assertEquals("https://tilecache.example/v2/radar/p2/256/5/10/12/2/1_1.png",
            withTimeout(10_000) { RadarTileUrlCoroutine("radar-2", offset(-9), 10, 12, 5, 256)() })
    }

    /** A refused key gives no frame list and so no tile address. */
    @Test
    fun refusedKeyGivesNoTile() = runBlocking {
        var status = 0
        // The listener is static; the test records the status code it reports.
        WeatherMapsCache.requestListener = { _, code, _ -> status = code }
        // No keys file is written in this test, unlike the others.
        assertNull(RadarTileUrlCoroutine("radar-2", offset(0), 1, 1, 1, 256)())
        assertEquals(-1, status)
        // Reset so later tests do not report into this test's local variable.
        WeatherMapsCache.requestListener = null
    }
}
