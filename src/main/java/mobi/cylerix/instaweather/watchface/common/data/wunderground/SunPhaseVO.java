/*
 * Holds sunrise and sunset hours and minutes read from a JSON object's nested sunrise and sunset
 * objects, and carries the four ints across Android parcels under a version tag.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SunPhaseVO implements Parcelable {

    private static final int VERSION = 1;

    public static final Parcelable.Creator<SunPhaseVO> CREATOR =
            new Parcelable.Creator<SunPhaseVO>() {

                @Override
                public SunPhaseVO createFromParcel(Parcel source) {
                    return new SunPhaseVO(source);
                }

                @Override
                public SunPhaseVO[] newArray(int size) {
                    return new SunPhaseVO[size];
                }
            };

    private int sunsetHour;
    private int sunsetMinute;
    private int sunriseMinute;
    private int sunriseHour;

    /**
     * Null input leaves all four times at zero. A missing sunrise or sunset object makes
     * getJSONObject throw JSONException.
     */
    public SunPhaseVO(JSONObject sun_phase) throws JSONException {

        if (sun_phase != null) {
            JSONObject sunrise = sun_phase.getJSONObject("sunrise");
            this.sunriseHour = WundergroundWeatherVO.getIntFromString(sunrise, "hour");
            this.sunriseMinute = WundergroundWeatherVO.getIntFromString(sunrise, "minute");

            JSONObject sunset = sun_phase.getJSONObject("sunset");
            this.sunsetHour = WundergroundWeatherVO.getIntFromString(sunset, "hour");
            this.sunsetMinute = WundergroundWeatherVO.getIntFromString(sunset, "minute");
        }
    }

    public int getSunsetHour() {
        return sunsetHour;
    }

    public int getSunsetMinute() {
        return sunsetMinute;
    }

    public int getSunriseMinute() {
        return sunriseMinute;
    }

    public int getSunriseHour() {
        return sunriseHour;
    }

    /**
     * The order is sunset hour, sunset minute, sunrise minute, sunrise hour, the same as
     * writeToParcel; changing one side alone swaps values. On a version mismatch nothing is read,
     * and all four stay zero.
     */
    private void readFromParcel(Parcel src) {
        int version = src.readInt();
        if (version == VERSION) {
            sunsetHour = src.readInt();
            sunsetMinute = src.readInt();
            sunriseMinute = src.readInt();
            sunriseHour = src.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The version goes first so the reader can check it before any time field.
        dest.writeInt(VERSION);
        dest.writeInt(sunsetHour);
        dest.writeInt(sunsetMinute);
        dest.writeInt(sunriseMinute);
        dest.writeInt(sunriseHour);
    }

    private SunPhaseVO(Parcel source) {
        this.readFromParcel(source);
    }
}
