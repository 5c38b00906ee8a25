/*
 * Checks that the alert details screen, opened with an alert id, loads that alert from the
 * database and shows its title and description. The database is emptied and the single alert saved
 * before the activity is built. Each step runs on a worker thread whose result is awaited, so the
 * screen finds exactly that alert.
 */
package mobi.cylerix.instaweather.feature.notification.alerts;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;
import common.WeatherAlertIntent;
import java.util.Collections;
import java.util.concurrent.Executors;
import mobi.cylerix.instaweather.room.AppDatabase;
import mobi.cylerix.instaweather.watchface.R;
import model.WeatherAlert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(host.HostRunner.class)
@host.HostRunner.Phone
public class WeatherAlertDetailsActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void showsTheAlertOfTheNotification() throws Exception {
		// Each database call runs on its own thread, and get blocks until it finishes and rethrows
		// any failure.
		Executors.newSingleThreadExecutor().submit(AppDatabase.getInstance(app)::clearAllTables).get();
		Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(app).getWeatherDao().saveAlerts(Collections.singletonList(
				new WeatherAlert("w1", 0, 3_600_000, "FLOOD WATCH", "River levels rising", "FL.A", 1, 2, 1, 2, 0, "A", null)))).get();
		WeatherAlertDetailsActivity activity = Robolectric.buildActivity(WeatherAlertDetailsActivity.class,
				new WeatherAlertIntent(app, "w1")).setup().get();
		TextView description = activity.findViewById(R.id.alert_description);
		// The text arrives after an asynchronous load, so the loop idles the main looper until the
		// description is non-empty, for at most about 8 seconds.
		for (int i = 0; i < 400 && description.getText().length() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals("River levels rising", description.getText().toString());
		assertEquals("FLOOD WATCH", ((TextView) activity.findViewById(R.id.alert_title)).getText().toString());
	}
}
