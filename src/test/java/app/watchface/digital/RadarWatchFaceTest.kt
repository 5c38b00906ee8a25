/*
 * Starts the radar watch face's engine the way the system would, on a 454 px round screen drawn
 * into a bitmap, and checks what it draws and what taps open. Before each test, a local tile
 * server serves all-blue radar tiles around Oslo, and the saved preferences choose that radar,
 * turn fires on and fix the location. Some tests also run local weather or static-map servers,
 * reached through system properties that are cleared afterwards. Each test goes through startFace,
 * which waits for the face's first interactive bitmap. It then renders frames at a fixed time and
 * reads pixels, views or started activities.
 */
package app.watchface.digital

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.wear.watchface.TapType
import androidx.wear.watchface.WatchFaceService
import androidx.work.WorkManager
import androidx.work.WorkManagerInitializer
import android.graphics.BitmapFactory
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import apiserver.GoogleMapsApiServer
import apiserver.RadarTileApiServer
import apiserver.WeatherProviderApiServer
import app.events.DataUpdateNeededEvent
import app.map.MapProjection
import app.map.fires.FireCluster
import app.geo.BitmapComposer
import app.radar.layers.WatchFaceRenderer
import app.watchface2.CanvasRenderer
import com.google.android.gms.maps.model.LatLng
import host.Start
import mobi.cylerix.instaweather.watchface.R
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import mobi.cylerix.instaweather.base.watchface.activity.TapUnlockConfirmationActivity
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.FirePlaceListActivity
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherRadarWatchFaceService
import mobi.cylerix.instaweather.watchface.WearApp
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.Fires
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisFire
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The radar face, started as the system starts it, on a 454 px round screen, with its radar from the tile server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RadarWatchFaceTest {
    /**
     * The qualifiers give 227 dp at xhdpi (2×), so the screen is 454 px across, matching the
     * surface size used throughout.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test instance gets its own temporary tile directory, served by the radar tile server
     * below.
     */
    private val tiles = Files.createTempDirectory("radartiles")
    private val server = RadarTileApiServer(tiles)

    @Before
    fun serveRadarAroundOslo() {
        // Oslo's tiles at zoom 8 and those around them: all blue echoes.
        val tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val png = ByteArrayOutputStream().also { tile.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // A 5 × 5 block of 25 tiles. At zoom 8, Oslo at 10.75° E falls in column 135 ((10.75 +
        // 180) / 360 × 256 ≈ 135.6), so the columns reach two either side of it.
        for (x in 133..137) for (y in 72..76) {
            val file = tiles.resolve("mesonet/cache/tile.py/1.0.0/radar_rain/8/$x/$y.png")
            Files.createDirectories(file.parent)
            Files.write(file, png)
        }
        server.start(0)
        // The face finds the tile server only through this property, so it must be set before the
        // face starts.
        System.setProperty("mesonet.url", server.baseUrl("mesonet"))
        // Grants both location permissions up front, so the face is not held back by a permission
        // check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val repository = (app as WearApp).preferencesRepository
        // The provider name chooses the tile server's radar, and the custom coordinates place the
        // watch in Oslo.
        repository.save(repository.state.copy(radarProvider = "iowa_environmental_mesonet_radar_api", isFiresEnabled = true,
            customLocationLatitude = 59.91, customLocationLongitude = 10.75))
        // The save completes asynchronously, so this waits until a fresh load reports fires
        // enabled before any test starts the face.
        settle { runBlocking { repository.load() }.isFiresEnabled }
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("mesonet.url")
    }

    /**
     * Runs queued main-thread work and polls done, for at most 800 rounds of 25 ms (about 20 s).
     * It does not fail on timeout; the assertions that follow catch that case. The final idle runs
     * any work posted during the last check.
     */
    private fun settle(done: () -> Boolean) {
        for (i in 0 until 800) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) break
            Thread.sleep(25)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The face's engine on a bitmap surface, once the face shows its radar. */
    private fun startFace(holder: Start.BitmapSurfaceHolder): WatchFaceService.EngineWrapper {
        // WorkManager can be initialised only once per process, so this guard lets several tests
        // start a face.
        if (!WorkManager.isInitialized()) {
            AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java)
        }
        val service = Robolectric.buildService(WeatherRadarWatchFaceService::class.java).create().get()
        val engine = service.onCreateEngine() as WatchFaceService.EngineWrapper
        // The engine expects this order: create on the holder, set the 454 × 454 surface, then
        // become visible. Only then does it start drawing.
        engine.onCreate(holder)
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 454, 454)
        engine.onVisibilityChanged(true)
        // The face counts as ready once its view holds an interactive bitmap; until then a
        // rendered frame may be empty.
        settle { (engine.watchFace?.renderer as CanvasRenderer?)?.watchFaceView?.interactiveBitmap != null }
        return engine
    }

    /**
     * Reaches the face view through the renderer, which the engine only has after startFace.
     */
    private fun face(engine: WatchFaceService.EngineWrapper) = (engine.watchFace!!.renderer as CanvasRenderer).watchFaceView as RadarWatchFace

    @Test
    fun faceDrawsTheRadarOfItsPlaceUnderTheTime() {
        val holder = Start.BitmapSurfaceHolder(454, 454)
        val engine = startFace(holder)
        // The frame is rendered at a fixed time, and the clock text is expected to show its hours
        // and minutes.
        engine.renderFrame(ZonedDateTime.parse("2026-12-15T10:09:30Z"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("10:09", face(engine).digitalClockTextView.text.toString())
        // Below the wind indicator nothing but the radar is drawn.
        assertEquals(Color.BLUE, holder.bitmap.getPixel(227, 340))
    }

    /** The refresh's map stage gives the ambient face its background: the radar of the place, dimmed. */
    @Test
    fun refreshGivesTheAmbientFaceTheRadar() {
        val maps = GoogleMapsApiServer(Files.createTempDirectory("maps")).apply { start(0) }
        System.setProperty("googlemaps.url", maps.url())
        try {
            val holder = Start.BitmapSurfaceHolder(454, 454)
            val engine = startFace(holder)
            // Sends the same broadcast the periodic refresh sends, which runs the map stage that
            // produces baseBitmap.
            LocalBroadcastManager.getInstance(app).sendBroadcast(DataUpdateNeededEvent().createLaunchIntent())
            settle { face(engine).baseBitmap != null }
            engine.setAmbient(true)
            engine.renderFrame(ZonedDateTime.parse("2026-12-15T10:09:30Z"))
            val pixel = holder.bitmap.getPixel(227, 340)
            // Full blue (255) dimmed to 140..165 is roughly 55–65 % brightness, and red must stay
            // at 0.
            assertTrue(Integer.toHexString(pixel), Color.red(pixel) == 0 && Color.blue(pixel) in 140..165)
        } finally {
            maps.stop()
            System.clearProperty("googlemaps.url")
        }
    }

    @Test
    fun ambientClockOfTheRoundScreenLiesInsideItsCircle() {
        val engine = startFace(Start.BitmapSurfaceHolder(454, 454))
        engine.setAmbient(true)
        engine.renderFrame(ZonedDateTime.parse("2026-12-15T10:09:30Z"))

        // The clock stands at the top right: the end of its text lies on the screen, not beyond its edge.
        val clock = face(engine).digitalClockTextView
        // The clock's scaled width and height give its right end and vertical middle in screen
        // pixels.
        val right = clock.x + WatchFaceRenderer.getScaledWidth(clock)
        val middle = clock.y + WatchFaceRenderer.getScaledHeight(clock) / 2
        // The round screen is a circle of radius 227 around (227, 227), so the clock's end must
        // lie less than 227 px from the centre.
        assertTrue("clock's end ($right, $middle) is off the screen", Math.hypot(right - 227.0, middle - 227.0) < 227)
    }

    /** On a square screen the face draws its ambient time too, without the round screen's shades. */
    @Test
    @Config(qualifiers = "w227dp-h227dp-notround-watch-xhdpi")
    fun squareScreenShowsTheAmbientTimeWithoutTheShades() {
        val engine = startFace(Start.BitmapSurfaceHolder(454, 454))
        engine.setAmbient(true)
        engine.renderFrame(ZonedDateTime.parse("2026-12-15T10:09:30Z"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("10:09", face(engine).digitalClockTextView.text.toString())
        // On a non-round screen the clock's shade view must be hidden, even though the time is
        // drawn.
        assertEquals(android.view.View.GONE, face(engine).digitalClockShadeImageView.visibility)
    }

    @Test
    fun mapUnderTheRadarShowsEachPlaceWhereTheFaceProjectsIt() {
        // Berlin, where the tile server has no radar: the map shows through.
        val repository = (app as WearApp).preferencesRepository
        repository.save(repository.state.copy(customLocationLatitude = 52.52, customLocationLongitude = 13.40))
        // Waits until the saved Berlin latitude is loaded, so the face starts there rather than in
        // Oslo.
        settle { runBlocking { repository.load() }.customLocationLatitude == 52.52 }
        val holder = Start.BitmapSurfaceHolder(454, 454)
        val engine = startFace(holder)
        // The map stage's static map (454 x 509 at 1/1.3): the place red at its centre, a quarter degree south-west of it blue.
        val staticMap = Bitmap.createBitmap(349, 392, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        android.graphics.Canvas(staticMap).apply {
            // The red square's middle (174.5, 196) is the middle of the 349 × 392 map (454 / 1.3 ≈
            // 349, 509 / 1.3 ≈ 392), so it should land on the face's centre.
            drawRect(170f, 192f, 179f, 200f, android.graphics.Paint().apply { color = Color.RED })
            drawRect(125f, 266f, 134f, 275f, android.graphics.Paint().apply { color = Color.BLUE })
        }
        // The composer enlarges the small map by 1.3 to 454 × 509. The result replaces the face's
        // map directly, without a refresh.
        face(engine).mapBitmap = BitmapComposer(454, 509, "WeatherRadarWatchface", staticMap, null, null, 1.3f).invokeSuspend()
        engine.renderFrame(ZonedDateTime.parse("2026-12-15T10:09:30Z"))

        fun colourAt(latLng: LatLng) = MapProjection.toScreenPoint(latLng, 454, 454, face(engine).location, 8)
            .let { holder.bitmap.getPixel(it.x, it.y) }.let { listOf(Color.red(it) > 0, Color.green(it) > 0, Color.blue(it) > 0) }
        // The place lies under the clock's shade: red, only darker.
        assertEquals(listOf(true, false, false), colourAt(LatLng(52.52, 13.40)))
        // 52.27, 13.15 is a quarter degree south and west of the place. It should hit the blue
        // square, with no red or green.
        assertEquals(listOf(false, false, true), colourAt(LatLng(52.27, 13.15)))
    }

    @Test
    fun tapOnTheTapLockIconOpensTheChartSettingsOrWhileLockedAsksToUnlock() {
        val engine = startFace(Start.BitmapSurfaceHolder(454, 454))
        engine.renderFrame(ZonedDateTime.parse("2026-12-15T10:09:30Z"))
        shadowOf(Looper.getMainLooper()).idle()
        val lock = face(engine).tapLockView!!
        fun tapOnTheLockOpens(): List<String?> {
            engine.sendTouchEvent((lock.x + lock.width / 2).toInt(), (lock.y + lock.height / 2).toInt(), TapType.UP)
            shadowOf(Looper.getMainLooper()).idle()
            // Drains every activity started since the last drain and returns their class names, so
            // one tap yields exactly what it opened.
            return generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        }
        // Clears activities started while the face came up, so the first tap's list holds only the
        // tap's own result.
        generateSequence { shadowOf(app).nextStartedActivity }.count()

        assertEquals(listOf(WatchFaceChartPreferencesActivity::class.java.name), tapOnTheLockOpens())
        (app as WearApp).preferencesRepository.setIsTapLocked(true)
        // The lock is saved through the repository; the face picks it up only after its
        // preferences update, so this waits for that.
        settle { face(engine).userPreferences.isTapLocked }
        assertEquals(listOf(TapUnlockConfirmationActivity::class.java.name), tapOnTheLockOpens())
    }

    @Test
    fun tapOnAFireMarkerOpensTheListOfItsFires() {
        val engine = startFace(Start.BitmapSurfaceHolder(454, 454))
        val fires = Fires().apply {
            createFromAerisWeather(AerisFire(JSONObject("""{"success":true,"response":[
                {"id":"a","loc":{"lat":59.50,"long":10.75},"report":{"location":"Moss","timestamp":1797321600}},
                {"id":"b","loc":{"lat":59.52,"long":10.77},"report":{"location":"Rygge","timestamp":1797321600}}]}""")))
        }
        // The two fires are 0.02° apart and are put into one cluster by hand, so one marker stands
        // for both.
        val cluster = FireCluster().apply { this.fires.addAll(fires.data) }
        // The renderer hands the map's fire markers to the face, as it does with each new map.
        val renderer = engine.watchFace!!.renderer as CanvasRenderer
        renderer.fireClusters = listOf(cluster)
        // The dirty flag makes updateDataProviders2 pass the new clusters on to the face; without
        // it the face keeps its old markers.
        renderer.isFireClusterDataDirty = true
        renderer.updateDataProviders2()
        // Projects the cluster's location at zoom 8 around the face's location, to the pixel a tap
        // must hit.
        val point = MapProjection.toScreenPoint(cluster.location(), 454, 454, face(engine).location, 8)

        engine.sendTouchEvent(point.x, point.y, TapType.UP)
        shadowOf(Looper.getMainLooper()).idle()

        val started = generateSequence { shadowOf(app).nextStartedActivity }
            .firstOrNull { it.component?.className == FirePlaceListActivity::class.java.name }
        assertNotNull("the fire list was not opened", started)
        // The list extra carries one entry per fire of the tapped cluster, here 2.
        assertEquals(2, started!!.getParcelableArrayListExtra<android.os.Parcelable>("list")!!.size)
    }

    @Test
    fun refreshDrawsTheFiresOfTheWatchPlaceAndATapOnOneOpensItsList() {
        // Phoenix: fires are asked of Aeris in a radius of half the screen at the map's zoom; two near ones make one marker.
        val repository = (app as WearApp).preferencesRepository
        repository.save(repository.state.copy(customLocationLatitude = 33.45, customLocationLongitude = -112.07))
        // Waits until Phoenix is the loaded location, since the fire request below is keyed on its
        // coordinates.
        settle { runBlocking { repository.load() }.customLocationLatitude == 33.45 }
        val aeris = Files.createTempDirectory("aeris")
        Files.createDirectories(aeris.resolve("aeris/fires"))
        Files.write(aeris.resolve("aeris/keys"), "YOUR_AERIS_CLIENT_ID:YOUR_AERIS_CLIENT_SECRET".toByteArray())
        // 227 is half the 454 px screen. 227 × 611.496 / 1000 ≈ 138.81, which rounds to 139, so
        // the file answers radius=139km.
        val radius = Math.round(227 * 611.496f / 1000)
        // The server answers by file name, so this path must equal the face's request exactly:
        // coordinates, radius, limit and format.
        Files.write(aeris.resolve("aeris/fires/closest?p=33.45,-112.07&radius=${radius}km&limit=250&format=json"),
            """{"success":true,"error":null,"response":[{"id":"f1","loc":{"lat":33.0,"long":-112.0},
            "report":{"location":"Cave Creek","timestamp":1700000000,"startTimestamp":1699800000,"areaAC":12000}},
            {"id":"f2","loc":{"lat":33.001,"long":-112.001},"report":{"location":"Carefree","timestamp":1700000000,"startTimestamp":1699800000,"areaAC":12000}}]}""".toByteArray())
        val server = WeatherProviderApiServer(aeris).apply { start(0) }
        System.setProperty("weatherprovider.aeris.url", server.baseUrl("aeris"))
        // No static map images: the map stage goes on without its layers.
        val maps = GoogleMapsApiServer(aeris).apply { start(0) }
        System.setProperty("googlemaps.url", maps.url())
        try {
            val holder = Start.BitmapSurfaceHolder(454, 454)
            val engine = startFace(holder)
            // What WatchFaceUpdateWorker sends each period.
            LocalBroadcastManager.getInstance(app).sendBroadcast(DataUpdateNeededEvent().createLaunchIntent())
            // The refresh is done once the face holds fire clusters. f1 and f2 are only 0.001°
            // apart, so they are expected to merge into a single cluster.
            settle { face(engine).fireClusters != null }
            val cluster = (face(engine).fireClusters as List<FireCluster>).single()
            assertEquals(setOf("f1", "f2"), cluster.fires.map { it.id }.toSet())

            engine.renderFrame(ZonedDateTime.parse("2026-12-15T10:09:30Z"))
            val point = MapProjection.toScreenPoint(cluster.location(), 454, 454, face(engine).location, 8)
            val icon = BitmapFactory.decodeResource(app.resources, R.drawable.fire_icon)
            // The pixel at the cluster's projected point must equal the fire icon's centre pixel,
            // so the marker is drawn exactly there.
            assertEquals(icon.getPixel(icon.width / 2, icon.height / 2), holder.bitmap.getPixel(point.x, point.y))

            engine.sendTouchEvent(point.x, point.y, TapType.UP)
            shadowOf(Looper.getMainLooper()).idle()
            val started = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == FirePlaceListActivity::class.java.name }
            assertEquals(2, started!!.getParcelableArrayListExtra<android.os.Parcelable>("list")!!.size)
        } finally {
            // Both servers and their properties are cleaned up even when an assertion fails, so
            // later tests do not reach a stopped server.
            server.stop()
            maps.stop()
            System.clearProperty("weatherprovider.aeris.url")
            System.clearProperty("googlemaps.url")
        }
    }
}
