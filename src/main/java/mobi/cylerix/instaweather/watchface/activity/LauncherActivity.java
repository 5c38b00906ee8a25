/*
 * Entry point that hands off to a standalone watchface activity and then closes itself. By default
 * it starts the activity whose class name WearSettings stores. An intent with the change-watchface
 * action can name another one, and in that case a KillStandaloneActivityEvent is broadcast first.
 * It can also cancel the rain notification, and it launches the chosen activity in a fresh task
 * with an extra marking it as standalone.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.wearable.activity.WearableActivity;

import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.events.KillStandaloneActivityEvent;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

public class LauncherActivity extends WearableActivity {
//######################################################################################################################

//======================================================================================================================
// FIELD DEFINITIONS
	//------------------------------------------------------------------------------------------------------------------
	// PUBLIC STATIC FIELDS
	//------------------------------------------------------------------------------------------------------------------
	public static final String INTENT_EXTRA_IS_STANDALONE = "LauncherActivity.INTENT_EXTRA_IS_STANDALONE";
	public static final String INTENT_EXTRA_CANCEL_RAIN_NOTIFICATION = "LauncherActivity.INTENT_EXTRA_CANCEL_RAIN_NOTIFICATION";
	public static final String INTENT_EXTRA_WATCHFACE_NAME = "LauncherActivity.INTENT_EXTRA_WATCHFACE_NAME";
	/**
	 * Action compared against the incoming intent's action; INTENT_EXTRA_WATCHFACE_NAME is read
	 * only when they match.
	 */
	public static final String INTENT_ACTION_CHANGE_WATCHFACE = "LauncherActivity.INTENT_ACTION_CHANGE_WATCHFACE";

//######################################################################################################################

//======================================================================================================================
// LIFE CYCLE METHODS
	//------------------------------------------------------------------------------------------------------------------
	// OVERRIDDEN METHODS
	//------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String watchfaceActivityName = WearSettings.getDefaultWatchfaceActivity();
		final Intent intent = getIntent();
		if (intent != null) {
			// getAction is checked for null before equals, so an intent without an action skips
			// this branch.
			if ((intent.getAction() != null) && intent.getAction().equals(INTENT_ACTION_CHANGE_WATCHFACE)) {
				final String watchfaceNameExtra = intent.getStringExtra(INTENT_EXTRA_WATCHFACE_NAME);
				// A missing name extra keeps the stored default instead of launching with a null
				// class name.
				watchfaceActivityName = watchfaceNameExtra == null ? watchfaceActivityName : watchfaceNameExtra;
				BroadcastManager.sendBroadcast(new KillStandaloneActivityEvent());
			}
			if (intent.getBooleanExtra(INTENT_EXTRA_CANCEL_RAIN_NOTIFICATION, false)) {
				// rain notification id
				NotificationManagerCompat.from(getApplicationContext()).cancel(1);
			}
		}
		runStandaloneApp(watchfaceActivityName);
	}

	//------------------------------------------------------------------------------------------------------------------
	// CUSTOM METHODS
	//------------------------------------------------------------------------------------------------------------------
	private void runStandaloneApp(String watchfaceActivityName) {
		// NEW_TASK with CLEAR_TASK removes whatever task held a watchface before and makes the new
		// activity its root; NO_HISTORY keeps it off the back stack once the user leaves it.
		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The name is resolved as a class inside this package, so it must be a fully qualified
		// activity class name.
		intent.setClassName(getPackageName(), watchfaceActivityName);
		intent.putExtra(INTENT_EXTRA_IS_STANDALONE, true);
		startActivity(intent);
		// The launcher finishes right away so it never stays on screen.
		finish();
	}

//######################################################################################################################
}
