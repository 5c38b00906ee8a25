package app.map.overlay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.location.Location
import android.os.Looper
import apiserver.GoogleMapTilesApiServer
import apiserver.RadarTileApiServer
import apiserver.WeatherProviderApiServer
import app.cities.CityRepository
import app.fires.WeatherRepository2
import app.flow2.RadarLayers
import app.map2.TileMapView
import app.math.MathUtils
import app.measurement.MapComponents
import app.velrotro.VelroTroRepository
import com.google.android.gms.maps.model.LatLng
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import mobi.cylerix.instaweather.watchface.WearApp
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData
import mobi.cylerix.weather.map.room.CitiesDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import shader.RuntimeShaderHelper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WeatherMapPresenterTest {

    private val context = RuntimeEnvironment.getApplication()
    private val data: Path = Files.createTempDirectory("map")
    private val aeris = WeatherProviderApiServer(data)
    private val tiles = RadarTileApiServer(data)

    @Before
    fun start() {
        Files.createDirectories(data.resolve("aeris/fires"))
        Files.createDirectories(data.resolve("aeris/stormcells"))
        Files.write(data.resolve("aeris/keys"), "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET\nYOUR_AERIS_CLIENT_ID:YOUR_AERIS_CLIENT_SECRET".toByteArray())
        Files.createDirectories(data.resolve("aerismaps"))
        Files.write(data.resolve("aerismaps/keys"), "YOUR_CLIENT_ID_YOUR_CLIENT_SECRET".toByteArray())
        aeris.start(0)
        System.setProperty("weatherprovider.aeris.url", aeris.baseUrl("aeris"))
        System.setProperty("aerismaps.url", "http://127.0.0.1:${tiles.start(0)}/aerismaps/")
    }

    @After
    fun stop() {
        aeris.stop()
        tiles.stop()
        System.clearProperty("weatherprovider.aeris.url")
        System.clearProperty("aerismaps.url")
        System.clearProperty("firebase.storage.dir")
    }

    private fun tile(color: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 1000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
    }

    private val newYork = Location("test").apply { latitude = 40.7128; longitude = -74.006 }
    private val tapped = ArrayList<Any>()

    /** A presenter as the map face makes it, sized 400 x 400 and located in New York. */
    private fun presenter(): WeatherMapPresenter {
        val presenter = WeatherMapPresenter(
            context, object : MapType {}, MapComponents(context, 2),
            CityRepository((context as WearApp).appModule.citiesDatabaseProvider.get() as CitiesDatabase),
            WeatherRepository2(context), VelroTroRepository(context), "aeris_weather_api",
            {}, { _, _, _, _, _, _, _ -> }, { _, _ -> }, { tapped.add(it) }, { tapped.add(it) }, { _, _ -> }, { tapped.add(it) },
            { _, _ -> }, {}, { _, _ -> }, {}, { _, _, _ -> }
        )
        presenter.initialize(400, 400, prefs, 1)
        presenter.onLocationChanged(newYork)
        return presenter
    }

    private val prefs = RadarLayers.defaultHybridLayer().copy(
        mapProvider = "AerisWeather-Map-Satellite", mapTileSize = 256, isFiresEnabled = true, isSmallFiresEnabled = true,
        isStormCellsEnabled = true, isLightningsEnabled = true, isTropicalCyclonesEnabled = true, isMapWeatherWidgetEnabled = true
    )

    /** The stand-ins' answers for the view's tiles and area. */
    private fun serve(view: TileMapView) {
        // Every tile of the view has a satellite image (blue) and a radar frame (a green square in its middle).
        val radar = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.TRANSPARENT) }
        Canvas(radar).drawRect(96f, 96f, 160f, 160f, android.graphics.Paint().apply { color = Color.GREEN })
        val radarPng = ByteArrayOutputStream().also { radar.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        for (t in view.tiles) {
            Files.createDirectories(data.resolve("aerismaps/satellite/7/${t.tileX}/${t.tileY}"))
            Files.write(data.resolve("aerismaps/satellite/7/${t.tileX}/${t.tileY}/current.png64"), tile(Color.BLUE))
            Files.createDirectories(data.resolve("aerismaps/radar-global/7/${t.tileX}/${t.tileY}"))
            Files.write(data.resolve("aerismaps/radar-global/7/${t.tileX}/${t.tileY}/current.png64"), radarPng)
        }
        // The fires and storm cells asked for the view's area, north-west corner first.
        val bounds = view.getVisibleBounds()
        val p = "${bounds.northeast.latitude},${bounds.southwest.longitude},${bounds.southwest.latitude},${bounds.northeast.longitude}"
        val now = System.currentTimeMillis() / 1000
        Files.write(data.resolve("aeris/fires/within?p=$p&limit=250&format=json"), """{"success":true,"error":null,"response":[
            {"id":"fire1","loc":{"lat":40.2,"long":-74.5},"report":{"location":"Pine Barrens","timestamp":$now,"areaKM":30}}]}""".toByteArray())
        Files.write(data.resolve("aeris/stormcells/within?p=$p&limit=250&filter=geo&format=json"), """{"success":true,"error":null,"response":[
            {"id":"cell1","ob":{"htM":9000,"topM":12000,"timestamp":$now,"cpos":{"lat":41.2,"long":-73.5},"movement":{"dirDEG":90,"dir":"E","speedKPH":40}},
             "traits":{"type":"hail"},"forecast":{"locs":[
               {"lat":41.2,"long":-73.4,"deg":90,"timestamp":${now + 900},"dateTimeISO":"x"},
               {"lat":41.2,"long":-73.3,"deg":90,"timestamp":${now + 1800},"dateTimeISO":"x"}]}}]}""".toByteArray())
        // Lightning near the location, and a hurricane file in the storage bucket.
        Files.createDirectories(data.resolve("aeris/lightning/threats"))
        Files.write(data.resolve("aeris/lightning/40.7128,-74.006?from=-5minutes&radius=40km&limit=250&format=json"),
            """{"success":true,"error":null,"response":[{"id":"s1","age":30,"loc":{"lat":41.5,"long":-75.0},"ob":{"timestamp":$now}}]}""".toByteArray())
        Files.write(data.resolve("aeris/lightning/threats/closest?p=40.7128,-74.006&radius=100km&limit=25&format=json"),
            """{"success":true,"error":null,"response":[]}""".toByteArray())
        Files.createDirectories(data.resolve("bucket"))
        Files.write(data.resolve("bucket/hurricanes.json"), ("""{"success":true,"error":null,"response":[{"id":"Ana","profile":{"name":"Ana","isActive":true},""" +
            """"position":{"loc":{"lat":39.6,"long":-72.6},"timestamp":${now - 3600},"details":{"stormName":"Ana","stormCat":"H1",""" +
            """"windSpeedKPH":150,"gustSpeedKPH":180,"pressureMB":970,"movement":{"directionDEG":270,"direction":"W","speedKPH":20}}}}]}""").toByteArray())
        System.setProperty("firebase.storage.dir", data.resolve("bucket").toString())
    }

    /**
     * Driven as the map face drives it (initialize, a location, the settings), the presenter
     * loads the satellite base map and the radar from the Aeris Maps stand-in, the fires, storm
     * cells and lightning of the view from the Aeris stand-in, the tropical cyclones from the
     * storage bucket and the cities of the view from the cities database, and draws them: the
     * radar over the map, a marker for each where it is.
     */
    @Test
    fun drawsBaseMapRadarAndWeatherLayers() {
        val presenter = presenter()
        val view = presenter.mapRenderer!!
        serve(view)
        presenter.onPreferencesUpdated(prefs)
        // The main thread runs on, as the face's does between frames, till the layers that the settings turned on are fetched and clustered.
        waitFor { !presenter.firesLoading && !presenter.firesRequested && !presenter.lightningStrikesLoading && !presenter.lightningLoading }
        val frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        fun drawn(): Bitmap {
            presenter.draw(Canvas(frame.apply { eraseColor(Color.BLACK) }), Rect(0, 0, 400, 400))
            return frame
        }
        fun screen(latLng: LatLng) = MathUtils.latLngToPoint(latLng, view.offsetX, view.offsetY, view.zoom, 256)
        // The radar square of the tile that holds the view's middle
        val middle = view.tiles[0]
        val radarX = middle.tileX * 256 + view.offsetX + 128
        val radarY = middle.tileY * 256 + view.offsetY + 128
        waitFor {
            val b = drawn()
            // The view's layers are set on the main thread once each load is done.
            view.satelliteItems?.size == 1 && view.overlayItems?.size == 1 && view.alertItems?.size == 1 &&
                view.radarItems?.size == 1 && view.weatherGroups?.isNotEmpty() == true &&
                b.getPixel(5, 5) == Color.BLUE && b.getPixel(radarX, radarY) != Color.BLUE
        }
        val b = drawn()
        File("target/map-presenter.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }

        assertEquals(Color.BLUE, b.getPixel(5, 5))
        assertTrue(Color.green(b.getPixel(radarX, radarY)) > 150 && Color.blue(b.getPixel(radarX, radarY)) < 150)
        assertEquals(listOf("fire1"), presenter.fireClusters!!.flatMap { c -> c.fires.map { it.id } })
        assertEquals(listOf("cell1"), presenter.stormCellsData!!.flatMap { c -> c.cells.map { it.id } })
        assertEquals(listOf("s1"), presenter.lightningClusters!!.flatMap { c -> c.items.map { it.id } })
        assertEquals(listOf("Ana"), presenter.tropicalWeather!!.data.map { it.stormName })
        assertEquals(setOf("New York", "Philadelphia"), presenter.weatherWidgets!!.flatMap { c -> c.items.map { it.name } }.toSet())
        // No marker is the satellite map's blue where it stands.
        for (place in listOf(LatLng(40.2, -74.5), LatLng(41.2, -73.5), LatLng(41.5, -75.0), LatLng(39.6, -72.6))) {
            val point = screen(place)
            assertTrue(place.toString(), b.getPixel(point.x, point.y) != Color.BLUE)
        }

        // A tap on the storm cell lists its cells and selects it.
        val cell = screen(LatLng(41.2, -73.5))
        assertTrue(presenter.onMapTap(cell.x.toFloat(), cell.y.toFloat()))
        assertEquals(listOf("cell1"), (tapped.single() as List<*>).map { (it as IStormCellData).id })
        assertEquals(listOf("StormCell", "cell1"), presenter.selectedIds)
        presenter.release()
    }

    /**
     * The default Google hybrid map: a Map Tiles session for the satellite base and one for its
     * labels, each tile of the view from the Map Tiles stand-in, the labels drawn over the base.
     */
    @Test
    fun googleHybridMapDrawsBaseAndLabelTiles() {
        val google = GoogleMapTilesApiServer(data.resolve("google"))
        Files.createDirectories(data.resolve("google"))
        Files.write(data.resolve("google/keys"), "YOUR_API_KEY".toByteArray())
        System.setProperty("googlemaptiles.url", "http://127.0.0.1:${google.start(0)}/")
        try {
            val hybrid = prefs.copy(mapProvider = "Google-Map-Hybrid", radarProvider = "None", isFiresEnabled = false,
                isStormCellsEnabled = false, isLightningsEnabled = false, isTropicalCyclonesEnabled = false, isMapWeatherWidgetEnabled = false)
            val presenter = presenter()
            val view = presenter.mapRenderer!!
            val labels = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.TRANSPARENT) }
            Canvas(labels).drawRect(0f, 0f, 32f, 32f, android.graphics.Paint().apply { color = Color.WHITE })
            for (t in view.tiles) {
                Files.createDirectories(data.resolve("google/satellite/7/${t.tileX}"))
                Files.write(data.resolve("google/satellite/7/${t.tileX}/${t.tileY}.jpeg"),
                    ByteArrayOutputStream().also { Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                        .compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray())
                Files.createDirectories(data.resolve("google/satellite-overlay/7/${t.tileX}"))
                Files.write(data.resolve("google/satellite-overlay/7/${t.tileX}/${t.tileY}.png"),
                    ByteArrayOutputStream().also { labels.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
            }
            presenter.onPreferencesUpdated(hybrid)
            val frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
            val corner = view.tiles[0]
            val labelX = corner.tileX * 256 + view.offsetX + 16
            val labelY = corner.tileY * 256 + view.offsetY + 16
            fun redAt(x: Int, y: Int) = Color.red(frame.getPixel(x, y)) > 200 && Color.green(frame.getPixel(x, y)) < 60
            waitFor {
                presenter.draw(Canvas(frame.apply { eraseColor(Color.BLACK) }), Rect(0, 0, 400, 400))
                redAt(labelX + 40, labelY + 40) && frame.getPixel(labelX, labelY) == Color.WHITE
            }
            assertTrue(redAt(labelX + 40, labelY + 40))
            assertEquals(Color.WHITE, frame.getPixel(labelX, labelY))
            presenter.release()
        } finally {
            google.stop()
            System.clearProperty("googlemaptiles.url")
        }
    }

    /**
     * A radar sensitivity mode builds the radar's colour-scheme shader of the radar provider (the
     * Aeris scheme for Aeris radar) and hands it the mode; mode 0 keeps the tiles' own colours.
     */
    @Test
    fun radarSensitivityBuildsTheColourSchemeShader() {
        RuntimeShaderHelper.shader = null
        val presenter = presenter()
        presenter.onPreferencesUpdated(prefs.copy(radarSensitivityMode = 0, isFiresEnabled = false, isStormCellsEnabled = false,
            isLightningsEnabled = false, isTropicalCyclonesEnabled = false, isMapWeatherWidgetEnabled = false))
        // Mode 0 starts no shader job at all.
        assertEquals(null, RuntimeShaderHelper.shader)
        presenter.onPreferencesUpdated(prefs.copy(radarSensitivityMode = 2, isFiresEnabled = false, isStormCellsEnabled = false,
            isLightningsEnabled = false, isTropicalCyclonesEnabled = false, isMapWeatherWidgetEnabled = false))
        waitFor { RuntimeShaderHelper.shader != null }
        assertTrue(RuntimeShaderHelper.shader != null)
        presenter.release()
    }
}
