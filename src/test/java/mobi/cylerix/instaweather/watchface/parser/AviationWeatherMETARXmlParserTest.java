/*
 * Serves saved aviation weather answers from a temporary folder through a local HTTP server, then
 * parses them as the app does. The XML of one station goes through AviationWeatherMETARXmlParser,
 * and the GeoJSON of a point search goes through MetarVO. Each test starts the server on a free
 * port and hands its base URL to the request builder through a system property, so getMetarURL
 * points at it. serve then places a resource at the file that matches that URL.
 */
package mobi.cylerix.instaweather.watchface.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import apiserver.AviationWeatherApiServer;
import host.HostRunner;
import mobi.cylerix.instaweather.watchface.common.data.aviation.MetarVO;
import mobi.cylerix.instaweather.watchface.common.net.HTTPGetConnection;
import mobi.cylerix.instaweather.watchface.requests.AviationWeatherURLRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

/**
 * METAR reports from the local stand-in of the aviation weather service, as the ADDS XML of one station and as the
 * GeoJSON of the stations around a point, parsed into MetarVO.
 */
@RunWith(HostRunner.class)
public class AviationWeatherMETARXmlParserTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	private AviationWeatherApiServer server;

	@Before
	public void startServer() throws Exception {
		server = new AviationWeatherApiServer(data.getRoot().toPath());
		// Port 0 lets the system choose a free port; baseUrl reports the one chosen.
		server.start(0);
		// Set before any URL is built, because serve relies on every request URL starting with
		// this base.
		System.setProperty("aviationweather.url", server.baseUrl());
	}

	@After
	public void stopServer() {
		// Cleared so the property does not reach later tests.
		System.clearProperty("aviationweather.url");
		server.stop();
	}

	/** Fills the data folder with a resource as the answer to url. */
	private void serve(String url, String resource) throws Exception {
		// The part of the URL after the base, query included, becomes a path under the data folder
		// that the server was given as its root.
		Path file = data.getRoot().toPath().resolve(url.substring(server.baseUrl().length()));
		Files.createDirectories(file.getParent());
		try (InputStream in = getClass().getResourceAsStream(resource)) {
			// Files.copy throws if the file already exists, so each URL can be served only once
			// per test.
			Files.copy(in, file);
		}
	}

	@Test
	public void parsesTheXmlReportOfAStation() throws Exception {
		String url = AviationWeatherURLRequest.getMetarURL("EPWA");
		serve(url, "/legacyapi/metar-epwa.xml");

		ArrayList<MetarVO> metars = new AviationWeatherMETARXmlParser().parse(new URL(url).openStream());

		assertEquals(1, metars.size());
		assertEquals("EPWA", metars.get(0).getId());
		assertEquals("EPWA 151200Z 27008KT 9999 SCT025 04/M02 Q1012 NOSIG", metars.get(0).getRawOb());
		assertEquals("2026-12-15T12:00:00Z", metars.get(0).getObsTime());
	}

	@Test
	public void anUnknownStationGivesNoReportAndAnotherRootGivesNull() throws Exception {
		// Nothing was served for ZZZZ, and the parser returns an empty list for that answer. A
		// document with a different root gives null instead, so callers must tell the two cases
		// apart.
		assertTrue(new AviationWeatherMETARXmlParser().parse(new URL(AviationWeatherURLRequest.getMetarURL("ZZZZ")).openStream()).isEmpty());
		assertNull(new AviationWeatherMETARXmlParser().parse(new ByteArrayInputStream("<html><body/></html>".getBytes())));
	}

	@Test
	public void parsesTheJsonReportsAroundAPoint() throws Exception {
		String url = AviationWeatherURLRequest.getMetarURL(52.2, 21.0, 10);
		serve(url, "/legacyapi/metar-near.json");

		JSONObject json = HTTPGetConnection.loadBlockingJSON(context, url);
		// Feature 1 is the EPWA station that the assertions below read.
		MetarVO metar = new MetarVO(json.getJSONArray("features").getJSONObject(1));

		assertFalse(metar.hasError());
		assertEquals("EPWA", metar.getId());
		assertEquals("Warsaw/Chopin", metar.getSite());
		assertEquals(4.0f, metar.getTemp(), 0);
		assertEquals(270, metar.getWdir());
		assertEquals("TAF EPWA 151100Z 1512/1618 27010KT 9999 SCT025", metar.getRawTaf());
		// A geometry object is not a feature, so MetarVO built from it reports hasError instead of
		// throwing.
		assertTrue(new MetarVO(json.getJSONArray("features").getJSONObject(2).getJSONObject("geometry")).hasError());
	}
}
