/*
 * Processes queued push intents off the main thread. Batch pushes are shown by Batch; otherwise
 * Apptentive pushes get a pending intent and a notification through MainActivity, and anything
 * else is dropped. Batch is checked first, so an intent both libraries would claim goes to Batch.
 */
package mobi.cylerix.instaweather.watchface.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.apptentive.android.sdk.Apptentive;
import com.batch.android.Batch;

import mobi.cylerix.instaweather.watchface.activity.MainActivity;

public class CustomGCMService extends JobIntentService {


	public static void enqueueMessage(Context context, Intent intent) {
		// JobIntentService needs one fixed job id per service class, so every enqueue for this
		// class must pass the same 2000.
		enqueueWork(context, CustomGCMService.class, 2000, intent);
	}

	@Override
	protected void onHandleWork(final Intent intent) {
		if (intent != null) {
			try {
				if (Batch.Push.shouldDisplayPush(this, intent)) {
					Batch.Push.displayNotification(this, intent);
				} else if (Apptentive.isApptentivePushNotification(intent)) {

					//Asks Apptentive for a Pending Intent to Launch our Notification
					Apptentive.buildPendingIntentFromPushNotification(new Apptentive.PendingIntentCallback() {
						@Override
						public void onPendingIntent(PendingIntent pendingIntent) {
							if (pendingIntent != null) {
								String title = Apptentive.getTitleFromApptentivePush(intent);
								String message = Apptentive.getBodyFromApptentivePush(intent);
								MainActivity.showPushNotification(getApplicationContext(), title, message, pendingIntent);
							}
						}
					}, intent);
				}
			} finally {
				// Placed in finally so the wakeful completion runs even when a Batch or Apptentive
				// call throws.
				CustomGCMReceiver.completeWakefulIntent(intent);
			}
		}
	}
}
