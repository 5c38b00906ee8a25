/*
 * Drives the push entry points as Robolectric services and reads the results from the shadow
 * NotificationManager. The older intent service and the Firebase listener must both show a
 * notification only when the push carries the com.batch key, and drop it otherwise. The main
 * activity's static helper must post a notification with the given title and PendingIntent. The
 * registration service must set the token-sent preference after a token refresh.
 */
package mobi.cylerix.instaweather.watchface.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;

import mobi.cylerix.instaweather.watchface.activity.MainActivity;
import mobi.cylerix.instaweather.watchface.fms.CustomFMSListenerService;

/**
 * Pushes: a Batch push is shown by Batch, any other push that is not Apptentive's is dropped; the
 * main screen's push notification carries the push's title and text; registration keeps its token
 * flag.
 */
@host.HostRunner.Phone
@RunWith(host.HostRunner.class)
public class PushServicesTest {

    /**
     * Looked up on every call, so each assertion reads the shadow's current list of notifications.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aBatchPushIsShownAndAnOtherPushIsNot() {
        CustomGCMService service = Robolectric.buildService(CustomGCMService.class).create().get();

        // Without the com.batch extra the push is dropped, so no notification exists yet. That
        // also makes index 0 below the notification of the Batch push.
        service.onHandleWork(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender").putExtra("msg", "Rain at 5"));
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());

        service.onHandleWork(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("com.batch", "{\"i\":\"1\"}").putExtra("title", "Storm").putExtra("msg", "Rain at 5"));
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        // Title and text come from the title and msg extras of the intent.
        assertEquals("Storm", shadowOf(shown).getContentTitle().toString());
        assertEquals("Rain at 5", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void aFirebaseBatchPushIsShownAndAnOtherPushIsNot() {
        CustomFMSListenerService service = Robolectric.buildService(CustomFMSListenerService.class).create().get();
        android.os.Bundle data = new android.os.Bundle();
        data.putString("title", "Storm");
        data.putString("msg", "Rain at 5");

        // Title and message alone are not enough. The same bundle, once the com.batch key is
        // added, is shown on the second call.
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());

        data.putString("com.batch", "{\"i\":\"1\"}");
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals("Storm", shadowOf(shadowOf(notifications()).getAllNotifications().get(0)).getContentTitle().toString());
    }

    @Test
    public void mainScreenShowsAPushNotification() {
        Context context = RuntimeEnvironment.getApplication();
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The helper takes the title, the text and the intent to open, and posts the notification
        // itself.
        MainActivity.showPushNotification(context, "News", "A new face", open);
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("News", shadowOf(shown).getContentTitle().toString());
        // The very PendingIntent passed in must end up as the notification's contentIntent.
        assertEquals(open, shown.contentIntent);
    }

    @Test
    public void registrationKeepsTheTokenSentFlag() {
        Context context = RuntimeEnvironment.getApplication();
        // The flag starts false, so reading true afterwards proves the service wrote it.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isTokenSentToServer", false));
        GCMRegistrationIntentService service = Robolectric.buildService(GCMRegistrationIntentService.class).create().get();
        service.onHandleWork(new Intent().putExtra("isTokenRefresh", true));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isTokenSentToServer", false));
    }
}
