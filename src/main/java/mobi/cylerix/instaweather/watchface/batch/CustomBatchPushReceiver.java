/*
 * Receives a push broadcast, retargets that same intent at CustomBatchPushService in this package
 * and starts the service while holding a wake lock, then reports RESULT_OK to the sender.
 */
package mobi.cylerix.instaweather.watchface.batch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class CustomBatchPushReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentToBroadcast = intent.setComponent(new ComponentName(context.getPackageName(), CustomBatchPushService.class.getName()));
        startWakefulService(context, intentToBroadcast);
        setResultCode(Activity.RESULT_OK);
    }
}
