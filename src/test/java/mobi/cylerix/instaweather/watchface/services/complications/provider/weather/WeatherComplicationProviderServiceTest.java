/*
 * Drives the weather complication provider the way the wear system does. It binds the service,
 * activates and updates one complication through the IComplicationProvider binder, and collects
 * every ComplicationData handed back through a fake IComplicationManager. A LegacyWeatherApiServer
 * serves a canned Paris response from a temporary folder and is reached through the
 * wunderground.url system property. The shadow LocationManager reports a GPS fix at 48.86, 2.35,
 * which has to match the query in the answer file's path. Without the location permission, only
 * the "--" answer and the error tap target are expected.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationProviderService;
import android.support.wearable.complications.IComplicationManager;
import android.support.wearable.complications.IComplicationProvider;

import apiserver.LegacyWeatherApiServer;
import host.HostRunner;
import mobi.cylerix.instaweather.watchface.activity.LauncherActivity;
import mobi.cylerix.instaweather.watchface.services.complications.provider.ComplicationProviderErrorActivity;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class WeatherComplicationProviderServiceTest {
	/**
	 * JUnit makes a new folder for each test and deletes it afterwards, so no answer files carry
	 * over between tests.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the manager's callback and read by request() and the assertions, in arrival order.
	 */
	private final List<ComplicationData> answers = new ArrayList<>();
	private LegacyWeatherApiServer server;

	@Before
	public void setUp() throws Exception {
		// the Wunderground stand-in answers the watch's conditions and hourly request for its place
		Path wunderground = data.newFolder("wunderground").toPath();
		Files.write(wunderground.resolve("keys"), "YOUR_WUNDERGROUND_API_KEY\n".getBytes());
		// The path mirrors the request: conditions and hourly, English, pws:1, then the
		// coordinates to two decimals. If the simulated location below rounds to a different
		// query, the server has no file to answer with.
		Path answer = wunderground.resolve("conditions/hourly/lang:EN/pws:1/q/48.86,2.35.json");
		Files.createDirectories(answer.getParent());
		try (InputStream in = getClass().getResourceAsStream("/wunderground/paris.json")) {
			Files.copy(in, answer);
		}
		server = new LegacyWeatherApiServer(data.getRoot().toPath());
		server.start(0);
		// The client is pointed at this server through the property. tearDown clears it so later
		// tests don't inherit a stopped server's URL.
		System.setProperty("wunderground.url", server.wundergroundUrl());

		LocationManager locations = app.getSystemService(LocationManager.class);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.86);
		here.setLongitude(2.35);
		// The fix is stamped with the current clock.
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("wunderground.url");
	}

	/** Asks the provider as the system does, until it has given {@code count} answers. */
	private void request(int type, int count) throws Exception {
		// Each call builds a new service, so no answer is cached from an earlier request.
		WeatherComplicationProviderService service = Robolectric.buildService(WeatherComplicationProviderService.class).create().get();
		IComplicationProvider provider = IComplicationProvider.Stub.asInterface(
				service.onBind(new Intent(ComplicationProviderService.ACTION_COMPLICATION_UPDATE_REQUEST)));
		IComplicationManager.Stub manager = new IComplicationManager.Stub() {
			@Override
			public void updateComplicationData(int id, ComplicationData data) {
				answers.add(data);
			}
		};
		// Activation comes before the update, the order the system uses.
		provider.onComplicationActivated(1, type, manager);
		provider.onUpdate(1, type, manager);
		// Up to 800 rounds of idling the main looper and sleeping 25 ms, about 20 seconds, because
		// the weather fetch finishes off the main thread and then posts its answer. The loop stops
		// as soon as count answers have arrived, so a later extra answer is not waited for.
		for (int i = 0; i < 800 && answers.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertEquals(count, answers.size());
	}

	private String shortText(ComplicationData data) {
		// Complication text may depend on time, so it is evaluated at the current clock.
		return data.getShortText().getTextAt(app.getResources(), System.currentTimeMillis()).toString();
	}

	private String tapTarget(ComplicationData data) {
		// The shadow of the tap PendingIntent gives back the Intent it was built from, and the
		// name of the activity it targets.
		return shadowOf(data.getTapAction()).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void shortTextShowsTheTemperatureFetchedForTheWatchsPlace() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		request(ComplicationData.TYPE_SHORT_TEXT, 2);

		// Two answers arrive in order: a placeholder while fetching, then the temperature parsed
		// from the canned Paris response.
		assertEquals("UPDATING", shortText(answers.get(0)));
		assertEquals("5°C", shortText(answers.get(1)));
		assertEquals(LauncherActivity.class.getName(), tapTarget(answers.get(1)));
	}

	@Test
	public void withoutTheLocationPermissionTheTapLeadsToTheErrorScreen() throws Exception {
		// Without ACCESS_FINE_LOCATION only one answer is expected, since there is no place to
		// fetch for.
		request(ComplicationData.TYPE_SHORT_TEXT, 1);

		assertEquals("--", shortText(answers.get(0)));
		assertEquals(ComplicationProviderErrorActivity.class.getName(), tapTarget(answers.get(0)));
	}
}
