/*
 * Checks two paths through the watch's services. A settings message from the phone is stored by
 * WearSettings and announced on the local broadcast bus. The rain alert's "not today" action mutes
 * the alert, clears its notification and opens a confirmation screen. Messages are built by hand
 * through message(), so onMessageReceived is called directly without any data-layer connection.
 */
package mobi.cylerix.instaweather.watchface.services;

import static org.junit.Assert.assertArrayEquals;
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
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.activity.ConfirmationActivity;

import com.google.android.gms.wearable.MessageEvent;

import host.HostRunner;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.events.SettingsUpdatedEvent;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class WearDataLayerListenerServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static MessageEvent message(final String path, final byte[] data) {
		// Only the path and the data vary. The request id is always 1 and the source node is
		// always "phone", the same node name the outgoing messages in WatchDataLayerTest use.
		return new MessageEvent() {
			@Override public int getRequestId() { return 1; }
			@Override public String getPath() { return path; }
			@Override public String getSourceNodeId() { return "phone"; }
			@Override public byte[] getData() { return data; }
		};
	}

	@Test
	public void settingsFromThePhoneAreKeptAndTheFacesAreTold() {
		final List<Intent> told = new ArrayList<>();
		// Registered before the message is delivered, so the broadcast cannot be missed; every
		// intent that matches is added to told.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				told.add(intent);
			}
		}, new IntentFilter(SettingsUpdatedEvent.EVENT_UPDATE));
		byte[] settings = new SettingsVO().toBytes();

		WearDataLayerListenerService service = Robolectric.buildService(WearDataLayerListenerService.class).create().get();
		service.onMessageReceived(message("/settings-updated/", settings));
		// LocalBroadcastManager delivers its asynchronous broadcasts through the main looper, so
		// told stays empty until this runs.
		shadowOf(Looper.getMainLooper()).idle();

		assertArrayEquals(settings, WearSettings.loadSettings().toBytes());
		// Exactly one announcement, so handling the message must not broadcast twice.
		assertEquals(1, told.size());
	}

	@Test
	public void notTodayMutesTheRainAlertAndConfirms() {
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// A notification with id 1 is posted first, so its removal can be seen below.
		notifications.notify(1, new Notification.Builder(app, "rain").build());

		Intent intent = new Intent(app, WearWorkerIntentService.class).setAction("intent_action_rain_alert_do_not_show_today");
		// handleIntent runs the worker synchronously on the test thread, so the checks below need
		// no waiting.
		Robolectric.buildIntentService(WearWorkerIntentService.class, intent).handleIntent();

		assertTrue(WearSettings.isRainAlertNotificationMutedForToday());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertEquals(ConfirmationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
