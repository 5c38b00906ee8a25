/*
 * Runs the forecast notification workers through WorkManager against a local weather server
 * serving Paris, and checks the notifications they post. serveParis clears the database, writes
 * observation, hourly and daily responses timed from the current clock, starts the server and sets
 * the property the workers read. Each test stops the server and clears that property in finally.
 * run enqueues a request and idles the main looper until WorkManager reports the work finished.
 * The first test covers the scheduled worker for types 1 and 2; the second covers the worker that
 * posts today's forecast for the device's place.
 */
package mobi.cylerix.instaweather.feature.notification.forecasts.worker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.NotificationManager;
import android.location.Location;
import android.location.LocationManager;
import androidx.startup.AppInitializer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import apiserver.WeatherProviderApiServer;
import entity.LocationEntity;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import mobi.cylerix.instaweather.feature.notification.worker.NotificationWorkManagerInitializer;
import mobi.cylerix.instaweather.room.AppDatabase;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(host.HostRunner.class)
@host.HostRunner.Phone
public class ForecastNotificationsTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

	private void put(String file, String text) throws Exception {
		Path path = data.getRoot().toPath().resolve(file);
		Files.createDirectories(path.getParent());
		Files.write(path, text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Builds a response of three periods at start, start + step and start + 2·step, each with the
	 * given values and a sunny icon. A step of 86400 gives three consecutive days.
	 */
	private static String periods(long start, long step, String values) {
		StringBuilder periods = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			periods.append(i == 0 ? "" : ",").append("{\"timestamp\":").append(start + i * step).append(",").append(values)
					.append(",\"icon\":\"sunny.png\",\"weather\":\"Sunny\"}");
		}
		return "{\"success\":true,\"error\":null,\"response\":[{\"loc\":{\"lat\":48.85,\"long\":2.35},\"periods\":[" + periods + "]}]}";
	}

	private void run(WorkManager workManager, String type) throws Exception {
		run(workManager, new OneTimeWorkRequest.Builder(WeatherForecastsScheduleNotificationWorker.class)
				.setInputData(new Data.Builder().putString("id", "Paris").putString("notificationType", type)
						.putDouble("latitude", 48.85).putDouble("longitude", 2.35).build()).build());
	}

	/**
	 * Polls for at most 800 rounds of 20 ms, and each get waits up to 5 seconds for WorkManager's
	 * answer. The loop ends early once the work has succeeded, failed or been cancelled.
	 */
	private void run(WorkManager workManager, OneTimeWorkRequest request) throws Exception {
		workManager.enqueue(request);
		for (int i = 0; i < 800 && !workManager.getWorkInfoById(request.getId()).get(5, TimeUnit.SECONDS).getState().isFinished(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** The provider stand-in serves Paris's weather, whose first day is today. */
	private WeatherProviderApiServer serveParis() throws Exception {
		Executors.newSingleThreadExecutor().submit(AppDatabase.getInstance(app)::clearAllTables).get();
		// Next whole hour in epoch seconds, the unit these responses use. At 7,200,500 ms:
		// 7,200,500 / 3,600,000 is 2, plus 1 gives 3, and 3 × 3600 is 10,800.
		long nextHour = (System.currentTimeMillis() / 3600000L + 1) * 3600L;
		Calendar noon = Calendar.getInstance();
		// Only the hour is set, so the daily periods start at today's local noon plus the current
		// minutes, which makes today the first day.
		noon.set(Calendar.HOUR_OF_DAY, 12);
		put("aeris/keys", "YOUR_AERIS_CLIENT_ID:YOUR_AERIS_CLIENT_SECRET");
		// The observation is stamped half an hour before the next hour, within the current hour.
		put("aeris/observations/48.85,2.35?format=json&filter=allstations&limit=1", "{\"success\":true,\"error\":null,\"response\":"
				+ "{\"loc\":{\"lat\":48.85,\"long\":2.35},\"ob\":{\"timestamp\":" + (nextHour - 1800) + ",\"tempC\":12}}}");
		// Hourly forecast of three hours from the next hour on, all at 11 °C.
		put("aeris/forecasts/48.85,2.35?format=json&filter=1hr&limit=36", periods(nextHour, 3600, "\"tempC\":11"));
		put("aeris/forecasts/48.85,2.35?format=json&filter=day&limit=10", periods(noon.getTimeInMillis() / 1000, 86400,
				"\"maxTempC\":15,\"minTempC\":5"));
		WeatherProviderApiServer server = new WeatherProviderApiServer(data.getRoot().toPath());
		server.start(0);
		System.setProperty("weatherprovider.aeris.url", server.baseUrl("aeris"));
		return server;
	}

	@Test
	public void postsTodaysAndTomorrowsForecastOnceADay() throws Exception {
		// AppInitializer starts the app's WorkManager once and returns the same instance on later
		// calls in the process.
		WorkManager workManager = AppInitializer.getInstance(app).initializeComponent(NotificationWorkManagerInitializer.class);
		WeatherProviderApiServer server = serveParis();
		try {
			// Type 1 posts today's forecast. After cancelling it, type 1 run again must post
			// nothing, while type 2 then posts tomorrow's forecast.
			run(workManager, "1");
			assertEquals("Paris: today", notifications.getActiveNotifications()[0].getNotification().extras.getString("android.title"));
			notifications.cancelAll();
			run(workManager, "1");
			assertEquals(0, notifications.getActiveNotifications().length);
			run(workManager, "2");
			assertEquals("Paris: tomorrow", notifications.getActiveNotifications()[0].getNotification().extras.getString("android.title"));
		} finally {
			System.clearProperty("weatherprovider.aeris.url");
			server.stop();
		}
	}

	@Test
	public void todaysForecastTurnedOnAfterItsHourIsPostedForTheDevicesPlace() throws Exception {
		WorkManager workManager = AppInitializer.getInstance(app).initializeComponent(NotificationWorkManagerInitializer.class);
		WeatherProviderApiServer server = serveParis();
		// the device's last known place, where WorkManager (started once in this process) runs its workers
		Application device = (Application) ((androidx.work.impl.WorkManagerImpl) workManager).getApplicationContext();
		// The grant goes to the context the workers run in, which the line above takes from
		// WorkManager itself.
		org.robolectric.Shadows.shadowOf(device).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = device.getSystemService(LocationManager.class);
		org.robolectric.Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.85);
		fix.setLongitude(2.35);
		fix.setTime(System.currentTimeMillis());
		org.robolectric.Shadows.shadowOf(manager).simulateLocation(fix);
		// the GPS place as the location screen keeps it, its today's forecast at midnight
		Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(app).getLocationDao().saveLocation(
				new LocationEntity("GPS", "", "GPS", -1.0, -1.0, false, true, false, 0, 20, 0, 0, false))).get();
		try {
			// Built with no input data, unlike the scheduled requests, so only the saved GPS row
			// and the simulated fix give it a place.
			run(workManager, new OneTimeWorkRequest.Builder(WeatherForecastsNotificationWorker.class).build());
			// 15° / 5° and Sunny come from the first daily period's maxTempC, minTempC and weather
			// in serveParis.
			assertEquals("15° / 5°  Sunny", notifications.getActiveNotifications()[0].getNotification().extras.getString("android.text"));
		} finally {
			System.clearProperty("weatherprovider.aeris.url");
			server.stop();
		}
	}
}
