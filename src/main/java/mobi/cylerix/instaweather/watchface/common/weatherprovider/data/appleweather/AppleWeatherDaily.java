/*
 * Turns the days array of the daily forecast into a list of AppleWeatherDailyData in array order.
 * Without a days key the list stays null and hasData returns false; release clears the list and
 * drops it.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppleWeatherDaily {

    public ArrayList<AppleWeatherDailyData> data;

    public AppleWeatherDaily(JSONObject jsonData) throws JSONException {
        initialize(jsonData);
    }

    private void initialize(JSONObject jsonData) throws JSONException {
        if (jsonData.has("days")) {
            JSONArray dataArray = jsonData.getJSONArray("days");
            int count = dataArray.length();

            data = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                // One bad entry throws JSONException and the whole daily section fails to build.
                data.add(new AppleWeatherDailyData(dataArray.getJSONObject(i)));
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
