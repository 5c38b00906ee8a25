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
import android.os.Parcel;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import host.DataLayer;
import host.HostRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The phone's side of the data layer: what the watch asks is answered, and settings go to the watch. */
@RunWith(HostRunner.class)
@HostRunner.Phone
public class MobileDataLayerListenerServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static List<String> sentPaths() {
		List<String> paths = new ArrayList<>();
		for (DataLayer.Sent sent : DataLayer.sent()) {
			paths.add(sent.node + " " + sent.path);
		}
		return paths;
	}

	@Test
	public void theWatchAsksForTheBatteryLevelAndIsAnswered() {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));

		DataLayer.receive("/request-mobile-battery/", new byte[0]);

		assertEquals("[watch /response-mobile-battery/]", sentPaths().toString());
		assertEquals("{\"batteryLevel\":0.42}", new String(DataLayer.sent().get(0).data));
	}

	@Test
	public void theWatchAsksForAFaceAndIsSentItsData() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = app.getSystemService(LocationManager.class);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.85);
		here.setLongitude(2.35);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);

		DataLayer.receive("/create-radar-watchface/320/320/en/AnalogWeatherWatchface/false/true/true/false", new byte[0]);
		for (int i = 0; i < 800 && DataLayer.sent().size() < 3; i++) {
			Thread.sleep(50);
		}

		assertEquals("[watch /task-started, watch /image/radar, watch /task-completed-success]", sentPaths().toString());
		DataMap face = DataMap.fromByteArray(DataLayer.sent().get(1).data);
		assertEquals("AnalogWeatherWatchface", face.getString("watchface_name"));
		assertTrue(face.containsKey("settings_data") && face.containsKey("radar_data"));
	}

	@Test
	public void theWatchAsksForAFaceAndIsToldItStartedAndWhyItFailed() throws Exception {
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
		Thread work = new Thread(() -> service.onHandleWork(intent));
		work.start();
		work.join();

		assertEquals("[watch /settings-updated/]", sentPaths().toString());
		assertArrayEquals(settings, DataLayer.sent().get(0).data);
	}
}
