/*
 * Stands for a request with no data: getIntent returns an Intent whose only content is the
 * EVENT_MEASURE action, and dispose has nothing to release.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class HeartRateMeasureNowEvent extends Event {

    public static final String EVENT_MEASURE =
        "mobi.cylerix.instaweather.watchface.events.HeartRateMeasureNowEvent.EVENT_MEASURE";

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_MEASURE);
    }

    @Override
    public void dispose() {
        // nothing
    }
}
