/*
 * Receives the GCM broadcast, points the intent at CustomGCMService in this package, queues it
 * there as job work, and reports an OK result so the broadcast counts as handled.
 */
package mobi.cylerix.instaweather.watchface.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class CustomGCMReceiver extends WakefulBroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {

		intent.setComponent(new ComponentName(context.getPackageName(), CustomGCMService.class.getName()));
		CustomGCMService.enqueueMessage(context, intent);

		setResultCode(Activity.RESULT_OK);
	}
}
