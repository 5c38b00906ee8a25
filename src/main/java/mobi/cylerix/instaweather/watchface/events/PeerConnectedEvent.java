/*
 * Marks a peer connection with an Intent that holds only the EVENT_CONNECTED action; there are no
 * fields, so dispose releases nothing.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class PeerConnectedEvent extends Event {

    public static final String EVENT_CONNECTED =
            "mobi.cylerix.instaweather.watchface.events.PeerConnectedEvent.EVENT_CONNECTED";

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_CONNECTED);
    }

    @Override
    public void dispose() {
        // nothing
    }
}
