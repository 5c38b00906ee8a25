/*
 * Robolectric tests call the radar complication service directly for small-image complications.
 * Each test serves radar data from files in a temporary directory through a local API server named
 * in a system property. It saves a radar provider and a custom location through the service's
 * repository and polls until that save reads back, then sends ComplicationRequests. One checks
 * that the photo is cut from the place's map tiles, also after a request made while the tiles were
 * unreachable. The other checks that tile request logs leave the access token out.
 */
package mobi.cylerix.instaweather.base.watchface.services.complications.provider.radar

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import androidx.wear.watchface.complications.data.ComplicationType
import androidx.wear.watchface.complications.data.SmallImageComplicationData
import androidx.wear.watchface.complications.data.SmallImageType
import androidx.wear.watchface.complications.datasource.ComplicationRequest
import apiserver.RadarTileApiServer
import apiserver.WeatherProviderApiServer
import auth.ForecaAuth
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * Native graphics make the PNG tiles decode with real pixels, which the getPixel checks below
 * need.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RadarComplicationProviderServiceTest {

    /** The radar tile of the place, from the tile server, is the complication's photo with the place marked, also after a load that failed. */
    @Test
    fun smallImageIsTheRadarTileOfThePlace() {
        val app = RuntimeEnvironment.getApplication()
        val data = Files.createTempDirectory("radartiles")
        val server = RadarTileApiServer(data)
        server.start(0)
        System.setProperty("mesonet.url", server.baseUrl("mesonet"))
        try {
            // Oslo's tiles at zoom 8: the place's own tile (135, 74) and the one below it
            for ((y, color) in listOf(74 to Color.BLUE, 75 to Color.YELLOW)) {
                val tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                // Tile files are laid out by layer, zoom, x and then y as the PNG name.
                val file = data.resolve("mesonet/cache/tile.py/1.0.0/radar_rain/8/135/$y.png")
                Files.createDirectories(file.parent)
                Files.write(file, ByteArrayOutputStream().also { tile.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
            }
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            val service = Robolectric.buildService(RadarComplicationProviderService::class.java).create().get()
            val repository = service.preferencesRepository
            repository.save(repository.state.copy(radarProvider = "iowa_environmental_mesonet_radar_api",
                customLocationLatitude = 59.91, customLocationLongitude = 10.75))
            // Up to 800 rounds of 10 ms, idling the main looper and reloading from storage until
            // the saved provider reads back.
            for (i in 0 until 800) {
                shadowOf(Looper.getMainLooper()).idle()
                if (runBlocking { repository.load() }.radarProvider == "iowa_environmental_mesonet_radar_api") break
                Thread.sleep(10)
            }
            // Asked first while offline (no tile server answers): no tile loads, and nothing is kept as the radar
            System.setProperty("mesonet.url", "http://127.0.0.1:9/mesonet/")
            // Complication id 2; the reply is ignored, and only what the request leaves behind
            // matters for the next one.
            runBlocking { service.onComplicationRequest(ComplicationRequest(2, ComplicationType.SMALL_IMAGE, false)) }
            System.setProperty("mesonet.url", server.baseUrl("mesonet"))
            val complication = runBlocking { service.onComplicationRequest(ComplicationRequest(2, ComplicationType.SMALL_IMAGE, false)) } as SmallImageComplicationData
            assertEquals(SmallImageType.PHOTO, complication.smallImage.type)
            val image = (complication.smallImage.image.loadDrawable(app) as BitmapDrawable).bitmap
            // Top-left from tile 74, bottom-left from tile 75: the image spans tile borders rather
            // than being a single tile.
            assertEquals(Color.BLUE, image.getPixel(0, 0))
            assertEquals(Color.YELLOW, image.getPixel(0, image.height - 1))
            // Asked again: the marker drawn on top is a fresh bitmap, not one recycled by the first answer
            assertTrue(runBlocking { service.onComplicationRequest(ComplicationRequest(2, ComplicationType.SMALL_IMAGE, false)) } is SmallImageComplicationData)
        } finally {
            server.stop()
            System.clearProperty("mesonet.url")
        }
    }

    /** Foreca's radar tiles are asked for with the access token, which the log does not show. */
    @Test
    fun forecaRadarLogsNoAccessToken() {
        val app = RuntimeEnvironment.getApplication()
        val data = Files.createTempDirectory("foreca")
        Files.createDirectories(data.resolve("foreca/api/v1"))
        // The server checks credentials against this keys file; the same pair fetches the token
        // below.
        Files.write(data.resolve("foreca/keys"), "user:password".toByteArray())
        // One image id with one available time, for the service to request tiles for.
        Files.write(data.resolve("foreca/api/v1/capabilities"), """{"images":[{"id":22,"times":{"available":["2026-12-15T10:00"],"current":0}}]}""".toByteArray())
        val server = WeatherProviderApiServer(data)
        server.start(0)
        System.setProperty("foreca.url", server.baseUrl("foreca"))
        try {
            // The token JSON comes from the server's authorize endpoint and is stored with
            // ForecaAuth for the service to send.
            val token = java.net.URL(server.baseUrl("foreca") + "authorize/token?user=user&password=password").readText()
            ForecaAuth().saveToken(app, JSONObject(token))
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            val service = Robolectric.buildService(RadarComplicationProviderService::class.java).create().get()
            val repository = service.preferencesRepository
            repository.save(repository.state.copy(radarProvider = "foreca_radar_api", customLocationLatitude = 59.91, customLocationLongitude = 10.75))
            for (i in 0 until 800) {
                shadowOf(Looper.getMainLooper()).idle()
                if (runBlocking { repository.load() }.radarProvider == "foreca_radar_api") break
                Thread.sleep(10)
            }
            runBlocking { service.onComplicationRequest(ComplicationRequest(2, ComplicationType.SMALL_IMAGE, false)) }
            // The log lines written for tile requests; requiring at least one keeps the check
            // below from passing on an empty list.
            val tiles = ShadowLog.getLogs().filter { it.msg.startsWith("loadForecaRadar: i:") }
            assertTrue(tiles.isNotEmpty())
            // Each of those lines must lack the token's access_token value.
            tiles.forEach { assertTrue(it.msg, !it.msg.contains(JSONObject(token).getString("access_token"))) }
        } finally {
            server.stop()
            System.clearProperty("foreca.url")
        }
    }
}
