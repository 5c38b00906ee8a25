/*
 * Signals a move to the next view pager page. It has no payload, so its Intent holds only
 * EVENT_NEXT.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class ViewPagerPageNextEvent extends Event {
    public static final String EVENT_NEXT = "mobi.cylerix.instaweather.watchface.events.ViewPagerPageNextEvent.EVENT_NEXT";

    public ViewPagerPageNextEvent() {
    }

    /**
     * The Intent is ignored, so every instance is identical.
     */
    public ViewPagerPageNextEvent(Intent intent) {
    }

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_NEXT);
    }

    @Override
    public void dispose() {
    }
}
