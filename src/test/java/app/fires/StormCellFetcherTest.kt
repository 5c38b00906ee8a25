/*
 * Checks that storm cells fetched through WeatherRepository2 are requested from the local
 * Aeris-style server once per area, then served from StormCache, and that expired cells are never
 * handed on. Each test writes a response file under a temporary directory at the exact request
 * path the repository will build. It points the "weatherprovider.aeris.url" property at the server
 * and calls fetch, which launches the request on the main dispatcher and pumps the Robolectric
 * main looper until the callback fires. After each test the server stops, the property is cleared
 * and both StormCache collections are emptied, because that cache is shared and would otherwise
 * carry areas into the next test.
 */
package app.fires

import android.os.Looper
import apiserver.WeatherProviderApiServer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StormCellFetcherTest {

    /**
     * JUnit 4 makes a new instance for every test method, so each test gets its own directory and
     * server.
     */
    private val data: Path = Files.createTempDirectory("aeris")
    private val server = WeatherProviderApiServer(data)
    private val repository = WeatherRepository2(RuntimeEnvironment.getApplication())

    @Before
    fun start() {
        // Files.write does not create parent directories, so the stormcells folder must exist
        // before serve writes into it.
        Files.createDirectories(data.resolve("aeris/stormcells"))
        Files.write(data.resolve("aeris/keys"), "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".toByteArray())
        server.start(0)
        System.setProperty("weatherprovider.aeris.url", server.baseUrl("aeris"))
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("weatherprovider.aeris.url")
        StormCache.stormCells.clear()
        StormCache.cachedLocations.clear()
    }

    /**
     * Builds the request path in the order north latitude, west longitude, south latitude, east
     * longitude; for the Texas bounds (31,-99) to (34,-95) that gives p=34.0,-99.0,31.0,-95.0. It
     * must match the repository's request character for character, or the server finds no file.
     */
    private fun query(bounds: LatLngBounds) =
        "stormcells/within?p=${bounds.northeast.latitude},${bounds.southwest.longitude},${bounds.southwest.latitude},${bounds.northeast.longitude}" +
            "&limit=250&filter=geo&format=json"

    /**
     * The cell's timestamp is now plus secondsAhead in epoch seconds, so 3600 makes it valid for
     * an hour and -3600 makes it an hour old.
     */
    private fun serve(bounds: LatLngBounds, id: String, lat: Double, lng: Double, secondsAhead: Long) {
        val time = System.currentTimeMillis() / 1000 + secondsAhead
        Files.write(data.resolve("aeris/" + query(bounds)), """{"success":true,"error":null,"response":[{"id":"$id",
            "ob":{"htM":9000,"topM":12000,"timestamp":$time,"cpos":{"lat":$lat,"long":$lng}},"traits":{"type":"hail"}}]}""".toByteArray())
    }

    /**
     * Polls at most 800 times, each idling the looper 25 ms and sleeping 25 ms, which is about 20
     * seconds. If nothing was delivered by then, the final !! throws and fails the test. The ids
     * are sorted so the assertions do not depend on the order of the cells.
     */
    private fun fetch(bounds: LatLngBounds): List<String> {
        var delivered: List<String>? = null
        // The cells are handed over on the main thread, so it keeps running its looper meanwhile.
        CoroutineScope(Dispatchers.Main).launch {
            // The numeric arguments are passed through unchanged; only the bounds decide which
            // file is served.
            repository.FiresQueryRequest(bounds, 7, 400, 300) { cells -> delivered = cells.map { (it as IStormCellData).id }.sorted() }
        }
        for (i in 0 until 800) {
            if (delivered != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            Thread.sleep(25)
        }
        return delivered!!
    }

    /**
     * The storm cells of an area come from Aeris once; an area inside it is served from the cache
     * until its newest cell's time, and an area elsewhere is asked for, all active cells handed on.
     */
    @Test
    fun stormCellsAreFetchedForAnAreaThenServedFromTheCache() {
        val texas = LatLngBounds(LatLng(31.0, -99.0), LatLng(34.0, -95.0))
        serve(texas, "dallas", 32.78, -96.8, 3600)
        assertEquals(listOf("dallas"), fetch(texas))

        // With the file gone, the next fetch can succeed only from the cache; its bounds, 32 to 33
        // north and -98 to -96, lie inside the Texas area.
        Files.delete(data.resolve("aeris/" + query(texas)))
        assertEquals(listOf("dallas"), fetch(LatLngBounds(LatLng(32.0, -98.0), LatLng(33.0, -96.0))))

        val oklahoma = LatLngBounds(LatLng(35.0, -99.0), LatLng(36.0, -97.0))
        serve(oklahoma, "norman", 35.2, -97.4, 3600)
        // Oklahoma lies outside Texas, so it is requested anew, and the still-active Dallas cell
        // from the earlier area is delivered alongside Norman.
        assertEquals(listOf("dallas", "norman"), fetch(oklahoma))
    }

    /** A cell whose time has passed is kept out of what is handed on, and its area is cached only as expired. */
    @Test
    fun outdatedCellsAreNotHandedOn() {
        val kansas = LatLngBounds(LatLng(37.0, -100.0), LatLng(39.0, -95.0))
        // A negative secondsAhead places the cell's time an hour in the past.
        serve(kansas, "wichita", 37.7, -97.3, -3600)
        assertEquals(emptyList<String>(), fetch(kansas))
        // Counts the cached areas whose expiry is still ahead of now; none may remain.
        assertEquals(0, StormCache.cachedLocations.count { it.expiryTimestampInMillis > System.currentTimeMillis() })
    }
}
