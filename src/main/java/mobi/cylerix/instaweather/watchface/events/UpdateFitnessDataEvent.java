/*
 * Carries fitness data as parcel bytes in the "mBytes" Intent extra and rebuilds a FitnessVO from
 * them when asked. The bytes pass unchanged between the byte-array constructor, the Intent
 * constructor and getIntent, and only getFitnessModel decodes them.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.events.Event;
import mobi.cylerix.instaweather.watchface.common.utils.ParcelableUtils;

public class UpdateFitnessDataEvent extends Event {

    public static final String EVENT_UPDATE =
            "mobi.cylerix.instaweather.watchface.events.UpdateFitnessDataEvent.EVENT_UPDATE";

    private byte[] mBytes;

    /**
     * Decodes through FitnessVO.CREATOR again on each call; after dispose the bytes are null.
     */
    public FitnessVO getFitnessModel() {
        return ParcelableUtils.getParcelable(mBytes, FitnessVO.CREATOR);
    }

    public UpdateFitnessDataEvent(Intent intent) {
        mBytes = intent.getByteArrayExtra("mBytes");
    }

    public UpdateFitnessDataEvent(byte[] bytes) {
        mBytes = bytes;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_UPDATE);
        intent.putExtra("mBytes", mBytes);

        return intent;
    }

    @Override
    public void dispose() {
        mBytes = null;
    }
}
