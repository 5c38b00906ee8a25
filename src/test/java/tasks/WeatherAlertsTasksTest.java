/*
 * Runs the alert and forecast workers end to end on WorkManager under Robolectric. setUp readies
 * WorkManager through the app's initializer and empties the Room database. Each test seeds rows or
 * canned provider answers served from files by a local server, runs a worker through run, and
 * checks the stored alerts, the posted notifications or the work left enqueued. Database calls go
 * through inBackground and work state is polled with the main looper idled, since both finish off
 * the test thread, and tearDown clears what the workers left.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import androidx.startup.AppInitializer;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import mobi.cylerix.instaweather.feature.notification.alerts.worker.WeatherAlertsNotificationWorker;
import mobi.cylerix.instaweather.feature.notification.alerts.worker.WeatherAlertsScheduleNotificationWorker;
import mobi.cylerix.instaweather.feature.notification.forecasts.worker.WeatherForecastsNotificationWorker;
import mobi.cylerix.instaweather.feature.notification.worker.NotificationWorkManagerInitializer;
import mobi.cylerix.instaweather.room.AppDatabase;
import entity.LocationEntity;
import model.WeatherAlert;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(host.HostRunner.class)
@host.HostRunner.Phone
public class WeatherAlertsTasksTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
	private AppDatabase database;
	private WorkManager workManager;

	@Before
	public void setUp() throws Exception {
		workManager = AppInitializer.getInstance(app).initializeComponent(NotificationWorkManagerInitializer.class);
		database = AppDatabase.getInstance(app);
		inBackground(database::clearAllTables);
	}

	/** Work that a test's workers enqueued (the fetch workers enqueue the notification worker) ends with the test. */
	@After
	public void tearDown() throws Exception {
		// Waits up to 250 rounds of 20 ms, about 5 seconds, until no work tagged with the
		// notification worker's class name is unfinished; WorkManager tags each request with its
		// worker's class name, which is what this query matches.
		for (int i = 0; i < 250; i++) {
			boolean running = false;
			for (WorkInfo info : workManager.getWorkInfosByTag(
					mobi.cylerix.instaweather.feature.notification.alerts.worker.WeatherAlertsNotificationWorker.class.getName()).get()) {
				running |= !info.getState().isFinished();
			}
			if (!running) {
				break;
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// cancelAllWork also drops delayed work such as scheduled alert notifications; waiting up
		// to 5 seconds on its result lets the cancel complete before the next test.
		workManager.cancelAllWork().getResult().get(5, TimeUnit.SECONDS);
	}

	/** Room keeps its database off the main thread, where the test runs. */
	private static void inBackground(Runnable action) throws Exception {
		// get() blocks until the action ends and rethrows its failure wrapped in an
		// ExecutionException, so an error fails the test.
		java.util.concurrent.Executors.newSingleThreadExecutor().submit(action).get();
	}

	/**
	 * Alerts at fixed coordinates, titled "Storm " plus the id, which is the title the
	 * notification tests look for; begin and expiry are epoch milliseconds.
	 */
	private WeatherAlert alert(String id, long begin, long expires) {
		return new WeatherAlert(id, begin, expires, "Storm " + id, "Wind up to 90 km/h", "WIND", 48.85, 2.35,
				48.85, 2.35, 0xFFFF0000, "W", null);
	}

	private WorkInfo.State run(Class<? extends ListenableWorker> worker, Data input) throws Exception {
		OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).setInputData(input).build();
		workManager.enqueue(request);
		WorkInfo info = null;
		// Polls up to 800 times every 20 ms, about 16 seconds, idling the main looper each round
		// so WorkManager's main-thread steps run; the loop always runs once, so info is set, and
		// an unfinished state is returned as is.
		for (int i = 0; i < 800 && (info == null || !info.getState().isFinished()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
			info = workManager.getWorkInfoById(request.getId()).get(5, TimeUnit.SECONDS);
		}
		return info.getState();
	}

	@Test
	public void fetchWorkerStoresNothingFromAnErrorAnswerAndTheProvidersAlertsForTheNotificationWorker() throws Exception {
		// The provider answer takes epoch seconds; the alert began 600 s (10 minutes) ago and
		// expires in 7200 s (2 hours), so it is in force.
		long now = System.currentTimeMillis() / 1000;
		java.nio.file.Path data = java.nio.file.Files.createTempDirectory("alerts");
		// The file name is the request the fetch worker sends for the input coordinates
		// 48.85,2.35.
		java.nio.file.Path answer = data.resolve("aeris/alerts/48.85,2.35?format=json&limit=25");
		java.nio.file.Files.createDirectories(answer.getParent());
		java.nio.file.Files.write(answer, ("{\"success\":true,\"response\":[{\"id\":\"fr-wind-1\",\"loc\":{\"lat\":48.8,\"long\":2.3},"
				+ "\"timestamps\":{\"issued\":" + now + ",\"begins\":" + (now - 600) + ",\"expires\":" + (now + 7200)
				+ ",\"updated\":" + now + ",\"added\":" + now + ",\"created\":" + now + "},\"details\":{\"type\":\"WI.W\","
				+ "\"name\":\"WIND WARNING\",\"loc\":\"FR75\",\"cat\":\"wind\",\"body\":\"Gusts\",\"bodyFull\":\"Gusts\","
				+ "\"emergency\":false,\"priority\":30,\"color\":\"ff8000\"}}]}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		java.nio.file.Path keys = data.resolve("aeris/keys");
		apiserver.WeatherProviderApiServer server = new apiserver.WeatherProviderApiServer(data);
		server.start(0);
		System.setProperty("weatherprovider.aeris.url", server.baseUrl("aeris"));
		Data place = new Data.Builder().putDouble("latitude", 48.85).putDouble("longitude", 2.35).build();
		WeatherAlert[] stored = new WeatherAlert[1];
		try {
			// The first run sends a key pair the server does not list, so the answer is refused
			// and nothing is stored.
			java.nio.file.Files.write(keys, "other:client".getBytes(java.nio.charset.StandardCharsets.UTF_8));
			run(mobi.cylerix.instaweather.feature.notification.alerts.worker.WeatherAlertsForLocationFetchWorker.class, place);
			inBackground(() -> stored[0] = database.getWeatherDao().getAlert("fr-wind-1"));
			assertEquals(null, stored[0]);

			java.nio.file.Files.write(keys, "YOUR_AERIS_CLIENT_ID:YOUR_AERIS_CLIENT_SECRET".getBytes(java.nio.charset.StandardCharsets.UTF_8));
			run(mobi.cylerix.instaweather.feature.notification.alerts.worker.WeatherAlertsForLocationFetchWorker.class, place);
		} finally {
			server.stop();
			System.clearProperty("weatherprovider.aeris.url");
		}
		inBackground(() -> stored[0] = database.getWeatherDao().getAlert("fr-wind-1"));
		assertEquals("W", stored[0].getSeverity());
		// Latitude 48.85 is the worker's input, not the answer's 48.8, so the stored alert takes
		// the location that was asked for.
		assertEquals(48.85, stored[0].getLatitude(), 0);

		// The notification worker takes no input and reads alerts from the database; the title
		// comes from the answer's name.
		run(WeatherAlertsNotificationWorker.class, Data.EMPTY);
		assertEquals("WIND WARNING",
				notifications.getActiveNotifications()[0].getNotification().extras.getString("android.title"));
	}

	@Test
	public void fetchWorkerForAllLocationsFetchesOnlyThoseWithSevereAlertsOn() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		java.nio.file.Path data = java.nio.file.Files.createTempDirectory("alerts");
		// One answer file per location, keyed by its coordinates and holding its own alert id, so
		// a stored alert shows which location was fetched.
		for (String[] place : new String[][] {{"48.85,2.35", "paris-1"}, {"52.23,21.01", "warsaw-1"}}) {
			java.nio.file.Path answer = data.resolve("aeris/alerts/" + place[0] + "?format=json&limit=25");
			java.nio.file.Files.createDirectories(answer.getParent());
			java.nio.file.Files.write(answer, ("{\"success\":true,\"response\":[{\"id\":\"" + place[1] + "\",\"timestamps\":{\"issued\":"
					+ now + ",\"begins\":" + now + ",\"expires\":" + (now + 3600) + ",\"updated\":" + now + ",\"added\":" + now
					+ ",\"created\":" + now + "}}]}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		java.nio.file.Files.write(data.resolve("aeris/keys"), "YOUR_AERIS_CLIENT_ID:YOUR_AERIS_CLIENT_SECRET".getBytes(java.nio.charset.StandardCharsets.UTF_8));
		inBackground(() -> {
			// Apart from names and place, the rows differ only in the first flag, true for Paris
			// and false for Warsaw, which decides whether a location is fetched.
			database.getLocationDao().saveLocation(new LocationEntity("paris", "Paris", "France", 48.85, 2.35, true, false, false, 6, 20, 0, 0, false));
			database.getLocationDao().saveLocation(new LocationEntity("warsaw", "Warsaw", "Poland", 52.23, 21.01, false, false, false, 6, 20, 0, 0, false));
		});
		apiserver.WeatherProviderApiServer server = new apiserver.WeatherProviderApiServer(data);
		server.start(0);
		System.setProperty("weatherprovider.aeris.url", server.baseUrl("aeris"));
		try {
			assertEquals(WorkInfo.State.SUCCEEDED, run(mobi.cylerix.instaweather.feature.notification.alerts.worker.WeatherAlertsFetchWorker.class, Data.EMPTY));
		} finally {
			server.stop();
			System.clearProperty("weatherprovider.aeris.url");
		}
		WeatherAlert[] stored = new WeatherAlert[2];
		inBackground(() -> {
			stored[0] = database.getWeatherDao().getAlert("paris-1");
			stored[1] = database.getWeatherDao().getAlert("warsaw-1");
		});
		assertEquals(48.85, stored[0].getLatitude(), 0);
		assertEquals(null, stored[1]);
	}

	@Test
	public void notificationWorkerPostsEachAlertInForceOnce() throws Exception {
		// Milliseconds here, unlike the fetch tests, since these alerts go straight into the DAO.
		long now = System.currentTimeMillis();
		// a1 and a2 began a minute ago and run another hour; old ended an hour ago, so two
		// notifications are expected.
		inBackground(() -> database.getWeatherDao().saveAlerts(Arrays.asList(alert("a1", now - 60_000, now + 3_600_000),
				alert("a2", now - 60_000, now + 3_600_000), alert("old", now - 7_200_000, now - 3_600_000))));

		assertEquals(WorkInfo.State.SUCCEEDED, run(WeatherAlertsNotificationWorker.class, Data.EMPTY));
		assertEquals(2, notifications.getActiveNotifications().length);

		notifications.cancelAll();
		// After the shade is cleared a second run posts nothing, so alerts already posted are
		// remembered between runs.
		run(WeatherAlertsNotificationWorker.class, Data.EMPTY);
		assertEquals(0, notifications.getActiveNotifications().length);
	}

	@Test
	public void alertBeginningLaterIsScheduledAndPostedById() throws Exception {
		long now = System.currentTimeMillis();
		// later begins in an hour and gone ended an hour ago, so neither is posted on this run.
		inBackground(() -> database.getWeatherDao().saveAlerts(Arrays.asList(alert("later", now + 3_600_000, now + 7_200_000),
				alert("gone", now - 7_200_000, now - 3_600_000))));

		run(WeatherAlertsNotificationWorker.class, Data.EMPTY);
		assertEquals(0, notifications.getActiveNotifications().length);
		// The future alert waits as unique work named after its id, ENQUEUED until its delay
		// passes.
		List<WorkInfo> scheduled = workManager.getWorkInfos(WorkQuery.fromUniqueWorkNames(
				Arrays.asList("weather_alerts_schedule_notification_later"))).get();
		assertEquals(WorkInfo.State.ENQUEUED, scheduled.get(0).getState());

		// The schedule worker is run directly with the input it takes: an alert that has expired
		// posts nothing.
		run(WeatherAlertsScheduleNotificationWorker.class, new Data.Builder().putString("id", "gone")
				.putLong("beginInMillis", now - 7_200_000).putLong("expiresInMillis", now - 3_600_000).build());
		assertEquals(0, notifications.getActiveNotifications().length);
		// This one posts although beginInMillis is still an hour ahead.
		run(WeatherAlertsScheduleNotificationWorker.class, new Data.Builder().putString("id", "later")
				.putLong("beginInMillis", now + 3_600_000).putLong("expiresInMillis", now + 7_200_000).build());
		assertEquals("Storm later",
				notifications.getActiveNotifications()[0].getNotification().extras.getString("android.title"));
	}

	@Test
	public void forecastNotificationWorkerSchedulesTheDaysNotificationAtItsTime() throws Exception {
		// The notify time is 30 minutes ahead, so today's notification is scheduled rather than
		// posted: at 14:10 the row asks for 14:40.
		java.util.Calendar later = java.util.Calendar.getInstance();
		later.add(java.util.Calendar.MINUTE, 30);
		inBackground(() -> database.getLocationDao().saveLocation(new LocationEntity("Paris", "Paris", "France", 48.85, 2.35, false,
				true, false, later.get(java.util.Calendar.HOUR_OF_DAY), 20, later.get(java.util.Calendar.MINUTE), 20, false)));

		assertEquals(WorkInfo.State.SUCCEEDED, run(WeatherForecastsNotificationWorker.class, Data.EMPTY));
		// Work is tagged with the location id and the day; one Paris_today request and no
		// Paris_tomorrow one mean only today's was scheduled.
		List<WorkInfo> today = workManager.getWorkInfosByTag("Paris_today").get();
		assertEquals(1, today.size());
		assertTrue(workManager.getWorkInfosByTag("Paris_tomorrow").get().isEmpty());
		assertEquals(0, notifications.getActiveNotifications().length);
	}
}
