package mobi.cylerix.instaweather.watchface.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.appinvite.AppInviteReferral;

public class AppInviteReferrerReceiver extends BroadcastReceiver {
    /**
     * Receiver for processing the Install referrer
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Pass the intent to AppInvite API for processing
        Intent deepLinkIntent = new Intent("mobi.cylerix.instaweather.watchface.APP_INVITE_DEEP_LINK_ACTION");
        // Copies the Play Store install referrer into the deep-link intent. That intent is then
        // broadcast only inside this app's process.
        deepLinkIntent = AppInviteReferral.addPlayStoreReferrerToIntent(intent, deepLinkIntent);
        // Send broadcast for the Receiver to process the deep link
        LocalBroadcastManager.getInstance(context).sendBroadcast(deepLinkIntent);
    }
}
