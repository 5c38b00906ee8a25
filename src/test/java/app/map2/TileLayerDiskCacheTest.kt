/*
 * Checks that radar map tiles survive in a disk cache between map layers. Setup runs a local tile
 * server over a temporary folder. The folder holds a weather-maps index with two past radar frames
 * and one single-colour PNG tile, stored under the later frame's path. Each Layer builds a
 * TileLayer that records every load's from-disc flag. The test loads the tile once through the
 * server, deletes the server's copy, then loads it again in a fresh layer, which must come from
 * disk. Teardown stops the server and clears the static weather-maps cache, which every test would
 * otherwise share.
 */
package app.map2

import android.graphics.Bitmap
import android.os.Looper
import apiserver.RainViewerApiServer
import app.map.ClockTimeOffset
import app.maps.RadarLayer
import app.weather.data.WeatherMapsCache
import app.widget.assets.TileMapPlaceholderAssets
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TileLayerDiskCacheTest {

    private val data = Files.createTempDirectory("rainviewer")
    private val server = RainViewerApiServer(data)
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The offset's time is the index's generated time in milliseconds: 1700001200 s becomes
     * 1700001200_000L.
     */
    private val offset = ClockTimeOffset(-9, "-9", "-19", 1700001200_000L, false)
    private val tile = TileKey(10, 12, 5, 256)

    @Before
    fun start() {
        server.start(0)
        // The server must be started before its base URL is read. The index written next points
        // its host at the same URL with the trailing slash trimmed, since each frame path begins
        // with a slash.
        System.setProperty("rainviewer.url", server.baseUrl())
        Files.write(data.resolve("keys"), "YOUR_RAINVIEWER_API_KEY".toByteArray())
        Files.write(data.resolve("weather-maps.json"), """{"host":"${server.baseUrl().trimEnd('/')}","generated":1700001200,
            "radar":{"past":[{"time":1700000000,"path":"/v2/radar/p1"},{"time":1700000600,"path":"/v2/radar/p2"}],"nowcast":[]}}""".toByteArray())
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff2288ee.toInt()) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        Files.createDirectories(data.resolve("v2/radar/p2/256/5/10/12/2"))
        Files.write(data.resolve("v2/radar/p2/256/5/10/12/2/1_1.png"), png)
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("rainviewer.url")
        WeatherMapsCache.cached = null
        WeatherMapsCache.timestamp = -1
    }

    /** A layer that asks for a radar tile, as the map view does each frame, and what it was told. */
    private inner class Layer {
        /**
         * The loader's callback fills this list and the polling test thread reads it, so both
         * sides lock on the list itself.
         */
        val loads = ArrayList<Boolean?>()
        val layer = TileLayer(context, 256, placeholders(), {}, { _, _, fromDisc, _, _, _, _ ->
            synchronized(loads) { loads.add(fromDisc) } }, { _, _, _ -> }).apply {
            loader.radarOverlay = RadarLayer("radar-2", offset, 256, 1)
            loader.radarLimit = 1
        }

        fun tiles() = layer.getTiles("radar-overlay", arrayListOf(tile), offset)!!

        /**
         * Polls up to 800 times at 25 ms, about 20 seconds, and returns the first load's from-disc
         * flag; any later loads are ignored.
         */
        fun awaitLoad(): Boolean? {
            for (i in 0 until 800) {
                synchronized(loads) { if (loads.isNotEmpty()) return loads[0] }
                Thread.sleep(25)
            }
            throw AssertionError("no tile loaded")
        }

        /** The loaded tile, once the layer holds it (it may be stored just after the load is told). */
        fun awaitTile(): Bitmap {
            for (i in 0 until 800) {
                shadowOf(Looper.getMainLooper()).idle()
                tiles()[0]?.let { return it }
                Thread.sleep(25)
            }
            throw AssertionError("no tile held")
        }
    }

    private fun placeholders() = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).let { TileMapPlaceholderAssets(it, it, it, it) }

    /** A fetched tile is kept on disk; a new map draws it from there without asking the server. */
    @Test
    fun cachedTileIsDrawnWithoutRequest() {
        val first = Layer()
        assertNull(first.tiles()[0])
        assertEquals(false, first.awaitLoad())
        assertEquals(0xff2288ee.toInt(), first.awaitTile().getPixel(5, 5))
        assertTrue(context.cacheDir.resolve("weather-map-tiles").list()!!.single().startsWith("radar-overlay-"))

        // The server no longer has the tile: a new map, with nothing in memory, draws it from disk.
        Files.delete(data.resolve("v2/radar/p2/256/5/10/12/2/1_1.png"))
        val second = Layer()
        assertNull(second.tiles()[0])
        assertEquals(true, second.awaitLoad())
        assertEquals(0xff2288ee.toInt(), second.awaitTile().getPixel(5, 5))
    }
}
