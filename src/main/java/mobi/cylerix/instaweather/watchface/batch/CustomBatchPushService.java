/*
 * Handles push intents on the IntentService worker thread and shows a notification only when Batch
 * says the push should be displayed.
 */
package mobi.cylerix.instaweather.watchface.batch;

import android.app.IntentService;
import android.content.Intent;

import com.batch.android.Batch;

public class CustomBatchPushService extends IntentService {

    public CustomBatchPushService() {
        super("CustomBatchPushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (Batch.Push.shouldDisplayPush(this, intent)) {
                Batch.Push.displayNotification(this, intent);
            }
        } finally {
            // This runs in finally so that the wake lock taken by the receiver is released even if
            // Batch throws.
            CustomBatchPushReceiver.completeWakefulIntent(intent);
        }
    }
}
