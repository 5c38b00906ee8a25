/*
 * Exercises the newer widget providers against a local weather server. An update is sent straight
 * to the current-forecast provider, the queued work is run, and the drawn widget is clicked to
 * check the intent it starts. The pin screen is launched once with a known action and once with an
 * unknown one; it must finish both times and add a widget only for the known action. A last test
 * fixes how widget sizes in dp round to home-screen cell counts.
 */
package mobi.cylerix.instaweather.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import apiserver.LegacyWeatherApiServer;
import host.HostRunner;
import host.Start;
import mobi.cylerix.instaweather.appwidget.activity.PinnedAppWidgetActivity;
import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.appwidget.AppWidgetUpdateTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The newer widgets: their providers hand each update to their own update service, which draws through the older
 * widget command and opens the app at the place it showed; the pin screen asks the home screen for a widget.
 */
@HostRunner.Phone
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Start.RecordingJobScheduler.class)
public class NewAppWidgetTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	private LegacyWeatherApiServer server;

	@Before
	public void startServer() throws Exception {
		server = new LegacyWeatherApiServer(data.getRoot().toPath());
		server.start(0);
		System.setProperty("wunderground.url", server.wundergroundUrl());
		Path folder = Files.createDirectories(data.getRoot().toPath().resolve("wunderground"));
		Files.write(folder.resolve("keys"), "YOUR_WUNDERGROUND_API_KEY".getBytes());
	}

	@After
	public void stopServer() {
		System.clearProperty("wunderground.url");
		server.stop();
	}

	@Test
	public void theCurrentForecastWidgetShowsTheWeatherAndOpensTheAppAtItsPlace() throws Exception {
		AppWidgetUpdateTest.serveWarsaw(data.getRoot().toPath());
		AppWidgetUpdateTest.beInWarsaw(app);
		int id = AppWidgetUpdateTest.place(manager, CurrentForecastAppWidgetProvider.class);
		// the station id in place of the update time: the host's java.text has no stand-alone day of week ('c')
		app.getSharedPreferences("CurrentForecastWatchface_app_widget_" + id, 0).edit()
				.putBoolean("app_widget_can_show_weather_station_id_preference", true).commit();
		// The update carries the id both in the id list and as the single id.
		new CurrentForecastAppWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		// The provider hands the update on as queued work, so nothing is drawn until that work
		// runs here.
		AppWidgetUpdateTest.runEnqueuedWork();

		View widget = shadowOf(manager).getViewFor(id);
		// With no error view present, the update drew the weather image instead.
		assertNull(widget.findViewById(R.id.text_view_error));
		ImageView image = widget.findViewById(R.id.image_view);
		assertNotNull(image.getDrawable());
		// The click fires the intent the update attached, which the shadow application records as
		// the next started activity.
		image.performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals("CustomAppWidgetProvider.ACTION_OPEN_IN_WEATHER_APP", open.getAction());
		// The 1e-6 tolerance lets coordinates still match after rounding on their way through the
		// widget's stored place.
		assertEquals(52.23, open.getDoubleExtra("CustomAppWidgetProvider.EXTRA_LATITUDE", 0), 1e-6);
		assertEquals(21.01, open.getDoubleExtra("CustomAppWidgetProvider.EXTRA_LONGITUDE", 0), 1e-6);
	}

	@Test
	public void thePinScreenAsksForTheWidgetItsActionNamesAndCloses() {
		// Pinning is switched on in the shadow manager, so a granted pin request can add a widget.
		shadowOf(manager).setRequestPinAppWidgetSupported(true);
		Activity pin = Robolectric.buildActivity(PinnedAppWidgetActivity.class,
				new Intent("ACTION_PINNED_EXTENDED_FORECAST_APP_WIDGET")).setup().get();
		assertTrue(pin.isFinishing());
		// One granted request adds exactly one extended-forecast widget.
		assertEquals(1, manager.getAppWidgetIds(new ComponentName(app, ExtendedForecastAppWidgetProvider.class)).length);

		// An unknown action still finishes the screen but pins nothing, which is checked on the
		// two other providers.
		Activity unknown = Robolectric.buildActivity(PinnedAppWidgetActivity.class, new Intent("ACTION_UNKNOWN")).setup().get();
		assertTrue(unknown.isFinishing());
		assertEquals(0, manager.getAppWidgetIds(new ComponentName(app, CurrentForecastAppWidgetProvider.class)).length);
		assertEquals(0, manager.getAppWidgetIds(new ComponentName(app, WeatherMapAppWidgetProvider.class)).length);
	}

	@Test
	public void widgetSizesCountHomeScreenCells() {
		// 148 dp still counts as one cell and 150 dp already as two, so the step from one cell to
		// two lies between them.
		assertEquals(0, CustomAppWidgetUpdateService.dpToCells(74));
		assertEquals(1, CustomAppWidgetUpdateService.dpToCells(148));
		assertEquals(2, CustomAppWidgetUpdateService.dpToCells(150));
		// Width never falls below one cell, and 250 dp is the widest width still counted as three
		// cells.
		assertEquals(1, CustomAppWidgetUpdateService.dpToWidthCells(0));
		assertEquals(3, CustomAppWidgetUpdateService.dpToWidthCells(250));
		assertEquals(4, CustomAppWidgetUpdateService.dpToWidthCells(251));
	}
}
