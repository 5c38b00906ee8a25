/*
 * Signals a settings change with no payload, sent as an Intent that carries only the EVENT_CHANGED
 * action.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class SettingsChangedQuietlyEvent extends Event {
    public static final String EVENT_CHANGED = "mobi.cylerix.instaweather.watchface.events.SettingsChangedQuietlyEvent.EVENT_CHANGED";

    public SettingsChangedQuietlyEvent() {
    }

    /**
     * Nothing is read from the Intent, so this gives the same event as the no-argument
     * constructor.
     */
    public SettingsChangedQuietlyEvent(Intent intent) {
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_CHANGED);
        return intent;
    }

    @Override
    public void dispose() {
    }
}
