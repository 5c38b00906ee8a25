/*
 * Marks a peer disconnection with an Intent that holds only the EVENT_DISCONNECTED action; there
 * are no fields, so dispose releases nothing.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class PeerDisconnectedEvent extends Event {

    /**
     * This value differs from PeerConnectedEvent.EVENT_CONNECTED only in its last segment, and
     * that segment is what tells the two actions apart.
     */
    public static final String EVENT_DISCONNECTED =
            "mobi.cylerix.instaweather.watchface.events.PeerConnectedEvent.EVENT_DISCONNECTED";

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_DISCONNECTED);
    }

    @Override
    public void dispose() {
        // nothing
    }
}
