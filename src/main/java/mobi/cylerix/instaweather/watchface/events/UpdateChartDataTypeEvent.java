/*
 * Carries a chart data type string tagged with a watch face name, and converts it to and from an
 * Intent under the extras "mDataType" and "mWatchFaceName". getIntent writes the same keys that
 * the Intent constructor reads, so the two must change together.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class UpdateChartDataTypeEvent extends Event {

    public static final String EVENT_UPDATE =
            "mobi.cylerix.instaweather.watchface.events.UpdateChartDataTypeEvent.EVENT_UPDATE";

    private String mDataType;
    private String mWatchFaceName;

    public String getWatchFaceName() {
        return mWatchFaceName;
    }

    public String getDataType() {
        return mDataType;
    }

    /**
     * Missing extras leave the fields null.
     */
    public UpdateChartDataTypeEvent(Intent intent) {
        mDataType = intent.getStringExtra("mDataType");
        mWatchFaceName = intent.getStringExtra("mWatchFaceName");
    }

    /**
     * The watch face name comes first and the data type second.
     */
    public UpdateChartDataTypeEvent(String watchFaceName, String value) {
        mWatchFaceName = watchFaceName;
        mDataType = value;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_UPDATE);
        intent.putExtra("mDataType", mDataType);
        intent.putExtra("mWatchFaceName", mWatchFaceName);

        return intent;
    }

    @Override
    public void dispose() {
        mDataType = null;
        mWatchFaceName = null;
    }
}
