/*
 * Drives the home-screen widgets end to end on the host. Each test serves a recorded Wunderground
 * answer, and sometimes map images, from local servers reached through system properties. It then
 * puts the device at Warsaw's coordinates, places or refreshes a widget, and drains the jobs the
 * widget code enqueued by calling each recorded service's onHandleWork directly.
 * Start.RecordingJobScheduler.work is a static list shared by all tests, so it is cleared before
 * each test and emptied oldest first by runEnqueuedWork. Assertions read back the views the widget
 * manager holds for the widget id: the error text, the drawn bitmap and its buttons.
 */
package mobi.cylerix.instaweather.watchface.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import apiserver.GoogleMapsApiServer;
import apiserver.LegacyWeatherApiServer;
import host.HostRunner;
import host.Start;
import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.appwidget.activity.AppWidgetWeatherStationActivity;
import mobi.cylerix.instaweather.watchface.appwidget.activity.CurrentForecastAppWidgetSettingsActivity;
import mobi.cylerix.instaweather.watchface.appwidget.activity.HourlyForecastAppWidgetSettingsActivity;
import mobi.cylerix.instaweather.watchface.appwidget.fragment.AppWidgetConfigSettingsFragment;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.settings.AppWidgetSettings;
import mobi.cylerix.instaweather.watchface.utils.AppWidgetStorageCache;

import org.json.JSONArray;
import org.json.JSONObject;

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
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * The older widgets as a home screen places and updates them: the provider hands the update to the update
 * service, which fetches the weather of the device's place from the stand-in server and shows the widget's
 * bitmap, or its error state.
 */
@HostRunner.Phone
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Start.RecordingJobScheduler.class)
public class AppWidgetUpdateTest {
	/**
	 * The feature list, language and coordinates in this path must match the request the widget
	 * makes for the location that beInWarsaw sets. The answer file is stored under wunderground/
	 * at exactly this path, so a change on either side leaves the widget with no weather, as
	 * ERROR_NO_WEATHER_FORECAST shows when nothing is served.
	 */
	private static final String WARSAW = "conditions/hourly/geolookup/astronomy/forecast10day/alerts/lang:EN/pws:1/q/52.23,21.01.json";

	/**
	 * A fresh root per test holds the servers' answer files and key lists; it is deleted after
	 * each test.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	/**
	 * Created anew for every test in startServer and stopped in stopServer.
	 */
	private LegacyWeatherApiServer server;

	@Before
	public void startServer() throws Exception {
		// The recorded job list is static, so jobs left over from an earlier test would otherwise
		// be run, or read at index 0 by the station picker test.
		Start.RecordingJobScheduler.work.clear();
		server = new LegacyWeatherApiServer(data.getRoot().toPath());
		// Port 0 lets the server take any free port; the address actually used then comes from
		// wundergroundUrl().
		server.start(0);
		// Points the Wunderground base URL at the local server for the length of this test.
		System.setProperty("wunderground.url", server.wundergroundUrl());
		Path folder = Files.createDirectories(data.getRoot().toPath().resolve("wunderground"));
		// The server answers only for keys listed in this file; the request tests show a
		// mismatched key giving no data.
		Files.write(folder.resolve("keys"), "YOUR_WUNDERGROUND_API_KEY".getBytes());
	}

	@After
	public void stopServer() {
		// Cleared before the server stops, so no later test sends its requests to a closed port.
		System.clearProperty("wunderground.url");
		server.stop();
	}

	private void serveWarsaw() throws Exception {
		serveWarsaw(data.getRoot().toPath());
	}

