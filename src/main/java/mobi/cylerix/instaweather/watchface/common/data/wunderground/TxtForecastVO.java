/*
 * Reads a text forecast JSON object into its date and a list of per-period forecasts kept in array
 * order, and records whether any period exists. The object goes through a Parcel as a version
 * number, a flag byte, the date and the typed list.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TxtForecastVO implements Parcelable {
    private static final int VERSION = 1;
    /**
     * The constructor and readFromParcel set this flag, but the hasForecast() method ignores it
     * and checks the list itself.
     */
    private boolean hasForecast = false;
    private String date = "";
    private ArrayList<TxtForecastDayVO> forecastday;

    private TxtForecastVO(Parcel parcel) {
        readFromParcel(parcel);
    }

    public TxtForecastVO(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        // Both "date" and "forecastday" are required. A missing key throws JSONException.
        date = json.getString("date");

        JSONArray jsonArray = json.getJSONArray("forecastday");
        int length = jsonArray.length();

        hasForecast = length > 0;

        forecastday = new ArrayList<TxtForecastDayVO>(length);
        for (int position = 0; position < length; position++) {
            forecastday.add(position, new TxtForecastDayVO(jsonArray.getJSONObject(position)));
        }
    }

    public ArrayList<TxtForecastDayVO> getForecast() {
        return forecastday;
    }

    /**
     * After a null object the list stays null, so this returns false.
     */
    public boolean hasForecast() {
        return forecastday != null && forecastday.size() > 0;
    }

    private void readFromParcel(Parcel parcel) {
        int version = parcel.readInt();

        switch (version) {
            case VERSION:
                hasForecast = parcel.readByte() != 0;
                date = parcel.readString();
                // Unlike the JSON path, this always creates a non-null list, so after a round trip
                // hasForecast() depends only on what the list holds.
                forecastday = new ArrayList<TxtForecastDayVO>();
                parcel.readTypedList(forecastday, TxtForecastDayVO.CREATOR);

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
        // The flag written here is computed from the list, not read from the field.
        dest.writeByte((byte) (hasForecast() ? 1 : 0));
        dest.writeString(date);
        dest.writeTypedList(forecastday);
    }

    public static final Parcelable.Creator<TxtForecastVO> CREATOR
            = new Parcelable.Creator<TxtForecastVO>() {
        public TxtForecastVO createFromParcel(Parcel in) {
            return new TxtForecastVO(in);
        }

        public TxtForecastVO[] newArray(int size) {
            return new TxtForecastVO[size];
        }
    };
}
