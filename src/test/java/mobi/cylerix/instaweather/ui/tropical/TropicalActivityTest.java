/*
 * Serves canned tropical-cyclone JSON from a temporary folder through a local provider server and
 * loads it through WeatherRepository. It then opens the tropical activity on the chosen storm. One
 * test checks that recreating the screen leaves exactly one fragment. The other waits until both
 * storms are in the list, forces a layout, and checks that the chosen storm comes first, the count
 * button shows two, and the chart holds the track and forecast points.
 */
package mobi.cylerix.instaweather.ui.tropical;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import apiserver.WeatherProviderApiServer;
import app.alerts.RadarAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import qe.TropicalActivityIntent;

@RunWith(host.HostRunner.class)
@host.HostRunner.Phone
public class TropicalActivityTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	/**
	 * The file's path relative to the folder is the URL path the server answers, including any
	 * query string.
	 */
	private void put(String file, String text) throws Exception {
		Path path = data.getRoot().toPath().resolve(file);
		Files.createDirectories(path.getParent());
		Files.write(path, text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The track text is put in front of the id field, so a non-empty track must end with a comma
	 * for the object to stay valid JSON.
	 */
	private static String storm(String id, String name, double latitude, double longitude, long timestamp, String track) {
		return "{" + track + "\"id\":\"" + id + "\",\"profile\":{\"name\":\"" + name + "\",\"isActive\":true},\"position\":{\"loc\":{\"lat\":"
				+ latitude + ",\"long\":" + longitude + "},\"timestamp\":" + timestamp + ",\"details\":{\"stormName\":\"" + name
				+ "\",\"stormCat\":\"H1\"}}}";
	}

	private static String point(long timestamp, int windSpeed) {
		// Every point sits at the same place, so only the time and wind speed vary between points.
		return "{\"timestamp\":" + timestamp + ",\"loc\":{\"lat\":27.0,\"long\":-90.0},\"details\":{\"windSpeedKPH\":" + windSpeed + "}}";
	}

	@Test
	public void aRecreatedScreenShowsTheStormOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WeatherProviderApiServer server = new WeatherProviderApiServer(data.getRoot().toPath());
		server.start(0);
		System.setProperty("weatherprovider.aeris.url", server.baseUrl("aeris"));
		try {
			// Timestamps are in seconds relative to now, so the storm's position is always an hour
			// old whenever the test runs.
			long now = System.currentTimeMillis() / 1000;
			put("aeris/keys", "YOUR_AERIS_CLIENT_ID:YOUR_AERIS_CLIENT_SECRET");
			put("aeris/tropicalcyclones?format=json&limit=50", "{\"success\":true,\"error\":null,\"response\":["
					+ storm("al06", "Francine", 27.0, -90.0, now - 3600, "") + "]}");
			// The first storm of the loaded tropical data is Francine, because the canned response
			// lists only her.
			ITropicalWeatherData francine = WeatherRepository.loadWeatherModel(app, WeatherRepository.AERIS_WEATHER_PROVIDER, 29.9, -90.1,
					"en", true, 10000, "test", WeatherRepository.ONLY_TROPICAL, false, 60).weatherProvider.getTropical().getData().get(0);

			org.robolectric.android.controller.ActivityController<TropicalActivity> screen = Robolectric.buildActivity(TropicalActivity.class,
					new TropicalActivityIntent(app, francine, 1, false, 29.9, -90.1)).setup();
			// The screen is destroyed and rebuilt here; a single fragment afterwards means the
			// restored state did not add a second copy.
			screen.recreate();
			assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
		} finally {
			System.clearProperty("weatherprovider.aeris.url");
			server.stop();
		}
	}

	@Test
	public void listsTheStormsWithTheChosenOneFirstUnderItsTrackChart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WeatherProviderApiServer server = new WeatherProviderApiServer(data.getRoot().toPath());
		server.start(0);
		System.setProperty("weatherprovider.aeris.url", server.baseUrl("aeris"));
		try {
			long now = System.currentTimeMillis() / 1000;
			put("aeris/keys", "YOUR_AERIS_CLIENT_ID:YOUR_AERIS_CLIENT_SECRET");
			// Ernesto comes first in the response and Francine second, so the assertions below
			// show that the screen reorders the list to put the chosen storm on top.
			put("aeris/tropicalcyclones?format=json&limit=50", "{\"success\":true,\"error\":null,\"response\":["
					+ storm("al05", "Ernesto", 25.0, -60.0, now - 3600, "")
					+ "," + storm("al06", "Francine", 27.0, -90.0, now - 3600, "\"track\":[" + point(now - 7200, 120) + "," + point(now - 3600, 150)
					+ "],\"forecast\":[" + point(now + 3600, 160) + "],") + "]}");
			WeatherRepository.addAnalytics(new RadarAnalytics(FirebaseAnalytics.getInstance(app)));
			ITropicalWeatherData francine = null;
			// The loop keeps the storm named Francine whatever position the loaded list gives her.
			for (ITropicalWeatherData storm : WeatherRepository.loadWeatherModel(app, WeatherRepository.AERIS_WEATHER_PROVIDER, 29.9, -90.1,
					"en", true, 10000, "test", WeatherRepository.ONLY_TROPICAL, false, 60).weatherProvider.getTropical().getData()) {
				if ("Francine".equals(storm.getStormName())) {
					francine = storm;
				}
			}

			TropicalActivity activity = Robolectric.buildActivity(TropicalActivity.class,
					new TropicalActivityIntent(app, francine, 2, false, 29.9, -90.1)).setup().get();
			RecyclerView storms = activity.findViewById(R.id.tropical_storms);
			// The loop waits up to 400 × 20 ms, about 8 s, for the list to fill. The real sleep
			// gives background loading time, and idling runs what it posts back.
			for (int i = 0; i < 400 && storms.getAdapter().getItemCount() < 2; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
			storms.measure(0, 0);
			// Measuring and laying out the list makes it create child views, so getChildAt can
			// return rows. Without this the first two children would be missing.
			storms.layout(0, 0, 480, 800);
			assertEquals(2, storms.getAdapter().getItemCount());
			assertEquals("Francine", ((TextView) storms.getChildAt(0).findViewById(R.id.storm_name)).getText().toString());
			assertEquals("Ernesto", ((TextView) storms.getChildAt(1).findViewById(R.id.storm_name)).getText().toString());
			// The count of 2 passed in the start intent is the number the button shows.
			assertEquals(2, ((TropicalCountButton) activity.findViewById(R.id.tropical_count)).getCount());
			app.tropical.TropicalWeatherChartView chart = (app.tropical.TropicalWeatherChartView)
					((android.view.ViewGroup) activity.findViewById(R.id.tropical_chart)).getChildAt(0);
			// Three points are the two track points plus the one forecast point, of which the
			// track accounts for two.
			assertEquals(3, chart.getPointCount());
			assertEquals(2, chart.getTrackDataSize());
		} finally {
			System.clearProperty("weatherprovider.aeris.url");
			server.stop();
		}
	}
}
