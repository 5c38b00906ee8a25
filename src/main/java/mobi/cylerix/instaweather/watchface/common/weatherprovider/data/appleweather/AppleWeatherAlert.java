package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather;

import org.json.JSONObject;

/**
 * Alert entry. None of its JSON fields are read into it.
 */
public class AppleWeatherAlert {

    public AppleWeatherAlert(JSONObject jsonData) {
        initialize(jsonData);
    }

    private void initialize(JSONObject jsonData) {

    }

}
