/*
 * Checks the full-screen weather screen. It shows the temperature and icon passed in its intent,
 * lists the alerts near the given place, and opens an alert's details when its row is clicked. The
 * database holds one alert that began a minute ago and ends in an hour, at the same coordinates as
 * the intent. The test polls until the alert list has a row, then clicks it and reads the activity
 * Robolectric records as started.
 */
package mobi.cylerix.instaweather.feature.notification.fullscreen;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.startup.AppInitializer;
import java.util.Collections;
import java.util.concurrent.Executors;
import mobi.cylerix.instaweather.feature.notification.alerts.WeatherAlertDetailsActivity;
import mobi.cylerix.instaweather.feature.notification.worker.NotificationWorkManagerInitializer;
import mobi.cylerix.instaweather.room.AppDatabase;
import mobi.cylerix.instaweather.watchface.R;
import model.WeatherAlert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(host.HostRunner.class)
@host.HostRunner.Phone
public class FullscreenWeatherActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void showsTheForecastAndTodaysAlertsWhichOpenTheirDetails() throws Exception {
		AppInitializer.getInstance(app).initializeComponent(NotificationWorkManagerInitializer.class);
		long now = System.currentTimeMillis();
		Executors.newSingleThreadExecutor().submit(AppDatabase.getInstance(app)::clearAllTables).get();
		// The window from now − 1 min to now + 1 h contains the test's current time, which makes
		// this one of today's alerts.
		Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(app).getWeatherDao().saveAlerts(Collections.singletonList(
				new WeatherAlert("w1", now - 60_000, now + 3_600_000, "WIND WARNING", "Gusts", "WI.W", 48.85, 2.35, 48.85, 2.35,
						0xFFFF8000, "W", "wind")))).get();
		Intent intent = new Intent(app, FullscreenWeatherActivity.class).putExtra("latitude", 48.85).putExtra("longitude", 2.35)
				.putExtra("title", "Paris: today").putExtra("weatherTemperature", "14° / 8°").putExtra("weatherIcon", "icon_storms");
		FullscreenWeatherActivity activity = Robolectric.buildActivity(FullscreenWeatherActivity.class, intent).setup().get();
		// The list gets no layout pass on its own here, so each round measures it and lays it out
		// at 480×800 to create child rows, for at most about 8 seconds.
		for (int i = 0; i < 400 && activity.getBinding().recyclerView.getChildCount() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
			activity.getBinding().recyclerView.measure(0, 0);
			activity.getBinding().recyclerView.layout(0, 0, 480, 800);
		}

		assertEquals("14° / 8°", activity.getBinding().temperature.getText().toString());
		// The icon_storms extra sets the background's weather condition to 2.
		assertEquals(2, activity.getBinding().background.getWeatherCondition());
		assertEquals(View.VISIBLE, activity.getBinding().alerts.getVisibility());
		View item = activity.getBinding().recyclerView.getChildAt(0);
		assertEquals("WIND WARNING", ((TextView) item.findViewById(R.id.alert_title)).getText().toString());

		item.performClick();
		Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(WeatherAlertDetailsActivity.class.getName(), started.getComponent().getClassName());
		// The details intent carries the alert's id under the key the details screen reads.
		assertEquals("w1", started.getStringExtra("id"));
	}
}
