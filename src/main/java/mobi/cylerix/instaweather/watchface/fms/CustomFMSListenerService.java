/*
 * Routes incoming Firebase messages to one of two push libraries. Apptentive pushes are turned
 * into a PendingIntent asynchronously and shown through MainActivity.showPushNotification. Other
 * messages are shown by Batch only when Batch accepts them, and dropped otherwise. New tokens are
 * registered with Apptentive under PUSH_PROVIDER.
 */
package mobi.cylerix.instaweather.watchface.fms;

import android.app.PendingIntent;
import android.util.Log;

import com.apptentive.android.sdk.Apptentive;
import com.batch.android.Batch;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import mobi.cylerix.instaweather.watchface.activity.MainActivity;

public class CustomFMSListenerService extends FirebaseMessagingService {

    public static final int PUSH_PROVIDER = 0;

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        final Map<String, String> data = message.getData();

        if(Apptentive.isApptentivePushNotification(data)) {
            Apptentive.buildPendingIntentFromPushNotification(new Apptentive.PendingIntentCallback() {
                @Override
                public void onPendingIntent(PendingIntent pendingIntent) {
                    // The callback can deliver null, and in that case no notification is posted.
                    if (pendingIntent != null) {
                        MainActivity.showPushNotification(getApplicationContext(), Apptentive.getTitleFromApptentivePush(data),
                                Apptentive.getBodyFromApptentivePush(data), pendingIntent);
                    }
                }
            }, data);
        } else if(Batch.Push.shouldDisplayPush(this, message)) {
            Batch.Push.displayNotification(this, message);
        }
    }

    @Override
    public final void onNewToken(String token) {
        Log.i(CustomFMSListenerService.class.getName(), "onNewToken()");

        Apptentive.setPushNotificationIntegration(PUSH_PROVIDER, token);
    }
}
