/*
 * Turns the hours array into a list of AppleWeatherHourlyData in array order, leaving the list
 * null when the key is absent. release empties the list but keeps the list object, so hasData
 * still returns true afterwards.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppleWeatherHourly {

    public ArrayList<AppleWeatherHourlyData> data;

    public AppleWeatherHourly(JSONObject jsonData) throws JSONException {
        initialize(jsonData);
    }

    private void initialize(JSONObject jsonData) throws JSONException {
        if (jsonData.has("hours")) {
            JSONArray dataArray = jsonData.getJSONArray("hours");
            int count = dataArray.length();

            data = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                data.add(new AppleWeatherHourlyData(dataArray.getJSONObject(i)));
            }
        }
    }

    public boolean hasData() {
        return data != null;
    }

    public void release() {
        if(data != null) {
            data.clear();
        }
    }
}
