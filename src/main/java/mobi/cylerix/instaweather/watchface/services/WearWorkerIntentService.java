/*
 * Works through its intents one at a time on the IntentService worker thread. Each branch either
 * relays a watch event to the phone through a SendMessageCommand or also cancels a notification
 * and shows a success confirmation. A SendMessageCommand is always released after its execute
 * attempt, even when execute throws. Every handled branch then calls stopSelf with the start id
 * that onStartCommand stored in the intent. An action that matches no branch makes no stopSelf
 * call.
 */
package mobi.cylerix.instaweather.watchface.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.support.wearable.activity.ConfirmationActivity;

import mobi.cylerix.instaweather.watchface.activity.LauncherActivity;
import mobi.cylerix.instaweather.watchface.commands.SendMessageCommand;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

/**
 * Runs notification actions and watch face lifecycle events on a worker thread, mostly by relaying
 * them to the phone with SendMessageCommand, and stops itself after each handled action unless a
 * later intent is waiting.
 */
public class WearWorkerIntentService extends IntentService {

	/**
	 * Extra key under which onStartCommand stores the start id; handlers read it back and fall
	 * back to -1 if it is missing.
	 */
	private static final String INTENT_EXTRA_START_ID = "WearWorkerIntentService.INTENT_EXTRA_START_ID";

