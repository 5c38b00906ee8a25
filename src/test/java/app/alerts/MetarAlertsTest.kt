/*
 * Tests METAR fetching and the one-notification-per-observation rule against a local aviation
 * weather server that answers each query from a file under a temp directory. Before each test the
 * server starts on a free port and its base URL goes into the aviationweather.url property. After
 * each test the server is stopped and the property cleared. The first test takes the fetcher and
 * repository from the app module, fetches the newest report for one station, and checks the
 * repository's record of notified observations.
 */
package app.alerts

import apiserver.AviationWeatherApiServer
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mobi.cylerix.instaweather.watchface.WearApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MetarAlertsTest {

    private val data = Files.createTempDirectory("aviationweather")
    private val server = AviationWeatherApiServer(data)

    @Before
    fun start() {
        server.start(0)
        System.setProperty("aviationweather.url", server.baseUrl())
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("aviationweather.url")
    }

    /** A station's newest report comes from the server, and one observation is notified once only. */
    @Test
    fun newObservationIsNotifiedOnce() {
        // The path and query form the file name the server looks up. They must match what
        // findMetarByIcao requests for EDDF: last hour, most recent report only.
        val query = data.resolve("adds/dataserver_current/httpparam?dataSource=metars&requestType=retrieve&format=xml&stationString=EDDF&hoursBeforeNow=1&mostRecent=true")
        Files.createDirectories(query.parent)
        Files.write(query, """<?xml version="1.0" encoding="UTF-8"?>
            <response version="1.2"><data num_results="1"><METAR>
            <raw_text>EDDF 151250Z 24008KT 9999 FEW030 06/02 Q1012 NOSIG</raw_text><station_id>EDDF</station_id>
            <observation_time>2026-12-15T12:50:00Z</observation_time><latitude>50.05</latitude><longitude>8.6</longitude>
            </METAR></data></response>""".toByteArray())
        val module = (RuntimeEnvironment.getApplication() as WearApp).appModule
        val fetcher = module.metarFetcherProvider.get() as MetarFetcher
        val repository = module.searchRepositoryProvider.get() as MetarRepository
        // With !!, a missing or unparsed answer fails here rather than inside the field
        // assertions.
        val metar = fetcher.findMetarByIcao("EDDF")!!
        assertEquals("EDDF 151250Z 24008KT 9999 FEW030 06/02 Q1012 NOSIG", metar.rawText)
        assertEquals(50.05, metar.latitude, 0.0)
        // The repository calls run on the IO dispatcher, away from the test's main thread.
        runBlocking(Dispatchers.IO) {
            assertFalse(repository.hasNotification(metar))
            repository.saveNotification(metar)
            assertTrue(repository.hasNotification(metar))
            // The same report with a later observation time counts as not yet notified, so the
            // observation time is part of what marks a report as notified.
            assertFalse(repository.hasNotification(metar.copy(observationTime = "2026-12-15T13:20:00Z")))
        }
    }

    /** No report near the place: the server's empty answer gives no METAR. */
    @Test
    fun noNearbyReportGivesNone() {
        // No file is written for the nearby query, so whatever findNearestMetar asks for finds
        // nothing on the server.
        val fetcher = MetarFetcher(okhttp3.OkHttpClient())
        assertNull(fetcher.findNearestMetar(50.0, 8.6))
    }
}
