/*
 * Builds the request URL for Warsaw's coordinates and serves the recorded answer at that URL's
 * path from a local LegacyWeatherApiServer. It loads the answer with
 * HTTPGetConnection.loadBlockingJSON and checks the parsed WeatherModel field by field, then after
 * a round trip through parcel bytes. A key the server doesn't list, and a URL for other
 * coordinates with no file, both give a model without data. serve() writes both the key list and
 * the answer, so it runs after the URL is built and before the fetch.
 */
package mobi.cylerix.instaweather.watchface.common.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import apiserver.LegacyWeatherApiServer;
import host.HostRunner;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.net.HTTPGetConnection;
import mobi.cylerix.instaweather.watchface.common.utils.ParcelableUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Current conditions, forecast, hourly forecast, alerts and astronomy for a location, fetched from the local
 * stand-in of the Wunderground API the way the complication and the phone fetch them, and parsed into a WeatherModel.
 */
@RunWith(HostRunner.class)
public class WundergroundURLRequestTest {
	/**
	 * The order here is the order of the path segments the URL ends with, as the first test
	 * checks.
	 */
	private static final String[] FEATURES = {WundergroundURLRequest.CONDITIONS, WundergroundURLRequest.FORECAST,
			WundergroundURLRequest.HOURLY, WundergroundURLRequest.ALERTS, WundergroundURLRequest.ASTRONOMY};

	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	private LegacyWeatherApiServer server;

	@Before
	public void startServer() throws Exception {
		// A fresh server per test, on any free port.
		server = new LegacyWeatherApiServer(data.getRoot().toPath());
		server.start(0);
		// Points the Wunderground base URL at the local server.
		System.setProperty("wunderground.url", server.wundergroundUrl());
	}

	@After
	public void stopServer() {
		System.clearProperty("wunderground.url");
		server.stop();
	}

	/** Fills the data folder with the answer to url and lets the server accept key. */
	private void serve(String url, String key) throws Exception {
		Path folder = data.getRoot().toPath().resolve("wunderground");
		Files.createDirectories(folder);
		Files.write(folder.resolve("keys"), key.getBytes());
		// The part after the server's address is kept, and everything up to its first slash is
		// dropped. The answer is thus stored at the path that begins with conditions/.
		String afterKey = url.substring(server.wundergroundUrl().length());
		Path file = folder.resolve(afterKey.substring(afterKey.indexOf('/') + 1));
		Files.createDirectories(file.getParent());
		// Every served URL gets the same Warsaw answer.
		try (InputStream in = getClass().getResourceAsStream("/legacyapi/wunderground-warsaw.json")) {
			Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private WeatherModel fetch(String url, boolean parsed) {
		// Loads on the test thread and blocks until the answer, or its failure, arrives.
		JSONObject json = HTTPGetConnection.loadBlockingJSON(context, url);
		WeatherModel model = new WeatherModel();
		// Parsing must succeed or fail as the caller expects; either way the model is returned for
		// further checks.
		assertEquals(parsed, model.initializeWithWunderground(json, -1));
		return model;
	}

	@Test
	public void fetchesEveryFeatureForALocationIntoTheWeatherModel() throws Exception {
		String url = WundergroundURLRequest.getWeatherURLRequest(context, 52.23, 21.01, "en", FEATURES, true);
		// The ending pins the features' order, lang:EN from "en", and the coordinates; on failure
		// the URL itself is the assertion message.
		assertTrue(url, url.endsWith("/conditions/forecast/hourly/alerts/astronomy/lang:EN/pws:1/q/52.23,21.01.json"));
		serve(url, "YOUR_WUNDERGROUND_API_KEY");

		WeatherModel model = fetch(url, true);

		assertTrue(model.isValidWeatherData());
		// The expected values come from the recorded Warsaw answer.
		assertEquals(4, model.getTemperature(true), 0);
		assertEquals("partlycloudy", model.getWeatherIcon());
		assertEquals("Partly Cloudy", model.getWeather());
		assertEquals("65%", model.getHumidity());
		assertEquals("W", model.getWindDirFromWindDegrees());
		assertTrue(model.isPressureTrendFalling());
		assertEquals(24, model.getWundergroundWeather().getHourlyForecast().getForecast().size());
		assertEquals(13, model.getPOP(1));
		assertEquals(5, model.getTemperatureMax(true), 0);
		// The maximum is read in Celsius (true), 5; the minimum in Fahrenheit (false), 30.
		assertEquals(30, model.getTemperatureMin(false), 0);
		assertTrue(model.getWundergroundWeather().getAlerts().hasAlerts());
		assertEquals("7", model.getWundergroundWeather().getMoonPhase().getSunriseHour());

		// The model travels to the watch as its parcel bytes.
		WeatherModel copy = ParcelableUtils.getParcelable(ParcelableUtils.toByteArray(model), WeatherModel.CREATOR);
		// The temperature and the 24 hourly entries survive the trip through the parcel bytes.
		assertEquals(4, copy.getTemperature(true), 0);
		assertEquals(24, copy.getWundergroundWeather().getHourlyForecast().getForecast().size());
	}

	@Test
	public void aBadKeyOrAnUnknownPlaceGivesAModelWithoutData() throws Exception {
		String url = WundergroundURLRequest.getWeatherURLRequest(context, 52.23, 21.01, "en", FEATURES, true);
		// The server's key list now holds only ANOTHER_KEY, not the key the URL carries, so no
		// usable answer comes back.
		serve(url, "ANOTHER_KEY");
		WeatherModel badKey = fetch(url, false);
		assertFalse(badKey.isValidWeatherData());
		// With no data, the temperature is the not-available marker.
		assertTrue(WeatherModel.isValueNotAvailable(badKey.getTemperature(true)));

		// The accepted key is listed again; the Warsaw file stays in place.
		serve(url, "YOUR_WUNDERGROUND_API_KEY");
		// No answer file exists for 1.5, 2.5, so even with an accepted key nothing is parsed.
		String elsewhere = WundergroundURLRequest.getWeatherURLRequest(context, 1.5, 2.5, "en", FEATURES, true);
		assertFalse(fetch(elsewhere, false).isValidWeatherData());
	}
}
