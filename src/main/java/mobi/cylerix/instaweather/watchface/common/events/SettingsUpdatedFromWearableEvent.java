/*
 * An event with no payload. getIntent builds a new Intent carrying only the EVENT_UPDATE action on
 * every call, and dispose has nothing to free.
 */
package mobi.cylerix.instaweather.watchface.common.events;

import android.content.Intent;

public class SettingsUpdatedFromWearableEvent extends Event {
    public static final String EVENT_UPDATE = "mobi.cylerix.instaweather.watchface.common.events.SettingsUpdatedFromWearableEvent.EVENT_VIEW";

    public SettingsUpdatedFromWearableEvent(){
    }

    /**
     * The Intent argument is ignored, so building this event from a received Intent gives the same
     * result as the no-argument constructor.
     */
    public SettingsUpdatedFromWearableEvent(Intent intent){
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_UPDATE);
        return intent;
    }

    @Override
    public void dispose() {

    }
}
