/*
 * Signals a request to run the Wear app. It carries no data, so its Intent holds only the
 * EVENT_RUN action.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class RunAndroidWearAppEvent extends Event {
    public static final String EVENT_RUN = "mobi.cylerix.instaweather.watchface.events.RunAndroidWearAppEvent.EVENT_RUN";

    public RunAndroidWearAppEvent() {
    }

    /**
     * The Intent is ignored, so every instance is identical.
     */
    public RunAndroidWearAppEvent(Intent intent) {
    }

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_RUN);
    }

    @Override
    public void dispose() {
    }
}
