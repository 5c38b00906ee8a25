/*
 * Receives Wearable data-layer messages and capability changes on the watch and turns them into
 * local state and app events. Settings messages are checked against the watch app's version,
 * stored through WearSettings, and can restart LauncherActivity with a new standalone face.
 * Rain-alert notifications are cleared when the settings disallow them, and every watch face is
 * told about the change through a broadcast. Fitness payloads are stored and broadcast the same
 * way. Capability changes for the app's capability become peer connected or disconnected events.
 */
package mobi.cylerix.instaweather.watchface.services;

import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.lang.reflect.Method;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.activity.LauncherActivity;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.events.PeerConnectedEvent;
import mobi.cylerix.instaweather.watchface.events.PeerDisconnectedEvent;
import mobi.cylerix.instaweather.watchface.events.SettingsUpdatedEvent;
import mobi.cylerix.instaweather.watchface.events.UpdateFitnessDataEvent;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.WearNotificationUtils;

public class WearDataLayerListenerService extends WearableListenerService {

	private static final String TAG = WearDataLayerListenerService.class.getName();

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		super.onMessageReceived(messageEvent);

		String path = messageEvent.getPath();

		// Both paths carry the same settings bytes; the second one also asks receivers to bypass
		// their cache.
		if (path.equals("/settings-updated/") || path.equals("/settings-updated-force-disable-cache/")) {
			byte[] bytes = messageEvent.getData();
			boolean forceDisableCache = path.equals("/settings-updated-force-disable-cache/");
			SettingsVO settings = SettingsVO.fromBytes(bytes);

			try {
				// The version check runs only if SettingsVO declares getVersion. It stops the
				// update when the phone's version is newer. Example: phone 5, watch 4 shows the
				// toast and returns without saving or broadcasting. If either version is -1 the
				// check is skipped, and an exception here is printed while the update continues.
				if (hasMethodGetVersion()) {
					int mobileVersion = settings.getVersion();
					int wearVersion = WearSettings.getVersion();

					if (mobileVersion != -1 && wearVersion != -1 && mobileVersion > wearVersion) {
						Toast.makeText(getApplicationContext(), getString(R.string.wear_app_version_not_match_with_mobile_app_version), Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// Stores the raw bytes rather than the parsed object, so the same bytes are what the
			// broadcast below sends on.
			WearSettings.saveSettings(bytes);

			if (settings.isStandAloneAppWatchfaceChanged()) {
				String watchfaceName = settings.getStandAloneAppWatchface();

				// set new default watchface in WearSettings
				WearSettings.setDefaultWatchfaceActivity(watchfaceName);

				// restart LauncherActivity with the selected watchface
				Intent intent = new Intent(this, LauncherActivity.class);
				// Clearing the task and setting no history makes the launcher start fresh with the
				// new face instead of returning to an old screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.setAction("LauncherActivity.INTENT_ACTION_CHANGE_WATCHFACE");
				intent.putExtra("LauncherActivity.INTENT_EXTRA_WATCHFACE_NAME", watchfaceName);

				startActivity(intent);
			}

			final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
			// Notification id 1 is the rain alert; it is withdrawn as soon as the settings
			// disallow it.
			if (settings.canShowRainAlertNotification() == false) {
				notificationManager.cancel(1);
			}

			// notify all watchfaces about the settings update
			BroadcastManager.sendBroadcast(new SettingsUpdatedEvent(bytes, forceDisableCache));
		}
		else if (path.equals("/google-fit-error")) {
			byte[] bytes = messageEvent.getData();
			// The payload must be the error code written as decimal text in the platform's default
			// charset.
			int errorType = Integer.parseInt(new String(bytes));

			WearNotificationUtils.sendGPSErrorNotification(getApplicationContext(), errorType);
		}
		else if (path.equals("/update/fitness/")) {
			// Fitness bytes are stored before the broadcast so receivers reading WearSettings see
			// the new data.
			byte[] bytes = messageEvent.getData();
			
			WearSettings.saveFitnessModel(bytes);
			BroadcastManager.sendBroadcast(new UpdateFitnessDataEvent(bytes));
		}
	}

	/**
	 * Uses reflection on the methods SettingsVO itself declares, ignoring inherited ones, and
	 * reports whether any is named getVersion.
	 */
	private boolean hasMethodGetVersion() {
		Class<SettingsVO> clazz = SettingsVO.class;
		Method[] methods = clazz.getDeclaredMethods();
		for (Method m : methods ) {
			if (m.getName().equals("getVersion")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
		super.onCapabilityChanged(capabilityInfo);

		// The node count is taken before the name check, so capabilityInfo must carry a node set
		// even when its name is null.
		int nodesCount = capabilityInfo.getNodes().size();
		String name = capabilityInfo.getName();

		if (name == null) {
			return;
		}

		if (name.equals("mobi_cylerix_instaweather_watchface")) {
			// Zero reachable nodes means disconnected and exactly one means connected; two or more
			// send no event at all.
			if (nodesCount == 0) {
				BroadcastManager.sendBroadcast(new PeerDisconnectedEvent());
			}
			else if (nodesCount == 1) {
				BroadcastManager.sendBroadcast(new PeerConnectedEvent());
			}
		}
	}
}
