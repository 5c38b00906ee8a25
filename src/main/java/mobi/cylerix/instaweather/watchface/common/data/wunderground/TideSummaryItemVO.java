/*
 * Holds one tide event read from a JSON object: its UTC date parts and epoch come from "utcdate",
 * and its height text and event type come from "data". A numeric height is also taken from the
 * start of the height text. The item can be sent through an Android Parcel, so writeToParcel and
 * readFromParcel must keep the same field order, led by a version number.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TideSummaryItemVO implements Parcelable {
    private static final String TAG = TideSummaryItemVO.class.getName();
    /**
     * VERSION is written first in every parcel. readFromParcel reads the fields only when the
     * stored version equals it; for any other version every field keeps its default.
     */
    private static final int VERSION = 1;
    private int year;
    private int mon;
    private int mday;
    private int hour;
    private int min;
    private int epoch;
    private String tideHeight;
    private String tideType;
    /**
     * Numeric form of tideHeight. getTideHeight returns this value, not the text.
     */
    private float tideHeightValue;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return mon;
    }

    public int getMonthDay() {
        return mday;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return min;
    }

    public int getEpoch() {
        return epoch;
    }

    public float getTideHeight() {
        return tideHeightValue;
    }

    /**
     * A null object gives an item whose numbers are all zero and whose strings are null. Each
     * utcdate part arrives as text and goes through Integer.parseInt, so a missing key throws
     * JSONException and a non-numeric value throws NumberFormatException.
     */
    public TideSummaryItemVO(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        if (json.has("utcdate")) {
            JSONObject utcdate = json.getJSONObject("utcdate");

            year = Integer.parseInt(utcdate.getString("year"));
            mon = Integer.parseInt(utcdate.getString("mon"));
            mday = Integer.parseInt(utcdate.getString("mday"));
            hour = Integer.parseInt(utcdate.getString("hour"));
            min = Integer.parseInt(utcdate.getString("min"));
            epoch = Integer.parseInt(utcdate.getString("epoch"));
        }

        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            tideHeight = data.getString("height");
            tideType = data.getString("type");

            // The height text must hold a number, then a space, then more text. For "2.5 m" this
            // stores 2.5. Without a space, as for sunrise or moon events, the value stays at zero.
            int space = tideHeight.indexOf(" ");
            if (space >= 0) {
                // If the text before the space is not a number, for example "high m",
                // Float.parseFloat throws NumberFormatException and construction fails.
                tideHeightValue = Float.parseFloat(tideHeight.substring(0, space));
            }
        }
    }

    private TideSummaryItemVO(Parcel parcel) {
        readFromParcel(parcel);
    }

    private void readFromParcel(Parcel parcel) {
        int version = parcel.readInt();

        // Any version other than VERSION reads nothing more, so the item keeps its zero and null
        // defaults.
        switch (version) {
            case VERSION:
                year = parcel.readInt();
                mon = parcel.readInt();
                mday = parcel.readInt();
                hour = parcel.readInt();
                min = parcel.readInt();
                epoch = parcel.readInt();
                tideHeight = parcel.readString();
                tideType = parcel.readString();
                tideHeightValue = parcel.readFloat();
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is version, six ints, two strings, then the float, which is exactly the order
        // readFromParcel reads them in.
        dest.writeInt(VERSION);
        dest.writeInt(year);
        dest.writeInt(mon);
        dest.writeInt(mday);
        dest.writeInt(hour);
        dest.writeInt(min);
        dest.writeInt(epoch);
        dest.writeString(tideHeight);
        dest.writeString(tideType);
        dest.writeFloat(tideHeightValue);
    }

    public static final Parcelable.Creator<TideSummaryItemVO> CREATOR
            = new Parcelable.Creator<TideSummaryItemVO>() {
        public TideSummaryItemVO createFromParcel(Parcel in) {
            return new TideSummaryItemVO(in);
        }

        public TideSummaryItemVO[] newArray(int size) {
            return new TideSummaryItemVO[size];
        }
    };
}
