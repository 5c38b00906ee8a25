/*
 * Asks for the premium screen at a given page and carries the page number through an Intent with
 * action EVENT_VIEW and the extra "mPage".
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class GoPremiumEvent extends Event {
    public static final String EVENT_VIEW = "mobi.cylerix.instaweather.watchface.events.GoPremiumEvent.EVENT_VIEW";

    private int mPage = 0;

    public GoPremiumEvent() {
    }

    public GoPremiumEvent(int page) {
        mPage = page;
    }

    public GoPremiumEvent(Intent intent) {
        // A missing extra falls back to page 0, the same value the no-argument constructor leaves
        // in place.
        mPage = intent.getIntExtra("mPage", 0);
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_VIEW);
        intent.putExtra("mPage", mPage);
        return intent;
    }

    public int getPage() {
        return mPage;
    }

    @Override
    public void dispose() {
    }
}
