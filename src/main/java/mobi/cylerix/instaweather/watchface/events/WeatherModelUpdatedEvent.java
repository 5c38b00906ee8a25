/*
 * Signals that the weather model was updated, sent as an Intent that carries only the
 * EVENT_UPDATED action.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class WeatherModelUpdatedEvent extends Event {
    public static final String EVENT_UPDATED = "mobi.cylerix.instaweather.watchface.events.WeatherModelUpdatedEvent.EVENT_UPDATED";

    public WeatherModelUpdatedEvent() {
    }

    /**
     * Nothing is read from the Intent, so this gives the same event as the no-argument
     * constructor.
     */
    public WeatherModelUpdatedEvent(Intent intent) {
    }

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_UPDATED);
    }

    @Override
    public void dispose() {
    }
}
