/*
 * When the instance ID token is refreshed, queues a registration job flagged isTokenRefresh so the
 * token is fetched and sent again even if one was sent before.
 */
package mobi.cylerix.instaweather.watchface.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class CustomInstanceIDListenerService extends InstanceIDListenerService {

	@Override
	public void onTokenRefresh() {
		Intent intent = new Intent(this, GCMRegistrationIntentService.class);
		intent.putExtra("isTokenRefresh", true);
		GCMRegistrationIntentService.enqueueRegistration(getApplicationContext(), intent);
	}

}
