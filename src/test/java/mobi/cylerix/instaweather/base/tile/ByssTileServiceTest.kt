/*
 * Tests the tile service through its tile and resource requests, each of which returns a
 * ListenableFuture that await completes by pumping the main looper. Without forecast data, the
 * layout shows the chart image, which launches the chart settings, and no image bytes are sent.
 * With a local forecast server and a saved place, the resources hold the drawn chart and the
 * settings button. A trial lock turns the tile into a single inline lock image. Entering the tile
 * requests an update only once coarse location permission is granted.
 */
package mobi.cylerix.instaweather.base.tile

import android.Manifest
import android.os.Looper
import androidx.wear.tiles.EventBuilders
import androidx.wear.tiles.RequestBuilders
import androidx.wear.tiles.TileService
import app.core.lists.TrialLock
import com.google.common.util.concurrent.ListenableFuture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ByssTileServiceTest {

    private fun <T> ListenableFuture<T>.await(): T {
        for (i in 0 until 1200) {
            // Pumps for at most 1200 × 10 ms, breaking as soon as the future is done; get then
            // returns the value or rethrows the failure inside an ExecutionException.
            if (isDone) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return get()
    }

    /**
     * A newly created service for each call, so no service is shared between tests.
     */
    private fun service() = Robolectric.buildService(ByssTileService::class.java).create().get()

    @After
    fun unlock() {
        // TrialLock keeps its values across tests in the same process, so both the switch and the
        // lock are reset after each test.
        TrialLock.enabled = false
        TrialLock.setLocked(false)
    }

    /** The tile shows the chart, which opens the chart settings; without a forecast no image is sent. */
    @Test
    fun tileShowsTheChartLayout() {
        val service = service()
        val tile = service.onTileRequest(RequestBuilders.TileRequest.Builder().build()).await()
        // The first timeline entry's layout; its root is a box whose first content is the chart
        // image.
        val root = tile.tileTimeline.toProto().getTimelineEntries(0).layout.root
        val chart = root.box.getContents(0).image
        assertEquals("chart_image_inline", chart.resourceId.value)
        assertEquals("mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity",
            chart.modifiers.clickable.onClick.launchAction.androidActivity.className)
        // Resources are requested with the tile's own version, which must come back unchanged.
        val resources = service.onTileResourcesRequest(
            RequestBuilders.ResourcesRequest.Builder().setVersion(tile.resourcesVersion).build()).await()
        assertEquals(tile.resourcesVersion, resources.version)
        assertTrue(resources.toProto().idToImageMap.isEmpty())
    }

    /** With a forecast for the place, the resources carry the drawn chart and the settings button. */
    @Test
    fun chartIsDrawnFromTheForecast() {
        val data = java.nio.file.Files.createTempDirectory("weatherapi")
        val server = apiserver.WeatherProviderApiServer(data)
        server.start(0)
        // Points the provider's base URL at the local server; the finally block clears it again.
        System.setProperty("weatherprovider.met.url", server.baseUrl("met"))
        try {
            // Rounds up to the next full hour in milliseconds; for example, 5,400,000 ms (1.5 h)
            // gives 1 + 1 = 2 hours, which is 7,200,000 ms.
            val nextHour = (System.currentTimeMillis() / 3600000L + 1) * 3600000L
            // Three hourly entries from the next full hour with temperatures of 7, 8 and 9; every
            // other field is the same in each entry.
            val series = (0 until 3).joinToString(",") { i ->
                val time = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.getDefault()).format(nextHour + i * 3600000L)
                """{"time":"$time","data":{"instant":{"details":{"air_pressure_at_sea_level":1012,"air_temperature":${7 + i},""" +
                    """"cloud_area_fraction":50,"cloud_area_fraction_high":0,"cloud_area_fraction_low":50,"cloud_area_fraction_medium":0,""" +
                    """"dew_point_temperature":2,"relative_humidity":70,"wind_from_direction":180,"wind_speed":3}},""" +
                    """"next_1_hours":{"summary":{"symbol_code":"partlycloudy_day"},"details":{"precipitation_amount":0.2}}}}"""
            }
            // The file name includes the query for the same latitude and longitude that are saved
            // in the repository below.
            val file = data.resolve("met/locationforecast/2.0/complete?lat=59.91&lon=10.75&altitude=0")
            java.nio.file.Files.createDirectories(file.parent)
            java.nio.file.Files.write(file, """{"type":"Feature","properties":{"timeseries":[$series]}}""".toByteArray())
            val service = service()
            val repository = service.repository
            repository.save(repository.state.copy(weatherProvider = "met_weather_api", customLocationLatitude = 59.91, customLocationLongitude = 10.75))
            // The save may not be visible at once, so this waits up to 400 × 10 ms until a fresh
            // load returns the chosen provider.
            for (i in 0 until 400) {
                shadowOf(Looper.getMainLooper()).idle()
                if (kotlinx.coroutines.runBlocking { repository.loadPreferences() }.weatherProvider == "met_weather_api") break
                Thread.sleep(10)
            }
            val resources = service.onTileResourcesRequest(RequestBuilders.ResourcesRequest.Builder().setVersion("1").build()).await()
            // Both images are present only when the forecast for the saved place was found.
            assertEquals(setOf("chart_image_inline", "button_preferences"), resources.toProto().idToImageMap.keys)
        } finally {
            server.stop()
            System.clearProperty("weatherprovider.met.url")
        }
    }

    /** Once the trial has run out the tile is the trial-lock image, sent inline. */
    @Test
    fun trialLockReplacesTheChart() {
        // Locks at once: the check is enabled, its allowance is set to zero minutes and the lock
        // is set, all before the service is created.
        TrialLock.enabled = true
        TrialLock.lockAfterMinutes = 0
        TrialLock.setLocked(true)
        val service = service()
        val tile = service.onTileRequest(RequestBuilders.TileRequest.Builder().build()).await()
        assertEquals("trial_lock_image_inline", tile.tileTimeline.toProto().getTimelineEntries(0).layout.root.image.resourceId.value)
        // Requested without a version; the lock image is then the only resource.
        val resources = service.onTileResourcesRequest(RequestBuilders.ResourcesRequest.Builder().build()).await()
        assertEquals(setOf("trial_lock_image_inline"), resources.toProto().idToImageMap.keys)
        // Non-empty bytes show that the image itself is sent inline, not just its id.
        assertTrue(resources.toProto().getIdToImageOrThrow("trial_lock_image_inline").inlineResource.data.size() > 0)
    }

    /** Entering the tile asks for a refresh only with location permission and stale data. */
    @Test
    fun enterRefreshesOnlyWithPermission() {
        val service = service()
        // Drains earlier requests so that the next check sees only the requests caused by the
        // enter event.
        TileService.takeUpdateRequests()
        service.onTileEnterEvent(EventBuilders.TileEnterEvent(1))
        assertTrue(TileService.takeUpdateRequests().isEmpty())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        service.onTileEnterEvent(EventBuilders.TileEnterEvent(1))
        // Exactly one request, naming this service's class.
        assertEquals(listOf(ByssTileService::class.java), TileService.takeUpdateRequests())
    }
}