	public WearWorkerIntentService() {
		super("WearWorkerIntentService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each intent carries its start id, so stopping after it keeps the intents queued behind it.
		if (intent != null) {
			intent.putExtra(INTENT_EXTRA_START_ID, startId);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String intentAction = intent.getAction();

			// Mutes rain alerts for today, removes the rain alert notification (id 1), and
			// confirms on screen; nothing is sent to the phone.
			if (intentAction.equals("intent_action_rain_alert_do_not_show_today")) {
				WearSettings.setIsRainAlertNotificationMutedForToday(true);

				final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
				notificationManager.cancel(1);

				Intent confirmationIntent = new Intent(getApplicationContext(), ConfirmationActivity.class);
				confirmationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				confirmationIntent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);

				startActivity(confirmationIntent);
				stopSelf(intent.getIntExtra(INTENT_EXTRA_START_ID, -1));
			}
			else if (intentAction.equals("WatchfaceActivity.INTENT_ACTION_CREATE_WATCHFACE") || intentAction.equals("WatchfaceActivity.INTENT_ACTION_DESTROY_WATCHFACE")) {
				final String watchfaceName = intent.getStringExtra("WatchfaceActivity.INTENT_EXTRA_WATCHFACE_NAME");
				final String watchModel = intent.getStringExtra("WatchfaceActivity.INTENT_EXTRA_WATCH_MODEL");
				final boolean isWatchRound = intent.getBooleanExtra("WatchfaceActivity.INTENT_EXTRA_IS_WATCH_ROUND", false);
				// One branch serves both create and destroy; this flag picks the message path and
				// payload shape.
				final boolean createWatchface = intentAction.equals("WatchfaceActivity.INTENT_ACTION_CREATE_WATCHFACE");
				final int androidVersion = Build.VERSION.SDK_INT;

				final SendMessageCommand command = new SendMessageCommand(getApplicationContext(), createWatchface ? "/create-watchface/" : "/destroy-watchface/");

				if (createWatchface) {
					final StringBuilder stringBuilder = new StringBuilder();
					// Builds a pipe-separated payload of name, Play services version, watch model,
					// round flag and SDK level, for example "Name|-1|Model|true|25" when Play
					// services is absent. A pipe inside the name or model would shift the later
					// fields.
					stringBuilder.append(watchfaceName).append("|").append(getGooglePlayServicesVersion()).append("|").append(watchModel).append("|").append(isWatchRound).append("|").append(androidVersion);

					command.setBytes(new String(stringBuilder.toString()).getBytes());
				}
				else {
					// only the watchface name is sent on destroy
					command.setBytes(watchfaceName.getBytes());
				}

				try {
					command.execute();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				// Release runs after the try/catch, so the command is freed whether or not execute
				// succeeded.
				command.release();

				stopSelf(intent.getIntExtra(INTENT_EXTRA_START_ID, -1));
			}
			else if (intentAction.equals("intent_action_update_settings_from_wearable")) {
				// The settings arrive as a string and are sent as its bytes in the platform's
				// default charset.
				final String serializedSettings = intent.getStringExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_SERIALIZED_SETTINGS");
				final boolean isFromStandalone = intent.getBooleanExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE", false);
				final SendMessageCommand command = new SendMessageCommand(getApplicationContext(), "/update-settings-from-wearable");

				command.setBytes(serializedSettings.getBytes());

				try {
					command.execute();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				command.release();

				// After the settings are relayed, a change made from the standalone app reopens
				// LauncherActivity.
				if (isFromStandalone) {
					Intent launcherIntent = new Intent(getApplicationContext(), LauncherActivity.class);
					launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					startActivity(launcherIntent);
				}

				stopSelf(intent.getIntExtra(INTENT_EXTRA_START_ID, -1));
			}
			else if (intentAction.equals("intent_action_buy_subscription")) {
				// Notification id 4 is removed and the confirmation shown before the message is
				// sent, so the user sees success even if sending fails.
				final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
				notificationManager.cancel(4);

				Intent confirmationIntent = new Intent(getApplicationContext(), ConfirmationActivity.class);
				confirmationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				confirmationIntent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);

				startActivity(confirmationIntent);

				final SendMessageCommand command = new SendMessageCommand(getApplicationContext(), "/buy-subscription/");
				try {
					command.execute();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				command.release();

				stopSelf(intent.getIntExtra(INTENT_EXTRA_START_ID, -1));
			}
			else if (intentAction.equals("INTENT_ACTION_SETTINGS_CHANGED_QUIETLY")) {
				// The byte array is passed through unchanged; the phone-side path marks it as a
				// quiet settings change.
				final byte[] serializedSettings = intent.getByteArrayExtra("INTENT_EXTRA_SETTINGS_CHANGED_QUIETLY");
				final SendMessageCommand command = new SendMessageCommand(getApplicationContext(), "/settings-updated-quietly/");

				command.setBytes(serializedSettings);

				try {
					command.execute();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				command.release();

				stopSelf(intent.getIntExtra(INTENT_EXTRA_START_ID, -1));
			}
			else if (intentAction.equals("INTENT_ACTION_INSERT_HEART_RATE_DATA")) {
				final byte[] serializedHeartRateRawData = intent.getByteArrayExtra("INTENT_EXTRA_HEART_RATE_DATA");
				// The path carries the watch maker and model with spaces turned into underscores,
				// so "Some Maker" becomes "Some_Maker" and the path has no spaces.
				final SendMessageCommand command = new SendMessageCommand(getApplicationContext(), "/insert-heart-rate-data/" + Build.MANUFACTURER.replaceAll(" ", "_") + "/" + Build.MODEL.replaceAll(" ", "_") + "/");

				command.setBytes(serializedHeartRateRawData);

				try {
					command.execute();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				command.release();

				stopSelf(intent.getIntExtra(INTENT_EXTRA_START_ID, -1));
			}
			else if (intentAction.equals("INTENT_ACTION_FORCE_REFRESH")) {
				// Sends an empty refresh request; no bytes are set on this command.
				final SendMessageCommand command = new SendMessageCommand(getApplicationContext(), "/force-refresh/");

				try {
					command.execute();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				command.release();

				stopSelf(intent.getIntExtra(INTENT_EXTRA_START_ID, -1));
			}

			// These last two checks are plain ifs after the else-if chain, but their action
			// strings differ from every earlier one, so one intent still runs at most one branch.
			if (intentAction.equals("intent_action_open_google_fit_settings")) {
				final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
				notificationManager.cancel(6);

				Intent confirmationIntent = new Intent(getApplicationContext(), ConfirmationActivity.class);
				confirmationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				confirmationIntent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
				startActivity(confirmationIntent);

				final SendMessageCommand command = new SendMessageCommand(getApplicationContext(), "/open-google-fit-settings/");
				try {
					command.execute();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				command.release();

				stopSelf(intent.getIntExtra(INTENT_EXTRA_START_ID, -1));
			}

			// Cancels notification id 2, confirms on screen, then asks the phone to open the app's
			// permission settings.
			if (intentAction.equals("intent_action_open_app_permission_settings")) {
				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
				notificationManager.cancel(2);

				Intent confirmationIntent = new Intent(getApplicationContext(), ConfirmationActivity.class);
				confirmationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				confirmationIntent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);

				startActivity(confirmationIntent);

				final SendMessageCommand command = new SendMessageCommand(getApplicationContext(), "/open-app-permissions-settings/");

				try {
					command.execute();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				command.release();

				stopSelf(intent.getIntExtra(INTENT_EXTRA_START_ID, -1));
			}
		}
	}

	/**
	 * Reads the installed Play services version code for the create-watchface payload; it returns
	 * -1 when the package is missing or the lookup throws.
	 */
	private int getGooglePlayServicesVersion() {
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return pInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
}
