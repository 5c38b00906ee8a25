/*
 * Stands for a stop request with no data: getIntent returns an Intent that carries only the
 * EVENT_STOP action, and dispose has no state to clear.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class HeartRateStopMeasureEvent extends Event {

    public static final String EVENT_STOP =
        "mobi.cylerix.instaweather.watchface.events.HeartRateStopMeasureEvent.EVENT_STOP";

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_STOP);
    }

    @Override
    public void dispose() {
        // nothing
    }
}
