/*
 * Carries one settings key and value pair as the String extras "mKey" and "mValue". getIntent and
 * the Intent constructor use the same keys, so the event survives a trip through an Intent, and
 * dispose drops both references.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class UpdateSettingsFromWearableEvent extends Event {

    public static final String EVENT_UPDATE =
            "mobi.cylerix.instaweather.watchface.events.UpdateSettingsFromWearableEvent.EVENT_UPDATE";

    private String mKey;
    private String mValue;

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * If an extra is absent, the key or value is null, and callers of getKey and getValue must
     * allow for that.
     */
    public UpdateSettingsFromWearableEvent(Intent intent) {
        mKey = intent.getStringExtra("mKey");
        mValue = intent.getStringExtra("mValue");
    }

    public UpdateSettingsFromWearableEvent(String key, String value) {
        mKey = key;
        mValue = value;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_UPDATE);
        intent.putExtra("mKey", mKey);
        intent.putExtra("mValue", mValue);

        return intent;
    }

    @Override
    public void dispose() {
        mKey = null;
        mValue = null;
    }
}
