/*
 * Handles incoming GCM messages but acts only on Apptentive pushes. For those, it asks Apptentive
 * to build a pending intent, and once the callback delivers a non-null one, MainActivity shows a
 * notification with the push's title and body. Any other message is ignored.
 */
package mobi.cylerix.instaweather.watchface.gcm;

import android.app.PendingIntent;
import android.os.Bundle;

import com.apptentive.android.sdk.Apptentive;
import com.google.android.gms.gcm.GcmListenerService;

import mobi.cylerix.instaweather.watchface.activity.MainActivity;

public class CustomGCMListenerService extends GcmListenerService {



	@Override
	public void onMessageReceived(String s, final Bundle data) {
		if(Apptentive.isApptentivePushNotification(data)){
			Apptentive.buildPendingIntentFromPushNotification(new Apptentive.PendingIntentCallback() {
				@Override
				public void onPendingIntent(PendingIntent pendingIntent) {
					if (pendingIntent != null) {
						String title = Apptentive.getTitleFromApptentivePush(data);
						String message = Apptentive.getBodyFromApptentivePush(data);
						MainActivity.showPushNotification(getApplicationContext(),title, message, pendingIntent);
					}
				}
			}, data);




		}

	}







}
