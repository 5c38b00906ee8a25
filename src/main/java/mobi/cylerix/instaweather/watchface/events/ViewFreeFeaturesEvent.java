/*
 * Asks for the free-features view through a bare Intent whose only content is the EVENT_VIEW
 * action.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class ViewFreeFeaturesEvent extends Event {
    public static final String EVENT_VIEW = "mobi.cylerix.instaweather.watchface.events.ViewFreeFeaturesEvent.EVENT_VIEW";

    public ViewFreeFeaturesEvent() {
    }

    /**
     * Nothing is read from the Intent, so this matches the no-argument constructor.
     */
    public ViewFreeFeaturesEvent(Intent intent) {
    }

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_VIEW);
    }

    @Override
    public void dispose() {
    }
}
