/*
 * Carries the page that became selected in a view pager, passed through an Intent with action
 * EVENT_SELECTED and the extra "mPage".
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class ViewPagerPageSelectedEvent extends Event {
    public static final String EVENT_SELECTED = "mobi.cylerix.instaweather.watchface.events.ViewPagerPageSelectedEvent.EVENT_NEXT";

    private int mPage;

    public ViewPagerPageSelectedEvent(int page) {
        mPage = page;
    }

    public ViewPagerPageSelectedEvent(Intent intent) {
        // A missing extra becomes page 0, which cannot be told apart from a real selection of the
        // first page.
        mPage = intent.getIntExtra("mPage", 0);
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_SELECTED);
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
