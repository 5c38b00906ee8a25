/*
 * Tests GoogleMapsImageLoader against a local GoogleMapsApiServer that serves files from a temp
 * directory. Each file is named by the path and query it answers. The test writes a key file and
 * an 8x6 PNG under the exact static map query the loader is expected to build, and points the
 * loader at the server through the googlemaps.url system property. It then stops the server to see
 * what the loader still answers from its cache.
 */
package app.alerts

import android.graphics.Bitmap
import apiserver.GoogleMapsApiServer
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GoogleMapsImageLoaderTest {

    private val data = Files.createTempDirectory("staticmaps")
    private val server = GoogleMapsApiServer(data)

    @After
    fun clear() {
        // The URL property is process-wide, so it is cleared after each test.
        System.clearProperty("googlemaps.url")
    }

    /** The map image comes from the server once, then from the cache while zoom and place still match. */
    @Test
    fun imageIsFetchedThenCached() {
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        Files.write(data.resolve("keys"), "YOUR_GOOGLE_MAPS_API_KEY\n".toByteArray())
        // The file name must match the loader's query exactly: size 8x6 from width and height,
        // zoom 7, and the extra suffix passed as the last argument of fetchImage.
        Files.write(data.resolve("staticmap?center=50.1,8.6&zoom=7&size=8x6&format=png&scale=1&language=en&visual_refresh=true&maptype=terrain"), png.toByteArray())
        // Port 0 lets the server choose a free port, which then goes into the URL property.
        val port = server.start(0)
        System.setProperty("googlemaps.url", "http://127.0.0.1:$port/")
        val loader = GoogleMapsImageLoader(RuntimeEnvironment.getApplication(), OkHttpClient())
        val first = runBlocking { loader.fetchImage(50.1, 8.6, 8, 6, 7, "map", "&maptype=terrain") }
        assertEquals(8, first!!.width)
        server.stop()
        // With the server stopped, latitude 50.11 is still answered at the same zoom, so a small
        // move of the place hits the cache rather than missing it.
        assertNotNull(runBlocking { loader.fetchImage(50.11, 8.6, 8, 6, 7, "map", "&maptype=terrain") })
        // Another zoom is not in the cache, and the server is gone.
        assertNull(runBlocking { loader.fetchImage(50.1, 8.6, 8, 6, 8, "map", "&maptype=terrain") })
    }
}
