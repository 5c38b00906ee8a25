/*
 * Checks WeatherRepository2's fire, lightning and lightning-threat requests against an Aeris-style
 * server that answers from files in a temporary directory. Each test writes a success envelope at
 * the exact query the repository will send, so a mismatch in the query shows up as missing data.
 * Fires are read through the suspending CacheExpiryCheck, inside runBlocking. Lightning and
 * threats arrive through callbacks launched on the main dispatcher, so those tests pump the main
 * looper until the job completes. Start and stop bracket every test with the server and the
 * "weatherprovider.aeris.url" property.
 */
package app.fires

import apiserver.WeatherProviderApiServer
import java.nio.file.Files
import java.nio.file.Path
import kotlin.math.max
import kotlin.math.roundToInt
import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightningData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightningThreatsData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WeatherRepository2Test {

    private val data: Path = Files.createTempDirectory("aeris")
    private val server = WeatherProviderApiServer(data)
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Files.write needs the fires folder to exist already.
        Files.createDirectories(data.resolve("aeris/fires"))
        Files.write(data.resolve("aeris/keys"), "YOUR_AERIS_CLIENT_ID:YOUR_AERIS_CLIENT_SECRET".toByteArray())
        server.start(0)
        System.setProperty("weatherprovider.aeris.url", server.baseUrl("aeris"))
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("weatherprovider.aeris.url")
    }

    /**
     * Wraps the given items in the success envelope and stores them under the "aeris/" prefix at
     * the query path.
     */
    private fun write(query: String, response: String) {
        Files.write(data.resolve("aeris/$query"), """{"success":true,"error":null,"response":[$response]}""".toByteArray())
    }

    /** Fires around the location come from Aeris once, then from the cache while it is fresh and near. */
    @Test
    fun firesAreFetchedThenServedFromTheCache() = runBlocking {
        val metrics = context.resources.displayMetrics
        // The radius is half the larger screen side in pixels, times 152.874 / 1000, rounded. The
        // halving is integer division, so a 401-pixel side gives 200 and then 30.57, which rounds
        // to 31 km.
        val radius = (max(metrics.widthPixels, metrics.heightPixels) / 2 * 152.874f / 1000).roundToInt()
        // This string must equal the repository's request, including the radius computed above.
        val query = "fires/closest?p=51.5,-0.12&radius=${radius}km&limit=250&format=json"
        write(query, """{"id":"fire1","loc":{"lat":51.6,"long":-0.2},"report":{"location":"Epping","timestamp":1700000000,"areaKM":1.5}}""")
        val repository = WeatherRepository2(context)
        // The first call reaches the server; the !! fails the test if it returns null.
        assertEquals(1, repository.CacheExpiryCheck(context, 51.5, -0.12, 10)!!.size)
        // Deleting the file means any later success can only come from the cache.
        Files.delete(data.resolve("aeris/$query"))
        // 5 km away and the same zoom: no new request.
        assertEquals(1, repository.CacheExpiryCheck(context, 51.53, -0.08, 10)!!.size)
        // Another zoom level asks again, and an unknown query's error answer gives no fires.
        assertNull(repository.CacheExpiryCheck(context, 51.5, -0.12, 9))
    }

    /** Lightning strikes near the location are delivered to the callback. */
    @Test
    fun lightningStrikesReachTheCallback() {
        Files.createDirectories(data.resolve("aeris/lightning"))
        // Here the location is part of the path rather than a p parameter.
        write("lightning/40.7,-74.0?from=-5minutes&radius=40km&limit=250&format=json",
            """{"id":"s1","age":30,"loc":{"lat":40.71,"long":-74.01},"ob":{"timestamp":1700000000}}""")
        var delivered: List<ILightningData> = emptyList()
        // The strikes are handed over on the main thread, so it keeps running its looper meanwhile.
        val job = CoroutineScope(Dispatchers.Main).launch {
            WeatherRepository2(context).WeatherCacheRefresh(40.7, -74.0) { delivered = it }
        }
        // There is no iteration cap, so a job that never completes hangs the test instead of
        // failing it.
        while (!job.isCompleted) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        assertEquals(listOf("s1"), delivered.map { it.id })
    }

    /** Lightning threats near the location, with their path and movement, are delivered to the callback. */
    @Test
    fun lightningThreatsReachTheCallback() {
        Files.createDirectories(data.resolve("aeris/lightning/threats"))
        // The item carries a severity flag, a time range, a movement and a two-point forecast path
        // given as longitude, latitude pairs.
        write("lightning/threats/closest?p=35.2,-97.4&radius=100km&limit=25&format=json",
            """{"id":"t1","details":{"severe":true,"range":{"minTimestamp":1700000000,"maxTimestamp":1700001800},""" +
                """"movement":{"dirDEG":90,"dir":"E","speedKPH":40}},"forecastPath":{"coordinates":[[-97.4,35.2],[-97.0,35.2]]}}""")
        var delivered: List<ILightningThreatsData> = emptyList()
        val job = CoroutineScope(Dispatchers.Main).launch {
            WeatherRepository2(context).ProviderCacheRefresh(35.2, -97.4) { delivered = it }
        }
        while (!job.isCompleted) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        assertEquals(listOf("t1"), delivered.map { it.id })
        // Two coordinate pairs in forecastPath yield two path points.
        assertEquals(2, delivered[0].forecastPath.size)
        assertEquals("E", delivered[0].movementDirection)
    }

    /** The threats fetched at a second place are that place's alone, not those of an earlier fetch. */
    @Test
    fun lightningThreatsOfAnEarlierFetchAreNotDeliveredAgain() {
        Files.createDirectories(data.resolve("aeris/lightning/threats"))
        // Each place gets its own file with a distinct id, so the result shows which place's
        // threats were handed on.
        write("lightning/threats/closest?p=35.2,-97.4&radius=100km&limit=25&format=json", """{"id":"t1"}""")
        write("lightning/threats/closest?p=30.3,-97.7&radius=100km&limit=25&format=json", """{"id":"t2"}""")
        var delivered: List<ILightningThreatsData> = emptyList()
        // The places are fetched one after the other with a new repository each time, and
        // delivered is overwritten, so it ends up holding the last callback's list.
        for (place in listOf(35.2 to -97.4, 30.3 to -97.7)) {
            val job = CoroutineScope(Dispatchers.Main).launch {
                WeatherRepository2(context).ProviderCacheRefresh(place.first, place.second) { delivered = it }
            }
            while (!job.isCompleted) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        // Seeing t1 here would mean the second fetch had also handed on the first place's threats.
        assertEquals(listOf("t2"), delivered.map { it.id })
    }
}
