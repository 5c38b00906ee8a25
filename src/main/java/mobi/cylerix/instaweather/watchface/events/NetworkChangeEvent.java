/*
 * Reports whether the device is online. The flag is packed into an Intent with action
 * EVENT_NETWORK_CHANGE and the extra "mIsOnline", and it can be rebuilt from such an Intent.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class NetworkChangeEvent extends Event {
    public static final String EVENT_NETWORK_CHANGE = "mobi.cylerix.instaweather.watchface.events.NetworkChangeEvent.EVENT_NETWORK_CHANGE";

    private boolean mIsOnline;

    public NetworkChangeEvent(boolean isOnline) {
        mIsOnline = isOnline;
    }

    public NetworkChangeEvent(Intent intent) {
        // An Intent without the extra is read as offline.
        mIsOnline = intent.getBooleanExtra("mIsOnline", false);
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_NETWORK_CHANGE);
        intent.putExtra("mIsOnline", mIsOnline);
        return intent;
    }

    @Override
    public void dispose() {
    }

    public boolean isOnline() {
        return mIsOnline;
    }
}
