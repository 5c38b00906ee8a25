/*
 * Event with no data that requests a please-wait display. Its Intent carries only the EVENT_SHOW
 * action, and dispose has nothing to clear.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class ShowPleaseWaitEvent extends Event {

    public static final String EVENT_SHOW =
            "mobi.cylerix.instaweather.watchface.events.ShowPleaseWaitEvent.EVENT_SHOW";

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_SHOW);
    }

    @Override
    public void dispose() {
        // nothing
    }
}
