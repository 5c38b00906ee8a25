package mobi.cylerix.instaweather.watchface.fms;

import android.util.Log;

import com.apptentive.android.sdk.Apptentive;
import com.batch.android.Batch;
import com.batch.android.m0.x_2;
import com.google.firebase.messaging.FirebaseMessagingService;

import push.PushMessage;

import java.util.Map;

public class CustomFMSListenerService extends FirebaseMessagingService {

    public static final int PUSH_PROVIDER = 0;

    @Override
    public final void onMessageReceived(PushMessage message) {
        Map<String, String> data = message.getData();

        // Apptentive pushes are checked first. Other messages are shown only when Batch accepts
        // them; anything else is dropped.
        if(Apptentive.isApptentivePushNotification(data)) {
            Apptentive.buildPendingIntentFromPushNotification(new x_2(this, data), data);
        } else if(Batch.Push.shouldDisplayPush(this, message)) {
            Batch.Push.displayNotification(this, message);
        }
    }

    @Override
    public final void onNewToken(String token) {
        Log.i(CustomFMSListenerService.class.getName(), "onNewToken()");

        // Each new token is handed to Apptentive under PUSH_PROVIDER, so its pushes keep reaching
        // this device.
        Apptentive.setPushNotificationIntegration(PUSH_PROVIDER, token);
    }
}
