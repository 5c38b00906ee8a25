/*
 * Carries a heart-rate measuring interval as the int extra "mInterval", which getIntent writes and
 * the Intent constructor reads back.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class UpdateHeartRateMeasureIntervalEvent extends Event {

    /**
     * The two literals are joined at compile time into one action string.
     */
    public static final String EVENT_UPDATE =
            "mobi.cylerix.instaweather.watchface.events." +
            "UpdateHeartRateMeasureIntervalEvent.EVENT_UPDATE";

    private int mInterval;

    public int getInterval() {
        return mInterval;
    }

    public UpdateHeartRateMeasureIntervalEvent(Intent intent) {
        // An Intent without the extra gives 10, so a missing value never reads as 0.
        mInterval = intent.getIntExtra("mInterval", 10);
    }

    public UpdateHeartRateMeasureIntervalEvent(int interval) {
        mInterval = interval;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_UPDATE);
        intent.putExtra("mInterval", mInterval);

        return intent;
    }

    @Override
    public void dispose() {
        // nothing
    }
}