	/**
	 * Static and given its data root, so the answer can be copied into any folder.
	 * REPLACE_EXISTING lets a later call put the untouched fixture back over an edited copy.
	 */
	public static void serveWarsaw(Path data) throws Exception {
		Path file = data.resolve("wunderground").resolve(WARSAW);
		Files.createDirectories(file.getParent());
		try (InputStream in = AppWidgetUpdateTest.class.getResourceAsStream("/legacyapi/wunderground-warsaw.json")) {
			Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private void beInWarsaw() {
		beInWarsaw(app);
	}

	public static void beInWarsaw(Application app) {
		// Both permissions are needed: without them a placed widget shows
		// ERROR_NOT_GRANTED_LOCATION_PERMISSION instead of fetching.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// 52.23 and 21.01 are the coordinates in WARSAW and in the map requests' center, so moving
		// the device means renaming those answer paths too.
		fix.setLatitude(52.23);
		fix.setLongitude(21.01);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		// Hands the location to the shadow LocationManager as if the GPS provider had reported it.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
	}

	/** Places a widget of the provider at 4x2 cells, as a home screen does, and runs the work that it enqueues. */
	private int place(Class<? extends AppWidgetProvider> provider) throws Exception {
		return place(manager, provider);
	}

	public static int place(AppWidgetManager manager, Class<? extends AppWidgetProvider> provider) throws Exception {
		// The widget begins in the initializing layout; only the update that follows replaces it
		// with the weather or the error layout.
		int id = shadowOf(manager).createWidget(provider, R.layout.custom_appwidget_initializing);
		Bundle options = new Bundle();
		// Minimum and maximum are both 250 by 110, so the widget has one fixed size. The hourly
		// test checks that the drawn bitmap is 250 wide to match.
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 250);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 110);
		// Changing the options is what tells the provider the widget's size. The work it enqueues
		// is only recorded, and does not run until runEnqueuedWork below.
		manager.updateAppWidgetOptions(id, options);
		runEnqueuedWork();
		return id;
	}

	public static void runEnqueuedWork() throws Exception {
		// Delivers pending broadcasts and posted messages first, since the provider enqueues its
		// jobs from them.
		ShadowLooper.idleMainLooper();
		// Jobs enqueued while one is being handled are appended and run in this same loop. The
		// loop therefore ends only when handling stops enqueuing more.
		while (!Start.RecordingJobScheduler.work.isEmpty()) {
			// Each entry holds the target service's ComponentName at index 0 and the Intent it was
			// enqueued with at index 1.
			Object[] work = Start.RecordingJobScheduler.work.remove(0);
			Class<?> service = Class.forName(((ComponentName) work[0]).getClassName());
			// create() runs the service's onCreate, so whatever that sets up exists before
			// onHandleWork is called.
			Service instance = Robolectric.buildService(service.asSubclass(Service.class)).create().get();
			// getDeclaredMethod finds the method only when this class itself declares it, not when
			// it is inherited. setAccessible lets a protected override be called from the test.
			Method onHandleWork = service.getDeclaredMethod("onHandleWork", Intent.class);
			onHandleWork.setAccessible(true);
			onHandleWork.invoke(instance, work[1]);
			// Applies the view updates and broadcasts that the job posted to the main thread
			// before the list is checked again.
			ShadowLooper.idleMainLooper();
		}
	}

