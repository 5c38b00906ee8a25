package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather;

import org.json.JSONObject;

/**
 * One next-hour entry. None of its JSON fields are read.
 */
public class AppleWeatherMinutelyData {

    public AppleWeatherMinutelyData(JSONObject jsonData) {
        initialize(jsonData);
    }

    private void initialize(JSONObject jsonData) {

    }

}
