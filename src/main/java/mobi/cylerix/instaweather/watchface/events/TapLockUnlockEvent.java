/*
 * Event with no data for a tap unlock. getIntent returns an Intent holding only the EVENT_UNLOCK
 * action, and dispose has nothing to clear.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class TapLockUnlockEvent extends Event {

    public static final String EVENT_UNLOCK =
            "mobi.cylerix.instaweather.watchface.events.TapLockUnlockEvent.EVENT_UNLOCK";

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_UNLOCK);
    }

    @Override
    public void dispose() {
        // nothing
    }
}