	/** What the widget's refresh tap sends. */
	private void refresh(AppWidgetProvider provider, int id) throws Exception {
		Intent refresh = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, provider.getClass())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
		// Delivered straight to the given provider instance instead of broadcast, then drained
		// like placement's work.
		provider.onReceive(app, refresh);
		runEnqueuedWork();
	}

	private String errorShown(int id) {
		TextView error = shadowOf(manager).getViewFor(id).findViewById(R.id.text_view_error);
		// Null means the widget's current layout has no error text view, which the tests read as
		// no error.
		return error == null ? null : error.getText().toString();
	}

	@Test
	public void aPlacedHourlyWidgetShowsTheForecastOfTheDevicesPlace() throws Exception {
		// Must come before the edit below, which rewrites the copied answer file in place.
		serveWarsaw();
		// the place's name from the answer's geolookup
		Path answer = data.getRoot().toPath().resolve("wunderground").resolve(WARSAW);
		Files.write(answer, new JSONObject(new String(Files.readAllBytes(answer))).put("location", new JSONObject().put("country", "PL")
				.put("country_iso3166", "PL").put("country_name", "Poland").put("state", "").put("city", "Warsaw").put("lat", 52.23).put("lon", 21.01)).toString().getBytes());
		beInWarsaw();
		// Placing already fetches once; the refresh below draws again after the preference is set.
		int id = place(HourlyForecastAppWidgetProvider.class);
		// the station id in place of the update time: the host's java.text has no stand-alone day of week ('c')
		app.getSharedPreferences("HourlyForecastWatchface_app_widget_" + id, 0).edit()
				.putBoolean("app_widget_can_show_weather_station_id_preference", true).commit();
		refresh(new HourlyForecastAppWidgetProvider(), id);

		View widget = shadowOf(manager).getViewFor(id);
		assertNull(errorShown(id));
		ImageView image = widget.findViewById(R.id.image_view);
		assertNotNull(image.getDrawable());
		// 250 is the width option given in place().
		assertEquals(250, image.getDrawable().getIntrinsicWidth());
		// Both buttons keep click handlers after the refresh redraws the widget.
		assertTrue(widget.findViewById(R.id.app_widget_update).hasOnClickListeners());
		assertTrue(widget.findViewById(R.id.app_widget_config).hasOnClickListeners());
		// the buttons hide none of the drawing's text (the place's name, the station id): under each (less the picture's
		// rounded corner), every row is one colour, give or take the gradient's dithering
		Bitmap picture = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
		// Measuring and laying out at the widget's size gives the buttons real bounds. Without it
		// getTop and getBottom stay 0, and the loops below would check no pixel at all.
		widget.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(110, View.MeasureSpec.EXACTLY));
		widget.layout(0, 0, 250, 110);
		for (View button : new View[] {widget.findViewById(R.id.app_widget_update), widget.findViewById(R.id.app_widget_config)}) {
			// Each row is compared with its own first pixel inside a 4-pixel inset. A vertical
			// gradient passes, but any text crossing the row fails.
			for (int y = button.getTop() + 4; y < button.getBottom() - 4; y++) {
				for (int x = button.getLeft() + 4, row = picture.getPixel(x, y); x < button.getRight() - 4; x++) {
					int pixel = picture.getPixel(x, y);
					// The summed red, green and blue difference must stay under 24: off by 7, 7
					// and 7 sums to 21 and passes, while off by 8, 8 and 8 sums to 24 and fails.
					assertTrue(Math.abs(Color.red(pixel) - Color.red(row)) + Math.abs(Color.green(pixel) - Color.green(row))
							+ Math.abs(Color.blue(pixel) - Color.blue(row)) < 24);
				}
			}
		}
	}

	@Test
	public void aWidgetWithoutItsPlaceOrItsWeatherShowsWhy() throws Exception {
		// No location permission has been granted yet, so this widget can only show the permission
		// error.
		int noPermission = place(CurrentForecastAppWidgetProvider.class);
		assertEquals("ERROR_NOT_GRANTED_LOCATION_PERMISSION", errorShown(noPermission));

		beInWarsaw();
		// A location is now known but no answer file is served, so the fetch finds no weather.
		int noWeather = place(ExtendedForecastAppWidgetProvider.class);
		assertEquals("ERROR_NO_WEATHER_FORECAST", errorShown(noWeather));
		// The refresh button stays bound in the error layout, so the user can try again.
		assertTrue(shadowOf(manager).getViewFor(noWeather).findViewById(R.id.app_widget_update).hasOnClickListeners());

		serveWarsaw();
		// Weather is served now, but this test sets no googlemaps.url, so only the map image is
		// missing.
		int noMap = place(WeatherMapAppWidgetProvider.class);
		assertEquals("NO_MAP_IMAGE", errorShown(noMap));
	}

	@Test
	public void theColourStyleChosenOnTheSettingsScreenStylesTheNextUpdate() throws Exception {
		serveWarsaw();
		beInWarsaw();
		int id = place(HourlyForecastAppWidgetProvider.class);
		// The CONFIGURE action with the widget's id, and the initial-configuration extra false,
		// open the settings for a widget already placed.
		Activity screen = Robolectric.buildActivity(HourlyForecastAppWidgetSettingsActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
						.putExtra("AppWidgetConfigActivity.EXTRA_INITIAL_WIDGET_CONFIGURATION", false)).setup().get();
		PreferenceFragment settings = (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.content);
		Preference colour = settings.findPreference(app.getString(R.string.pref_hourly_forecast_color_style_key));
		// Calling the change listener directly runs the same handling as a user's choice, with "8"
		// as the chosen list value. The listener's return value is not checked.
		colour.getOnPreferenceChangeListener().onPreferenceChange(colour, "8");
		Preference station = settings.findPreference(app.getString(R.string.pref_app_widget_show_weather_station_id_key));
		// The station id is turned on for the same reason as in the hourly test, since the update
		// time can't be formatted on the host.
		station.getOnPreferenceChangeListener().onPreferenceChange(station, Boolean.TRUE);
		// The sync item makes the screen finish and leaves an update that runEnqueuedWork then
		// runs, as the assertions below check.
		shadowOf(screen).clickMenuItem(R.id.action_app_widget_config_sync);
		runEnqueuedWork();

		assertTrue(screen.isFinishing());
		// the light style's buttons are dark
		TextView refresh = shadowOf(manager).getViewFor(id).findViewById(R.id.app_widget_update);
		assertNull(errorShown(id));
		// Compared as the full ARGB int, so the 0xFF alpha must match as well as the colour.
		assertEquals(0xFF212121, refresh.getCurrentTextColor());
	}

	@Test
	public void fahrenheitChosenOnTheUnitsScreenDrawsTheWidgetInFahrenheit() throws Exception {
		serveWarsaw();
		beInWarsaw();
		// a widget whose units were Fahrenheit before: how the widget draws in Fahrenheit
		int fahrenheit = place(CurrentForecastAppWidgetProvider.class);
		android.content.SharedPreferences saved = app.getSharedPreferences("CurrentForecastWatchface_app_widget_" + fahrenheit, 0);
		// Both widgets set the station id flag, so the only thing left to differ between their
		// pictures is how Fahrenheit was chosen.
		saved.edit().putBoolean("app_widget_can_show_weather_station_id_preference", true).commit();
		AppWidgetSettings.setIsTemperatureUnitsMetric(saved, false);
		refresh(new CurrentForecastAppWidgetProvider(), fahrenheit);
		// The second widget is drawn first in its default units; only the screen below switches
		// it.
		int id = place(CurrentForecastAppWidgetProvider.class);
		app.getSharedPreferences("CurrentForecastWatchface_app_widget_" + id, 0).edit()
				.putBoolean("app_widget_can_show_weather_station_id_preference", true).commit();
		Activity screen = Robolectric.buildActivity(CurrentForecastAppWidgetSettingsActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
						.putExtra("AppWidgetConfigActivity.EXTRA_INITIAL_WIDGET_CONFIGURATION", false)).setup().get();
		PreferenceFragment settings = (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.content);
		// The root adapter lists the screen's rows; the row titled Units is clicked by its
		// position, opening that sub-screen as a tap would.
		android.widget.ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if ("Units".equals(String.valueOf(((Preference) rows.getItem(i)).getTitle()))) {
				settings.getPreferenceScreen().onItemClick(null, null, i, 0);
			}
		}
		Preference temperature = settings.findPreference(app.getString(R.string.pref_app_widget_measurement_units_key));
		// "0" is the value chosen; the summary check below shows it is the Fahrenheit entry.
		temperature.getOnPreferenceChangeListener().onPreferenceChange(temperature, "0");
		shadowOf(screen).clickMenuItem(R.id.action_app_widget_config_sync);
		runEnqueuedWork();

		// Read after the sync, so the screen's summary must have followed the change.
		assertEquals("Fahrenheit", temperature.getSummary().toString());
		// sameAs compares size, configuration and every pixel, so any difference in the drawn
		// temperatures fails.
		assertTrue(image(id).sameAs(image(fahrenheit)));
	}

	private Bitmap image(int id) {
		return ((android.graphics.drawable.BitmapDrawable) ((ImageView) shadowOf(manager).getViewFor(id)
				.findViewById(R.id.image_view)).getDrawable()).getBitmap();
	}

	@Test
	public void aWeatherMapWidgetDrawsTheRadarOverTheMapOfItsPlace() throws Exception {
		// The maps server gets its own folder and property. The finally block stops it and clears
		// the property even when an assertion fails.
		Path folder = data.newFolder("googlemaps").toPath();
		GoogleMapsApiServer maps = new GoogleMapsApiServer(folder);
		maps.start(0);
		System.setProperty("googlemaps.url", maps.url());
		try {
			serveWarsaw();
			beInWarsaw();
			// Without a listed key the maps server refuses the map requests.
			Files.write(folder.resolve("keys"), "YOUR_GOOGLE_MAPS_API_KEY".getBytes());
			// size=125x55 with scale=2 asks for a 250 by 110 image, the widget's size from
			// place(). That is why both map files below are written at 250 by 110.
			String map = "staticmap?center=52.23,21.01/zoom=8/size=125x55/format=png/scale=2/language=en/visual_refresh=true/";
			// The base layer is filled solid green.
			image(folder.resolve(map + "style=feature:landscape|visibility:simplified/style=feature:road|visibility:off/"
					+ "style=feature:poi|visibility:off/style=feature:transit|visibility:off/style=feature:administrative|visibility:off/"
					+ "maptype=roadmap"), 250, 110, Color.GREEN);
			// The overlay layer is left fully transparent, so nothing covers the green base.
			image(folder.resolve(map + "style=feature:landscape|visibility:off/style=feature:road|visibility:off/"
					+ "style=feature:poi|visibility:off/style=feature:transit|visibility:off/style=feature:administrative|visibility:on/"
					+ "style=feature:water|visibility:off/style=feature:administrative|element:geometry.fill|visibility:off/"
					+ "maptype=roadmap"), 250, 110, Color.TRANSPARENT);
			// The radar image is written under the Wunderground data root at the path and query
			// the widget is expected to request. Its left 62 of 125 columns are blue and the rest
			// are transparent.
			image(data.getRoot().toPath().resolve("wunderground/animatedradar/image.png?minlat=52.13906570826094&maxlat=52.320750153119576"
					+ "&minlon=20.669424533843994&maxlon=21.350576877593994&width=125&height=55&newmaps=0&smooth=1&num=1&rainsnow=1"
					+ "&frame=0&timelabel=0"), 62, 55, Color.BLUE);

			int id = place(WeatherMapAppWidgetProvider.class);
			// The station id is turned on, as in the other tests, before the refresh draws the
			// widget.
			app.getSharedPreferences("WeatherMapWatchface_app_widget_" + id, 0).edit()
					.putBoolean("app_widget_can_show_weather_station_id_preference", true).commit();
			refresh(new WeatherMapAppWidgetProvider(), id);

			assertNull(errorShown(id));
			Bitmap widget = ((android.graphics.drawable.BitmapDrawable) ((ImageView) shadowOf(manager).getViewFor(id)
					.findViewById(R.id.image_view)).getDrawable()).getBitmap();
			// the radar over the left of the map, under the map's labels
			assertEquals(Color.BLUE, widget.getPixel(40, 90));
			// At x=200 there is no blue, yet the pixel is not transparent: only the green base map
			// shows there.
			assertEquals(0, Color.blue(widget.getPixel(200, 90)));
			assertTrue(Color.alpha(widget.getPixel(200, 90)) > 0);
		} finally {
			System.clearProperty("googlemaps.url");
			maps.stop();
		}
	}

	@Test
	public void aWeatherMapWidgetOnTheTerrainMapIsDrawn() throws Exception {
		Path folder = data.newFolder("googlemaps").toPath();
		GoogleMapsApiServer maps = new GoogleMapsApiServer(folder);
		maps.start(0);
		System.setProperty("googlemaps.url", maps.url());
		try {
			serveWarsaw();
			beInWarsaw();
			Files.write(folder.resolve("keys"), "YOUR_GOOGLE_MAPS_API_KEY".getBytes());
			String map = "staticmap?center=52.23,21.01/zoom=8/size=125x55/format=png/scale=2/language=en/visual_refresh=true/";
			image(folder.resolve(map + "style=feature:landscape|visibility:simplified/style=feature:road|visibility:off/"
					+ "style=feature:poi|visibility:off/style=feature:transit|visibility:off/style=feature:administrative|visibility:off/"
					+ "maptype=terrain"), 250, 110, Color.GREEN);
			image(folder.resolve(map + "style=feature:landscape|visibility:off/style=feature:road|visibility:off/"
					+ "style=feature:poi|visibility:off/style=feature:transit|visibility:off/style=feature:administrative|visibility:on/"
					+ "style=feature:water|visibility:off/style=feature:administrative|element:geometry.fill|visibility:off/"
					+ "maptype=roadmap"), 250, 110, Color.TRANSPARENT);

			int id = place(WeatherMapAppWidgetProvider.class);
			// Map style 3 makes the base layer's request end in maptype=terrain, the only path
			// that differs from the roadmap test; the overlay is still requested as roadmap.
			app.getSharedPreferences("WeatherMapWatchface_app_widget_" + id, 0).edit().putInt("app_widget_map_style_preference", 3)
					.putBoolean("app_widget_can_show_weather_station_id_preference", true).commit();
			refresh(new WeatherMapAppWidgetProvider(), id);

			assertNull(errorShown(id));
			// No radar image is served here, yet the widget shows no error and still holds a
			// picture.
			assertNotNull(((ImageView) shadowOf(manager).getViewFor(id).findViewById(R.id.image_view)).getDrawable());
		} finally {
			System.clearProperty("googlemaps.url");
			maps.stop();
		}
	}

	/** An image of 125x55 px, scaled up by 2 for the map images, whose left part of the given width has the colour. */

	@Test
	public void theStationPickedForAWidgetIsKeptAndTheWidgetUpdated() throws Exception {
		// The Warsaw answer is extended with two nearby personal stations, parsed, and cached
		// under widget id 5, the id handed to the picker.
		JSONObject answer;
		try (InputStream in = AppWidgetUpdateTest.class.getResourceAsStream("/legacyapi/wunderground-warsaw.json")) {
			answer = new JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
		}
		JSONArray stations = new JSONArray();
		for (String station : new String[] {"IWARSZAW123", "IWARSZAW456"}) {
			stations.put(new JSONObject().put("id", station).put("city", "Warsaw").put("country", "PL")
					.put("neighborhood", "Centrum").put("distance_km", 1).put("distance_mi", 1));
		}
		answer.put("location", new JSONObject().put("country", "PL").put("country_iso3166", "PL").put("country_name", "Poland")
				.put("state", "").put("city", "Warsaw").put("lat", 52.23).put("lon", 21.01)
				.put("nearby_weather_stations", new JSONObject().put("pws", new JSONObject().put("station", stations))));
		WeatherModel weather = new WeatherModel();
		weather.initializeWithWunderground(answer, -1);
		AppWidgetStorageCache.initializeWithContext(app);
		// The picker's two rows come from this model cached under id 5.
		AppWidgetStorageCache.saveWeatherModel(weather, 5);

		Activity picker = Robolectric.buildActivity(AppWidgetWeatherStationActivity.class, new Intent()
				.putExtra(AppWidgetConfigSettingsFragment.EXTRA_SHARED_PREFERENCES_NAME, "CurrentForecastWatchface")
				.putExtra(AppWidgetConfigSettingsFragment.EXTRA_APP_WIDGET_ID, 5)
				.putExtra("customInfo", CurrentForecastAppWidgetProvider.class.getName())
				.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME", "CurrentForecastWatchface")).setup().visible().get();
		RecyclerView list = picker.findViewById(R.id.recycler_view);
		assertEquals(2, list.getAdapter().getItemCount());
		View second = list.getChildAt(1);
		// Five pixels inside the second row's top-left corner, so the touch lands on that row.
		float x = second.getX() + 5, y = second.getY() + 5;
		long now = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, form the tap that selects the row.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));

		assertTrue(picker.isFinishing());
		// The picked station is stored in the preferences file named by the provider name and
		// widget id.
		assertEquals("IWARSZAW456", AppWidgetSettings.getSelectedPWS(app.getSharedPreferences("CurrentForecastWatchface_app_widget_5", 0)));
		// The update is read from the recorded jobs without being run. It is at index 0 because
		// startServer cleared the list.
		Object[] update = Start.RecordingJobScheduler.work.remove(0);
		assertEquals(CustomAppWidgetUpdateService.class.getName(), ((ComponentName) update[0]).getClassName());
		// The default of 0 means a missing extra fails instead of passing.
		assertEquals(5, ((Intent) update[1]).getIntExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_ID", 0));
	}

	/**
	 * An int array of size copies of color, in the form Bitmap.setPixels takes.
	 */
	private static int[] filled(int size, int color) {
		int[] pixels = new int[size];
		java.util.Arrays.fill(pixels, color);
		return pixels;
	}

	private static void image(Path file, int width, int height, int color) throws Exception {
		Files.createDirectories(file.getParent());
		// A height of 55 gives the 125-wide radar size, and any other height the 250-wide map
		// size. A new ARGB_8888 bitmap starts fully transparent.
		Bitmap bitmap = Bitmap.createBitmap(height == 55 ? 125 : 250, height, Bitmap.Config.ARGB_8888);
		// The stride equals width, so the filled rectangle covers columns 0 to width-1 of every
		// row: 62 by 55 for the radar, the whole 250 by 110 for the maps.
		bitmap.setPixels(filled(width * height, color), 0, width, 0, 0, width, height);
		try (OutputStream out = Files.newOutputStream(file)) {
			// PNG is lossless, so the exact colours survive for the pixel checks; the quality
			// argument does not apply to PNG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
