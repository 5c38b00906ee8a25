/*
 * Collects the tide parts of a weather JSON response. Tide info comes from the first "tideInfo"
 * element, the filtered high and low tide list from "tideSummary", and the height range from the
 * first "tideSummaryStats" element. hasTideData checks that all three arrived with usable values.
 * The three parts go through a Parcel as nested parcelables after a version number.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TideVO implements Parcelable {
    private TideInfoVO tideInfoVO;
    private TideSummaryVO tideSummaryVO;
    private TideSummaryStatsVO tideSummaryStatsVO;

    private static final int VERSION = 1;

    /**
     * TideSummaryVO compares each entry's type text to these two values and keeps only the
     * matching entries.
     */
    public static String LOW_TIDE_TYPE = "Low Tide";
    public static String HIGH_TIDE_TYPE = "High Tide";

    public TideInfoVO getTideInfoVO() {
        return tideInfoVO;
    }

    public TideSummaryStatsVO getTideSummaryStatsVO() {
        return tideSummaryStatsVO;
    }

    public TideSummaryVO getTideSummaryVO() {
        return tideSummaryVO;
    }

    /**
     * An absent key leaves its part null. A present but empty array still builds the part from a
     * null object, so an empty "tideSummaryStats" array gives stats that hold the -99 and 99
     * markers.
     */
    public TideVO(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        if (json.has("tideInfo")) {
            JSONArray jsonArray = json.getJSONArray("tideInfo");
            JSONObject emptyTideJSON = null;
            if (jsonArray.length() != 0) {
                emptyTideJSON = jsonArray.getJSONObject(0);
            }

            tideInfoVO = new TideInfoVO(emptyTideJSON);
        }

        if (json.has("tideSummary")) {
            JSONArray jsonArray = json.getJSONArray("tideSummary");

            tideSummaryVO = new TideSummaryVO(jsonArray);
        }

        if (json.has("tideSummaryStats")) {
            JSONArray jsonArray = json.getJSONArray("tideSummaryStats");
            JSONObject jsonObject = null;
            if (jsonArray.length() != 0) {
                jsonObject = jsonArray.getJSONObject(0);
            }

            tideSummaryStatsVO = new TideSummaryStatsVO(jsonObject);
        }
    }

    private TideVO(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Data counts as present only when info and stats exist, the summary holds at least one high
     * or low tide, and the stats have a maximum or minimum other than its marker. The null check
     * on tideSummaryStatsVO comes before the call to its hasTideData.
     */
    public boolean hasTideData() {
        return tideInfoVO != null
                && tideSummaryStatsVO != null
                && (tideSummaryVO != null && tideSummaryVO.getSummary() != null && tideSummaryVO.getSummary().size() != 0)
                && tideSummaryStatsVO.hasTideData();
    }

    private void readFromParcel(Parcel parcel) {
        int version = parcel.readInt();

        switch (version) {
            case VERSION:
                tideInfoVO = parcel.readParcelable(TideInfoVO.class.getClassLoader());
                tideSummaryStatsVO = parcel.readParcelable(TideSummaryStatsVO.class.getClassLoader());
                tideSummaryVO = parcel.readParcelable(TideSummaryVO.class.getClassLoader());

                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(VERSION);
        // Info, stats and summary must be written in the order readFromParcel reads them.
        // writeParcelable accepts null, and readParcelable then returns null for that part.
        dest.writeParcelable(tideInfoVO, flags);
        dest.writeParcelable(tideSummaryStatsVO, flags);
        dest.writeParcelable(tideSummaryVO, flags);
    }

    public static final Parcelable.Creator<TideVO> CREATOR
            = new Parcelable.Creator<TideVO>() {
        public TideVO createFromParcel(Parcel in) {
            return new TideVO(in);
        }

        public TideVO[] newArray(int size) {
            return new TideVO[size];
        }
    };
}
