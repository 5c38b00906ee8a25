/*
 * Exercises the phone's data-layer listener through the host DataLayer, which records every
 * message the phone sends with its node, path and bytes. Each test delivers one request path as if
 * it came from the watch. It then polls DataLayer.sent() until the expected replies arrive, since
 * some replies come asynchronously. The radar-face tests also start local weather and maps servers
 * on folders that serveTheRadarFace fills. They run the watch face beside the listener, so a
 * request travels the whole way from the face to the phone and back.
 */
package mobi.cylerix.instaweather.watchface.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Parcel;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import apiserver.GoogleMapsApiServer;
import apiserver.LegacyWeatherApiServer;
import com.android.vending.billing.util.IabHelper;
import host.DataLayer;
import host.HostRunner;
import host.Start;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.activity.MainActivity;
import mobi.cylerix.instaweather.watchface.appwidget.AppWidgetUpdateTest;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.fragment.CommonSettingsFragment;
import mobi.cylerix.instaweather.watchface.services.watchface.WeatherRadarWatchFaceService;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.DataMapParcelableUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The phone's side of the data layer: what the watch asks is answered, and settings go to the watch. */
@RunWith(HostRunner.class)
@HostRunner.Phone
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileDataLayerListenerServiceTest {
	/**
	 * The prefix of map style parameters shared by both radar layers. It ends inside the
	 * administrative style, so each layer appends its own visibility value to complete it.
	 */
	private static final String STYLES = "style=feature:landscape|visibility:off&style=feature:road|visibility:off&style=feature:poi|visibility:off"
			+ "&style=feature:transit|visibility:off&style=feature:administrative|";
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private LegacyWeatherApiServer weather;
	private GoogleMapsApiServer maps;

	@After
	public void stopServers() {
		// Clears any purchase a test stored, so the next test starts without a subscription.
		IabHelper.setStorePurchase(null, 0);
		// serveTheRadarFace starts both servers together, so checking one tells whether both need
		// stopping.
		if (weather != null) {
			weather.stop();
			maps.stop();
		}
	}

	private static List<String> sentPaths() {
		List<String> paths = new ArrayList<>();
		for (DataLayer.Sent sent : DataLayer.sent()) {
			// Node and path are joined by a space, so the whole list of replies compares as one
			// string.
			paths.add(sent.node + " " + sent.path);
		}
		return paths;
	}

	@Test
	public void theWatchAsksForTheBatteryLevelAndIsAnswered() {
		// The broadcast is sticky, so the listener can read it later. Level 42 on a scale of 100
		// is reported as 0.42.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));

		// An empty payload: the path alone makes the request.
		DataLayer.receive("/request-mobile-battery/", new byte[0]);

		assertEquals("[watch /response-mobile-battery/]", sentPaths().toString());
		assertEquals("{\"batteryLevel\":0.42}", new String(DataLayer.sent().get(0).data));
	}

	@Test
	public void theWatchAsksForAFaceAndIsSentItsData() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = app.getSystemService(LocationManager.class);
		// GPS is enabled and a fresh fix is simulated, so the face can be built for a current
		// place.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.85);
		here.setLongitude(2.35);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);

		DataLayer.receive("/create-radar-watchface/320/320/en/AnalogWeatherWatchface/false/true/true/false", new byte[0]);
		// Up to 800 polls of 50 ms, about 40 seconds, waiting for the three replies.
		for (int i = 0; i < 800 && DataLayer.sent().size() < 3; i++) {
			Thread.sleep(50);
		}

		assertEquals("[watch /task-started, watch /image/radar, watch /task-completed-success]", sentPaths().toString());
		// Reply 1 is the face itself, a serialised DataMap holding its name, its settings and its
		// radar data.
		DataMap face = DataMap.fromByteArray(DataLayer.sent().get(1).data);
		assertEquals("AnalogWeatherWatchface", face.getString("watchface_name"));
		assertTrue(face.containsKey("settings_data") && face.containsKey("radar_data"));
	}

	@Test
	public void aFaceThatShowsItsPlaceIsSentThePlaceNameOfTheGeocoding() throws Exception {
		serveTheRadarFace();
		// The geocoding answer sits at the path of the request made for this face's place. Its
		// locality component is what becomes the city.
		Path answer = data.getRoot().toPath().resolve("maps/geocode/json?latlng=52.23,21.01&sensor=true&language=en");
		Files.createDirectories(answer.getParent());
		Files.write(answer, ("{\"status\":\"OK\",\"results\":[{\"address_components\":[{\"long_name\":\"Warszawa\",\"short_name\":\"Warszawa\","
				+ "\"types\":[\"locality\",\"political\"]},{\"long_name\":\"Poland\",\"short_name\":\"PL\",\"types\":[\"country\"]}]}]}").getBytes("UTF-8"));

		DataLayer.receive("/create-radar-watchface/320/320/en/HourlyForecastWatchface/false/true/true/false", new byte[0]);
		for (int i = 0; i < 800 && DataLayer.sent().size() < 3; i++) {
			Thread.sleep(50);
		}

		DataMap face = DataMap.fromByteArray(DataLayer.sent().get(1).data);
		assertEquals("Warszawa", DataMapParcelableUtils.getParcelable(face, "location_model", LocationModel.CREATOR).getCity());
	}

	@Test
	public void theWatchAsksForAFaceAndIsToldItStartedAndWhyItFailed() throws Exception {
		// No location permission is granted here, so the build fails after it has started. The
		// reply's text carries the failure reason.
		DataLayer.receive("/create-radar-watchface/320/320/en/AnalogWeatherWatchface/false/true/true/false", new byte[0]);
		for (int i = 0; i < 400 && DataLayer.sent().size() < 2; i++) {
			Thread.sleep(50);
		}

		assertEquals("[watch /task-started, watch /task-completed-failed]", sentPaths().toString());
		assertEquals("ERROR_NOT_GRANTED_LOCATION_PERMISSION", new String(DataLayer.sent().get(1).data));
	}

	@Test
	public void theWatchAsksForFitnessDataAndIsSentTodaysSteps() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MobileSettings.setFitEnabled(true);
		MobileSettings.setFitConnected(true);
		// A derived step-count data set with one point of 1200 steps, lying between two minutes
		// and one minute ago, so it falls within today.
		DataSet steps = DataSet.create(new DataSource.Builder().setAppPackageName("com.google.android.gms")
				.setDataType(DataType.TYPE_STEP_COUNT_DELTA).setType(DataSource.TYPE_DERIVED).build());
		long now = System.currentTimeMillis();
		DataPoint point = steps.createDataPoint().setTimeInterval(now - 120_000, now - 60_000, TimeUnit.MILLISECONDS);
		point.getValue(Field.FIELD_STEPS).setInt(1200);
		steps.add(point);
		Fitness.HistoryApi.insertData(null, steps);

		DataLayer.receive("/update-fitness-watchface/DailyFitWatchface", new byte[0]);
		for (int i = 0; i < 400 && DataLayer.sent().isEmpty(); i++) {
			Thread.sleep(50);
		}

		assertEquals("[watch /update/fitness/]", sentPaths().toString());
		Parcel parcel = Parcel.obtain();
		// The reply is a marshalled Parcel. It is unmarshalled into a fresh Parcel and rewound to
		// position 0 before FitnessVO reads it; otherwise reading would start at the end of the
		// data.
		parcel.unmarshall(DataLayer.sent().get(0).data, 0, DataLayer.sent().get(0).data.length);
		parcel.setDataPosition(0);
		assertEquals(1200, FitnessVO.CREATOR.createFromParcel(parcel).getSteps());
		parcel.recycle();
	}

	@Test
	public void changedSettingsAreSentToTheWatch() throws Exception {
		byte[] settings = {1, 2, 3};
		Intent intent = new Intent(app, SettingsIntentService.class).setAction("SettingsIntentService.INTENT_ACTION_SETTINGS_CHANGED")
				.putExtra("SettingsIntentService.INTENT_EXTRA_SETTINGS", settings);
		// JobScheduler hands the work to the service on a thread of its own
		SettingsIntentService service = Robolectric.buildService(SettingsIntentService.class).create().get();
		// Running the work on another thread and joining it ensures every message the service
		// sends exists before the assertions run.
		Thread work = new Thread(() -> service.onHandleWork(intent));
		work.start();
		work.join();

		assertEquals("[watch /settings-updated/]", sentPaths().toString());
		// The settings bytes are forwarded unchanged as the message data.
		assertArrayEquals(settings, DataLayer.sent().get(0).data);
	}

	/** Warsaw's weather, the two map layers of the radar face and an animated rain radar of six frames, served for a 320x470 screen. */
	private void serveTheRadarFace() throws Exception {
		// Weather and maps answers share one temporary root, and the maps server sees only its
		// maps folder.
		Path root = data.getRoot().toPath();
		weather = new LegacyWeatherApiServer(root);
		weather.start(0);
		System.setProperty("wunderground.url", weather.wundergroundUrl());
		maps = new GoogleMapsApiServer(root.resolve("maps"));
		maps.start(0);
		System.setProperty("googlemaps.url", maps.url());
		AppWidgetUpdateTest.serveWarsaw(root);
		Files.write(root.resolve("wunderground/keys"), "YOUR_WUNDERGROUND_API_KEY".getBytes());
		Files.createDirectories(root.resolve("wunderground/animatedradar"));
		// The animated radar request, with its bounding box, size, frame count and delay, is
		// stored as the file the server answers it from.
		Files.copy(getClass().getResourceAsStream("/legacyapi/animatedradar-warsaw.gif"), root.resolve("wunderground/animatedradar/image.gif"
				+ "?minlat=51.3397209950175&maxlat=53.10277880034678&minlon=20.131094455718994&maxlon=21.888906955718994&width=320&height=525"
				+ "&newmaps=0&smooth=1&rainsnow=1&timelabel=0&num=6&delay=25"));
		Files.createDirectories(root.resolve("maps"));
		Files.write(root.resolve("maps/keys"), "YOUR_GOOGLE_MAPS_API_KEY".getBytes());
		// Layer 0 is the desaturated dark base map and layer 1 the boundary overlay. Both include
		// the STYLES prefix.
		String[] layers = {"style=feature:all|saturation:-100|lightness:-80&" + STYLES + "visibility:off&maptype=roadmap",
				STYLES + "visibility:simplified|lightness:100&style=feature:water|visibility:off&style=feature:administrative.country|element:geometry.stroke"
						+ "|visibility:on|lightness:100&style=feature:administrative.province|element:geometry.stroke|visibility:on|weight:0.2"
						+ "&style=feature:administrative|element:geometry.fill|visibility:off&maptype=roadmap"};
		for (int layer = 0; layer < 2; layer++) {
			Bitmap image = Bitmap.createBitmap(320, 525, Bitmap.Config.ARGB_8888);
			// The base layer is filled dark grey and the overlay is left transparent; each is a
			// 320x525 PNG.
			image.eraseColor(layer == 0 ? Color.DKGRAY : Color.TRANSPARENT);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, png);
			// Every '&' in the static map query becomes '/', so each parameter is one folder level
			// under maps.
			Path file = root.resolve("maps/staticmap?center=52.23,21.01&zoom=8&size=320x525&format=png&scale=1&language=en&visual_refresh=true&"
					.replace('&', '/') + layers[layer].replace('&', '/'));
			Files.createDirectories(file.getParent());
			Files.write(file, png.toByteArray());
		}
		AppWidgetUpdateTest.beInWarsaw(app);
	}

	/**
	 * The older watch app's radar face beside the phone's listener, the two ends of the data layer (the host hands an
	 * item that the phone puts to this device's listeners too): the face asks for its data, the phone builds it, and the
	 * item reaches the face's data-layer client. Returns the face's surface, after the phone's answer.
	 */
	private Start.BitmapSurfaceHolder radarFaceAsksThePhone() throws Exception {
		WearSettings.initializeWithContext(app);
		// The engine goes through its lifecycle in order: created, surface created, surface
		// changed to 320x320, then made visible, after which it sends its request to the phone.
		WallpaperService.Engine face = Robolectric.buildService(WeatherRadarWatchFaceService.class).create().get().onCreateEngine();
		Start.BitmapSurfaceHolder screen = new Start.BitmapSurfaceHolder(320, 320);
		face.onCreate(screen);
		face.onSurfaceCreated(screen);
		face.onSurfaceChanged(screen, PixelFormat.RGBA_8888, 320, 320);
		face.onVisibilityChanged(true);
		// The main looper is idled between sleeps so that work the face posts can run and the
		// request can go out.
		for (int i = 0; i < 400 && DataLayer.sent().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		String ask = DataLayer.sent().get(0).path;
		assertTrue(ask, ask.startsWith("/create-radar-watchface/320/470/en/WeatherRadarWatchface/"));
		// Cleared so the phone's replies start at index 0. Then the face's own request path is
		// delivered to the phone's listener.
		DataLayer.sent().clear();
		DataLayer.receive(ask, new byte[0]);
		for (int i = 0; i < 800 && DataLayer.sent().size() < 3; i++) {
			Thread.sleep(25);
		}
		assertEquals("[watch /task-started, watch /image/radar, watch /task-completed-success]", sentPaths().toString());
		// Waits for a settings file in the files folder, taken as the face having stored the
		// phone's item, then idles once more to run any work that follows.
		for (int i = 0; i < 800 && !new File(app.getFilesDir(), "settings").exists(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void aSubscribersRadarFaceGetsTheAnimatedRadarFramesAndPlaysThem() throws Exception {
		serveTheRadarFace();
		// A monthly subscription purchase stamped with the current time makes this user a
		// subscriber.
		IabHelper.setStorePurchase("mobi.cylerix.instaweather.watchface.subscription.monthly", System.currentTimeMillis());
		// The intro and the install guide are marked done, so MainActivity shows the settings
		// fragment tagged content.
		MobileSettings.setAppIntroVersionCompleted(1);
		MobileSettings.setCanStartInstallGuide(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		CommonSettingsFragment settings = (CommonSettingsFragment) main.getFragmentManager().findFragmentByTag("content");
		// TwoStatePreference.onClick is not public, so reflection calls it. This toggles the
		// preference the way a tap would.
		java.lang.reflect.Method tap = android.preference.TwoStatePreference.class.getDeclaredMethod("onClick");
		tap.setAccessible(true);
		tap.invoke(settings.findPreference(main.getString(R.string.pref_animated_radar_key)));
		assertTrue(MobileSettings.canUseCustomAnimatedRadar());

		Start.BitmapSurfaceHolder screen = radarFaceAsksThePhone();

		// six frames, played one a second, the newest after a two-second pause
		Set<Integer> frames = new HashSet<>();
		boolean rain = false;
		int[] pixels = new int[320 * 320];
		// Each step advances the main looper by 250 ms and hashes the screen, so distinct hashes
		// count distinct frames. The loop stops once five frames and a rain pixel have been seen,
		// or after 800 steps.
		for (int i = 0; i < 800 && (frames.size() < 5 || !rain); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(25);
			screen.bitmap.getPixels(pixels, 0, 320, 0, 0, 320, 320);
			frames.add(java.util.Arrays.hashCode(pixels));
			for (int pixel : pixels) {
				// rain becomes true once any pixel has exactly the colour this test looks for.
				rain |= pixel == 0xff00c800;
			}
		}
		assertTrue(rain);
		assertTrue(frames.size() >= 5);
	}

	@Test
	public void withoutASubscriptionTheRadarFaceGetsNoAnimatedFrames() throws Exception {
		serveTheRadarFace();
		// The setting is on but no purchase is stored, so only the subscription differs from the
		// test above.
		MobileSettings.canUseCustomAnimatedRadar(true);

		radarFaceAsksThePhone();

		// the face's background alone
		assertEquals(1, DataLayer.sent().get(1).item.getAssets().size());
		// No animation frame file is written to the files folder either.
		assertTrue(!new File(app.getFilesDir(), "radar_animation_frame_0").exists());
	}
}
