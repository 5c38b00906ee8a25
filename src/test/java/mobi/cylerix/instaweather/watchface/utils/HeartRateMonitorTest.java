/*
 * Drives HeartRateMonitor on a shadow sensor manager that holds one heart-rate sensor. Readings
 * are fed in through sendSensorEventToListeners, and every listener callback is recorded as a
 * string in heard, so the exact sequence can be compared. Without BODY_SENSORS the monitor refuses
 * to start and opens RequestBodySensorPermissionActivity. idleFor advances main-looper time to
 * reach the monitor's timed completion.
 */
package mobi.cylerix.instaweather.watchface.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import host.HostRunner;
import mobi.cylerix.instaweather.watchface.activity.RequestBodySensorPermissionActivity;
import mobi.cylerix.instaweather.watchface.interfaces.IHeartRateMonitor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(HostRunner.class)
public class HeartRateMonitorTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Entries are "value/status" for readings, or the name of the event.
	 */
	private final List<String> heard = new ArrayList<>();
	private ShadowSensorManager sensors;

	@Before
	public void setUp() {
		// a watch with a heart-rate sensor
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_HEART_RATE, true);
		sensors = shadowOf(app.getSystemService(SensorManager.class));
		// The same sensor is the one getDefaultSensor returns in reading().
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE));
		// on battery, not on its charger
		app.sendStickyBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0));
	}

	private HeartRateMonitor monitor() {
		// Each call makes a new monitor, and all of them write to the shared heard list.
		HeartRateMonitor monitor = new HeartRateMonitor(app);
		monitor.setHeartRateMonitorListener(new IHeartRateMonitor() {
			@Override public void onHeartRateMeasureAborted() { heard.add("aborted"); }
			@Override public void onHeartRateChanged(int value, int status) { heard.add(value + "/" + status); }
			@Override public void onHeartRateMeasureCompleted() { heard.add("completed"); }
			@Override public void onHeartRateContinuousMeasureCompleted() { heard.add("continuous completed"); }
		});
		return monitor;
	}

	private void reading(int value, int accuracy) {
		Sensor sensor = app.getSystemService(SensorManager.class).getDefaultSensor(Sensor.TYPE_HEART_RATE);
		// Accuracy 1 and 3 are SensorManager's low and high accuracy levels. The timestamp is
		// fixed because only the value and accuracy are checked.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {value}).setAccuracy(accuracy)
				.setTimestamp(1).build());
		// Runs the callbacks posted to the main looper before the next reading arrives.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withoutThePermissionTheMonitorAsksForIt() {
		// Returns false and opens the permission screen instead of measuring.
		assertFalse(monitor().startHeartRateMeasuring());
		assertEquals(RequestBodySensorPermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		RequestBodySensorPermissionActivity ask = Robolectric.buildActivity(RequestBodySensorPermissionActivity.class).setup().get();
		// The screen's first requested permission must be BODY_SENSORS.
		assertEquals(Manifest.permission.BODY_SENSORS, shadowOf(ask).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void aMeasureReportsTheReadingsAndCompletesAfterTheHighAccuracyWindow() {
		shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS);
		HeartRateMonitor monitor = monitor();
		assertTrue(monitor.startHeartRateMeasuring());
		// Traced against the list below: 0 at accuracy 1 gives 0/1. The first 72 at accuracy 3
		// gives 72/3. The repeated 72 adds nothing. The zero at accuracy 3 gives 72/3. When the
		// window ends, the median 72/3 is reported, then completed.
		reading(0, 1);
		reading(72, 3);
		reading(72, 3);
		reading(0, 3);
		// 11 seconds of looper time is enough to pass the high-accuracy window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

		// unchanged readings count once, a zero after a good reading repeats the good one; completion tells the median
		assertEquals(List.of("0/1", "72/3", "72/3", "72/3", "completed"), heard);
		// A completed measure leaves history behind.
		assertTrue(monitor.getHeartMonitorHistory().length > 0);
	}

	@Test
	public void aMeasureThatIsAccurateFromItsFirstReadingCompletesOnce() {
		shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS);
		assertTrue(monitor().startHeartRateMeasuring());
		reading(72, 3);
		// 31 seconds is past the 30-second abort, so the list shows that no "aborted" arrives and
		// that "completed" comes only once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

		// once the high-accuracy window has started, the 30-second abort is not set
		assertEquals(List.of("72/3", "72/3", "completed"), heard);
	}
}
