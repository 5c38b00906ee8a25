/*
 * Carries encoded settings bytes and a force-disable-cache flag, and converts them to and from an
 * Intent. The Intent constructor reads the same extras that getIntent writes, so the keys "mBytes"
 * and "mIsForceDisableCache" must stay identical in both places. The bytes are decoded only when
 * getSettings is called.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;

public class SettingsUpdatedEvent extends Event {

    public static final String EVENT_UPDATE =
            "mobi.cylerix.instaweather.watchface.events.SettingsUpdatedEvent.EVENT_UPDATE";

    private byte[] mBytes;
    private boolean mIsForceDisableCache;

    /**
     * Decodes through SettingsVO.fromBytes on every call instead of keeping a decoded copy; after
     * dispose the field is null.
     */
    public SettingsVO getSettings() {
        return SettingsVO.fromBytes(mBytes);
    }

    public SettingsUpdatedEvent(Intent intent) {
        mBytes = intent.getByteArrayExtra("mBytes");
        // A missing flag extra reads as false.
        mIsForceDisableCache = intent.getBooleanExtra("mIsForceDisableCache", false);
    }

    public SettingsUpdatedEvent(byte[] mBytes, boolean isForceDisableCache) {
        this.mBytes = mBytes;
        mIsForceDisableCache = isForceDisableCache;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_UPDATE);
        intent.putExtra("mBytes", mBytes);
        intent.putExtra("mIsForceDisableCache", mIsForceDisableCache);

        return intent;
    }

    public boolean isForceDisableCache() {
        return mIsForceDisableCache;
    }

    @Override
    public void dispose() {
        mBytes = null;
    }
}
