/*
 * Robolectric tests for the notification settings screen of a saved location. Each test empties
 * the Room database, then saves a location with the id "Paris" on a background executor. It opens
 * WeatherNotificationSettingsActivity for that id, clicks switches of its preference fragment and
 * polls the database until the change is written. The first test checks that turning severe alerts
 * on keeps the location's other fields and schedules one unique alert-fetch work. The second
 * checks that a change made before the activity is recreated survives a later change.
 */
package notificationsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.startup.AppInitializer;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import entity.LocationEntity;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import mobi.cylerix.instaweather.feature.notification.WeatherNotificationSettingsActivity;
import mobi.cylerix.instaweather.feature.notification.worker.NotificationWorkManagerInitializer;
import mobi.cylerix.instaweather.room.AppDatabase;
import mobi.cylerix.instaweather.watchface.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(host.HostRunner.class)
@host.HostRunner.Phone
public class NotificationSettingsFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void switchingSevereAlertsOnSavesTheLocationAndSchedulesTheFetch() throws Exception {
		// The initializer returns the WorkManager that the scheduling goes through, so the queue
		// checked at the end is that one.
		WorkManager workManager = AppInitializer.getInstance(app).initializeComponent(NotificationWorkManagerInitializer.class);
		AppDatabase database = AppDatabase.getInstance(app);
		// Room queries refuse the main thread, so each database call goes through an executor, and
		// get() waits for it.
		Executors.newSingleThreadExecutor().submit(AppDatabase.getInstance(app)::clearAllTables).get();
		Executors.newSingleThreadExecutor().submit(() -> database.getLocationDao().saveLocation(
				new LocationEntity("Paris", "Paris", "France", 48.85, 2.35, false, true, false, 7, 20, 30, 20, false))).get();
		// The extras set today's forecast at 7:30; the saved row must keep hour 7 after the switch
		// click.
		Intent intent = new Intent(app, WeatherNotificationSettingsActivity.class).putExtra("id", "Paris")
				.putExtra("isWeatherNotificationTodayForecastEnabled", true)
				.putExtra("weatherNotificationTodayForecastNotifyHour", 7)
				.putExtra("weatherNotificationTodayForecastNotifyMinute", 30);
		WeatherNotificationSettingsActivity activity = Robolectric.buildActivity(WeatherNotificationSettingsActivity.class, intent).setup().get();
		PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);

		SwitchPreferenceCompat severe = fragment.findPreference("isSevereAlertsNotificationEnabled");
		severe.performClick();

		LocationEntity saved = null;
		// Up to 400 rounds of 20 ms, or 8 s: each idles the main looper, lets background writes
		// proceed and reads the row again.
		for (int i = 0; i < 400 && (saved == null || !saved.isSevereNotificationEnabled()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
			saved = Executors.newSingleThreadExecutor().submit(() -> database.getLocationDao().getLocation("Paris")).get();
		}
		assertTrue(saved.isSevereNotificationEnabled());
		assertEquals(7, saved.getTodayForecastNotifyHour());
		// "France" was given when the row was created; it stays, so the save keeps fields the
		// screen does not edit.
		assertEquals("France", saved.getDetails());
		ShadowLooper.idleMainLooper();
		// One entry under this unique name, checked after one more idle so pending main-thread
		// work has run.
		List<WorkInfo> fetch = workManager.getWorkInfosForUniqueWork("weather_alerts_fetch_worker").get();
		assertEquals(1, fetch.size());
	}

	@Test
	public void aChangeBeforeTheScreenIsRecreatedIsKeptByTheNextChange() throws Exception {
		AppInitializer.getInstance(app).initializeComponent(NotificationWorkManagerInitializer.class);
		AppDatabase database = AppDatabase.getInstance(app);
		Executors.newSingleThreadExecutor().submit(database::clearAllTables).get();
		Executors.newSingleThreadExecutor().submit(() -> database.getLocationDao().saveLocation(
				new LocationEntity("Paris", "Paris", "France", 48.85, 2.35, false, false, false, 6, 20, 0, 0, false))).get();
		ActivityController<WeatherNotificationSettingsActivity> controller = Robolectric.buildActivity(
				WeatherNotificationSettingsActivity.class, new Intent(app, WeatherNotificationSettingsActivity.class).putExtra("id", "Paris")).setup();
		settings(controller).findPreference("isSevereAlertsNotificationEnabled").performClick();
		awaitSaved(database, LocationEntity::isSevereNotificationEnabled);

		// recreate() replaces the activity, as on a configuration change; the new fragment must
		// show the saved switch state.
		controller.recreate();
		SwitchPreferenceCompat severe = settings(controller).findPreference("isSevereAlertsNotificationEnabled");
		assertTrue(severe.isChecked());
		settings(controller).findPreference("isWeatherNotificationTomorrowForecastEnabled").performClick();
		// The second save must still carry severe alerts on, so it is not built from state read
		// before the first change.
		assertTrue(awaitSaved(database, LocationEntity::isWeatherNotificationTomorrowForecastEnabled).isSevereNotificationEnabled());
	}

	private static PreferenceFragmentCompat settings(ActivityController<WeatherNotificationSettingsActivity> controller) {
		return (PreferenceFragmentCompat) controller.get().getSupportFragmentManager().findFragmentById(R.id.settings);
	}

	/**
	 * Polls the row "Paris" until done accepts it, 8 s at most, asserts it and returns the last
	 * read.
	 */
	private static LocationEntity awaitSaved(AppDatabase database, Predicate<LocationEntity> done) throws Exception {
		LocationEntity saved = null;
		for (int i = 0; i < 400 && (saved == null || !done.test(saved)); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
			saved = Executors.newSingleThreadExecutor().submit(() -> database.getLocationDao().getLocation("Paris")).get();
		}
		assertTrue(done.test(saved));
		return saved;
	}
}
