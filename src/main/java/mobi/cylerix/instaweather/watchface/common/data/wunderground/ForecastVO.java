/*
 * Groups a text forecast and a simple forecast read from one JSON object, and carries both through
 * a Parcel as nested parcelables behind a version number.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ForecastVO implements Parcelable {

    private static final int VERSION = 1;

    private TxtForecastVO txt_forecast;
    private SimpleForecastVO simpleforecast;

    /**
     * A null argument leaves both parts null. Otherwise both keys must exist, or getJSONObject
     * throws JSONException.
     */
    public ForecastVO(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            txt_forecast = new TxtForecastVO(jsonObject.getJSONObject("txt_forecast"));
            simpleforecast = new SimpleForecastVO(jsonObject.getJSONObject("simpleforecast"));
        }
    }

    public TxtForecastVO getTxtForecast() {
        return txt_forecast;
    }

    public SimpleForecastVO getSimpleForecast() {
        return simpleforecast;
    }

    /**
     * Only version 1 is read, and any other value leaves both parts null. The two reads follow the
     * same order as writeToParcel.
     */
    private void readFromParcel(Parcel in) {
        int version = in.readInt();
        if (version == 1) {
            txt_forecast = in.readParcelable(TxtForecastVO.class.getClassLoader());
            simpleforecast = in.readParcelable(SimpleForecastVO.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(VERSION);
        dest.writeParcelable(txt_forecast, flags);
        dest.writeParcelable(simpleforecast, flags);
    }

    public final static Parcelable.Creator<ForecastVO> CREATOR = new Parcelable.Creator<ForecastVO>() {
        @Override
        public ForecastVO createFromParcel(Parcel source) {
            return new ForecastVO(source);
        }

        @Override
        public ForecastVO[] newArray(int size) {
            return new ForecastVO[size];
        }
    };

    private ForecastVO(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns false when simpleforecast is null, as after a null JSON object; otherwise the answer
     * comes from SimpleForecastVO.
     */
    public boolean hasForecast() {
        return simpleforecast != null && simpleforecast.hasForecast();
    }
}
