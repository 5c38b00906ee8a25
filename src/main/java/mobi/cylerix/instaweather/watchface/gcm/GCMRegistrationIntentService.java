/*
 * Fetches a GCM instance ID token in a background job and registers it with Apptentive as its push
 * token. A shared-preferences flag records whether a token was sent, so repeat runs do nothing
 * until a refresh intent asks again.
 */
package mobi.cylerix.instaweather.watchface.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.JobIntentService;

import com.apptentive.android.sdk.Apptentive;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

public class GCMRegistrationIntentService extends JobIntentService {

	public static void enqueueRegistration(Context context, Intent intent) {
		// Job id 3000 must stay the same for every enqueue of this class.
		enqueueWork(context, GCMRegistrationIntentService.class, 3000, intent);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		if (intent != null) {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			boolean isTokenSentToServer = sharedPreferences.getBoolean("isTokenSentToServer", false);
			boolean isTokenRefresh = false;

			if (intent.hasExtra("isTokenRefresh")) {
				isTokenRefresh = intent.getBooleanExtra("isTokenRefresh", false);
			}

			// Example: on the first run the flag is false, so the token is fetched; a later plain
			// run has the flag true and no refresh, so it is skipped; a refresh intent fetches
			// again.
			if (!isTokenSentToServer || isTokenRefresh) {
				try {
					InstanceID instanceID = InstanceID.getInstance(this);
					String senderId = "YOUR_GCM_SENDER_ID";
					String token = instanceID.getToken(
							senderId,
							GoogleCloudMessaging.INSTANCE_ID_SCOPE,
							null
					);

					if (null != token) {
						if (!isTokenSentToServer || isTokenRefresh) {
							sendTokenToServer(token);
						}
						// Only a non-null token sets the flag; a null token leaves it as it was.
						sharedPreferences.edit().putBoolean("isTokenSentToServer", true).apply();
					}
				} catch (Exception e) {
					// A failed fetch clears the flag so the next job retries even without a
					// refresh.
					sharedPreferences.edit().putBoolean("isTokenSentToServer", false).apply();
				}
			}
		}
	}

	private void sendTokenToServer(String token) {
		Apptentive.setPushNotificationIntegration(Apptentive.PUSH_PROVIDER_APPTENTIVE, token);
	}

}
