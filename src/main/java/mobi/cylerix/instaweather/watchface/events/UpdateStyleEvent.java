/*
 * Carries an int style and a watch face name through the Intent extras "mStyle" and
 * "mWatchFaceName", which getIntent writes and the Intent constructor reads back.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class UpdateStyleEvent extends Event {

    public static final String EVENT_UPDATE =
            "mobi.cylerix.instaweather.watchface.events.UpdateStyleEvent.EVENT_UPDATE";

    private int mStyle;
    private String mWatchFaceName;

    public String getWatchFaceName() {
        return mWatchFaceName;
    }

    public int getStyle() {
        return mStyle;
    }

    public UpdateStyleEvent(Intent intent) {
        // A missing style extra reads as -1, not 0.
        mStyle = intent.getIntExtra("mStyle", -1);
        mWatchFaceName = intent.getStringExtra("mWatchFaceName");
    }

    public UpdateStyleEvent(String watchFaceName, int style) {
        mWatchFaceName = watchFaceName;
        mStyle = style;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_UPDATE);
        intent.putExtra("mStyle", mStyle);
        intent.putExtra("mWatchFaceName", mWatchFaceName);

        return intent;
    }

    /**
     * Only the name is cleared; mStyle is a primitive and keeps its value, so getStyle still
     * returns it after dispose.
     */
    @Override
    public void dispose() {
        mWatchFaceName = null;
    }
}
