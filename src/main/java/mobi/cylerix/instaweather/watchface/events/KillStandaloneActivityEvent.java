/*
 * Event with no fields whose Intent carries only the EVENT_KILL action, so dispose has nothing to
 * release.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class KillStandaloneActivityEvent extends Event {

    public static final String EVENT_KILL =
            "mobi.cylerix.instaweather.watchface.events.KillStandaloneActivityEvent.EVENT_KILL";

    @Override
    public Intent getIntent() {
        // A new Intent is built on each call, and no extras are added to it.
        Intent intent = new Intent(EVENT_KILL);

        return intent;
    }

    @Override
    public void dispose() {
        // nothing
    }
}
