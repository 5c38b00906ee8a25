/*
 * Builds a list of tide items from a JSON array, keeping only entries whose data type equals
 * TideVO's high or low tide text and dropping all other entries. A first pass counts the matching
 * entries to size the list, and a second pass fills it in array order. The list and its count go
 * through a Parcel after a version number.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TideSummaryVO implements Parcelable {
    private static final int VERSION = 1;
    private ArrayList<TideSummaryItemVO> summary;

    /**
     * With a null array, summary stays null, which TideVO.hasTideData treats as no data. Every
     * entry must have a "data" object with a "type" string, or JSONException is thrown.
     */
    public TideSummaryVO(JSONArray jsonArray) throws JSONException {
        if (jsonArray != null) {
            int length = jsonArray.length();

            int visibleElements = 0;
            for (int position = 0; position < length; position++) {
                JSONObject jsonObject = jsonArray.getJSONObject(position);
                JSONObject data = jsonObject.getJSONObject("data");
                String type = data.getString("type");
                if (type.equals(TideVO.HIGH_TIDE_TYPE) || type.equals(TideVO.LOW_TIDE_TYPE)) {
                    visibleElements++;
                }
            }

            // The first pass gives the exact capacity. For example, 5 entries holding 3 tides and
            // 2 other events give capacity 3.
            summary = new ArrayList<TideSummaryItemVO>(visibleElements);

            int counter = 0;
            for (int position = 0; position < length; position++) {
                JSONObject jsonObject = jsonArray.getJSONObject(position);
                JSONObject data = jsonObject.getJSONObject("data");
                String type = data.getString("type");
                if (type.equals(TideVO.HIGH_TIDE_TYPE) || type.equals(TideVO.LOW_TIDE_TYPE)) {
                    // counter always equals the current list size, so adding at counter appends
                    // the item.
                    summary.add(counter, new TideSummaryItemVO(jsonObject));
                    counter++;
                }
            }
        }
    }

    private TideSummaryVO(Parcel parcel) {
        readFromParcel(parcel);
    }

    public ArrayList<TideSummaryItemVO> getSummary() {
        return summary;
    }

    private void readFromParcel(Parcel parcel) {
        int version = parcel.readInt();

        switch (version) {
            case VERSION:
                // This count only sets the capacity. readTypedList reads its own element count,
                // which writeTypedList stores after this one, so both values must stay in this
                // order.
                int size = parcel.readInt();
                summary = new ArrayList<TideSummaryItemVO>(size);
                parcel.readTypedList(summary, TideSummaryItemVO.CREATOR);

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
        // A null list writes a count of 0. The reading side always creates a list, so summary is
        // non-null after a round trip.
        dest.writeInt(summary == null ? 0 : summary.size());
        dest.writeTypedList(summary);
    }

    public static final Parcelable.Creator<TideSummaryVO> CREATOR
            = new Parcelable.Creator<TideSummaryVO>() {
        public TideSummaryVO createFromParcel(Parcel in) {
            return new TideSummaryVO(in);
        }

        public TideSummaryVO[] newArray(int size) {
            return new TideSummaryVO[size];
        }
    };
}
