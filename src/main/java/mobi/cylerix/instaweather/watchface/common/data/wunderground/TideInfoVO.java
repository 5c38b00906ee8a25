/*
 * Holds descriptive strings about a tide site (its name, latitude, longitude, units, type and time
 * zone) copied from a JSON object, and carries them across Android parcels. Every key is optional:
 * an absent one leaves its field null, and Parcel's string methods carry null values through the
 * write and read.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TideInfoVO implements Parcelable {

    private static final int VERSION = 1;

    public static final Parcelable.Creator<TideInfoVO> CREATOR =
            new Parcelable.Creator<TideInfoVO>() {

                @Override
                public TideInfoVO createFromParcel(Parcel source) {
                    return new TideInfoVO(source);
                }

                @Override
                public TideInfoVO[] newArray(int size) {
                    return new TideInfoVO[size];
                }
            };

    /**
     * Tide Site, Name of the tide site
     */
    private String tideSite;
    /**
     * Latitude and longitude are kept as the JSON strings, not parsed to numbers.
     */
    private String lat;
    private String lon;
    /**
     * Units for Tide
     */
    private String units;

    /**
     * Tide Type
     */
    private String type;

    /**
     * Time zone of tide site
     */
    private String tzname;

    /**
     * Each key is tested with has() before getString, so a missing key leaves null instead of
     * throwing. A null object leaves all six fields null.
     */
    public TideInfoVO(JSONObject tideInfo) throws JSONException {
        if (tideInfo != null) {

            if (tideInfo.has("tideSite")) {
                this.tideSite = tideInfo.getString("tideSite");
            }
            if (tideInfo.has("lat")) {
                this.lat = tideInfo.getString("lat");
            }
            if (tideInfo.has("lon")) {
                this.lon = tideInfo.getString("lon");
            }
            if (tideInfo.has("units")) {
                this.units = tideInfo.getString("units");
            }
            if (tideInfo.has("type")) {
                this.type = tideInfo.getString("type");
            }
            if (tideInfo.has("tzname")) {
                this.tzname = tideInfo.getString("tzname");
            }

        }
    }

    private TideInfoVO(Parcel source) {
        this.readFromParcel(source);
    }

    /**
     * Reads the six strings in the same order writeToParcel writes them; on a version mismatch all
     * six stay null.
     */
    private void readFromParcel(Parcel src) {
        int version = src.readInt();
        if (version == VERSION) {
            tideSite = src.readString();
            lat = src.readString();
            lon = src.readString();
            units = src.readString();
            type = src.readString();
            tzname = src.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The version goes first so readFromParcel can check it before reading any string.
        dest.writeInt(VERSION);
        dest.writeString(tideSite);
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeString(units);
        dest.writeString(type);
        dest.writeString(tzname);
    }
}
