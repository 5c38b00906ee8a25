/*
 * Parses one alert object, copying four string keys when present and turning two time strings into
 * epoch seconds through toSeconds.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alert entry. Missing keys leave strings null and times at 0.
 */
public class AppleWeatherAlert {

    public String id;
    public String description;
    public String severity;
    public String detailsUrl;
    public long effectiveTime;
    public long expireTime;

    public AppleWeatherAlert(JSONObject jsonData) throws JSONException {
        initialize(jsonData);
    }

    private void initialize(JSONObject jsonData) throws JSONException {
        if(jsonData.has("id")) {
            id = jsonData.getString("id");
        }

        if(jsonData.has("description")) {
            description = jsonData.getString("description");
        }

        if(jsonData.has("severity")) {
            severity = jsonData.getString("severity");
        }

        if(jsonData.has("detailsUrl")) {
            detailsUrl = jsonData.getString("detailsUrl");
        }

        // Times in epoch seconds, parsed as the forecast entries' times.
        effectiveTime = toSeconds(jsonData, "effectiveTime");
        expireTime = toSeconds(jsonData, "expireTime");
    }

    /**
     * A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
     * Parsing reads only through the minutes in UTC, so a time one hour after the epoch gives
     * 3,600,000 ms and 3600 s. A missing key or text that fails the pattern gives 0.
     */
    private static long toSeconds(JSONObject jsonData, String name) throws JSONException {
        if(jsonData.has(name)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.parse(jsonData.getString(name)).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

}
