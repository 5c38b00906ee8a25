/*
 * Runs one component of the app inside Robolectric the way the device would start it, then prints
 * a report and saves a PNG of what the component shows. The start() test sets up the device state
 * first: saved preferences and a DataStore before the lazy app exists, then the clock, an
 * installed Play services package, the battery, permissions, location and pushed weather. It
 * builds the launch intent from system properties and creates the manifest's content providers. It
 * then picks a driver by the component's type (activity, watch face, complication provider,
 * widget, worker, tile, service or receiver). Every driver runs the main looper by hand through
 * idle(), idleFor and real sleeps, and may set frame and shown. report() then prints the collected
 * output.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.wear.watchface.complications.data.ComplicationData;
import androidx.wear.watchface.complications.data.EmptyComplicationData;
import androidx.wear.watchface.complications.data.PlainComplicationText;
import androidx.wear.watchface.complications.data.RangedValueComplicationData;
import androidx.wear.watchface.complications.data.ComplicationType;
import androidx.wear.watchface.complications.datasource.ComplicationDataSourceService;
import androidx.wear.watchface.complications.datasource.ComplicationRequest;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's start: starts one component of the app under Robolectric the way Android would, lets the main looper
 * run, saves a PNG of what it shows and prints what it shows and did. Run through ./start (see README); its options
 * arrive as system properties:
 * host.component (class name), host.app (watch|phone), host.action, host.extras ("key=value;key=i:1;key=b:true;
 * key=l:1;key=f:1.5;key=d:1.5"), host.size (WxH of a face, widget or screen), host.time (ISO time of a face's frame),
 * host.ambient (true|false), host.type (a complication type, e.g. SHORT_TEXT), host.id (complication or widget id),
 * host.stormcells, host.fires and host.tropical (an Aeris stormcells or fires answer, or one tropical cyclone
 * record: a place list's list or cyclone), host.notification (id of a notification that is showing before the
 * start), host.grant, host.location and
 * host.forecast (a met.no answer file: the WeatherModel extra), host.weather (the watch's state before the start, see watchState), host.square (an older face on a square screen),
 * host.out (the PNG's path).
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {Start.RecordingJobScheduler.class, SurfaceViewDisplay.class})
// The app is created when the start begins, after the settings it saved before (host.prefs) are in place.
@org.robolectric.annotation.experimental.LazyApplication(org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON)
public class Start {
	// The app under test; it is set only after savePreferences has written its files, because the
	// lazy application is created on the first getApplication call.
	private Application app;
	// Texts found on the final screen or widget, in tree order with duplicates kept; updateWidget
	// clears it after a click opens a screen, so the report lists only the widget's own texts.
	private final List<String> shown = new ArrayList<>();
	// Actions of local broadcasts, one entry per lookup that a sendBroadcast method makes in the
	// manager's action map; filled by the map installed in watchLocalBroadcasts.
	private final List<String> localBroadcasts = new ArrayList<>();
	// The picture that report() saves as PNG; each driver that shows something overwrites it, so
	// the last writer wins (for example, the widget's drawing replaces the screen that a widget
	// click opened).
	private Bitmap frame;

	// Steps run in a fixed order: files the app reads at creation, then the app itself, then
	// device state, then the intent and providers, then the component; report runs in finally so a
	// failing start still prints what happened.
	@Test
	public void start() throws Exception {
		// Must come before getApplication: with LazyApplication ON the app is created on that call
		// and may read its preferences or DataStore as it starts.
		savePreferences();
		app = RuntimeEnvironment.getApplication();
		// With no stream, log lines are not echoed to stdout; they are still kept, and report()
		// prints those at or above host.loglevel.
		ShadowLog.stream = null;
		// Android names an app's process after its package when the manifest names none (WorkManager runs work there).
		if (app.getApplicationInfo().processName == null) {
			// WorkManager compares the running process with this name; a null name here would make
			// it treat the process as a different one.
			app.getApplicationInfo().processName = app.getPackageName();
		}
		// the home screen accepts widgets that an app asks it to pin, as current launchers do
		shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
		System.out.println();
		// Both manager classes are looked up by name, so both libraries must be on the test
		// classpath or Class.forName fails the start.
		watchLocalBroadcasts("android.support.v4.content.LocalBroadcastManager");
		watchLocalBroadcasts("androidx.localbroadcastmanager.content.LocalBroadcastManager");
		// host.component is required: a missing property makes Class.forName fail before anything
		// runs.
		Class<?> component = Class.forName(System.getProperty("host.component"));
		int[] size = size();
		String notification = System.getProperty("host.notification");
		// The notification is posted on channel "host" so the component can find a notification
		// with that id already showing, as after an earlier run.
		if (notification != null) {
			app.getSystemService(NotificationManager.class).notify(Integer.parseInt(notification),
					new Notification.Builder(app, "host").setContentTitle("showing before the start").build());
		}
		watchState();
		// Built after watchState so that host.location and the clock are already in place when
		// place-list extras are made.
		Intent intent = intent(component);
		createProviders();
		try {
			// The order of these checks matters: TileService, ComplicationDataSourceService and
			// WallpaperService are all Services, so the generic Service branch must come after
			// them.
			if (Activity.class.isAssignableFrom(component)) {
				startActivity(component, intent, size);
			} else if (WallpaperService.class.isAssignableFrom(component)) {
				drawWatchFace(component, intent, size);
			} else if (ComplicationDataSourceService.class.isAssignableFrom(component)) {
				requestComplication(component);
			} else if (android.support.wearable.complications.ComplicationProviderService.class.isAssignableFrom(component)) {
				requestOldComplication(component);
			} else if (AppWidgetProvider.class.isAssignableFrom(component)) {
				updateWidget(component, size);
			} else if (ListenableWorker.class.isAssignableFrom(component)) {
				runWorker(component);
			} else if (androidx.wear.tiles.TileService.class.isAssignableFrom(component)) {
				requestTile(component);
			} else if (Service.class.isAssignableFrom(component)) {
				startService(component, intent);
			} else if (BroadcastReceiver.class.isAssignableFrom(component)) {
				BroadcastReceiver receiver = (BroadcastReceiver) component.getDeclaredConstructor().newInstance();
				// delivered as the system delivers a broadcast: with its pending result, ordered if --ordered
				Method pending = org.robolectric.shadows.ShadowBroadcastPendingResult.class.getDeclaredMethod("create", int.class, String.class, Bundle.class, boolean.class);
				pending.setAccessible(true);
				receiver.setPendingResult((BroadcastReceiver.PendingResult) pending.invoke(null, 0, null, null, Boolean.getBoolean("host.ordered")));
				receiver.onReceive(app, intent);
				print("receiver " + component.getName() + " got " + intent);
				idle();
			} else {
				throw new IllegalArgumentException(component + " is no component that the host starts");
			}
			// Work that the component enqueued for a JobIntentService is only recorded by
			// RecordingJobScheduler; this drains it by starting each service in turn.
			runEnqueuedWork();
		} finally {
			report();
		}
	}

	/** As the process starts, Android creates the manifest's content providers (androidx.startup runs initializers). */
	private void createProviders() throws Exception {
		// GET_META_DATA keeps each provider's meta-data, which startup providers read to find
		// their initializers.
		android.content.pm.ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
				android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA).providers;
		// A manifest without providers gives a null array, treated here as an empty one.
		for (android.content.pm.ProviderInfo provider : providers == null ? new android.content.pm.ProviderInfo[0] : providers) {
			Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class))
					.create(provider);
		}
	}

	// Builds and shows an activity, then drives it the way a user would: an optional drag, text
	// input, taps by text or position, and a final tap, before it collects texts and draws the top
	// window.
	private void startActivity(Class<?> component, Intent intent, int[] size) throws Exception {
		if (size != null) {
			// host.size is taken as dp here, unlike faces and widgets: 400x800 gives the
			// qualifiers w400dp-h800dp.
			RuntimeEnvironment.setQualifiers("w" + size[0] + "dp-h" + size[1] + "dp");
		} else if (!"phone".equals(System.getProperty("host.app"))) {
			// Without a size, a watch app gets a small round watch screen at xhdpi; host.app=phone
			// keeps Robolectric's default phone qualifiers.
			RuntimeEnvironment.setQualifiers("w227dp-h227dp-round-watch-xhdpi");
		}
		// host.under: the app's activity that this one was opened from; it stays behind it.
		if (System.getProperty("host.under") != null) {
			// setup() runs the whole create, start, resume chain, so the activity underneath
			// reaches the resumed state before the new one covers it.
			Robolectric.buildActivity(Class.forName(System.getProperty("host.under")).asSubclass(Activity.class)).setup();
			idle();
		}
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) component, intent).setup().get();
		idle();
		// An activity that loads in the background (and waits on the main thread's clock) is shown after
		// host.settle milliseconds pass (none unless given).
		for (long waited = 0, settle = Long.getLong("host.settle", 0); waited < settle; waited += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		// Compose content is only measured when frames are run, so without these the texts and the
		// picture would miss lazily composed items.
		frames(root);
		// host.click: texts that the user taps one after another (|-separated), each on the element that shows it
		// (a view, a list's row, an entry of a dialog over the screen, or a Compose element, the list scrolled until
		// it shows), X,Y: a tap there (on a dialog if one shows), or <back>: the device's back key; each tap's work has
		// host.settle milliseconds to run. host.text: the text that the user gives when the screen first asks for it (before the clicks, or after one).
		// host.drag X1,Y1,X2,Y2,MS: first a finger moves across the screen in MS milliseconds (a short time flings).
		String drag = System.getProperty("host.drag");
		if (drag != null) {
			String[] d = drag.split(",");
			// All events share one down time; the event times step by a quarter of MS. With
			// 0,0,100,0,200 the moves land at x 25, 50, 75 and 100 at down+50 to down+200, and the
			// up comes at down+200.
			long down = android.os.SystemClock.uptimeMillis(), ms = Long.parseLong(d[4]);
			float x1 = Float.parseFloat(d[0]), y1 = Float.parseFloat(d[1]), x2 = Float.parseFloat(d[2]), y2 = Float.parseFloat(d[3]);
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
			for (int step = 1; step <= 4; step++) {
				root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + ms * step / 4, android.view.MotionEvent.ACTION_MOVE,
						x1 + (x2 - x1) * step / 4, y1 + (y2 - y1) * step / 4, 0));
			}
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + ms, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
			print("dragged " + drag);
			settle(root);
		}
		String clicks = System.getProperty("host.click");
		// Given once before the clicks so that a screen asking for text at start gets its answer;
		// it is tried again after each click.
		giveText(activity, root);
		for (String text : clicks == null ? new String[0] : clicks.split("\\|")) {
			if ("<back>".equals(text)) {
				// The back key is pressed here; the next line then skips both tap and click for it
				// and prints no "(not shown)".
				activity.onBackPressed();
			}
			// Only digits,digits counts as a position, so a text such as "10 km" or "1.5" is
			// looked up as text; a position goes to the dialog's window when a dialog shows.
			print("click: " + text + ("<back>".equals(text) || (text.matches("\\d+,\\d+") ? tap(top(root), text) : click(root, text)) ? "" : " (not shown)"));
			settle(root);
			giveText(activity, root);
		}
		// host.tap X,Y: last a tap on the screen.
		String tap = System.getProperty("host.tap");
		if (tap != null) {
			tap(root, tap);
			print("tapped at " + tap);
			settle(root);
		}
		// what shows on top: a dialog over the screen, or the screen
		collectText(top(root));
		frame = draw(top(root));
		// isFinishing tells whether the activity finished itself during the run, for example after
		// a back press or a tap that closes it.
		print("activity " + component.getName() + (activity.isFinishing() ? " (finished)" : " (running)"));
	}

	/**
	 * The watch's state before the start: host.grant (permissions the user granted, comma-separated), host.location
	 * ("lat,lng": the device's last known location), host.weather (a Wunderground answer file: the weather that the
	 * phone last pushed to the older watch app, with its default settings, kept where its data-layer client keeps them).
	 */
	private void watchState() throws Exception {
		// The zone goes into the JVM default and the wall clock into SystemClock, so both
		// java.time and Android time APIs see the given instant.
		String time = System.getProperty("host.time");
		if (time != null) {
			// The device's clock and zone.
			ZonedDateTime at = ZonedDateTime.parse(time);
			java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(at.getZone()));
			android.os.SystemClock.setCurrentTimeMillis(at.toInstant().toEpochMilli());
		}
		// The Play services app is installed and up to date (DataLayer stands in for its service).
		android.content.pm.PackageInfo playServices = new android.content.pm.PackageInfo();
		playServices.packageName = "com.google.android.gms";
		// with its own data folder (the ads library reads the Play services app's preferences)
		playServices.applicationInfo = new android.content.pm.ApplicationInfo();
		playServices.applicationInfo.packageName = playServices.packageName;
		// The package's data folder is made under Robolectric's temp directory so that reads of
		// its files find a real folder.
		playServices.applicationInfo.dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("gms-dataDir").toString();
		// The installed version equals the one the app's resources require, so an availability
		// check finds the package up to date.
		playServices.setLongVersionCode(app.getResources().getInteger(mobi.cylerix.instaweather.watchface.R.integer.google_play_services_version));
		shadowOf(app.getPackageManager()).installPackage(playServices);
		// A device always has the battery's sticky broadcast.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
		String grant = System.getProperty("host.grant");
		if (grant != null) {
			// Names must be full permission strings separated by commas only, with no spaces.
			shadowOf(app).grantPermissions(grant.split(","));
		}
		String location = System.getProperty("host.location");
		if (location != null) {
			android.location.LocationManager manager = app.getSystemService(android.location.LocationManager.class);
			// The provider is enabled before the fix is given, so requests to it find it on;
			// "lat,lng" needs both parts or parsing fails.
			shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
			android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
			fix.setLatitude(Double.parseDouble(location.split(",")[0]));
			fix.setLongitude(Double.parseDouble(location.split(",")[1]));
			// The fix is stamped with the device clock set above, so a freshness check on the last
			// known location passes.
			fix.setTime(System.currentTimeMillis());
			shadowOf(manager).simulateLocation(fix);
		}
		String weather = System.getProperty("host.weather");
		if (weather != null) {
			mobi.cylerix.instaweather.watchface.common.model.WeatherModel model = new mobi.cylerix.instaweather.watchface.common.model.WeatherModel();
			// The file is read as UTF-8 JSON; the second argument to initializeWithWunderground is
			// passed as -1.
			model.initializeWithWunderground(new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(weather)), "UTF-8")), -1);
			android.os.Parcel parcel = android.os.Parcel.obtain();
			// The model is stored as its Parcel bytes, the same form the app saves when weather
			// arrives, so its normal load path reads it back.
			model.writeToParcel(parcel, 0);
			mobi.cylerix.instaweather.watchface.settings.WearSettings.saveWeatherModel(parcel.marshall());
			parcel.recycle();
			// The phone pushes its settings with the weather; the phone's defaults.
			mobi.cylerix.instaweather.watchface.settings.WearSettings.saveSettings(new mobi.cylerix.instaweather.watchface.common.settings.SettingsVO().toBytes());
		}
	}

	/**
	 * Settings that the app saved before the start (host.prefs NAME): the key=value pairs go into its preferences file
	 * NAME, in the app's data folder, before the app is created (an app may read them as it starts).
	 */
	private void savePreferences() throws Exception {
		// Both stores take their pairs from host.extras, so with host.prefs and host.datastore
		// both set they receive the same settings.
		saveDataStore();
		String preferences = System.getProperty("host.prefs");
		if (preferences == null) {
			return;
		}
		// Keys and string values are HTML-escaped so that quotes, ampersands and angle brackets
		// keep the XML well formed.
		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
		for (java.util.Map.Entry<String, Object> e : extras().entrySet()) {
			Object v = e.getValue();
			String name = android.text.Html.escapeHtml(e.getKey());
			if (v instanceof String) {
				xml.append("<string name=\"").append(name).append("\">").append(android.text.Html.escapeHtml((String) v)).append("</string>\n");
			} else {
				// Integer, Long and Boolean get their own element names; every other non-string
				// value is written with the float element name.
				String type = v instanceof Integer ? "int" : v instanceof Long ? "long" : v instanceof Boolean ? "boolean" : "float";
				xml.append('<').append(type).append(" name=\"").append(name).append("\" value=\"").append(v).append("\" />\n");
			}
		}
		// Where Robolectric keeps the app's data (ApplicationInfo.dataDir): <temp>/<package>-dataDir.
		java.nio.file.Path folder = RuntimeEnvironment.getTempDirectory()
				.createIfNotExists(mobi.cylerix.instaweather.watchface.R.class.getPackage().getName() + "-dataDir").resolve("shared_prefs");
		java.nio.file.Files.createDirectories(folder);
		java.nio.file.Files.write(folder.resolve(preferences + ".xml"), xml.append("</map>\n").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/**
	 * Settings that the app saved before the start in a Preferences DataStore (host.datastore NAME): the key=value
	 * pairs go into files/datastore/NAME.preferences_pb, in the store's protobuf form (a map of key to typed value).
	 */
	private void saveDataStore() throws Exception {
		String name = System.getProperty("host.datastore");
		if (name == null) {
			return;
		}
		java.io.ByteArrayOutputStream map = new java.io.ByteArrayOutputStream();
		for (java.util.Map.Entry<String, Object> e : extras().entrySet()) {
			Object v = e.getValue();
			java.io.ByteArrayOutputStream value = new java.io.ByteArrayOutputStream();
			if (v instanceof Boolean) {
				// A tag is field << 3 | wire type: a boolean is field 1 as a varint (tag 8),
				// followed by a single 0 or 1 byte.
				value.write(1 << 3);
				value.write((Boolean) v ? 1 : 0);
			} else if (v instanceof Float) {
				// A float is field 2 with wire type 5, four bytes little-endian (tag 21).
				value.write(2 << 3 | 5);
				value.write(java.nio.ByteBuffer.allocate(4).order(java.nio.ByteOrder.LITTLE_ENDIAN).putFloat((Float) v).array());
			} else if (v instanceof Integer || v instanceof Long) {
				// An int is field 3 and a long field 4, both as varints; a negative int is widened
				// to long first, so -1 takes ten bytes.
				value.write((v instanceof Integer ? 3 : 4) << 3);
				writeVarint(value, ((Number) v).longValue());
			} else if (v instanceof Double) {
				// A double is field 7 with wire type 1, eight bytes little-endian (tag 57).
				value.write(7 << 3 | 1);
				value.write(java.nio.ByteBuffer.allocate(8).order(java.nio.ByteOrder.LITTLE_ENDIAN).putDouble((Double) v).array());
			} else {
				// Strings and anything else go in field 5 as UTF-8 text, so a ComponentName extra
				// is stored as its toString form.
				writeBytes(value, 5, String.valueOf(v).getBytes(java.nio.charset.StandardCharsets.UTF_8));
			}
			java.io.ByteArrayOutputStream entry = new java.io.ByteArrayOutputStream();
			writeBytes(entry, 1, e.getKey().getBytes(java.nio.charset.StandardCharsets.UTF_8));
			writeBytes(entry, 2, value.toByteArray());
			writeBytes(map, 1, entry.toByteArray());
		}
		java.nio.file.Path folder = RuntimeEnvironment.getTempDirectory()
				.createIfNotExists(mobi.cylerix.instaweather.watchface.R.class.getPackage().getName() + "-dataDir").resolve("files/datastore");
		java.nio.file.Files.createDirectories(folder);
		java.nio.file.Files.write(folder.resolve(name + ".preferences_pb"), map.toByteArray());
	}

	// Writes a length-delimited protobuf field: the tag with wire type 2, the length as a varint,
	// then the bytes; the key "a" in field 1 gives 0x0A 0x01 0x61.
	private static void writeBytes(java.io.ByteArrayOutputStream out, int field, byte[] bytes) {
		out.write(field << 3 | 2);
		writeVarint(out, bytes.length);
		out.write(bytes, 0, bytes.length);
	}

	// Base-128 varint, low 7 bits first with the high bit set on every byte but the last; 300
	// becomes 0xAC 0x02. The unsigned shift lets negative values end after ten bytes.
	private static void writeVarint(java.io.ByteArrayOutputStream out, long value) {
		while ((value & ~0x7FL) != 0) {
			out.write((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		out.write((int) value);
	}

	/** A watch face of either generation: the engine gets a surface of the given size and draws on it. */
	private void drawWatchFace(Class<?> component, Intent intent, int[] size) throws Exception {
		// Without host.size the surface is 454 by 454 pixels.
		int width = size == null ? 454 : size[0], height = size == null ? 454 : size[1];
		if (android.support.wearable.watchface.WatchFaceService.class.isAssignableFrom(component)) {
			// The older faces read the system clock: it is set to the frame's time, in the frame's zone.
			String at = System.getProperty("host.time");
			// Without host.time an older face draws the current real time.
			ZonedDateTime frameTime = at == null ? ZonedDateTime.now() : ZonedDateTime.parse(at);
			java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(frameTime.getZone()));
			// The system binds the app's complication providers for the face's slots: their binders, as Android would.
			Intent request = new Intent(android.support.wearable.complications.ComplicationProviderService.ACTION_COMPLICATION_UPDATE_REQUEST);
			// Only this app's services that answer the update-request action are bound; each is
			// created and its binder is registered for its component name, so a bindService to it
			// connects at once.
			for (android.content.pm.ResolveInfo info : app.getPackageManager().queryIntentServices(new Intent(request).setPackage(app.getPackageName()), 0)) {
				Service provider = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class)).create().get();
				shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, info.serviceInfo.name), provider.onBind(request));
			}
			// The clock is set last in this branch so the providers' creation above runs before
			// the face time applies.
			android.os.SystemClock.setCurrentTimeMillis(frameTime.toInstant().toEpochMilli());
		}
		// Faces lay out by the screen: one as big as the surface, at xhdpi, round unless --square.
		RuntimeEnvironment.setQualifiers("w" + width / 2 + "dp-h" + height / 2 + "dp-" + (Boolean.getBoolean("host.square") ? "notround" : "round")
				+ "-watch-xhdpi");
		WallpaperService service = (WallpaperService) Robolectric.buildService(component.asSubclass(Service.class), intent).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(width, height);
		// The calls follow the system's order for a new engine: create, surface created, surface
		// size, then visible; a face that draws on visibility needs the surface size already set.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		// The face's own loads (settings, weather) run in the background: the host waits for them as a watch
		// shows its face a moment after it starts (host.settle milliseconds, 3000 unless given).
		long settle = Long.getLong("host.settle", 3000);
		for (long waited = 0; waited < settle; waited += 50) {
			idle();
			Thread.sleep(50);
		}
		// Comes after the settle so that the slots the face builds during its own loads exist when
		// data is given.
		giveDefaultComplicationData(engine);
		boolean ambient = Boolean.getBoolean("host.ambient");
		String time = System.getProperty("host.time");
		// The engine's hooks for the host, as its stand-in names them (stubs/ of either generation).
		Method setAmbient = findMethod(engine, "onAmbientModeChanged", boolean.class);
		if (setAmbient == null) {
			setAmbient = findMethod(engine, "setAmbient", boolean.class);
		}
		if (setAmbient != null) {
			setAmbient.invoke(engine, ambient);
		}
		Method render = findMethod(engine, "renderFrame", ZonedDateTime.class);
		if (render != null) {
			// A render hook draws the given time directly; otherwise invalidate asks the engine to
			// draw on its own schedule, which the following idle() lets run.
			render.invoke(engine, time == null ? ZonedDateTime.now() : ZonedDateTime.parse(time));
		} else {
			Method invalidate = findMethod(engine, "invalidate");
			if (invalidate != null) {
				invalidate.invoke(engine);
			}
		}
		idle();
		String tap = System.getProperty("host.tap");
		if (tap != null && engine instanceof android.support.wearable.watchface.WatchFaceService.Engine) {
			// A tap on an older face; it tells a single tap from a double one after 150 ms.
			((android.support.wearable.watchface.WatchFaceService.Engine) engine).onTapCommand(
					android.support.wearable.watchface.WatchFaceService.TAP_TYPE_TAP, Integer.parseInt(tap.split(",")[0]),
					Integer.parseInt(tap.split(",")[1]), android.os.SystemClock.uptimeMillis());
			// The clock moves 200 ms so the 150 ms wait for a second tap passes and the single tap
			// fires.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			print("tapped at " + tap);
		} else if (tap != null && findMethod(engine, "sendTouchEvent", int.class, int.class, int.class) != null) {
			// A tap on a newer face: the touch's down and up, as the system sends them.
			Method touch = findMethod(engine, "sendTouchEvent", int.class, int.class, int.class);
			int x = Integer.parseInt(tap.split(",")[0]), y = Integer.parseInt(tap.split(",")[1]);
			touch.invoke(engine, x, y, androidx.wear.watchface.TapType.DOWN);
			touch.invoke(engine, x, y, androidx.wear.watchface.TapType.UP);
			idle();
			print("tapped at " + tap);
		}
		// The holder's bitmap is shared by every frame, so this is whatever the last frame left on
		// it.
		frame = holder.bitmap;
		print("watch face " + component.getName() + " " + width + "x" + height + (ambient ? " ambient" : " interactive")
				+ (holder.frames == 0 ? ": no frame drawn" : ": " + holder.frames + " frame(s) drawn"));
	}

	/**
	 * As the system does for a newer face's slots: a slot whose default is the watch battery (system data
	 * source 1) gets the battery level, a slot without a default data source gets empty data.
	 */
	private void giveDefaultComplicationData(WallpaperService.Engine engine) throws Exception {
		// Both hooks are reached by reflection; a face that lacks either gets no default data.
		Method slotsManager = findMethod(engine, "getComplicationSlotsManager");
		Method setData = findMethod(engine, "setComplicationData", int.class, ComplicationData.class);
		if (slotsManager == null || setData == null) {
			return;
		}
		androidx.wear.watchface.ComplicationSlotsManager manager = (androidx.wear.watchface.ComplicationSlotsManager) slotsManager.invoke(engine);
		// The watch's battery: host.battery (percent, default 100) unless the device reports a level.
		android.os.BatteryManager battery = (android.os.BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
		// Integer.MIN_VALUE is what BatteryManager returns when the property has no value, so
		// host.battery only applies when nothing set a level.
		if (battery.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY) == Integer.MIN_VALUE) {
			shadowOf(battery).setIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY, Integer.getInteger("host.battery", 100));
		}
		int level = battery.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY);
		for (androidx.wear.watchface.ComplicationSlot slot : manager.getComplicationSlots().values()) {
			androidx.wear.watchface.complications.DefaultComplicationDataSourcePolicy policy = slot.getDefaultDataSourcePolicy();
			// Battery data is given only to slots that accept RANGED_VALUE; a battery slot without
			// it, and slots with other defaults, get nothing.
			if (policy.getSystemDataSourceFallback() == 1 && slot.getSupportedTypes().contains(ComplicationType.RANGED_VALUE)) {
				// Ranged value from 0 to 100 with the level as its value; host.battery=42 gives
				// the text "42%" and the content description "battery 42%".
				setData.invoke(engine, slot.getId(), new RangedValueComplicationData.Builder(level, 0f, 100f,
						new PlainComplicationText.Builder("battery " + level + "%").build())
						.setText(new PlainComplicationText.Builder(level + "%").build()).build());
			} else if (policy.isEmpty()) {
				setData.invoke(engine, slot.getId(), new EmptyComplicationData());
			}
		}
		idle();
	}

	private void requestComplication(Class<?> component) throws Exception {
		// Services are built through Robolectric's controller so that attach and onCreate run as
		// on a device.
		ComplicationDataSourceService service = (ComplicationDataSourceService) Robolectric.buildService(component.asSubclass(Service.class)).create().get();
		// The app's own start-up work (settings from the remote config) runs in the background: the system asks for
		// data a moment after the app starts (host.settle milliseconds, 1000 unless given).
		for (long waited = 0, settle = Long.getLong("host.settle", 1000); waited < settle; waited += 50) {
			idle();
			Thread.sleep(50);
		}
		// The name must be a ComplicationType constant exactly, for example RANGED_VALUE; any
		// other name throws.
		ComplicationType type = ComplicationType.valueOf(System.getProperty("host.type", "SHORT_TEXT"));
		int id = Integer.getInteger("host.id", 1);
		// One-element arrays because the lambda can only write through effectively final locals;
		// answered tells a null answer apart from none.
		final ComplicationData[] answer = new ComplicationData[1];
		final boolean[] answered = new boolean[1];
		service.onComplicationRequest(new ComplicationRequest(id, type, false), data -> {
			answer[0] = data;
			answered[0] = true;
		});
		// Waits up to 100 rounds, about five seconds of real time, for a listener that answers
		// from background work.
		for (int i = 0; i < 100 && !answered[0]; i++) {
			idle();
			Thread.sleep(50);
		}
		print("complication " + component.getName() + " id " + id + " type " + type + ": "
				+ (answered[0] ? describe(answer[0]) : "no answer"));
	}

	/** The older generation's provider: bound as the system binds it, asked for an update of one complication. */
	private void requestOldComplication(Class<?> component) throws Exception {
		Service service = Robolectric.buildService(component.asSubclass(Service.class)).create().get();
		String typeName = System.getProperty("host.type", "SHORT_TEXT");
		// The type is found as the constant TYPE_ plus the name, so SHORT_TEXT reads
		// TYPE_SHORT_TEXT; an unknown name throws NoSuchFieldException.
		int type = android.support.wearable.complications.ComplicationData.class.getField("TYPE_" + typeName).getInt(null);
		int id = Integer.getInteger("host.id", 1);
		final List<android.support.wearable.complications.ComplicationData> answers = new ArrayList<>();
		android.support.wearable.complications.IComplicationProvider provider = android.support.wearable.complications.IComplicationProvider.Stub.asInterface(
				service.onBind(new Intent(android.support.wearable.complications.ComplicationProviderService.ACTION_COMPLICATION_UPDATE_REQUEST)));
		// A local Stub, so asInterface and the provider's calls stay in process and reach
		// updateComplicationData directly, each answer added in order.
		android.support.wearable.complications.IComplicationManager.Stub manager = new android.support.wearable.complications.IComplicationManager.Stub() {
			@Override
			public void updateComplicationData(int complicationId, android.support.wearable.complications.ComplicationData data) {
				answers.add(data);
			}
		};
		// Activation comes first, as when a face takes the provider into a slot, then the update
		// request.
		provider.onComplicationActivated(id, type, manager);
		provider.onUpdate(id, type, manager);
		// A provider may answer at once (e.g. "updating") and again when its background work is done.
		for (int i = 0, quiet = 0, seen = 0; i < 200 && quiet < 40; i++) {
			idle();
			Thread.sleep(50);
			quiet = answers.size() > seen || answers.isEmpty() ? 0 : quiet + 1;
			seen = answers.size();
		}
		for (android.support.wearable.complications.ComplicationData data : answers) {
			print("complication " + component.getName() + " id " + id + " type " + typeName + ": " + describeOld(data));
		}
		if (answers.isEmpty()) {
			print("complication " + component.getName() + " id " + id + " type " + typeName + ": no answer");
		}
	}

	/** What an older complication shows: its type, texts, value and images. */
	private String describeOld(android.support.wearable.complications.ComplicationData data) {
		// Time-dependent texts such as countdowns are evaluated at the current device time.
		long now = System.currentTimeMillis();
		StringBuilder text = new StringBuilder("type ").append(data.getType());
		if (data.hasShortTitle()) text.append(", short title \"").append(data.getShortTitle().getTextAt(app.getResources(), now)).append('"');
		if (data.hasShortText()) text.append(", short text \"").append(data.getShortText().getTextAt(app.getResources(), now)).append('"');
		if (data.hasLongTitle()) text.append(", long title \"").append(data.getLongTitle().getTextAt(app.getResources(), now)).append('"');
		if (data.hasLongText()) text.append(", long text \"").append(data.getLongText().getTextAt(app.getResources(), now)).append('"');
		if (data.hasRangedValue()) text.append(", value ").append(data.getRangedValue()).append(" of ").append(data.getRangedMinValue()).append("..").append(data.getRangedMaxValue());
		if (data.hasIcon()) text.append(", icon");
		if (data.hasSmallImage()) text.append(", small image");
		if (data.hasLargeImage()) text.append(", large image");
		// The tap's target is read from the PendingIntent's saved intent; a tap that carries no
		// component would fail on getComponent.
		if (data.getTapAction() != null) text.append(", tap ").append(shadowOf(data.getTapAction()).getSavedIntent().getComponent().getShortClassName());
		return text.toString();
	}

	/** As the tile carousel does: asks the TileService for its tile, then for the resources of the tile's version. */
	private void requestTile(Class<?> component) throws Exception {
		// Tiles are laid out on a small round watch screen at xhdpi, whatever host.size says.
		RuntimeEnvironment.setQualifiers("w227dp-h227dp-round-watch-xhdpi");
		androidx.wear.tiles.TileService service = (androidx.wear.tiles.TileService) Robolectric.buildService(component.asSubclass(Service.class)).create().get();
		// Tile id 1 is used for both requests so the resources answer matches the tile that was
		// asked for.
		androidx.wear.tiles.TileBuilders.Tile tile = await(service.onTileRequest(new androidx.wear.tiles.RequestBuilders.TileRequest.Builder().setTileId(1).build()));
		print("tile " + component.getName() + " version " + tile.getResourcesVersion() + ", fresh for " + tile.getFreshnessIntervalMillis() + " ms");
		// Every timeline entry is printed; each entry's layout root is walked recursively.
		for (androidx.wear.protolayout.proto.TimelineProto.TimelineEntry entry : tile.getTileTimeline().toProto().getTimelineEntriesList()) {
			describeTile(entry.getLayout().getRoot(), "  ");
		}
		androidx.wear.protolayout.proto.ResourceProto.Resources resources = await(service.onTileResourcesRequest(
				new androidx.wear.tiles.RequestBuilders.ResourcesRequest.Builder().setTileId(1).setVersion(tile.getResourcesVersion()).build())).toProto();
		for (java.util.Map.Entry<String, androidx.wear.protolayout.proto.ResourceProto.ImageResource> image : resources.getIdToImageMap().entrySet()) {
			if (image.getValue().hasInlineResource()) {
				byte[] data = image.getValue().getInlineResource().getData().toByteArray();
				Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
				// Each inline image replaces frame, so the PNG shows the last inline image in map
				// order.
				frame = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
				print("resource " + image.getKey() + ": image " + frame.getWidth() + "x" + frame.getHeight() + " (the picture)");
			} else {
				// Resources given by Android id are shown by resource name only and are not drawn.
				print("resource " + image.getKey() + ": " + app.getResources().getResourceName(image.getValue().getAndroidResourceByResId().getResourceId()));
			}
		}
	}

	/** A tile layout's elements: boxes and their content, texts, images and what a tap on them launches. */
	private void describeTile(androidx.wear.protolayout.proto.LayoutElementProto.LayoutElement element, String indent) {
		// Nesting depth is shown by two spaces of indent per box level.
		if (element.hasBox()) {
			print(indent + "box");
			for (androidx.wear.protolayout.proto.LayoutElementProto.LayoutElement content : element.getBox().getContentsList()) {
				describeTile(content, indent + "  ");
			}
		} else if (element.hasImage()) {
			androidx.wear.protolayout.proto.ModifiersProto.Clickable click = element.getImage().getModifiers().getClickable();
			print(indent + "image " + element.getImage().getResourceId().getValue() + (click.hasOnClick()
					? ", tap launches " + click.getOnClick().getLaunchAction().getAndroidActivity().getClassName() : ""));
		} else if (element.hasText()) {
			print(indent + "text \"" + element.getText().getText().getValue() + "\"");
		} else {
			// Any other element kind is printed by its case name only, without its content.
			print(indent + element.getInnerCase());
		}
	}

	// Runs the looper while waiting, since tile futures often finish on the main thread; up to 600
	// rounds, about 30 seconds.
	private <T> T await(com.google.common.util.concurrent.ListenableFuture<T> future) throws Exception {
		for (int i = 0; i < 600 && !future.isDone(); i++) {
			idle();
			Thread.sleep(50);
		}
		// A future still not done after the wait makes this throw TimeoutException instead of
		// blocking.
		return future.get(1, TimeUnit.MILLISECONDS);
	}

	private void updateWidget(Class<?> component, int[] size) throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		ShadowAppWidgetManager shadow = shadowOf(manager);
		// The widget is created with a framework layout as its initial view; the provider's update
		// replaces it with its own views.
		int id = shadow.createWidget(component.asSubclass(AppWidgetProvider.class), android.R.layout.simple_list_item_1);
		// What the launcher publishes for a placed widget: its size in dp (default 4x2 cells)
		float density = app.getResources().getDisplayMetrics().density;
		Bundle options = new Bundle();
		// Options are in dp, pixels divided by density: host.size 500x220 at density 2 gives 250
		// by 110 dp, which is also the default without a size.
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, size == null ? 250 : (int) (size[0] / density));
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, size == null ? 250 : (int) (size[0] / density));
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, size == null ? 110 : (int) (size[1] / density));
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, size == null ? 110 : (int) (size[1] / density));
		// Changing options calls the provider's onAppWidgetOptionsChanged; the idles and
		// runEnqueuedWork let its posted and job work finish.
		manager.updateAppWidgetOptions(id, options);
		idle();
		runEnqueuedWork();
		idle();
		View view = shadow.getViewFor(id);
		// host.click: the user taps the widget's element that shows the first text, the screen that it opens gets the
		// other clicks, then the widget shows again.
		String clicks = System.getProperty("host.click");
		if (view != null && clicks != null) {
			// Only the first |-separated text is clicked on the widget itself.
			print("click on the widget: " + clicks.split("\\|")[0] + (click(view, clicks.split("\\|")[0]) ? "" : " (not shown)"));
			Intent opened = shadowOf(app).getNextStartedActivity();
			// The remaining clicks are handed on through the property: "A|B|C" leaves "B|C" for
			// the opened screen, and "A" leaves an empty string.
			System.setProperty("host.click", clicks.replaceFirst("^[^|]*\\|?", ""));
			if (opened != null) {
				// The opened screen gets no size, so it uses the watch or phone default and not
				// the widget's size.
				startActivity(Class.forName(opened.getComponent().getClassName()), opened, null);
				runEnqueuedWork();
				idle();
				// The opened screen's texts are dropped so the report lists the widget as it shows
				// again afterwards.
				shown.clear();
				view = shadow.getViewFor(id);
			}
		}
		if (view != null) {
			// Measured EXACTLY at the option size turned back into pixels, so 250 dp at density 2
			// measures 500 pixels wide.
			view.measure(View.MeasureSpec.makeMeasureSpec((int) (options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) * density), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec((int) (options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) * density), View.MeasureSpec.EXACTLY));
			collectText(view);
			frame = draw(view);
		}
		print("widget " + component.getName() + " id " + id);
	}

	private void runWorker(Class<?> component) throws Exception {
		WorkManager workManager;
		try {
			// getInstance throws IllegalStateException when no initializer has run yet; the catch
			// initializes WorkManager once, as on a device.
			workManager = WorkManager.getInstance(app);
		} catch (IllegalStateException notInitialized) {
			// What androidx.startup's provider does on a device: the app's own configuration, if it has one.
			Configuration configuration = app instanceof Configuration.Provider
					? ((Configuration.Provider) app).getWorkManagerConfiguration() : new Configuration.Builder().build();
			WorkManager.initialize(app, configuration);
			workManager = WorkManager.getInstance(app);
		}
		OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(component.asSubclass(ListenableWorker.class))
				.setInputData(new androidx.work.Data.Builder().putAll(extras()).build()).build();
		workManager.enqueue(request);
		WorkInfo info = null;
		// Polls up to 300 rounds, about 15 seconds; the state check follows the looper pass so
		// work posted back to the main thread can finish.
		for (int i = 0; i < 300; i++) {
			idle();
			info = workManager.getWorkInfoById(request.getId()).get(5, TimeUnit.SECONDS);
			if (info != null && info.getState().isFinished()) {
				break;
			}
			Thread.sleep(50);
		}
		// Prints "unknown" only when no work info was ever returned; otherwise the last state
		// seen, finished or not, with its output.
		print("worker " + component.getName() + ": " + (info == null ? "unknown" : info.getState() + " " + info.getOutputData()));
	}

	private void startService(Class<?> component, Intent intent) throws Exception {
		Service service = Robolectric.buildService(component.asSubclass(Service.class), intent).create().get();
		// A service with onHandleWork, found anywhere up its class chain, is taken as a
		// JobIntentService.
		Method onHandleWork = findMethod(service, "onHandleWork", Intent.class);
		if (onHandleWork != null) {
			// a JobIntentService: the host does what JobScheduler does with its work, on a thread of its own
			java.util.concurrent.Future<?> work = java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
				onHandleWork.invoke(service, intent);
				return null;
			});
			while (!work.isDone()) {
				idle();
				Thread.sleep(20);
			}
			// get rethrows any failure of onHandleWork, so the start fails visibly instead of
			// printing success.
			work.get();
		} else if (System.getProperty("host.message") != null && service instanceof com.google.android.gms.wearable.WearableListenerService) {
			// a message from the other device, as the data layer hands it to the app's listener
			final String path = System.getProperty("host.message");
			String file = System.getProperty("host.data");
			// Without host.data the message has an empty payload.
			final byte[] data = file == null ? new byte[0] : java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file));
			final com.google.android.gms.wearable.WearableListenerService listener = (com.google.android.gms.wearable.WearableListenerService) service;
			// on the listener's own thread, as Play services delivers it
			Thread delivery = new Thread(() -> listener.onMessageReceived(new com.google.android.gms.wearable.MessageEvent() {
				@Override public int getRequestId() { return 1; }
				@Override public String getPath() { return path; }
				@Override public String getSourceNodeId() { return DataLayer.otherNode(); }
				@Override public byte[] getData() { return data; }
			}), "WearableListenerService");
			delivery.start();
			// The main looper keeps running while the delivery thread is alive, so code that posts
			// to it and waits does not hang.
			while (delivery.isAlive()) {
				idle();
				Thread.sleep(20);
			}
			print("message " + path + " (" + data.length + " bytes) delivered");
		} else if (service instanceof com.google.firebase.messaging.FirebaseMessagingService) {
			// a push, as FCM's receiver hands it on: the message (the intent, as Play services broadcasts it) is queued
			// for the messaging service, which is started to take it
			Method starter = com.google.firebase.messaging.ServiceStarter.class.getDeclaredMethod("getInstance");
			starter.setAccessible(true);
			Intent message = new Intent(intent);
			// A missing action, or the messaging service's own action, is replaced with the
			// receive action the broadcast carries; other actions pass through.
			if (message.getAction() == null || message.getAction().equals("com.google.firebase.MESSAGING_EVENT")) {
				message.setAction("com.google.android.c2dm.intent.RECEIVE");
			}
			((com.google.firebase.messaging.ServiceStarter) starter.invoke(null)).startMessagingService(app, message);
			// The service also gets the original intent through onStartCommand after the message
			// is queued.
			service.onStartCommand(intent, 0, 1);
		} else {
			service.onStartCommand(intent, 0, 1);
		}
		// a second of the device's time passes, for what the service posted for later; a task that it told the other
		// device it started runs on until it sends its closing message, for a minute at most
		for (int i = 0; i < 20 || i < 1200 && DataLayer.sent().stream().anyMatch(s -> s.path.equals("/task-started"))
				&& DataLayer.sent().stream().noneMatch(s -> s.path.startsWith("/task-completed") || s.path.equals("/task-error")); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
		print("service " + component.getName() + " started");
	}

	/** Work that the app enqueued for a JobIntentService: the host does what JobScheduler does with it. */
	private void runEnqueuedWork() throws Exception {
		// Started services may enqueue more work, so the list is rechecked until it stays empty,
		// in first-in order.
		while (!RecordingJobScheduler.work.isEmpty()) {
			Object[] work = RecordingJobScheduler.work.remove(0);
			Class<?> component = Class.forName(((android.content.ComponentName) work[0]).getClassName());
			startService(component, (Intent) work[1]);
		}
	}

	/** The framework's job scheduler as Robolectric gives it, which also keeps each work item's intent. */
	@org.robolectric.annotation.Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
	public static class RecordingJobScheduler extends org.robolectric.shadows.ShadowJobScheduler.ShadowJobSchedulerImpl {
		/**
		 * Static because Robolectric creates the shadow instance itself; each entry is {service
		 * ComponentName, work Intent}, read by runEnqueuedWork.
		 */
		public static final List<Object[]> work = new ArrayList<>();

		@org.robolectric.annotation.Implementation
		@Override
		public int enqueue(android.app.job.JobInfo job, android.app.job.JobWorkItem item) {
			// Recorded before the normal enqueue so the intent is kept even if the base scheduler
			// only stores the job.
			work.add(new Object[] {job.getService(), item.getIntent()});
			return super.enqueue(job, item);
		}
	}

	// ---------------------------------------------------------------------------------------------------------------

	/** Local broadcasts never leave the app, so the host looks at each action that LocalBroadcastManager sends. */
	@SuppressWarnings("unchecked")
	private void watchLocalBroadcasts(String managerClass) throws Exception {
		Class<?> manager = Class.forName(managerClass);
		// The manager is a per-app singleton, so replacing its action map affects every sender in
		// the app.
		Object instance = manager.getMethod("getInstance", Context.class).invoke(null, app);
		java.lang.reflect.Field actions = manager.getDeclaredField("mActions");
		actions.setAccessible(true);
		// A copy of the current map keeps receivers that were already registered; only lookups
		// made from a sendBroadcast method are recorded, so registration lookups are left out.
		actions.set(instance, new java.util.HashMap<String, Object>((java.util.Map<String, Object>) actions.get(instance)) {
			@Override
			public Object get(Object action) {
				// The caller is found from the stack trace; the first frame with a
				// sendBroadcast-prefixed name records the action and stops the search.
				for (StackTraceElement frame : new Throwable().getStackTrace()) {
					if (frame.getMethodName().startsWith("sendBroadcast")) {
						localBroadcasts.add(String.valueOf(action));
						break;
					}
				}
				return super.get(action);
			}
		});
	}

	private Intent intent(Class<?> component) {
		// An explicit intent for the component; the action is added only if host.action is given.
		Intent intent = new Intent(app, component);
		String action = System.getProperty("host.action");
		if (action != null) {
			intent.setAction(action);
		}
		String stormCells = System.getProperty("host.stormcells");
		if (stormCells != null) {
			// An Aeris stormcells answer, parsed by the app's provider classes, as the list a storm cell place list is
			// opened with, and the watch's location (host.location) as its myLocation.
			mobi.cylerix.instaweather.watchface.common.weatherprovider.data.StormCells cells = new mobi.cylerix.instaweather.watchface.common.weatherprovider.data.StormCells();
			try {
				// The JSON file is parsed by the app's own provider classes; a read or parse
				// failure is rethrown unchecked and ends the start.
				cells.createFromAerisWeather(new mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisStormCells(
						new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(stormCells)), "UTF-8"))));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Without host.location the place list's own location is 0,0.
			String[] latLng = System.getProperty("host.location", "0,0").split(",");
			android.location.Location myLocation = new android.location.Location("host");
			myLocation.setLatitude(Double.parseDouble(latLng[0]));
			myLocation.setLongitude(Double.parseDouble(latLng[1]));
			intent.putExtra("myLocation", myLocation).putParcelableArrayListExtra("list", new java.util.ArrayList<android.os.Parcelable>(cells.getData()));
		}
		String fires = System.getProperty("host.fires");
		if (fires != null) {
			// An Aeris fires answer, the same way, as the list of a fire place list.
			mobi.cylerix.instaweather.watchface.common.weatherprovider.data.Fires list = new mobi.cylerix.instaweather.watchface.common.weatherprovider.data.Fires();
			try {
				list.createFromAerisWeather(new mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisFire(
						new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(fires)), "UTF-8"))));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			String[] latLng = System.getProperty("host.location", "0,0").split(",");
			android.location.Location myLocation = new android.location.Location("host");
			myLocation.setLatitude(Double.parseDouble(latLng[0]));
			myLocation.setLongitude(Double.parseDouble(latLng[1]));
			// Uses the same "list" and "myLocation" keys as the storm cells, so with both
			// properties given the fires replace them.
			intent.putExtra("myLocation", myLocation).putParcelableArrayListExtra("list", new java.util.ArrayList<android.os.Parcelable>(list.getData()));
		}
		String tropical = System.getProperty("host.tropical");
		if (tropical != null) {
			// One Aeris tropical cyclone record, the same way, as the cyclone a tropical cyclone place list is opened with.
			String[] latLng = System.getProperty("host.location", "0,0").split(",");
			android.location.Location myLocation = new android.location.Location("host");
			myLocation.setLatitude(Double.parseDouble(latLng[0]));
			myLocation.setLongitude(Double.parseDouble(latLng[1]));
			mobi.cylerix.instaweather.watchface.common.weatherprovider.data.TropicalWeatherData data = new mobi.cylerix.instaweather.watchface.common.weatherprovider.data.TropicalWeatherData();
			try {
				data.createFromAerisWeather(new mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisTropicalData(
						new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(tropical)), "UTF-8"))),
						myLocation.getLatitude(), myLocation.getLongitude());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// and as the storm that the phone's tropical screen shows
			intent.putExtra("myLocation", myLocation).putExtra("data", data).putExtra("ITropicalWeatherData", data);
		}
		Bundle extras = new Bundle();
		// Typed extras come after the place-list extras, so a host.extras key of the same name
		// replaces them.
		for (java.util.Map.Entry<String, Object> e : extras().entrySet()) {
			Object v = e.getValue();
			if (v instanceof Integer) {
				extras.putInt(e.getKey(), (Integer) v);
			} else if (v instanceof Long) {
				extras.putLong(e.getKey(), (Long) v);
			} else if (v instanceof Boolean) {
				extras.putBoolean(e.getKey(), (Boolean) v);
			} else if (v instanceof Float) {
				extras.putFloat(e.getKey(), (Float) v);
			} else if (v instanceof Double) {
				extras.putDouble(e.getKey(), (Double) v);
			} else if (v instanceof android.content.ComponentName) {
				extras.putParcelable(e.getKey(), (android.content.ComponentName) v);
			} else {
				// Only Strings reach this branch, since extras() produces no other type.
				extras.putString(e.getKey(), (String) v);
			}
		}
		intent.putExtras(extras);
		String forecast = System.getProperty("host.forecast");
		if (forecast != null) {
			// A met.no answer, parsed by the app's provider, as the WeatherModel a forecast screen is opened with.
			mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.METWeatherProvider provider =
					new mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.METWeatherProvider(-1.0, -1.0);
			try {
				provider.createFromJSON(new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(forecast)), "UTF-8")));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			app.weather.model.WeatherData weather = new app.weather.model.WeatherData();
			weather.setWeatherProvider(provider);
			intent.putExtra("WeatherModel", weather);
		}
		return intent;
	}

	// Parses host.extras into typed values in order. "n=i:3;s=x;bad;k=a=b" gives n as Integer 3, s
	// as "x" and k as "a=b"; "bad" and pairs starting with "=" are skipped. A repeated key keeps
	// its first position with the last value.
	private static java.util.Map<String, Object> extras() {
		java.util.Map<String, Object> map = new java.util.LinkedHashMap<>();
		String spec = System.getProperty("host.extras", "");
		for (String pair : spec.split(";")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = pair.substring(0, eq), value = pair.substring(eq + 1);
			if (value.startsWith("i:")) {
				map.put(key, Integer.parseInt(value.substring(2)));
			} else if (value.startsWith("l:")) {
				map.put(key, Long.parseLong(value.substring(2)));
			} else if (value.startsWith("b:")) {
				map.put(key, Boolean.parseBoolean(value.substring(2)));
			} else if (value.startsWith("f:")) {
				map.put(key, Float.parseFloat(value.substring(2)));
			} else if (value.startsWith("d:")) {
				map.put(key, Double.parseDouble(value.substring(2)));
			} else if (value.startsWith("c:")) {
				// a component of the app by its class name (the system names the face that its editor edits so)
				map.put(key, new android.content.ComponentName("mobi.cylerix.instaweather.watchface", value.substring(2)));
			} else {
				// An "s:" prefix forces a string, so a text value that starts with "i:" or another
				// type prefix can be written as "s:i:..." and kept as text.
				map.put(key, value.startsWith("s:") ? value.substring(2) : value);
			}
		}
		return map;
	}

	// "454x454" gives {454, 454}; null means no size was given, and a value without "x" fails to
	// parse.
	private static int[] size() {
		String size = System.getProperty("host.size");
		if (size == null) {
			return null;
		}
		String[] wh = size.split("x");
		return new int[] {Integer.parseInt(wh[0]), Integer.parseInt(wh[1])};
	}

	// Runs what is due now on the main looper without moving its clock, so delayed posts wait
	// until a loop calls idleFor.
	private static void idle() {
		ShadowLooper.idleMainLooper();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Searches declared methods up the class chain so private and inherited hooks are both found;
	// the nearest subclass wins and null means absent.
	private static Method findMethod(Object target, String name, Class<?>... parameters) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, parameters);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException ignored) {
				// look further up
			}
		}
		return null;
	}

	private Bitmap draw(View view) {
		// Uses the laid-out size, else the measured size, at least 1 pixel, because a 0 size would
		// make createBitmap fail.
		int width = view.getWidth() > 0 ? view.getWidth() : Math.max(1, view.getMeasuredWidth());
		int height = view.getHeight() > 0 ? view.getHeight() : Math.max(1, view.getMeasuredHeight());
		// A view that was never laid out is measured at most 454 pixels each way if needed, then
		// laid out at the origin so draw has bounds.
		if (view.getWidth() == 0) {
			if (view.getMeasuredWidth() == 0) {
				view.measure(View.MeasureSpec.makeMeasureSpec(454, View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(454, View.MeasureSpec.AT_MOST));
				width = Math.max(1, view.getMeasuredWidth());
				height = Math.max(1, view.getMeasuredHeight());
			}
			view.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Painted black first, so transparent areas show black in the PNG as on a watch's screen.
		canvas.drawColor(Color.BLACK);
		List<android.view.SurfaceView> surfaces = new ArrayList<>();
		findSurfaces(view, surfaces);
		if (surfaces.isEmpty()) {
			view.draw(canvas);
			return bitmap;
		}
		// A SurfaceView's surface lies under the window: its frame first, then the views over it (the window's
		// background left out, as the window leaves a hole where the surface shows).
		for (android.view.SurfaceView surface : surfaces) {
			// Each SurfaceView's frame is read from its SurfaceViewDisplay shadow and placed at
			// the view's position in the window.
			Bitmap surfaceFrame = ((SurfaceViewDisplay) org.robolectric.shadow.api.Shadow.extract(surface)).frame();
			if (surfaceFrame != null) {
				int[] at = new int[2];
				surface.getLocationInWindow(at);
				canvas.drawBitmap(surfaceFrame, at[0], at[1], null);
			}
		}
		Bitmap views = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		android.graphics.drawable.Drawable background = view.getBackground();
		// The background is removed only for this draw and put back afterwards, so the view stays
		// as it was.
		view.setBackground(null);
		view.draw(new Canvas(views));
		view.setBackground(background);
		canvas.drawBitmap(views, 0, 0, null);
		return bitmap;
	}

	/**
	 * A few frames with Compose's pending measures run, as the device's frames run them: a lazy list composes
	 * its items when measured and shows them once its first scroll has settled on the next frame.
	 */
	private static void frames(View root) {
		// Ten frames of 16 ms move the looper clock 160 ms, which is enough for a lazy list's
		// settle on the following frame.
		for (int i = 0; i < 10; i++) {
			measureCompose(root);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
		}
	}

	/** host.settle milliseconds for what a gesture started, then the frames that show it. */
	private static void settle(View root) throws InterruptedException {
		// host.settle defaults to 0 here, so without it only the ten frames run.
		for (long waited = 0, settle = Long.getLong("host.settle", 0); waited < settle; waited += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
		frames(root);
	}

	/** A tap at X,Y (a single tap is told from a double one after 300 ms). */
	private static boolean tap(View root, String at) {
		// Down and up are 50 ms apart in event time; the 400 ms idle then moves the clock past the
		// 300 ms double-tap wait so the single tap fires.
		long down = android.os.SystemClock.uptimeMillis();
		float x = Float.parseFloat(at.split(",")[0]), y = Float.parseFloat(at.split(",")[1]);
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		// Always true, since a tap on a position has no target that could be missing.
		return true;
	}

	/** host.text, once: the answer of the text input (RemoteInput) that the screen opened, or typed into its text field. */
	private static void giveText(Activity activity, View root) throws InterruptedException {
		String text = System.getProperty("host.text");
		// Only peeks, so the started-for-result intent stays queued and is still printed by
		// report().
		org.robolectric.shadows.ShadowActivity.IntentForResult input = shadowOf(activity).peekNextStartedActivityForResult();
		android.widget.EditText field = findField(top(root));
		if (text == null) {
			return;
		} else if (input != null && androidx.wear.input.RemoteInputIntentHelper.isActionRemoteInput(input.intent)) {
			List<android.app.RemoteInput> inputs = androidx.wear.input.RemoteInputIntentHelper.getRemoteInputsExtra(input.intent);
			Bundle results = new Bundle();
			inputs.forEach(remoteInput -> results.putCharSequence(remoteInput.getResultKey(), text));
			Intent answer = new Intent();
			android.app.RemoteInput.addResultsToIntent(inputs.toArray(new android.app.RemoteInput[0]), answer, results);
			shadowOf(activity).receiveResult(input.intent, Activity.RESULT_OK, answer);
		} else if (field != null) {
			field.setText(text);
		} else {
			return;
		}
		// The property is cleared after use so later calls of giveText do nothing; when nothing
		// asks for text it stays set for a later step.
		System.clearProperty("host.text");
		print("text given: " + text);
		settle(root);
	}

	/** The first shown text field, or null. */
	private static android.widget.EditText findField(View view) {
		// Depth-first, in child order; an invisible group hides its whole subtree.
		if (view instanceof android.widget.EditText && view.getVisibility() == View.VISIBLE) {
			return (android.widget.EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++) {
			android.widget.EditText found = findField(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The window on top: a dialog's that shows over the screen, else the screen's. */
	private static View top(View root) {
		List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		// Newest dialog first, so a dialog opened from another dialog counts as the top.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i).getWindow().getDecorView();
			}
		}
		return root;
	}

	/** The shown view whose text is [text], or null. */
	private static View findText(View view, String text) {
		// Only exact, whole-text matches count, and anything under an invisible view is skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Taps the element that shows [text], in a dialog over the screen if one shows: a view with that text or its
	 * nearest clickable ancestor, a list's row (one out of sight too), or a Compose node's or its nearest
	 * ancestor's click action (a list scrolled to it first).
	 */
	@SuppressWarnings("unchecked")
	private static boolean click(View screen, String text) {
		View root = top(screen);
		// Walks up from the view showing the text: a row inside an AdapterView fires the list's
		// item click, otherwise the nearest clickable ancestor, or the window's root, is clicked.
		for (View shown = findText(root, text); shown != null; shown = shown.getParent() instanceof View ? (View) shown.getParent() : null) {
			if (shown.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) shown.getParent();
				int position = list.getPositionForView(shown);
				return list.performItemClick(shown, position, list.getItemIdAtPosition(position));
			} else if (shown.isClickable() || !(shown.getParent() instanceof View)) {
				return shown.performClick();
			}
		}
		// Rows built by the adapter are checked next, so a list row that is out of sight can still
		// be clicked.
		if (clickItem(root, text)) {
			return true;
		}
		// down the list first, then up
		for (int scroll = 0; scroll < 60; scroll++) {
			SemanticsNode rootNode = composeRoot(root);
			if (rootNode == null) {
				return false;
			}
			// Walks up from the first node with the text to the nearest node that has an onClick
			// action, as a click on a text inside a button reaches the button.
			for (SemanticsNode node = find(rootNode, text); node != null; node = node.getParent()) {
				androidx.compose.ui.semantics.AccessibilityAction<?> action = node.getConfig().getOrElseNullable(
						androidx.compose.ui.semantics.SemanticsActions.INSTANCE.getOnClick(), () -> null);
				if (action != null) {
					((kotlin.jvm.functions.Function0<Boolean>) action.getAction()).invoke();
					return true;
				}
			}
			// Only the first scrollable node in the tree is scrolled; with none there is nothing
			// more to try.
			SemanticsNode list = findScrollable(rootNode);
			if (list == null) {
				return false;
			}
			((kotlin.jvm.functions.Function2<Float, Float, Boolean>) list.getConfig().get(
					androidx.compose.ui.semantics.SemanticsActions.INSTANCE.getScrollBy()).getAction()).invoke(0f, scroll < 30 ? 60f : -60f);
			frames(root);
		}
		return false;
	}

	/** A row of a shown list whose view shows [text], in sight or not: the list's item click. */
	private static boolean clickItem(View view, String text) {
		if (view instanceof android.widget.AdapterView && view.getVisibility() == View.VISIBLE) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				// Each row is built fresh from the adapter, with no view to reuse, so its texts
				// can be searched whether the list shows it or not.
				View row = list.getAdapter().getView(i, null, list);
				if (findText(row, text) != null) {
					return list.performItemClick(row, i, list.getItemIdAtPosition(i));
				}
			}
		}
		// Every visible AdapterView in the tree is tried, depth-first, until one row matches.
		for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++) {
			if (clickItem(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static SemanticsNode composeRoot(View view) {
		if (view instanceof ViewRootForTest) {
			// The unmerged tree keeps each text on its own node, so find and collectText see texts
			// that merging would fold into a parent.
			return ((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SemanticsNode node = composeRoot(((ViewGroup) view).getChildAt(i));
				if (node != null) {
					return node;
				}
			}
		}
		return null;
	}

	private static SemanticsNode find(SemanticsNode node, String text) {
		List<?> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
		// Matches any of the node's text entries exactly, in pre-order, so the first match in the
		// tree is returned.
		if (texts != null && texts.stream().anyMatch(t -> t.toString().equals(text))) {
			return node;
		}
		for (SemanticsNode child : node.getChildren()) {
			SemanticsNode found = find(child, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static SemanticsNode findScrollable(SemanticsNode node) {
		// The first node that offers the ScrollBy action, in pre-order.
		if (node.getConfig().contains(androidx.compose.ui.semantics.SemanticsActions.INSTANCE.getScrollBy())) {
			return node;
		}
		for (SemanticsNode child : node.getChildren()) {
			SemanticsNode found = findScrollable(child);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void findSurfaces(View view, List<android.view.SurfaceView> out) {
		// Only visible SurfaceViews are collected, though an invisible group's visible children
		// are still visited.
		if (view instanceof android.view.SurfaceView && view.getVisibility() == View.VISIBLE) {
			out.add((android.view.SurfaceView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				findSurfaces(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/**
	 * Runs each Compose view's pending measure and layout, as the Compose test rule does, and each view's step of
	 * a scroll or slide (a drawer opening), as a frame's draw does.
	 */
	private static void measureCompose(View view) {
		// computeScroll steps an active Scroller or slide on each view, as draw does on a device.
		view.computeScroll();
		if (view instanceof ViewRootForTest) {
			((ViewRootForTest) view).measureAndLayoutForTest();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				measureCompose(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private void collectText(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are skipped; Compose texts are added whatever their content.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewRootForTest) {
			// A Compose host view contributes its semantics texts and then its child views are
			// still walked.
			collectText(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i));
			}
		}
	}

	private void collectText(SemanticsNode node) {
		List<?> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
		if (texts != null) {
			for (Object text : texts) {
				shown.add(text.toString());
			}
		}
		for (SemanticsNode child : node.getChildren()) {
			collectText(child);
		}
	}

	// Reads texts, values and images through reflection, so one method serves every complication
	// data class; a getter that a type lacks is skipped.
	private String describe(ComplicationData data) {
		if (data == null) {
			return "null (no data)";
		}
		StringBuilder out = new StringBuilder(data.getType().toString());
		for (String getter : new String[] {"getText", "getTitle", "getContentDescription"}) {
			try {
				Object text = data.getClass().getMethod(getter).invoke(data);
				if (text instanceof androidx.wear.watchface.complications.data.ComplicationText) {
					// Texts are evaluated at the current instant, so time-dependent texts show
					// their value for the device time.
					out.append(' ').append(getter.substring(3).toLowerCase()).append("=\"")
							.append(((androidx.wear.watchface.complications.data.ComplicationText) text).getTextAt(app.getResources(), java.time.Instant.now()))
							.append('"');
				}
			} catch (ReflectiveOperationException | LinkageError ignored) {
				// this type has no such text
			}
		}
		for (String getter : new String[] {"getValue", "getMin", "getMax"}) {
			try {
				Object value = data.getClass().getMethod(getter).invoke(data);
				// Prints any value the getter returns, null included, for each getter the type
				// has.
				out.append(' ').append(getter.substring(3).toLowerCase()).append('=').append(value);
			} catch (ReflectiveOperationException | LinkageError ignored) {
				// this type has no such value (a method of the system's own complication classes is not looked into)
			}
		}
		for (String getter : new String[] {"getMonochromaticImage", "getSmallImage"}) {
			try {
				Object image = data.getClass().getMethod(getter).invoke(data);
				if (image != null) {
					// getMonochromaticImage prints "monochromatic image" and getSmallImage "small
					// image".
					out.append(' ').append(getter.substring(3).replace("Image", " image").toLowerCase());
					// the image is the picture
					android.graphics.drawable.Drawable drawable = (image instanceof androidx.wear.watchface.complications.data.SmallImage
							? ((androidx.wear.watchface.complications.data.SmallImage) image).getImage()
							: ((androidx.wear.watchface.complications.data.MonochromaticImage) image).getImage()).loadDrawable(app);
					// Drawables without an intrinsic size report -1, so the picture is at least 1
					// by 1; a small image, drawn last, replaces a monochromatic one in frame.
					frame = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
					drawable.setBounds(0, 0, frame.getWidth(), frame.getHeight());
					drawable.draw(new Canvas(frame));
				}
			} catch (ReflectiveOperationException | LinkageError ignored) {
				// this type has no such image
			}
		}
		PendingIntent tap = data.getTapAction();
		if (tap != null) {
			out.append(" tap=").append(shadowOf(tap).getSavedIntent());
		}
		return out.toString();
	}

	private void report() throws Exception {
		idle();
		// Without host.out the PNG goes to target/start.png under the working folder, with parent
		// folders created as needed.
		String out = System.getProperty("host.out", "target/start.png");
		if (frame != null) {
			File file = new File(out);
			file.getAbsoluteFile().getParentFile().mkdirs();
			try (FileOutputStream stream = new FileOutputStream(file)) {
				frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
			}
			print("picture: " + file.getPath() + " (" + frame.getWidth() + "x" + frame.getHeight() + ")");
		}
		for (String text : shown) {
			print("text: " + text);
		}
		Intent started;
		// The queue is drained, so each started activity is printed once, in start order.
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			print("activity started: " + started + extrasOf(started));
		}
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			print("service started: " + service + extrasOf(service));
		}
		// The widget list is read from the shadow's private fields by name, since the shadow
		// offers no getter for all widgets.
		java.lang.reflect.Field widgets = ShadowAppWidgetManager.class.getDeclaredField("widgetInfos");
		widgets.setAccessible(true);
		for (java.util.Map.Entry<?, ?> widget : ((java.util.Map<?, ?>) widgets.get(shadowOf(AppWidgetManager.getInstance(app)))).entrySet()) {
			java.lang.reflect.Field provider = widget.getValue().getClass().getDeclaredField("providerComponent");
			provider.setAccessible(true);
			print("widget on the home screen: id " + widget.getKey() + " " + provider.get(widget.getValue()));
		}
		for (DataLayer.Sent sent : DataLayer.sent()) {
			// A message payload is printed as text only when it is 1 to 300 printable or
			// whitespace characters; data items show their size only.
			String text = new String(sent.data, java.nio.charset.StandardCharsets.UTF_8);
			print("sent to the " + sent.node + ": " + (sent.item != null ? "data item " : "message ") + sent.path + " (" + sent.data.length
					+ " bytes)" + (sent.item == null && text.matches("[\\p{Print}\\s]{1,300}") ? " " + text : ""));
		}
		for (String action : localBroadcasts) {
			print("local broadcast sent: " + action);
		}
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			print("broadcast sent: " + broadcast + extrasOf(broadcast));
		}
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			print("notification showing: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		if (shadowOf(notifications).getAllNotifications().isEmpty()) {
			print("notifications showing: none");
		}
		if (org.robolectric.shadows.ShadowToast.shownToastCount() > 0) {
			print("toasts shown: " + org.robolectric.shadows.ShadowToast.shownToastCount() + ", the last: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Only log items at host.loglevel or above are printed, WARN by default; items below
			// ERROR are labelled warnings.
			if (item.type >= Integer.getInteger("host.loglevel", Log.WARN)) {
				print("log " + (item.type >= Log.ERROR ? "error" : "warning") + " " + item.tag + ": " + item.msg
						+ (item.throwable == null ? "" : " " + Log.getStackTraceString(item.throwable)));
			}
		}
	}

	// Gives " extras { key=value ... }" with each value's toString, or an empty string when the
	// intent carries no extras.
	private static String extrasOf(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(" extras {");
		for (String key : extras.keySet()) {
			out.append(' ').append(key).append('=').append(extras.get(key));
		}
		return out.append(" }").toString();
	}

	private static void print(String line) {
		System.out.println("[start] " + line);
	}

	/** The surface that a watch face engine draws on: a bitmap of the given size. */
	public static final class BitmapSurfaceHolder implements SurfaceHolder {
		public final Bitmap bitmap;
		/**
		 * Counts unlockCanvasAndPost calls, that is, frames the engine finished.
		 */
		public int frames;
		/**
		 * Callbacks are only kept; the surface events reach the engine through drawWatchFace's
		 * direct calls instead.
		 */
		private final List<Callback> callbacks = new ArrayList<>();

		public BitmapSurfaceHolder(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		@Override public void addCallback(Callback callback) { callbacks.add(callback); }
		@Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) { }
		@Override public void setFixedSize(int width, int height) { }
		@Override public void setSizeFromLayout() { }
		@Override public void setFormat(int format) { }
		@Override public void setKeepScreenOn(boolean screenOn) { }
		@Override public Canvas lockCanvas() { return new Canvas(bitmap); }
		@Override public Canvas lockCanvas(Rect dirty) { return new Canvas(bitmap); }
		@Override public void unlockCanvasAndPost(Canvas canvas) { frames++; }
		/**
		 * Always the bitmap's full size, which is what the engine reads as its drawing bounds.
		 */
		@Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
		@Override public Surface getSurface() { return null; }
	}
}
