/*
 * Asks for the widget view through a bare Intent with action EVENT_VIEW and no extras.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class ViewWidgetEvent extends Event {
    public static final String EVENT_VIEW = "mobi.cylerix.instaweather.watchface.events.ViewWidgetEvent.EVENT_VIEW";

    public ViewWidgetEvent() {
    }

    /**
     * The Intent is ignored, so every instance is identical.
     */
    public ViewWidgetEvent(Intent intent) {
    }

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_VIEW);
    }

    @Override
    public void dispose() {
    }
}
