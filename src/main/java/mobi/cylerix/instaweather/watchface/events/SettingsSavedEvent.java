/*
 * Signals that settings were saved, sent as a bare Intent with action EVENT_SAVED and no extras.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class SettingsSavedEvent extends Event {
    public static final String EVENT_SAVED = "mobi.cylerix.instaweather.watchface.events.SettingsSavedEvent.EVENT_SAVED";

    public SettingsSavedEvent() {
    }

    /**
     * The Intent is ignored, so every instance is identical.
     */
    public SettingsSavedEvent(Intent intent) {
    }

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_SAVED);
    }

    @Override
    public void dispose() {
    }
}
