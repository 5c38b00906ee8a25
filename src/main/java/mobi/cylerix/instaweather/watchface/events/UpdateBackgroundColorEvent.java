/*
 * Carries a colour array tagged with a watch face name, and converts it to and from an Intent
 * under the extras "mColors" and "mWatchFaceName". getIntent writes exactly the keys that the
 * Intent constructor reads, so renaming a key on only one side breaks the round trip.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class UpdateBackgroundColorEvent extends Event {

    public static final String EVENT_UPDATE =
            "mobi.cylerix.instaweather.watchface.events.UpdateBackgroundColorEvent.EVENT_UPDATE";

    private int[] mColors;
    private String mWatchFaceName;

    public String getWatchFaceName() {
        return mWatchFaceName;
    }

    public int[] getColors() {
        // Returns the stored array itself, not a copy.
        return mColors;
    }

    /**
     * Extras that are absent from the Intent leave the matching field null.
     */
    public UpdateBackgroundColorEvent(Intent intent) {
        mColors = intent.getIntArrayExtra("mColors");
        mWatchFaceName = intent.getStringExtra("mWatchFaceName");
    }

    public UpdateBackgroundColorEvent(String watchFaceName, int[] colors) {
        mWatchFaceName = watchFaceName;
        mColors = colors;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_UPDATE);
        intent.putExtra("mColors", mColors);
        intent.putExtra("mWatchFaceName", mWatchFaceName);

        return intent;
    }

    @Override
    public void dispose() {
        mColors = null;
        mWatchFaceName = null;
    }
}
