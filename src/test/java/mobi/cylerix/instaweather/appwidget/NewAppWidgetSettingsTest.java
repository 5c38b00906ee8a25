/*
 * Drives the current-forecast widget's settings screen end to end against two local servers. One
 * is a weather server with a key file and a copy of the Warsaw answer; the other is a maps server
 * with an empty folder. The widget is placed while the device is in Paris, where no weather is
 * served, so it first shows an error. The screen then switches the widget to its own place, picks
 * Warsaw, and syncs, after which the queued work must redraw the widget without an error. A second
 * visit changes only the units and syncs again, and the two drawn bitmaps must differ.
 */
package mobi.cylerix.instaweather.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.GoogleMapsApiServer;
import apiserver.LegacyWeatherApiServer;
import host.HostRunner;
import host.Start;
import mobi.cylerix.instaweather.appwidget.activity.CurrentForecastAppWidgetSettingsActivity;
import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.appwidget.AppWidgetUpdateTest;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;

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
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;

/** The newer widget's settings screen: a place picked from the recent searches and the units chosen there are what the next update shows. */
@HostRunner.Phone
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Start.RecordingJobScheduler.class)
public class NewAppWidgetSettingsTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	private LegacyWeatherApiServer server;
	private GoogleMapsApiServer maps;

	@Before
	public void startServer() throws Exception {
		server = new LegacyWeatherApiServer(data.getRoot().toPath());
		server.start(0);
		// Points weather requests at the local server; stopServer clears this property again so
		// later tests do not reach a stopped server.
		System.setProperty("wunderground.url", server.wundergroundUrl());
		Path folder = Files.createDirectories(data.getRoot().toPath().resolve("wunderground"));
		Files.write(folder.resolve("keys"), "YOUR_WUNDERGROUND_API_KEY".getBytes());
		// the place's name is looked up there; it has no answers
		maps = new GoogleMapsApiServer(data.newFolder("googlemaps").toPath());
		maps.start(0);
		System.setProperty("googlemaps.url", maps.url());
	}

	@After
	public void stopServer() {
		System.clearProperty("wunderground.url");
		System.clearProperty("googlemaps.url");
		server.stop();
		maps.stop();
	}

	/**
	 * Reads the bitmap that the widget's last update put in its image view; if that view has no
	 * drawable, the call throws instead of returning.
	 */
	private Bitmap picture(int id) {
		return ((BitmapDrawable) ((ImageView) shadowOf(manager).getViewFor(id).findViewById(R.id.image_view)).getDrawable()).getBitmap();
	}

	@Test
	public void thePlaceAndUnitsChosenOnTheSettingsScreenAreShownByTheNextUpdate() throws Exception {
		// the place's weather, at coordinates that a float (as the widget keeps them) holds exactly
		Path root = data.getRoot().toPath();
		AppWidgetUpdateTest.serveWarsaw(root);
		Path served = root.resolve("wunderground/conditions/hourly/geolookup/astronomy/forecast10day/alerts/lang:EN/pws:1/q");
		// Copies the answer stored for 52.23,21.01 to the name for 52.25,21.5, the custom location
		// added below, so that place has weather while Paris has none.
		Files.copy(served.resolve("52.23,21.01.json"), served.resolve("52.25,21.5.json"));
		// the device is in Paris, for which the server has no weather
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location paris = new Location(LocationManager.GPS_PROVIDER);
		paris.setLatitude(48.86);
		paris.setLongitude(2.35);
		paris.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(paris);
		MobileSettings.setSubscription(true, "mobi.cylerix.instaweather.watchface.subscription.monthly", System.currentTimeMillis());
		MobileSettings.addCustomLocation(52.25, 21.5, "Warsaw", true);
		// Empties the shared record of scheduled jobs so that only jobs queued from here on are in
		// it.
		Start.RecordingJobScheduler.work.clear();
		int id = AppWidgetUpdateTest.place(manager, CurrentForecastAppWidgetProvider.class);
		// Paris has no served weather, so the first update shows this error text.
		assertEquals("ERROR_NO_WEATHER_FORECAST", ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.text_view_error)).getText().toString());
		// Written with commit, which writes synchronously, so the value is stored before the
		// screen and the update read it; the preferences name carries the widget's id.
		app.getSharedPreferences("CurrentForecastWatchface_app_widget_" + id, 0).edit()
				.putBoolean("app_widget_can_show_weather_station_id_preference", true).commit();

		// Opens the screen as a reconfiguration of the existing widget: the initial-configuration
		// extra is false.
		Activity screen = Robolectric.buildActivity(CurrentForecastAppWidgetSettingsActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
						.putExtra("AppWidgetConfigActivity.EXTRA_INITIAL_WIDGET_CONFIGURATION", false)).setup().get();
		PreferenceFragment settings = (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.content);
		Preference own = settings.findPreference(app.getString(R.string.pref_app_widget_location_type_key));
		// Calls the change listener directly, which is what a tap would reach, without going
		// through the list's views.
		own.getOnPreferenceChangeListener().onPreferenceChange(own, Boolean.TRUE);
		PreferenceScreen location = (PreferenceScreen) settings.findPreference(app.getString(R.string.app_widget_preference_screen_location_key));
		// performClick(PreferenceScreen) is not public, so it is called by reflection with the
		// settings' root screen; the loop below then reads the places listed under it.
		ReflectionHelpers.callInstanceMethod(Preference.class, location, "performClick",
				ReflectionHelpers.ClassParameter.from(PreferenceScreen.class, settings.getPreferenceScreen()));
		// Keeps the last entry titled Warsaw; if there is none, warsaw stays null and the click
		// below throws.
		Preference warsaw = null;
		for (int i = 0; i < location.getPreferenceCount(); i++) {
			if ("Warsaw".contentEquals(location.getPreference(i).getTitle())) warsaw = location.getPreference(i);
		}
		warsaw.getOnPreferenceClickListener().onPreferenceClick(warsaw);
		// Syncing must close the screen and queue the update that runEnqueuedWork then runs.
		shadowOf(screen).clickMenuItem(R.id.action_app_widget_config_sync);
		AppWidgetUpdateTest.runEnqueuedWork();
		assertTrue(screen.isFinishing());
		TextView err = shadowOf(manager).getViewFor(id).findViewById(R.id.text_view_error);
		// Passes only when the widget has no error view at all; if it still has one, the failure
		// message shows its text.
		assertNull(err == null ? null : err.getText().toString());
		Bitmap metric = picture(id);

		// A fresh screen for the same widget, so the place chosen above stays and only the units
		// change.
		screen = Robolectric.buildActivity(CurrentForecastAppWidgetSettingsActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
						.putExtra("AppWidgetConfigActivity.EXTRA_INITIAL_WIDGET_CONFIGURATION", false)).setup().get();
		settings = (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.content);
		Preference units = settings.findPreference(app.getString(R.string.pref_app_widget_measurement_units_key));
		// "0" is passed as the new units value; this is the only setting that differs between the
		// two drawings.
		units.getOnPreferenceChangeListener().onPreferenceChange(units, "0");
		shadowOf(screen).clickMenuItem(R.id.action_app_widget_config_sync);
		AppWidgetUpdateTest.runEnqueuedWork();
		Bitmap imperial = picture(id);
		// the temperature in Fahrenheit
		assertTrue(!metric.sameAs(imperial));
	}
}
