/*
 * Launches LauncherActivity under the host runner with different intents. A plain launch starts
 * the stored default watch face marked as standalone and then finishes. The change-watch-face
 * action broadcasts the kill event once and starts the face named in the intent. The cancel extra
 * removes the posted rain notification.
 */
package mobi.cylerix.instaweather.watchface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import host.HostRunner;
import mobi.cylerix.instaweather.watchface.events.KillStandaloneActivityEvent;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(HostRunner.class)
public class LauncherActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private ActivityController<LauncherActivity> launch(Intent intent) {
		return Robolectric.buildActivity(LauncherActivity.class, intent).setup();
	}

	@Test
	public void startsTheStoredFaceAsStandaloneAndFinishes() {
		// Storing the default face first decides which activity the plain launch starts.
		WearSettings.setDefaultWatchfaceActivity(WearSettings.WEATHER_RADAR_2_WATCHFACE_ACTIVITY);
		LauncherActivity activity = launch(new Intent(app, LauncherActivity.class)).get();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(WearSettings.WEATHER_RADAR_2_WATCHFACE_ACTIVITY, started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra(LauncherActivity.INTENT_EXTRA_IS_STANDALONE, false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void changeActionKillsTheRunningFaceAndStartsTheNamedOne() {
		// The counter is a one-element array so the anonymous receiver can increment it while the
		// local stays effectively final.
		final int[] kills = new int[1];
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				kills[0]++;
			}
		}, new IntentFilter(KillStandaloneActivityEvent.EVENT_KILL));
		Intent intent = new Intent(app, LauncherActivity.class).setAction(LauncherActivity.INTENT_ACTION_CHANGE_WATCHFACE)
				.putExtra(LauncherActivity.INTENT_EXTRA_WATCHFACE_NAME, WearSettings.WEATHER_MAP_WATCHFACE_ACTIVITY);
		launch(intent);
		// LocalBroadcastManager's sendBroadcast delivers through a main-thread handler, so the
		// receiver runs only once the looper is idled.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// The count is exactly one, so the running face is told to close once and not once per
		// step.
		assertEquals(1, kills[0]);
		assertEquals(WearSettings.WEATHER_MAP_WATCHFACE_ACTIVITY, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelExtraCancelsTheRainNotification() {
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// The rain notification is posted under id 1 on the "rain" channel. Afterwards the manager
		// must hold no notifications at all.
		notifications.notify(1, new Notification.Builder(app, "rain").build());
		launch(new Intent(app, LauncherActivity.class).putExtra(LauncherActivity.INTENT_EXTRA_CANCEL_RAIN_NOTIFICATION, true));

		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}
}
