/*
 * Carries the page being dragged in a view pager, passed through an Intent with action
 * EVENT_DRAGGING and the extra "mPage".
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class ViewPagerPageDraggingEvent extends Event {
    public static final String EVENT_DRAGGING = "mobi.cylerix.instaweather.watchface.events.ViewPagerPageDraggingEvent.EVENT_DRAGGING";

    private int mPage;

    public ViewPagerPageDraggingEvent(int page) {
        mPage = page;
    }

    public ViewPagerPageDraggingEvent(Intent intent) {
        // A missing extra becomes page 0, which cannot be told apart from a real drag on the first
        // page.
        mPage = intent.getIntExtra("mPage", 0);
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_DRAGGING);
        intent.putExtra("mPage", mPage);
        return intent;
    }

    @Override
    public void dispose() {
    }

    public int getPage() {
        return mPage;
    }
}
