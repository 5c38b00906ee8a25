/*
 * Signals a premium feature request that carries no payload: getIntent builds a bare Intent with
 * action EVENT_REQUEST.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class PremiumFeatureRequestEvent extends Event {
    public static final String EVENT_REQUEST = "mobi.cylerix.instaweather.watchface.events.PremiumFeatureRequestEvent.EVENT_REQUEST";

    public PremiumFeatureRequestEvent() {
    }

    /**
     * The argument is ignored, so every instance is the same whatever Intent it was built from.
     */
    public PremiumFeatureRequestEvent(Intent intent) {
    }

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_REQUEST);
    }

    @Override
    public void dispose() {
    }
}
