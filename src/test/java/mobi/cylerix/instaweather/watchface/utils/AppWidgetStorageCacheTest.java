/*
 * Opens the cache against the Robolectric application before each test and releases it afterwards.
 * The data saved is a Warsaw weather model parsed from a canned response. One test checks storage
 * keyed by widget id. The other checks that a lookup by coordinates finds the model only close to
 * its place, with the same sections and the same station flag.
 */
package mobi.cylerix.instaweather.watchface.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import host.HostRunner;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The widgets' cache: each widget's last weather, and weather kept by place, sections and age in SQLite.
 */
@HostRunner.Phone
@RunWith(HostRunner.class)
public class AppWidgetStorageCacheTest {
	private static final String[] SECTIONS = {"conditions", "hourly"};
	/**
	 * One hour in milliseconds: 60 × 60 × 1000.
	 */
	private static final long HOUR = 3600000L;

	private final Application app = RuntimeEnvironment.getApplication();
	private WeatherModel warsaw;

	@Before
	public void openCache() throws Exception {
		AppWidgetStorageCache.initializeWithContext(app);
		// the database opens on the cache's own thread
		Thread.sleep(500);
		try (InputStream in = getClass().getResourceAsStream("/legacyapi/wunderground-warsaw.json")) {
			warsaw = new WeatherModel();
			// readAllBytes needs Java 9 or later.
			warsaw.initializeWithWunderground(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)), -1);
		}
	}

	@After
	public void closeCache() {
		// Pairs with initializeWithContext, so each test opens the cache anew.
		AppWidgetStorageCache.release();
	}

	@Test
	public void eachWidgetKeepsItsLastWeather() {
		AppWidgetStorageCache.saveWeatherModel(warsaw, 7);

		WeatherModel last = AppWidgetStorageCache.loadWeatherModel(7);
		assertNotNull(last);
		// The delta is 0, so the stored temperature must come back exactly.
		assertEquals(warsaw.getTemperature(true), last.getTemperature(true), 0);
		// All 24 hourly forecast entries must survive storage.
		assertEquals(24, last.getWundergroundWeather().getHourlyForecast().getForecast().size());
		// Widget 8 never had weather saved, so nothing is found for it.
		assertNull(AppWidgetStorageCache.loadWeatherModel(8));
	}

	@Test
	public void weatherIsFoundNearItsPlaceForTheSameSectionsAndStationChoiceOnly() {
		AppWidgetStorageCache.putWeatherModel(warsaw, 52.23, 21.01, SECTIONS, true, 7, "http://weather/q/52.23,21.01.json");

		// The query point is 0.001 degrees off on each axis, about 111 m north and 68 m east,
		// around 130 m in all, and still has to match.
		WeatherModel near = AppWidgetStorageCache.getWeatherModel(52.231, 21.011, HOUR, 1000, SECTIONS, true, 7);
		assertNotNull(near);
		assertEquals(warsaw.getTemperature(true), near.getTemperature(true), 0);
		// A point about 250 km away has to miss.
		assertNull(AppWidgetStorageCache.getWeatherModel(50.06, 19.94, HOUR, 1000, SECTIONS, true, 7));
		// Asking with fewer sections, or with the other station choice below, has to miss even at
		// the exact place.
		assertNull(AppWidgetStorageCache.getWeatherModel(52.23, 21.01, HOUR, 1000, new String[] {"conditions"}, true, 7));
		assertNull(AppWidgetStorageCache.getWeatherModel(52.23, 21.01, HOUR, 1000, SECTIONS, false, 7));
	}
}
