/*
 * Wraps the forecast periods parsed from a JSON object's forecastday array, turning each entry
 * into a SimpleForecastDayVO in array order. The list is parcelled as a typed list after a version
 * and a has-forecast byte. Lookups go either by index or by matching a Calendar's day of month and
 * month against each period.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleForecastVO implements Parcelable {

    private static final int VERSION = 1;

    public static final Parcelable.Creator<SimpleForecastVO> CREATOR =
            new Parcelable.Creator<SimpleForecastVO>() {

                @Override
                public SimpleForecastVO createFromParcel(Parcel source) {
                    return new SimpleForecastVO(source);
                }

                @Override
                public SimpleForecastVO[] newArray(int size) {
                    return new SimpleForecastVO[size];
                }
            };

    /**
     * Set by the JSON constructor and the parcel reader, but hasForecast() checks the list itself,
     * and writeToParcel writes that method's result.
     */
    private boolean hasForecast = false;

    private ArrayList<SimpleForecastDayVO> forecastday;

    private SimpleForecastVO(Parcel source) {
        this.readFromParcel(source);
    }

    /**
     * Null input leaves the list null, so hasForecast() is false and getForecast() returns null;
     * an empty array gives an empty list. getJSONArray throws JSONException when the key is
     * missing, and a parse failure in any single day aborts the whole build.
     */
    public SimpleForecastVO(JSONObject simpleForecast) throws JSONException {
        if (simpleForecast != null) {
            JSONArray forecastArray = simpleForecast.getJSONArray("forecastday");
            int size = forecastArray.length();
            hasForecast = size > 0;
            this.forecastday = new ArrayList<SimpleForecastDayVO>(size);
            for (int i = 0; i < size; i++) {
                this.forecastday.add(i, new SimpleForecastDayVO(forecastArray.getJSONObject(i)));
            }
        }
    }

    public ArrayList<SimpleForecastDayVO> getForecast() {
        return forecastday;
    }

    /**
     * Requires a non-null list and an index from 0 to size minus one; otherwise the call throws.
     */
    public SimpleForecastDayVO getForecast(int index) {
        return forecastday.get(index);
    }

    public boolean hasForecast() {
        return forecastday != null && forecastday.size() > 0;
    }

    /**
     * Returns the first period whose day and month equal the Calendar's, or null when nothing
     * matches or there is no forecast. Calendar.MONTH counts from 0, so 5 March gives date 5 and
     * month 2 + 1 = 3. The year is not compared.
     */
    public SimpleForecastDayVO getForecastForDay(Calendar day) {
        if (hasForecast()) {
            int count = forecastday.size();
            int date = day.get(Calendar.DATE);
            int month = day.get(Calendar.MONTH) + 1;
            for (int i = 0; i < count; i++) {
                SimpleForecastDayVO currentDay = forecastday.get(i);
                if (date == currentDay.getDateDay()
                        && month == currentDay.getDateMonth()) {
                    return currentDay;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    private void readFromParcel(Parcel src) {
        int version = src.readInt();
        if (version == VERSION) {
            hasForecast = src.readByte() != 0;
            // A fresh list is needed because readTypedList fills the list it is given rather than
            // creating one.
            forecastday = new ArrayList<>();
            src.readTypedList(forecastday, SimpleForecastDayVO.CREATOR);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(VERSION);
        // The byte is written between the version and the list, which is the position
        // readFromParcel expects.
        dest.writeByte((byte) (hasForecast() ? 1 : 0));
        dest.writeTypedList(forecastday);
    }
}
