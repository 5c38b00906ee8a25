/*
 * Signals that the user declined on the welcome screen, sent as a bare Intent with action
 * EVENT_VIEW.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class WelcomeNoThanksEvent extends Event {
    public static final String EVENT_VIEW = "mobi.cylerix.instaweather.watchface.events.WelcomeNoThanksEvent.EVENT_VIEW";

    public WelcomeNoThanksEvent() {
    }

    /**
     * The Intent is ignored, so every instance is identical.
     */
    public WelcomeNoThanksEvent(Intent intent) {
    }

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_VIEW);
    }

    @Override
    public void dispose() {
    }
}
