/*
 * Holds the highest and lowest tide heights from a JSON stats object, with -99 and 99 as markers
 * for a value that was not given. hasTideData reports whether either value was filled in. The pair
 * goes through a Parcel after a version number.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TideSummaryStatsVO implements Parcelable {
    private static final int VERSION = 1;
    /**
     * These starting values are the markers that hasTideData tests against. A null object, or one
     * with neither key, leaves both unchanged and reports no data.
     */
    private float maxHeight = -99;
    private float minHeight = 99;

    private TideSummaryStatsVO(Parcel parcel) {
        readFromParcel(parcel);
    }

    public TideSummaryStatsVO(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        if (json.has("maxheight")) {
            maxHeight = (float) json.getDouble("maxheight");
        }
        if (json.has("minheight")) {
            minHeight = (float) json.getDouble("minheight");
        }
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public float getMinHeight() {
        return minHeight;
    }

    private void readFromParcel(Parcel parcel) {
        int version = parcel.readInt();

        switch (version) {
            case VERSION:
                maxHeight = parcel.readFloat();
                minHeight = parcel.readFloat();
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The maximum is written before the minimum, which is the order readFromParcel expects.
        dest.writeInt(VERSION);
        dest.writeFloat(maxHeight);
        dest.writeFloat(minHeight);
    }

    public static final Parcelable.Creator<TideSummaryStatsVO> CREATOR
            = new Parcelable.Creator<TideSummaryStatsVO>() {
        public TideSummaryStatsVO createFromParcel(Parcel in) {
            return new TideSummaryStatsVO(in);
        }

        public TideSummaryStatsVO[] newArray(int size) {
            return new TideSummaryStatsVO[size];
        }
    };

    public boolean hasTideData() {
        // The casts truncate toward zero, so a real maximum of -99.4 becomes -99 and, when the
        // minimum is also still 99, counts as no data.
        return (int)maxHeight != -99 || (int)minHeight != 99;
    }
}
