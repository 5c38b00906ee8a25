/*
 * Turns the data array of the next-hour forecast into a list of AppleWeatherMinutelyData in array
 * order. A missing data key leaves the list null, so hasData returns false; release clears and
 * drops the list, after which hasData is false too.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppleWeatherMinutely {

    public ArrayList<AppleWeatherMinutelyData> data;

    public AppleWeatherMinutely(JSONObject jsonData) throws JSONException {
        initialize(jsonData);
    }

    private void initialize(JSONObject jsonData) throws JSONException {
        if (jsonData.has("data")) {
            JSONArray dataArray = jsonData.getJSONArray("data");
            int count = dataArray.length();

            data = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                data.add(new AppleWeatherMinutelyData(dataArray.getJSONObject(i)));
            }
        }
    }

    public boolean hasData() {
        return data != null;
    }

    public void release() {
        if(data != null) {
            data.clear();
            data = null;
        }
    }

}
