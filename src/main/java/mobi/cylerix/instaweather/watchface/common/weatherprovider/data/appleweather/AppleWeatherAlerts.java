/*
 * Turns the alerts array into a list of AppleWeatherAlert, one per element in array order; hasData
 * reports whether the list exists, and release clears and drops it.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AppleWeatherAlerts {

    public ArrayList<AppleWeatherAlert> data;

    public AppleWeatherAlerts(JSONArray jsonData) throws JSONException {
        initialize(jsonData);
    }

    private void initialize(JSONArray jsonData) throws JSONException {
        int count = jsonData.length();
        data = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // A non-object element or a bad alert throws JSONException, so the whole list fails
            // rather than skipping that entry.
            data.add(new AppleWeatherAlert(jsonData.getJSONObject(i)));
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
