/*
 * Runs the watch app's data-layer code end to end under Robolectric, in both directions. Phone
 * payloads go in through DataLayer.receiveData and DataLayer.receive, and the tests check that
 * WearSettings ends up holding them. For the other direction, WearWorkerIntentService and
 * ErrorService run on threads of their own, and DataLayer.sent() is checked for the messages they
 * produced, assumed to be listed in send order. The face-data test builds its weather with
 * LegacyWatchFacesTest.pushWeather and then deletes the stored copy, so only the delivered copy
 * can pass the final checks.
 */
package mobi.cylerix.instaweather.watchface.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;

import host.DataLayer;
import host.HostRunner;
import mobi.cylerix.instaweather.watchface.activity.AnalogWeatherWatchfaceActivity;
import mobi.cylerix.instaweather.watchface.common.data.RadarDataVO;
import mobi.cylerix.instaweather.watchface.common.data.aviation.MetarVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.services.watchface.LegacyWatchFacesTest;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.DataMapParcelableUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The older watch app's side of the data layer: what the phone sends arrives, and the watch's requests go out. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchDataLayerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** IntentService and JobScheduler work runs on a thread of its own, as on a device. */
	private static void onWorkerThread(Runnable work) throws InterruptedException {
		// Each call gets a fresh thread, so two calls in a row never overlap.
		Thread thread = new Thread(work);
		thread.start();
		// join blocks until the work ends, so the caller's assertions see every message it sent.
		// An exception thrown inside the work is not rethrown here, so a failure shows up only as
		// a missing message further on.
		thread.join();
	}

	@Test
	public void theFaceDataThatThePhoneSendsReachesTheRunningFace() throws Exception {
		// This is the same instant LegacyWatchFacesTest sets, the hour the pushed weather belongs
		// to.
		SystemClock.setCurrentTimeMillis(1797325740000L);
		// The broadcast is sticky, so a later registration for ACTION_BATTERY_CHANGED receives it
		// at once, with a level of 80 on a scale of 100.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
		WeatherModel weather = LegacyWatchFacesTest.pushWeather();
		// pushWeather has just saved a model. Deleting that file makes loadWeatherModel return
		// null again, so the polling loop below waits for the copy carried by the data item, not
		// this one.
		new File(app.getFilesDir(), "weather_model").delete();
		Robolectric.buildActivity(AnalogWeatherWatchfaceActivity.class).setup();
		// Runs the work the activity's setup posted to the main looper, so the face is running
		// before data arrives.
		shadowOf(Looper.getMainLooper()).idle();

		// The request is used only as a carrier for the DataMap; the keys below are what the
		// receiving side reads.
		PutDataMapRequest item = PutDataMapRequest.create("/image/radar");
		DataMap data = item.getDataMap();
		data.putString("watchface_name", "AnalogWeatherWatchface");
		// what the phone's CreateWatchfaceCommand puts in it
		DataMapParcelableUtils.putParcelable(data, "weather_model", weather);
		DataMapParcelableUtils.putParcelable(data, "settings_data", new SettingsVO());
		DataMapParcelableUtils.putParcelable(data, "radar_data", new RadarDataVO());
		// The cast chooses MetarVO's String-taking constructor for the null argument.
		DataMapParcelableUtils.putParcelable(data, "metar", new MetarVO((String) null));
		// An 8 by 8 solid blue image saved as PNG is lossless, so the pixel read back at (4, 4)
		// must equal Color.BLUE exactly.
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		data.putAsset("photo_background", Asset.createFromBytes(png.toByteArray()));
		data.putBoolean("has_weather", true);
		// Delivery is asynchronous, as the polling loop below assumes.
		DataLayer.receiveData(item.asPutDataRequest());
		// Polls at most 400 times at 50 ms each, about 20 seconds. If nothing arrives, the loop
		// just ends and the next assertion fails with a NullPointerException instead of hanging.
		for (int i = 0; i < 400 && WearSettings.loadWeatherModel() == null; i++) {
			Thread.sleep(50);
		}
		// Lets anything the receiver posted back to the main thread run before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(weather.getCityAndCountry(), WearSettings.loadWeatherModel().getCityAndCountry());
		// The background is asked for at the photo's own 8 by 8 size, and its centre pixel is
		// read.
		assertEquals(Color.BLUE, WearSettings.getPhotoBackground(8, 8).getPixel(4, 4));
	}

	@Test
	public void thePhonesSettingsReachTheWatchsListenerService() {
		SettingsVO settings = new SettingsVO();
		// A default SettingsVO is enough because the check compares bytes, not particular field
		// values.
		byte[] bytes = settings.toBytes();

		// This is checked straight after the call with no waiting, so the message must be stored
		// before receive returns.
		DataLayer.receive("/settings-updated/", bytes);

		assertArrayEquals(bytes, WearSettings.loadSettings().toBytes());
	}

	@Test
	public void aFaceAsksThePhoneForItsDataAndErrorsAreReportedToThePhone() throws Exception {
		// The service is only created here. onHandleIntent is called directly below, so no start
		// command or intent queue is involved.
		WearWorkerIntentService worker = Robolectric.buildService(WearWorkerIntentService.class).create().get();
		// The action and extra keys are the literal strings the worker compares against; a typo
		// would make it ignore the intent and leave nothing sent.
		Intent ask = new Intent(app, WearWorkerIntentService.class).setAction("WatchfaceActivity.INTENT_ACTION_CREATE_WATCHFACE")
				.putExtra("WatchfaceActivity.INTENT_EXTRA_WATCHFACE_NAME", "AnalogWeather")
				.putExtra("WatchfaceActivity.INTENT_EXTRA_WATCH_MODEL", "robolectric")
				.putExtra("WatchfaceActivity.INTENT_EXTRA_IS_WATCH_ROUND", true);
		onWorkerThread(() -> worker.onHandleIntent(ask));
		ErrorService errors = Robolectric.buildService(ErrorService.class).create().get();
		// The exception travels as a Serializable extra and comes back as the byte array checked
		// below.
		onWorkerThread(() -> errors.onHandleIntent(new Intent(app, ErrorService.class).putExtra("exception", new IllegalStateException("broken"))));

		// Exactly two messages, in order: the create-watchface request addressed to node "phone",
		// then the error report.
		assertEquals(2, DataLayer.sent().size());
		assertEquals("phone", DataLayer.sent().get(0).node);
		assertEquals("/create-watchface/", DataLayer.sent().get(0).path);
		// The payload is text that begins with the face name followed by a '|'.
		assertTrue(new String(DataLayer.sent().get(0).data).startsWith("AnalogWeather|"));
		assertEquals("/wear/wear_error", DataLayer.sent().get(1).path);
		// The error message's data is a serialized DataMap, and its "exception" entry must hold
		// some bytes.
		assertTrue(DataMap.fromByteArray(DataLayer.sent().get(1).data).getByteArray("exception").length > 0);
	}
}
